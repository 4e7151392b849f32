/*
 * Forwards a navigation-bar inset change to the fragment by making sure its padding-recomputing
 * global layout listener is registered.
 */
package com.evmerel.calendar;

class ReapplyInsetsCallback implements CalendarBaseFragment.InsetsCallback {
    final CalendarBaseFragment fragment;

    ReapplyInsetsCallback(CalendarBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInsetsChanged() {
        fragment.registerGlobalLayoutListener();
    }
}
