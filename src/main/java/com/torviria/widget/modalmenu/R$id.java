/*
 * Declares int view identifiers; VModalActivity looks up root and modal_container with
 * findViewById.
 */
package com.torviria.widget.modalmenu;

public final class R$id {

    public static final int container = 2131296759;
    public static final int layer = 2131297328;
    public static final int modal_container = 2131297473;
    public static final int root = 2131297819;

    private R$id() {
    }
}
