// Stand-in for the security SDK's request signer (com.vivo.security.Wave). Its signing key lives in
// the maker's service, which can't be reached: no signature is produced.
package com.vivo.security;

import android.content.Context;

public class Wave {
    public static String getValueForGetRequest(Context context, String url) {
        return null;
    }
}
