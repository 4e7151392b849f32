// Stand-in for the ad SDK's URL cipher (package ads). Its key lives in the maker's security
// service, which can't be reached: encoding fails and callers keep the plain URL.
package ads;

import android.content.Context;

public class CpdUtil {

    public static SecurityCipher getSecurityCipher(Context context) {
        return new SecurityCipher();
    }

    // No ad server can be reached: there is no request URL, and no response decodes to an ad.
    public static String composeAdRequestUrl(Context context, String positionId) {
        return null;
    }

    public static String decodeAdResponse(Context context, String source) {
        return null;
    }

    public static class SecurityCipher {
        public String encodeUrl(String url) throws Exception {
            throw new Exception("security key service unavailable");
        }
    }
}
