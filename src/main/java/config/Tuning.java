/*
 * Mutable global tuning values with defaults. The color and stop fields hold the Defaults arrays
 * themselves, not copies, so an element written through either name changes both.
 */
package config;

public abstract class Tuning {
    public static int[] colors = Defaults.COLORS;

    public static float[] stopsC;
    public static float[] stopsD;
    public static float[] stopsB;
    public static float[] stopsF;
    public static float[] stopsE;

    public static float[] weights = new float[]{
        0.14F,
        0.45F,
        0.74F,
        0.32F
    };

    public static float baseScale  = 1.0F;

    public static float scaleFactor = 1.5F;

    public static float threshold = 0.3F;

    public static int maxWidth = 800;

    public static int maxLines = 3;

    public static int maxCount = 1000;

    public static long delayMs = 200L;

    public static float textSize = 18.0F;
    public static boolean debugEnabled;
    public static boolean verbose;
    public Tuning() {}

    static {
        // Each stop name is bound one letter ahead: stopsA gets STOPS_B, stopsB gets STOPS_C, and
        // so on up to stopsF, which gets STOPS_G.
        stopsF = Defaults.STOPS_G;
        stopsE = Defaults.STOPS_F;
        stopsD = Defaults.STOPS_E;
        stopsC = Defaults.STOPS_D;
        stopsB = Defaults.STOPS_C;
        stopsA = Defaults.STOPS_B;
    }
    /**
     * Declared after the static block but with no initializer, so the value assigned there stays.
     */
    public static float[] stopsA;
}
