/*
 * Static helpers: scaleSqrt multiplies raw by twice the square root of factor, and identity
 * returns its input.
 */
package app.math;

public abstract class ScaleFormulas {

    public static double scaleSqrt(double raw, double factor) {
        return raw * (Math.sqrt(factor) * 2.0d);
    }

    public static double identity(double value) {
        return value;
    }
}
