package path;

import android.content.Context;

/** Stand-in for the IPC SDK's path helper: a producer's path is its package name. */
public class PathUtil {
    public static String getPath(Context context) {
        return context.getPackageName();
    }
}
