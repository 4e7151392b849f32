package app.listener;

/**
 * Told by AccessibilityDelegateUtils what a switch row does under TalkBack.
 */
public interface SwitchListener {
    /**
     * The row was tapped with TalkBack on; isChecked is the switch's new state.
     */
    void onCheckedChanged(boolean isChecked);

    /**
     * Whether TalkBack was on when the row was set up, so the row (true) or the switch itself
     * (false) takes the taps.
     */
    void onTalkBackEnabled(boolean enabled);
}
