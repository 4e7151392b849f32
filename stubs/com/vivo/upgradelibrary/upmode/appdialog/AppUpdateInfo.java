// Stand-in for the app-upgrade SDK's query answer (com.vivo.upgradelibrary.upmode.appdialog): version
// code 0 means no newer version.
package com.vivo.upgradelibrary.upmode.appdialog;

public class AppUpdateInfo {
    public int vercode;

    @Override
    public String toString() {
        return "AppUpdateInfo{vercode=" + vercode + "}";
    }
}
