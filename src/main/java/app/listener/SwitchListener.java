package app.listener;

/**
 * Told by AccessibilityDelegateUtils about a switch row: the new state when a TalkBack tap on the
 * row toggles it, and whether the TalkBack click path was installed.
 */
public interface SwitchListener {
    void onTalkBackEnabled(boolean enabled);

    void onCheckedChanged(boolean isChecked);
}
