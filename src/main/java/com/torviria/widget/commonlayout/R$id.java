/*
 * View identifiers for the common layout, kept as int constants in a class that cannot be
 * instantiated. All values are distinct, as id lookups require, but they are not declared in
 * numeric order, so nothing should depend on declaration order.
 */
package com.torviria.widget.commonlayout;

public final class R$id {
    private R$id() {
    }

    public static final int adornmentLogoIcon = 2131296375;
    /**
     * This name is spelled differently from its neighbours, and callers must match it exactly.
     */
    public static final int orginui_vcommonalyout_vtoolbar_container  = 2131297559;

    public static final int orginui_vcommonlayout_tablayout_addmoreview_viewstub  = 2131297561;

    //targetViews

    public static final int orginui_vcommonlayout_targettopview_materialgroupid = 2131297565;
    public static final int orginui_vcommonlayout_toptargetview_addmoreview_viewstub = 2131297567;
    public static final int orginui_vcommonlayout_toptargetview_blur_paddingbottom_total = 2131297571;
    public static final int orginui_vcommonlayout_toptargetview_blur_paddingtop_total = 2131297572;

    public static final int orginui_vcommonlayout_targetbottomview_materialgroupid = 2131297562;
    public static final int orginui_vcommonlayout_bottomtargetview_blur_byrecyclerview = 2131297560;
    public static final int orginui_vcommonlayout_toptargetview_blur_byrecyclerview = 2131297570;

    //topLayoutview
    public static final int orginui_vcommonlayout_toptargetview = 2131297566;

    /**
     * The toptargetview ids below are not in numeric order, so refer to each by name rather than
     * computing one from another.
     */
    public static final int orginui_vcommonlayout_toptargetview_vtoobar_divider = 2131297576;
    public static final int orginui_vcommonlayout_toptargetview_vtablayout_viewsub = 2131297574;
    public static final int orginui_vcommonlayout_toptargetview_customvtoolbar_viewsub = 2131297573;
    public static final int orginui_vcommonlayout_toptargetview_addmoreview_vtablayout = 2131297569;
    public static final int orginui_vcommonlayout_toptargetview_addmoreview_vsearchview = 2131297568;
    public static final int orginui_vcommonlayout_toptargetview_vtoobar = 2131297575;
    public static final int orginui_vcommonlayout_toptargetview_vtoobar_vsearchview_viewsub = 2131297577;

    /**
     * The only id here with the torviria prefix; the others use orginui or plain names.
     */
    public static final int torviria_vcommonlayout_topaddmoreview_container = 2131297612;

    public static final int orginui_vcommonlayout_targetscrollview_vsamrtrefreshmultilistener = 2131297564;
    public static final int orginui_vcommonlayout_targetscrollview_had_showblankview_tagid_scrolllayout = 2131297563;

    public static final int tagkey_scrollview_calculator = 2131298153;

    public static final int sideNavigationIcon = 2131297988;
    public static final int toolbar = 2131298237;
    public static final int toolbar_appbarlayout = 2131298238;
    public static final int toolbar_bg_iv = 2131298239;
    public static final int toolbar_collapsing_toolbarlayout = 2131298240;
    /**
     * From typeCustomTopLayout to typeVToolbar the values ascend but skip some numbers, so none
     * can be derived from its neighbour.
     */
    public static final int typeCustomTopLayout = 2131298359;

    public static final int typeMergeVToolbar_HoldingLayout = 2131298364;
    public static final int typeMergeVToolbar_HoldingLayout_VAppbarLayout = 2131298365;
    public static final int typeMergeVToolbar_VAppbarlayout = 2131298366;
    public static final int typeVAppbarLayout = 2131298369;
    public static final int typeVTabLayout = 2131298371;
    public static final int typeVTabLayoutIcon = 2131298372;
    public static final int typeVToolbar = 2131298373;

}
