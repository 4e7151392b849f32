/*
 * Attribute array for TypedArray lookups; each index constant is a position in it, matching the
 * R$attr values in order.
 */
package com.torviria.widget.searchcard;

public final class R$styleable {
    public static final int[] VSearchGuideCard = {2130969065, 2130969384, 2130969385};
    public static final int VSearchGuideCard_guideText = 0;
    public static final int VSearchGuideCard_operationText = 1;
    public static final int VSearchGuideCard_operationType = 2;

    private R$styleable() {
    }
}
