/*
 * Integer resource identifiers for this package's custom attributes, kept in a class that cannot
 * be instantiated. Each value equals the entry at the same position in
 * R$styleable.VCommonLayoutCoordinator, so the two must change together.
 */
package com.torviria.widget.commonlayout;

public final class R$attr {
    private R$attr() {
    }

    public static final int titleLogoType = 2130969831;

    public static final int vblurRefreshByAppbarLayoutOffsetChanged = 2130970101;
    public static final int vcustomVTabLayoutIconId = 2130970135;
    public static final int vcustomVTabLayoutId = 2130970136;
    public static final int vcustomVToolbarLayoutId = 2130970137;
    public static final int vscrollBlurPaddingBottom = 2130970311;
    public static final int vscrollBlurPaddingTop = 2130970312;
    public static final int vscrollViewPaddingBottomView = 2130970313;
    public static final int vscrollViewPaddingTopView = 2130970314;
    public static final int vtitleType = 2130970441;
}
