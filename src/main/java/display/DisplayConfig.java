package display;

import android.content.res.Resources;
import android.text.TextUtils;

/** The built-in display's cutout: whether it has one and the height of the band it takes at the top. */
public class DisplayConfig {
    public static final DisplayConfig instance = new DisplayConfig(Resources.getSystem());

    public final boolean hasNotch;
    /** The status bar's height, which holds the cutout; 0 without one. */
    public final int notchHeight;

    private DisplayConfig(Resources res) {
        int cutout = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        hasNotch = cutout > 0 && !TextUtils.isEmpty(res.getString(cutout));
        int bar = res.getIdentifier("status_bar_height", "dimen", "android");
        notchHeight = hasNotch && bar > 0 ? res.getDimensionPixelSize(bar) : 0;
    }
}
