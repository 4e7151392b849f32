/*
 * Layout identifiers; the guide card inflates the first one into itself.
 */
package com.torviria.widget.searchcard;

public final class R$layout {
    public static final int torviria_search_guide_card_rom16_0 = 2131493262;
    public static final int torviria_vsearch_card_view = 2131493311;

    private R$layout() {
    }
}
