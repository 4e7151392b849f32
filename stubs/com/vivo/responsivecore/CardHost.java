package com.vivo.responsivecore;

// Stand-in for the phone maker's responsive layout library (com.vivo.responsivecore), which no registry serves: only
// the members callers use. The host device's kind.
public class CardHost {
    private static final CardHost INSTANCE = new CardHost();

    public static CardHost getInstance() {
        return INSTANCE;
    }

    public String getDeviceType() {
        return ResponsiveManager.getInstance().getDeviceType();
    }
}
