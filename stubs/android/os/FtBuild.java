// Stand-in for the phone maker's system class android.os.FtBuild, which stock Android lacks: it
// reports a plain phone with no maker ROM (version 0, empty names).
package android.os;

public class FtBuild {
    public static float getRomVersion() {
        return 0f;
    }

    public static String getOsName() {
        return "";
    }

    public static String getOsVersion() {
        return "";
    }

    public static String getProductName() {
        return Build.MODEL;
    }
}
