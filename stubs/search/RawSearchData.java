package search;

import com.evmerel.calendar.settingssearch.ResultPayload;

/**
 * Stand-in for the settings-search SDK's raw index row: one searchable setting, with the page
 * that shows it and the intent that opens it there.
 */
public class RawSearchData {
    public String title;
    public String summaryOn;
    public String summaryOff;
    public String entries;
    public String keywords;
    public String screenTitle;
    public String className;
    public int iconResId;
    public String intentAction;
    public String intentTargetPackage;
    public String intentTargetClass;
    public String key;
    public int userId = -1;
    public ResultPayload payload;
}
