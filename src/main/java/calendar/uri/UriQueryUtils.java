/*
 * Reads query parameters by scanning a Uri's encoded query text, and maps a parameter to a
 * boolean.
 */
package calendar.uri;

import android.net.Uri;

import java.util.Locale;

public abstract class UriQueryUtils {
    // Returns the decoded value of the first parameter named key, i.e. key + '=' at the query
    // start or after '&'
    public static String getQueryParameter(Uri uri, String key) {
        String str = uri.getEncodedQuery();
        if (str == null)
            return null;
        int k = str.length();
        int i = 0;
        while (true) {
            // Matching runs on the encoded text, so the key must be given in encoded form. In
            // "mykey=1&key=2" with key "key", the hit at index 2 is skipped because 'y' precedes
            // it, and the hit at 8 yields "2".
            i = str.indexOf(key, i);
            if (i == -1)
                return null;
            int j = i + key.length();
            // A key at the very end of the query has no '=' after it, and no later match can
            // exist, so null is returned.
            if (k == j)
                return null;
            char c = str.charAt(j);
            if (c == '=' && (i == 0 || str.charAt(i - 1) == '&')) {
                i = j + 1;
                j = str.indexOf('&', i);
                if (j == -1) {
                    str = str.substring(i);
                } else {
                    str = str.substring(i, j);
                }
                str = Uri.decode(str);
                return str;
            }
            i = j;
        }
    }

    /**
     * Only "false" or "0", in any case, give false; any other value, including an empty one, gives
     * true, and a missing parameter gives defaultValue.
     */
    public static boolean getBooleanQueryParameter(Uri uri, String key, boolean defaultValue) {
        String str = getQueryParameter(uri, key);
        boolean bool = defaultValue;
        if (str != null)
            if ("false".equals(str.toLowerCase(Locale.getDefault())) || "0".equals(str.toLowerCase(Locale.getDefault()))) {
                bool = false;
            } else {
                bool = true;
            }
        return bool;
    }
}
