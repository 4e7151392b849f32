// Stand-in for the device identifier service (com.vivo.identifier): no identifier is available on
// this device, so every getter answers null.
package com.vivo.identifier;

import android.content.Context;

public class IdentifierManager {
    public static String getOAID(Context context) {
        return null;
    }

    public static String getVAID(Context context) {
        return null;
    }

    public static String getAAID(Context context) {
        return null;
    }
}
