// Stand-in for the phone maker's system class android.util.FtFeature: a plain phone supports none
// of the maker's features.
package android.util;

public class FtFeature {
    public static final String FEATURE_EAR_PHONE_MASK = "vivo.hardware.earphonemask";

    public static boolean isFeatureSupport(String feature) {
        return false;
    }
}
