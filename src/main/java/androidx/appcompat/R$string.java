/*
 * Maps string entry names in this package to int identifiers, one public static final field per
 * name, with no methods and no instances; some get their value inline and the rest in the static
 * block, and together they cover every value from 2131689512 to 2131689538 exactly once, in name
 * order, plus one outside that run.
 */
package androidx.appcompat;

public final class R$string {
    public static final int abc_action_bar_home_description = 2131689512;
    /**
     * Declared without an initializer and set in the static block, so it is not a constant
     * variable: it cannot serve as a switch case label, and reading it from another class
     * initializes this class.
     */
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131689514;
    public static final int abc_action_mode_done = 2131689515;
    public static final int abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application = 2131689517;
    public static final int abc_capital_off;
    public static final int abc_capital_on;
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131689530;
    public static final int abc_searchview_description_clear = 2131689531;
    public static final int abc_searchview_description_query = 2131689532;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131689534;
    public static final int abc_searchview_description_voice = 2131689535;
    public static final int abc_shareactionprovider_share_with = 2131689536;
    public static final int abc_shareactionprovider_share_with_application = 2131689537;
    public static final int abc_toolbar_collapse_description = 2131689538;
    /**
     * Falls outside the contiguous run, whose last value is 2131689538.
     */
    public static final int search_menu_title = 2131690781;

    /**
     * Private and empty so the class cannot be instantiated.
     */
    private R$string() {
    }

    static {
        // Each blank final must be assigned exactly once here or compilation fails, so a new
        // declaration without an initializer needs a matching assignment in this block.
        abc_action_bar_up_description = 2131689513;
        abc_activity_chooser_view_see_all = 2131689516;
        abc_capital_off = 2131689518;
        abc_capital_on = 2131689519;
        abc_menu_alt_shortcut_label = 2131689520;
        abc_menu_ctrl_shortcut_label = 2131689521;
        abc_menu_delete_shortcut_label = 2131689522;
        abc_menu_enter_shortcut_label = 2131689523;
        abc_menu_function_shortcut_label = 2131689524;
        abc_menu_meta_shortcut_label = 2131689525;
        abc_menu_shift_shortcut_label = 2131689526;
        abc_menu_space_shortcut_label = 2131689527;
        abc_menu_sym_shortcut_label = 2131689528;
        abc_prepend_shortcut_label = 2131689529;
        abc_searchview_description_search = 2131689533;
    }
}
