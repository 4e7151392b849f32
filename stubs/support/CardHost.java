package support;

// Stand-in for the system light-effect kit's surface/border light checks (outside SDK, no registry
// serves it): a plain phone has neither.
public class CardHost {
    public static boolean isSurfaceLightSupported() {
        return false;
    }

    public static boolean isBorderLightSupported() {
        return false;
    }
}
