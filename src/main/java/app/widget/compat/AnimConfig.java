/*
 * Holds mutable static animation timings and factors that any caller can read or reassign at run
 * time.
 */
package app.widget.compat;

public abstract class AnimConfig {

    public static long animDurationMillis = 700;

    public static int shortDelayMillis = 2300;

    public static int mediumTimeoutMillis = 12000;

    public static int longTimeoutMillis = 180000;

    public static float scaleFactor = 1.5f;

    public static float zoomFactor = 2.0f;
}
