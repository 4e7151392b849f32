/*
 * A SlipRecyclerView that keeps a reference to its AttendeeListAdapter, so calls for choice mode
 * and check-all can be passed on to it.
 */
package com.evmerel.calendar.event;

import android.content.Context;
import android.util.AttributeSet;

import com.evmerel.calendar.vsideslip.SlipRecyclerView;

public class AttendeesInfoListview extends SlipRecyclerView {
    AttendeeListAdapter adapter;

    public AttendeesInfoListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAttendeesInfoAdaptor(AttendeeListAdapter listAdapter) {
        adapter = listAdapter;
        setAdapter(adapter);
    }

    /**
     * Does nothing until an adapter has been set.
     */
    public void setChoiceMode(int choiceMode) {
        if (adapter != null) {
            adapter.setMode(choiceMode);
        }
    }

    /**
     * setAttendeesInfoAdaptor must be called first, because unlike setChoiceMode this method has
     * no null check.
     */
    public void setListChecked(boolean isChecked) {
        adapter.setAllChecked(isChecked);
    }
}
