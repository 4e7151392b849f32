package com.torviria.widget.components.indexbar;

import android.graphics.Bitmap;

/**
 * An icon row above or below the index bar's letters: the small icon drawn in the bar and the big one its toast shows.
 */
public class VIndexBarHeaderFooterIcon {
    private final Bitmap smallIcon;
    private final Bitmap bigIcon;

    public VIndexBarHeaderFooterIcon(Bitmap smallIcon, Bitmap bigIcon) {
        this.smallIcon = smallIcon;
        this.bigIcon = bigIcon;
    }

    public Bitmap getSmallIcon() {
        return smallIcon;
    }

    public Bitmap getBigIcon() {
        return bigIcon;
    }
}
