package mathutil;

// Stand-in for the outside spring animation library's math helper (mathutil), which no registry serves: only the
// members callers use.
public class RangeUtils {
    // Maps value from [fromLow, fromHigh] onto [toLow, toHigh] linearly.
    public static double mapRange(double value, double fromLow, double fromHigh, double toLow, double toHigh) {
        return toLow + (value - fromLow) / (fromHigh - fromLow) * (toHigh - toLow);
    }
}
