// Stand-in for the app-upgrade SDK's query settings (com.vivo.upgradelibrary).
package com.vivo.upgradelibrary;

public class UpgradeConfigure {
    private final int type;

    private UpgradeConfigure(int type) {
        this.type = type;
    }

    public static UpgradeConfigure getConfigure(int type) {
        return new UpgradeConfigure(type);
    }
}
