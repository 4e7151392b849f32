package com.vivo.responsivecore.rxuiattrs.impl.hover;

// Stand-in for an outside view library (com.vivo.responsivecore.rxuiattrs.impl.hover), which no registry serves: only the members callers use.
public class LifecycleFragment {

    public void setCallbacks(Object a0) {
    }
}
