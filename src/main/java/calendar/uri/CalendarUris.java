/*
 * Declares content URIs under the same provider authority as BaseUris, each with one path segment.
 * They cover channel lists, details, events, instances and alerts, a network method list,
 * tracking, ad and ad-status entries, leagues, groups, teams and games, almanac data, and text
 * images. Each is parsed from a full literal rather than built from BaseUris.authority, so
 * changing the authority means editing every line.
 */
package calendar.uri;

import android.net.Uri;

public abstract class CalendarUris extends BaseUris {
    public static final Uri channelList = Uri.parse("content://com.evmerel.calendar/channel_list");
    public static final Uri channelListWithStatus = Uri.parse("content://com.evmerel.calendar/channel_list_with_status");
    public static final Uri channelInfo = Uri.parse("content://com.evmerel.calendar/channel_info");
    public static final Uri channelDetail = Uri.parse("content://com.evmerel.calendar/channel_detail");
    public static final Uri channelEvent = Uri.parse("content://com.evmerel.calendar/channel_event");
    /**
     * The instance and alert variants are separate paths beside channel_event, not query
     * parameters or extra segments on it.
     */
    public static final Uri channelEventInstances = Uri.parse("content://com.evmerel.calendar/channel_event_instances");
    public static final Uri channelEventInstancesAlert = Uri.parse("content://com.evmerel.calendar/channel_event_instances_alert");
    public static final Uri channelEventAlert = Uri.parse("content://com.evmerel.calendar/channel_event_alert");

    public static final Uri netMethodList = Uri.parse("content://com.evmerel.calendar/net_method_list");

    public static final Uri mmaTrack = Uri.parse("content://com.evmerel.calendar/mma_track");
    public static final Uri ad = Uri.parse("content://com.evmerel.calendar/ad");
    public static final Uri mmaUrls = Uri.parse("content://com.evmerel.calendar/mma_urls");
    public static final Uri adStatus = Uri.parse("content://com.evmerel.calendar/ad_status");

    public static final Uri leagues = Uri.parse("content://com.evmerel.calendar/leagues");
    public static final Uri groups = Uri.parse("content://com.evmerel.calendar/groups");
    public static final Uri teams = Uri.parse("content://com.evmerel.calendar/teams");
    public static final Uri games = Uri.parse("content://com.evmerel.calendar/games");

    public static final Uri almanac = Uri.parse("content://com.evmerel.calendar/almanac");
    public static final Uri almanacBranchHour = Uri.parse("content://com.evmerel.calendar/almanac_branch_hour");

    public static final Uri textImage = Uri.parse("content://com.evmerel.calendar/text_image");
}
