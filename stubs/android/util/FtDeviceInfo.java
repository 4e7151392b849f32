// Stand-in for the phone maker's system class android.util.FtDeviceInfo: a plain phone, with no
// screen notch.
package android.util;

import android.content.Context;

public class FtDeviceInfo {
    public static String getDeviceType() {
        return "phone";
    }

    public static int getEarHeight(Context context) {
        return 0;
    }
}
