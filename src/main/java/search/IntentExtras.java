package search;

import android.content.Intent;

import com.evmerel.calendar.settingssearch.CalendarSearchIndexProvider;
import com.evmerel.calendar.settingssearch.Indexable$SearchIndexProvider;

/**
 * Reads the setting that a settings search result opens a page at: the key of the row to show
 * and highlight. A missing intent or extra gives null.
 */
public class IntentExtras {
    /** The extra the system settings search puts the key of the chosen setting in. */
    public static final String EXTRA_SEARCH_KEY = ":settings:fragment_args_key";

    /** The rows that the settings search provider publishes. */
    public static final Indexable$SearchIndexProvider indexProvider = new CalendarSearchIndexProvider();

    public static String getSearchKey(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_SEARCH_KEY);
    }

    /**
     * The row to highlight: the search key, or the "search_key" argument a settings page hands on.
     */
    public static String getHighlightKey(Intent intent) {
        if (intent == null) {
            return null;
        }
        String key = getSearchKey(intent);
        return key != null ? key : intent.getStringExtra("search_key");
    }
}
