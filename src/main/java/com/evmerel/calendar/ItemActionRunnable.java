/*
 * Carries out the chosen popup action: reads the row's item ID, passes the intent, ID and event to
 * the main content fragment, and closes the popup.
 */
package com.evmerel.calendar;

class ItemActionRunnable implements Runnable {
    final int position;
    final EventItemClickListener listener;

    ItemActionRunnable(EventItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        // The position indexes popupItems as showEventPopup built them; with IDs 0, 2, 3, position
        // 1 gives 2.
        int itemId = (Integer) ((com.torviria.widget.popup.ListItem) listener.fragment.popupItems.get(position)).getId();
        MainContentFragment mainFragment = listener.fragment.activity.getMainFragment();
        if (mainFragment != null) {
            mainFragment.handleExternalIntent(listener.intent, itemId, listener.event);
        }
        if (listener.fragment.popupWindow != null) {
            listener.fragment.popupWindow.dismiss();
        }
    }
}
