package search;

import android.provider.SearchIndexablesContract;

/** Stand-in for the settings-search SDK's column list: the platform's raw-index columns. */
public class SearchIndexColumns {
    public static final String[] COLUMNS = SearchIndexablesContract.INDEXABLES_RAW_COLUMNS;
}
