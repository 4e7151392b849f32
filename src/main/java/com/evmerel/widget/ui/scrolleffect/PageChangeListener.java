package com.evmerel.widget.ui.scrolleffect;

/**
 * Told of the page that a paged list settles on.
 */
public interface PageChangeListener {
    void onPageSelected(int page);
}
