package app.listener;

/**
 * Told by AccessibilityDelegateUtils about a switch row: the new state when a TalkBack tap on the
 * row toggles it, and whether the TalkBack click path was installed (most rows ignore that).
 */
public interface SwitchListener {
    default void onTalkBackEnabled(boolean enabled) {
    }

    void onCheckedChanged(boolean isChecked);
}
