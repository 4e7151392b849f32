package settings;

import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import highlight.HighlightHelper;

/**
 * Points the user at the setting a search chose: the preference list scrolls to the row of the
 * preference with the given key, and the row is highlighted once it is laid out.
 */
public class PreferenceListHelper {
    private final PreferenceActivity activity;

    public PreferenceListHelper(PreferenceActivity activity) {
        this.activity = activity;
    }

    public void applyToList(ListView list, String key) {
        Preference preference = TextUtils.isEmpty(key) ? null : activity.getPreferenceScreen().findPreference(key);
        ListAdapter adapter = list.getAdapter();
        if (preference == null || adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                final int position = i;
                list.setSelection(position);
                list.post(() -> {
                    View row = list.getChildAt(position - list.getFirstVisiblePosition());
                    new HighlightHelper(activity).highlight(row, false);
                });
                return;
            }
        }
    }
}
