/*
 * Finds a query parameter by scanning the raw encoded query, then decodes only the matched value.
 * The boolean variant builds on it and falls back to a default when the key is absent.
 */
package app.ads;

import android.net.Uri;

import java.util.Locale;

public abstract class UriQueryParams {
    /**
     * A hit counts only if the key starts the query or follows '&' and is followed by '='. For
     * "xkey=1&key=2" and key "key", the hit after 'x' is skipped and the later one returns "2".
     */
    public static String getQueryParameter(Uri uri, String key) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }
        int keyLength = key.length();
        int length = query.length();
        int start = 0;
        while (true) {
            int index = query.indexOf(key, start);
            if (index == -1) {
                return null;
            }
            int valueStart = index + keyLength;
            if (index > 0 && query.charAt(index - 1) != '&') {
                start = index + 1;
                continue;
            }
            if (length == valueStart) {
                return null;
            }
            if (query.charAt(valueStart) == '=') {
                valueStart++;
                int separator = query.indexOf('&', valueStart);
                return Uri.decode(separator == -1 ? query.substring(valueStart) : query.substring(valueStart, separator));
            }
            start = valueStart;
        }
    }

    /**
     * A missing key gives defaultValue; "false" or "0" in any case gives false, and any other
     * value gives true.
     */
    public static boolean getBooleanQueryParameter(Uri uri, String key, boolean defaultValue) {
        String flag = getQueryParameter(uri, key);
        return flag == null ? defaultValue : !"false".equals(flag.toLowerCase(Locale.getDefault())) && !"0".equals(flag.toLowerCase(Locale.getDefault()));
    }
}
