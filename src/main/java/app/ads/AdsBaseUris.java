/*
 * Holds the root content URI; AdUris' table URIs share its authority.
 */
package app.ads;

import android.net.Uri;

public abstract class AdsBaseUris {
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.evmerel.calendar");
}
