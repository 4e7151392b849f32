// Stand-in for the app-upgrade SDK's identifier source (com.vivo.upgradelibrary.common.bean), which
// the app implements.
package com.vivo.upgradelibrary.common.bean;

public interface Identifier {
    String getImei();

    String getVaid();

    String getGuid();
}
