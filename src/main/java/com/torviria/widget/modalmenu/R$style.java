/*
 * Declares int theme style identifiers; onCreate applies Theme_VModalActivity with setTheme.
 */
package com.torviria.widget.modalmenu;

public final class R$style {

    public static final int Theme_VModalActivity = 2131755420;

    public static final int Theme_VModalMenuActivity = 2131755421;

    public static final int Theme_VAppCompatModalActivity = 2131755419;

    private R$style() {
    }
}
