/*
 * Holds hover tuning values in static fields set once by the static initializer. The public alpha,
 * radius and scale defaults stay reassignable by any code.
 */
package app.hover.tuning;

public abstract class HoverTuning {
    public static float defaultAlpha;
    public static float defaultRadius;
    public static float defaultScale;
    static long  idleDelayMs;
    static int   longDelayMs;
    static int  shortDelayMs;
    static int    timeoutMs;
    static float dampingFactor;
    static float springFactor;

    static {
        defaultAlpha =  230F;
        defaultRadius =  27F;
        defaultScale =    1F;
        idleDelayMs =  700L;
        longDelayMs =  180000;
        shortDelayMs =   2300;
        timeoutMs =   12000;
        dampingFactor =  2F;
        springFactor  =  1.5F;
    }
}
