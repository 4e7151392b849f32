/*
 * Declares int layout resource identifiers; onCreate inflates activity_modal.
 */
package com.torviria.widget.modalmenu;

public final class R$layout {
    public static final int activity_modal = 2131492914;
    public static final int activity_modal_menu = 2131492915;

    private R$layout() {
    }
}
