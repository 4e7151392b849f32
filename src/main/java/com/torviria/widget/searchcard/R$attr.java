/*
 * Integer identifiers for the three custom attributes the guide card reads from layout XML.
 */
package com.torviria.widget.searchcard;

public final class R$attr {
    public static final int guideText = 2130969065;
    public static final int operationText = 2130969384;
    public static final int operationType = 2130969385;

    private R$attr() {
    }
}
