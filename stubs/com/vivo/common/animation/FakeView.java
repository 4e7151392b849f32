package com.vivo.common.animation;

// Stand-in for an outside view library (com.vivo.common.animation), which no registry serves: only the members callers use.
public class FakeView {

    public void setFakedView(android.view.View a0) {
    }

    public void setVisibility(int a0) {
    }
}
