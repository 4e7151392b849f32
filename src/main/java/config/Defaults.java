/*
 * Constant tables read through Tuning: four color ints and six float stop arrays, each rising from
 * a start value toward 1.
 */
package config;

public abstract class Defaults {
    public static final int[] COLORS = new int[] {
        -22644,
        -154701,
        -4872452,
        -8668929
    };

    public static final float[] STOPS_B = new float[] {
        0.0F,
        0.5F,
        0.65F,
        0.80F,
        0.9F,
        1.0F
    };

    /**
     * Ends at 0.95 rather than 1.0.
     */
    public static final float[] STOPS_C = new float[] {
        0.0F,
        0.4F,
        0.6F,
        0.75F,
        0.9F,
        0.95F
    };

    public static final float[] STOPS_D = new float[] {
        0.0F,
        0.3F,
        0.50F,
        0.6F,
        0.7F,
        0.9F,
        1.0F
    };

    /**
     * Holds the same values as STOPS_D but is a separate array, so changing one leaves the other
     * as it is.
     */
    public static final float[] STOPS_E = new float[] {
        0.0F,
        0.3F,
        0.50F,
        0.6F,
        0.7F,
        0.9F,
        1.0F
    };

    public static final float[] STOPS_F = new float[] {
        0.4F,
        0.6F,
        0.8F,
        1.0F
    };

    /**
     * STOPS_F without its final 1.0.
     */
    public static final float[] STOPS_G = new float[] {
        0.4F,
        0.6F,
        0.8F
    };

}
