/*
 * A RecyclerView list that keeps its own per-position check states and checked count, and passes
 * each change on to the list animator manager and to the visible row's checkable view.
 * setChoiceMode with multiple mode (2) creates or clears the state table; other modes keep the
 * table as it is and only reset the count.
 */
package com.evmerel.calendar.ics;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.vsideslip.CheckableRelativeLayout;
import com.evmerel.calendar.vsideslip.SlipCheckableListItem;
import com.evmerel.calendar.vsideslip.SlipRecyclerView;

public class IcsEventInfoListview extends SlipRecyclerView {
    IcsEventInfoAdapter icsAdapter;
    private SparseBooleanArray checkedItems;
    private int checkedItemCount = 0;

    public IcsEventInfoListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isItemChecked(int position) {
        if (checkedItems != null) {
            return checkedItems.get(position);
        }
        return false;
    }

    /**
     * The count moves only when the new value differs from what isItemChecked reports; the
     * animator manager and the visible row are updated in every case.
     */
    public void setItemChecked(int position, boolean value) {
        if (isItemChecked(position) != value) {
            if (value) {
                checkedItemCount++;
            } else {
                checkedItemCount--;
            }
            if (checkedItems != null) {
                checkedItems.put(position, value);
            }
        }
        // The selection helper that a finger on the check marks toggles reads its own states.
        getListAnimatorManager().onMultiSelectItemChanged(position, value);
        // Only a row currently laid out has a holder; rows off screen are not touched here.
        RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition (position);
        if (holder != null) {
            View view = holder.itemView;
            if (view instanceof SlipCheckableListItem) {
                CheckableRelativeLayout cl = (SlipCheckableListItem) view;
                if (cl.isChecked() != value) {
                    cl.setChecked(value);
                }
            }
        }
    }

    public int getCheckedItemCount() {
        return checkedItemCount;
    }

    public void setChoiceMode(int choiceMode) {
        if (icsAdapter != null) {
            icsAdapter.setChoiceMode(choiceMode);
        }
        if (choiceMode == 2) {
            if (checkedItems == null) {
                checkedItems = new SparseBooleanArray(0);
            }
            checkedItems.clear();
        }
        checkedItemCount = 0;
    }

    /**
     * Keeps a typed reference so setChoiceMode and setListAllChecked can reach the adapter;
     * setListAllChecked needs this called first.
     */
    public void setIcsEventInfoAdapter(IcsEventInfoAdapter adapter) {
        icsAdapter = adapter;
        setAdapter(adapter);
    }

    /**
     * Walks every adapter position, so each row goes through setItemChecked and its side effects.
     */
    public void setListAllChecked(boolean checked) {
        for (int i = 0; i < icsAdapter.getItemCount(); i ++) {
            setItemChecked(i, checked);
        }
    }
}
