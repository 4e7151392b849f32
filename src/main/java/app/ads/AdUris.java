/*
 * Content URIs for the ad provider's tables: method md5 list, queued MMA track messages, ads, MMA
 * exposure and click urls, and ad status rows, all under AdsBaseUris' authority.
 */
package app.ads;

import android.net.Uri;

public abstract class AdUris extends AdsBaseUris {
    public static final Uri METHOD_LIST_URI = Uri.parse("content://com.evmerel.calendar/net_method_list");
    public static final Uri MMA_TRACK_URI = Uri.parse("content://com.evmerel.calendar/mma_track");
    public static final Uri AD_URI = Uri.parse("content://com.evmerel.calendar/ad");
    public static final Uri MMA_URLS_URI = Uri.parse("content://com.evmerel.calendar/mma_urls");
    public static final Uri AD_STATUS_URI = Uri.parse("content://com.evmerel.calendar/ad_status");
}
