/*
 * Integer identifiers of drawable resources for the search card: arrows for details, expansion and
 * references, the copy icon and its background, and a rotating expand drawable.
 */
package com.torviria.widget.searchcard;

public final class R$drawable {
    public static final int torviria_vsearch_card_check_details_arrow_rom16_0 = 2131232197;
    public static final int torviria_vsearch_card_copy_icon_rom16_0 = 2131232198;
    public static final int torviria_vsearch_card_copy_layout_background_rom16_0 = 2131232199;
    public static final int torviria_vsearch_card_expand_icon_rom16_0 = 2131232200;
    public static final int torviria_vsearch_card_reference_more_arrow_rom16_0 = 2131232201;
    public static final int torviria_vsearch_card_rotation_expand_drawable_rom16_0 = 2131232202;

    private R$drawable() {
    }
}
