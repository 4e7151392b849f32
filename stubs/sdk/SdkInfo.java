package sdk;

/** Stand-in for the usage-analytics SDK's build information: the version of this stand-in. */
public class SdkInfo {
    public static long getSdkVersion() {
        return 1L;
    }
}
