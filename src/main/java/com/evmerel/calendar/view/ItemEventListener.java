package com.evmerel.calendar.view;

/**
 * Told by a child adapter of a card list when its items change, so the list can recount them and
 * animate an insertion.
 */
public interface ItemEventListener {
    void onItemCountChanged();

    void onItemRangeInserted(int pos, int count);
}
