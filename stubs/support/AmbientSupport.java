package support;

import android.content.Context;

// Stand-in for the system light-effect kit's ambient-light check (outside SDK, no registry serves it):
// a plain phone has no ambient light.
public class AmbientSupport {
    public static boolean isSupported(Context context) {
        return false;
    }
}
