package app.math;

public abstract class FormulaUtils {

    public static double lastResult;

    // Scales the square root of the first value by the second, divides by 2.2 and remembers the result.
    public static double computeScaledRoot(double a, double b) {
        double result = (b * Math.sqrt(a)) / 2.2d;
        // Holds only the most recent result, from any caller.
        lastResult = result;
        return result;
    }

    // sqrt(mu - radius^2) / (2*PI) / 2.5, or 0 when mu <= radius^2.
    public static double computeOrbitRate(double mu, double radius) {
        double radiusSq = radius * radius;
        // Example: mu 4, radius 0 gives 2/(2*PI)/2.5 ≈ 0.127.
        if (mu > radiusSq) {
            return (Math.sqrt(mu - radiusSq) / 6.283185307179586d) / 2.5d;
        }
        return 0.0d;
    }
}
