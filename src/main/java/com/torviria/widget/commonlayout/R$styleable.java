/*
 * Describes the VCommonLayoutCoordinator styleable: the array lists its attribute ids, and each
 * index constant gives an attribute's position in that array, as TypedArray lookups expect.
 */
package com.torviria.widget.commonlayout;

public final class R$styleable {
    private R$styleable() {
    }

    public static final int VCommonLayoutCoordinator_titleLogoType = 0;

    public static final int VCommonLayoutCoordinator_vblurRefreshByAppbarLayoutOffsetChanged = 1;
    public static final int VCommonLayoutCoordinator_vcustomVTabLayoutIconId = 2;
    public static final int VCommonLayoutCoordinator_vcustomVTabLayoutId = 3;
    public static final int VCommonLayoutCoordinator_vcustomVToolbarLayoutId = 4;

    public static final int VCommonLayoutCoordinator_vscrollBlurPaddingBottom = 5;

    public static final int VCommonLayoutCoordinator_vscrollBlurPaddingTop = 6;
    public static final int VCommonLayoutCoordinator_vscrollViewPaddingBottomView = 7;
    public static final int VCommonLayoutCoordinator_vscrollViewPaddingTopView = 8;

    public static final int VCommonLayoutCoordinator_vtitleType = 9;

    /**
     * Entries equal the R$attr constants in the same order, from titleLogoType at index 0 to
     * vtitleType at index 9, and each index constant must stay equal to its entry's position.
     */
    public static final int[] VCommonLayoutCoordinator = {
            2130969831,
            2130970101,
            2130970135,
            2130970136,
            2130970137,
            2130970311,
            2130970312,
            2130970313,
            2130970314,
            2130970441
    };
}
