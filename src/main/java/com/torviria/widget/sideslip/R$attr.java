/*
 * Integer IDs of the six editor-mode attributes. R$styleable.VSideSlipEditorMode lists the same
 * values in the same order, so the two classes must stay in step.
 */
package com.torviria.widget.sideslip;

public final class R$attr {
    public static final int vSideSlipAccessibilityCheckable = 2130970021;

    public static final int vSideSlipCheckMark = 2130970022;

    public static final int vSideSlipLeftPadding = 2130970023;

    public static final int vSideSlipLtr = 2130970024;

    public static final int vSideSlipRightPadding = 2130970025;

    public static final int vSideSlipTopPadding = 2130970026;

    private R$attr() {

    }
}
