package debug;

/**
 * The debug switch of the layout and collapsing code: its extra logs are off in this build.
 */
public final class DebugFlags {
    public static final boolean DEBUG = false;

    private DebugFlags() {
    }

    /**
     * Whether two floats differ by less than a thousandth.
     */
    public static boolean isFloatEqual(float a, float b) {
        return Math.abs(a - b) < 0.001f;
    }
}
