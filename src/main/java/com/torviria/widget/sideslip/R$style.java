/*
 * A single style ID constant in a class that cannot be instantiated.
 */
package com.torviria.widget.sideslip;

public final class R$style {

    /**
     * 编辑模式样式
     */
    public static final int VSideSlip_EditorMode = 2131755519;

    private R$style() {

    }
}
