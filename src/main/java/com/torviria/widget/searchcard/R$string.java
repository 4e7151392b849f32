/*
 * Integer identifiers of string resources for the search card's prompts, button labels and
 * reference headings.
 */
package com.torviria.widget.searchcard;

public final class R$string {
    /**
     * Labels for checking all content and for collapsing expanded text.
     */
    public static final int torviria_vsearch_card_check_all_rom16_0 = 2131690542;
    public static final int torviria_vsearch_card_collapse_text_rom16_0 = 2131690543;
    /**
     * Prompts shown after a copy fails or finishes, and the general error prompt.
     */
    public static final int torviria_vsearch_card_copy_error_prompt_text_rom16_0 = 2131690544;
    public static final int torviria_vsearch_card_copy_finish_prompt_text_rom16_0 = 2131690545;
    public static final int torviria_vsearch_card_error_prompt_text_rom16_0 = 2131690546;
    /**
     * Retry and expand labels, then the matching and no-results prompts.
     */
    public static final int torviria_vsearch_card_error_retry_text_rom16_0 = 2131690547;
    public static final int torviria_vsearch_card_expand_text_rom16_0 = 2131690548;
    public static final int torviria_vsearch_card_matching_rom16_0 = 2131690549;
    public static final int torviria_vsearch_card_no_results_prompt_rom16_0 = 2131690550;
    /**
     * Searching-state label and the copy button text.
     */
    public static final int torviria_vsearch_card_searching_text_rom16_0 = 2131690551;
    public static final int torviria_vsearch_copy_text_rom16_0 = 2131690552;
    /**
     * Two variants of the 'more references' label, followed by the reference section title.
     */
    public static final int torviria_vsearch_reference_more_rom16_0 = 2131690553;
    public static final int torviria_vsearch_reference_more_v2_rom16_0 = 2131690554;
    public static final int torviria_vsearch_reference_title_rom16_0 = 2131690555;

    private R$string() {
    }
}
