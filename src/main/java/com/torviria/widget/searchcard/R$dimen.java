/*
 * Integer identifiers of dimension resources for the search card, whose names group them into
 * padding, radius, disclaimer, expand button, error, reference, result and searching sizes.
 */
package com.torviria.widget.searchcard;

public final class R$dimen {
    /**
     * Corner radius and shared spacing for the card as a whole; the guide card takes its radius
     * from VThemeIconUtils instead.
     */
    public static final int torviria_vsearch_card_background_radius_rom16_0 = 2131167587;
    public static final int torviria_vsearch_card_copy_icon_size_rom16_0 = 2131167588;
    public static final int torviria_vsearch_card_default_spacing_rom16_0 = 2131167589;
    /**
     * Sizes and margins for the disclaimer row: its icon, its layout end margin and its title
     * text.
     */
    public static final int torviria_vsearch_card_disclaimer_icon_margin_end_rom16_0 = 2131167590;
    public static final int torviria_vsearch_card_disclaimer_icon_width_height_rom16_0 = 2131167591;
    public static final int torviria_vsearch_card_disclaimer_layout_margin_end_rom16_0 = 2131167592;
    public static final int torviria_vsearch_card_disclaimer_title_size_rom16_0 = 2131167593;
    /**
     * Expand button arrow margin and text size.
     */
    public static final int torviria_vsearch_card_expand_btn_arrow_margin_start_rom16_0 = 2131167594;
    public static final int torviria_vsearch_card_expand_btn_text_size_rom16_0 = 2131167595;
    /**
     * Margin and text size for the error text shown while generating.
     */
    public static final int torviria_vsearch_card_generating_error_text_margin_bottom_rom16_0 = 2131167596;
    public static final int torviria_vsearch_card_generating_error_text_size_rom16_0 = 2131167597;
    public static final int torviria_vsearch_card_left_right_padding_rom16_0 = 2131167598;
    /**
     * Padding, text size, radius and title spacing for the reference section and its 'more' entry.
     */
    public static final int torviria_vsearch_card_reference_more_drawable_padding_rom16_0 = 2131167599;
    public static final int torviria_vsearch_card_reference_more_padding_rom16_0 = 2131167600;
    public static final int torviria_vsearch_card_reference_more_text_size_rom16_0 = 2131167601;
    public static final int torviria_vsearch_card_reference_radius_rom16_0 = 2131167602;
    public static final int torviria_vsearch_card_reference_title_padding_horizontal_rom16_0 = 2131167603;
    public static final int torviria_vsearch_card_reference_title_rom16_0 = 2131167604;
    public static final int torviria_vsearch_card_search_result_text_size_rom16_0 = 2131167605;
    /**
     * Minimum height, loading indicator size and margin, and text size for the searching state.
     */
    public static final int torviria_vsearch_card_searching_layout_min_height_rom16_0 = 2131167606;
    public static final int torviria_vsearch_card_searching_loading_margin_end_rom16_0 = 2131167607;
    public static final int torviria_vsearch_card_searching_loading_width_height_rom16_0 = 2131167608;
    public static final int torviria_vsearch_card_searching_text_size_rom16_0 = 2131167609;
    /**
     * Spacing beside the interrupt element, then the vertical padding of the card.
     */
    public static final int torviria_vsearch_card_spacing_with_interrupt_rom16_0 = 2131167610;
    public static final int torviria_vsearch_card_top_bottom_padding_rom16_0 = 2131167611;

    private R$dimen() {
    }
}
