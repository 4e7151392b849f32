/*
 * Base for the calendar's RecyclerView adapters: keeps the raw item list that subclasses fill in
 * refreshItems, the current selection with its selectable flag, an item event listener, and an
 * offset that converts outside positions into this adapter's data positions.
 */
package com.evmerel.calendar.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarTime;

import java.util.ArrayList;

public abstract class BaseCalendarAdapter extends RecyclerView.Adapter {
    /**
     * Subtracted from the positions given to toDataPosition and isValidPosition; zero until
     * setOffset is called.
     */
    private int offset;
    protected ItemEventListener listener;
    protected final ArrayList items = new ArrayList();
    protected CalendarTime selection = null;
    protected boolean selectable = false;

    public abstract void refreshItems();

    public int toDataPosition(int adapterPosition) {
        return adapterPosition - this.offset;
    }

    public ArrayList getItems() {
        ArrayList arrayList = this.items;
        // Returns null, not an empty list, when there are no items, so callers must check for
        // null.
        if (arrayList != null && arrayList.size() > 0) {
            return this.items;
        }
        return null;
    }

    public String getHeaderText() {
        return "";
    }

    /**
     * The number of grid columns the items share; one unless a child adapter lays out a grid.
     */
    public int getSpanCount() {
        return 1;
    }

    public int getOffset() {
        return this.offset;
    }

    public boolean isValidPosition(int position) {
        // With offset 3 and a getItemCount() of 5, positions 3 to 7 pass and 2 or 8 fail.
        int pos = position - this.offset;
        return pos >= 0 && pos < getItemCount();
    }

    public void setCallback(AdapterCallback callback) {
    }

    public void setEventListener(ItemEventListener listener) {
        this.listener = listener;
    }

    public void setSelection(CalendarTime selection, boolean selectable) {
        this.selection = selection;
        this.selectable = selectable;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public interface AdapterCallback {
        void onAction(int type, int position, Object item, String text, View view);

        void onItemClick(RecyclerView recyclerView, View view, int position, Object item);
    }
}
