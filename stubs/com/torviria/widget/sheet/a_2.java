package com.torviria.widget.sheet;

// Stand-in for the outside UI toolkit (com.torviria.widget.sheet), which no registry serves: only the members callers use.
public class a_2 {

    public void P(android.content.res.Configuration a0) {
    }

    public Object H() {
        return null;
    }

    public void setContentView(android.view.View a0) {
    }

    public void setCancelable(boolean a0) {
    }

    public void T(boolean a0) {
    }

    public void E() {
    }

    public void show() {
    }

    public boolean isShowing() {
        return false;
    }

    public void dismiss() {
    }

    public void Z() {
    }

    public int getWindow() {
        return 0;
    }

    public void setOnShowListener(Object a0) {
    }

    public void V(int a0) {
    }

    public int I() {
        return 0;
    }

    public void Q(boolean a0) {
    }
}
