package anchor;

// Stand-in for the outside UI toolkit's anchor flags (anchor), which no registry serves: only the members callers
// use. An anchor view's flags, as bits: it fills the bar (1), it is the blur view itself (2), it hides its divider
// (4), it follows the bar's blur alpha (8) and background (16).
public class AnchorFlagUtils {
    public static final int FILL = 1;
    public static final int BLUR_VIEW = 2;
    public static final int HIDE_DIVIDER = 4;
    public static final int BLUR_ALPHA = 8;
    public static final int BLUR_BACKGROUND = 16;

    public static boolean isFillFlag(int flags) {
        return (flags & FILL) != 0;
    }

    public static boolean isBlurViewFlag(int flags) {
        return (flags & BLUR_VIEW) != 0;
    }

    public static boolean hideDivider(int flags) {
        return (flags & HIDE_DIVIDER) != 0;
    }

    public static boolean needBlurAlpha(int flags) {
        return (flags & BLUR_ALPHA) != 0;
    }

    public static boolean needBlurBackground(int flags) {
        return (flags & BLUR_BACKGROUND) != 0;
    }
}
