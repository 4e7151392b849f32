package app.listener;

/**
 * Told about a switch row under accessibility: onCheckedChanging says whether TalkBack handles
 * the row's click, onCheckedChanged gives the new state after a TalkBack click.
 */
public interface SwitchListener {
    void onCheckedChanging(boolean isChecked);

    void onCheckedChanged(boolean isChecked);
}
