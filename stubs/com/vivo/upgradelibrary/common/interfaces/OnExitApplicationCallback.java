// Stand-in for the app-upgrade SDK's exit callback (com.vivo.upgradelibrary.common.interfaces).
package com.vivo.upgradelibrary.common.interfaces;

public interface OnExitApplicationCallback {
    void onExitApplication();
}
