package com.evmerel.calendar.view;

/**
 * Item callbacks. The caller defines what type and value mean.
 */
public interface ItemEventListener {
    void onItemChanged();

    void onItemEvent(int type, int value);
}
