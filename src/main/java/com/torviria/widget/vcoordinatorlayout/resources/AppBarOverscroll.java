package com.torviria.widget.vcoordinatorlayout.resources;

/**
 * Takes the distance the content is pulled past its top, so the app bar can stretch with it.
 */
public interface AppBarOverscroll {
    void applyOffset(int offset);
}
