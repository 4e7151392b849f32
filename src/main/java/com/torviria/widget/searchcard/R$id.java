/*
 * Integer identifiers of views inside the card layouts, used with findViewById to reach child
 * views after inflation.
 */
package com.torviria.widget.searchcard;

public final class R$id {
    public static final int copy_icon = 2131296791;
    public static final int disclaimer_icon = 2131296936;
    public static final int disclaimer_layout = 2131296937;
    public static final int disclaimer_title = 2131296938;
    public static final int divider = 2131296949;
    public static final int expand_btn = 2131297063;
    public static final int expand_btn_arrow = 2131297064;
    public static final int expand_btn_layout = 2131297065;
    /**
     * Looked up by the guide card to set and recolor its guide text.
     */
    public static final int guide_text_view = 2131297162;
    public static final int interrupt = 2131297253;
    public static final int matching_view = 2131297460;
    public static final int operation = 2131297553;
    /**
     * The guide card assigns this view to a VButton field, so the inflated layout must declare a
     * VButton under this identifier.
     */
    public static final int operation_btn = 2131297555;
    public static final int operation_layout = 2131297556;
    public static final int reference_info = 2131297762;
    public static final int reference_layout = 2131297763;
    public static final int reference_more = 2131297764;
    public static final int reference_title = 2131297765;
    public static final int reference_title_layout = 2131297766;
    /**
     * Resolved by the guide card as its root RelativeLayout, which receives background changes and
     * is returned from getRootView.
     */
    public static final int root_view = 2131297821;
    /**
     * Identifiers from here down name parts of the search card: its root, the error, generating
     * and searching states and the result text.
     */
    public static final int search_card_root_view = 2131297871;
    public static final int search_completed_retry_text_view = 2131297874;
    public static final int search_error_layout = 2131297876;
    public static final int search_error_retry_view = 2131297877;
    public static final int search_generating_layout = 2131297878;
    public static final int search_result = 2131297923;
    public static final int searching_layout = 2131297928;
    public static final int searching_loading = 2131297929;
    public static final int searching_view = 2131297930;

    private R$id() {
    }
}
