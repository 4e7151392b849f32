package common;

import android.content.Context;

// Stand-in for the system light-effect kit's environment setup (outside SDK, no registry serves it):
// a plain phone has nothing to set up and no HDR display.
public class WeekEvent {
    public static void init(Context context) {
    }

    public static boolean isHardwareSupportHdr() {
        return false;
    }
}
