/*
 * Integer identifiers of color resources for the search card and the guide card; the guide card
 * resolves some of them through ColorResUtils to paint its text, button and background.
 */
package com.torviria.widget.searchcard;

public final class R$color {
    public static final int torviria_vsearch_card_background_color_rom16_0 = 2131100569;
    public static final int torviria_vsearch_card_copy_btn_background_color_rom16_0 = 2131100570;
    public static final int torviria_vsearch_card_copy_btn_text_color_rom16_0 = 2131100571;
    public static final int torviria_vsearch_card_disclaimer_text_color_rom16_0 = 2131100572;
    public static final int torviria_vsearch_card_divider_color_rom16_0 = 2131100573;
    public static final int torviria_vsearch_card_expand_arrow_color_rom16_0 = 2131100574;
    public static final int torviria_vsearch_card_expand_btn_text_color_rom16_0 = 2131100575;
    public static final int torviria_vsearch_card_generate_text_color_rom16_0 = 2131100576;
    public static final int torviria_vsearch_card_reference_more_arrow_color_rom16_0 = 2131100577;
    public static final int torviria_vsearch_card_reference_more_text_color_rom16_0 = 2131100578;
    public static final int torviria_vsearch_card_reference_title_color_rom16_0 = 2131100579;
    public static final int torviria_vsearch_card_search_error_prompt_text_color_rom16_0 = 2131100580;
    public static final int torviria_vsearch_card_searching_text_color_rom16_0 = 2131100581;
    public static final int torviria_vsearch_card_stroke_color_rom16_0 = 2131100582;
    public static final int torviria_vsearch_copy_icon_color_rom16_0 = 2131100583;
    /**
     * Background color the guide card restores on each configuration change, unless
     * setBackgroundColor or setBackgroundResource was called first.
     */
    public static final int torviria_vsearch_guide_card_background_color_rom16_0 = 2131100584;
    /**
     * This and the next constant color the guide card button whenever its operation type is
     * anything other than 1.
     */
    public static final int torviria_vsearch_guide_card_interrupt_button_background_color_rom16_0 = 2131100585;
    public static final int torviria_vsearch_guide_card_interrupt_button_text_color_rom16_0 = 2131100586;
    /**
     * Button text color for operation type 1, paired with the theme color as the fill.
     */
    public static final int torviria_vsearch_guide_card_operation_button_text_color_rom16_0 = 2131100587;
    /**
     * Reapplied to the guide text on every configuration change.
     */
    public static final int torviria_vsearch_guide_card_text_color_rom16_0 = 2131100588;

    private R$color() {
    }
}
