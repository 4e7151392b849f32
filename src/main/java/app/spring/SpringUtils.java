/*
 * Converts fromOrigamiValues inputs into tension and friction with linear formulas, and zero stays
 * zero; for example, tension 30 gives 194 and friction 8 gives 25.
 */
package app.spring;

public abstract class SpringUtils {
    public static double convertFriction(double origamiFriction) {
        return origamiFriction != 0.0d ? 3.0d * (origamiFriction - 8.0d) + 25.0d : 0.0d;
    }

    public static double convertTension(double origamiTension) {
        return origamiTension != 0.0d ? ((origamiTension - 30.0d) * 3.62d) + 194.0d : 0.0d;
    }
}
