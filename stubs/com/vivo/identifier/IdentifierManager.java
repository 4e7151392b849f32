// Stand-in for the device identifier service (com.vivo.identifier): the vendor id (VAID) is this
// device's own stable id, Settings.Secure.ANDROID_ID, the same on each call; the advertising ids
// (OAID, AAID) are not available, so their getters answer null.
package com.vivo.identifier;

import android.content.Context;
import android.provider.Settings;

public class IdentifierManager {
    public static String getOAID(Context context) {
        return null;
    }

    public static String getVAID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAAID(Context context) {
        return null;
    }
}
