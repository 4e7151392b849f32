/*
 * Declares int resource identifiers for animations as static constants. The enter and exit names
 * match those that VModalActivity loads through AnimationUtils.
 */
package com.torviria.widget.modalmenu;

public final class R$anim {
    public static final int torviria_modal_full_enter = 2130772046;
    public static final int torviria_modal_full_enter_interpolator = 2130772047;
    public static final int torviria_modal_full_exit = 2130772048;
    public static final int torviria_modal_full_exit_interpolator = 2130772049;
    public static final int torviria_activity_enter_startactivity_from_right = 2130772011;
    public static final int torviria_activity_exit_startactivity_to_left = 2130772012;

    private R$anim() {
    }
}
