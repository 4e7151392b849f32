package search;

import android.content.Intent;

/**
 * Extras that a settings search hands to the page it opens.
 */
public class IntentExtras {

    /**
     * The setting the search led to, which the page scrolls to and highlights; null when none.
     */
    public static String getSearchKey(Intent intent) {
        return intent == null ? null : intent.getStringExtra("search_key");
    }
}
