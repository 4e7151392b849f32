package provider;

import android.net.Uri;

/**
 * The places the user picked lately, kept by the location provider (LocationProvider): name,
 * address, longitude and latitude per row.
 */
public final class LatestLocationColumn {

    public static final Uri CONTENT_URI = Uri.parse("content://com.evmerel.calendar.lbs/location");

    private LatestLocationColumn() {
    }
}
