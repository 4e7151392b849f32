/*
 * Turns a tap on an event popup row into a delayed ItemActionRunnable that carries the row
 * position along with this listener's intent and event.
 */
package com.evmerel.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class EventItemClickListener implements AdapterView.OnItemClickListener {
    final Intent intent;
    final Event event;
    final MonthSplitViewFragment fragment;

    protected EventItemClickListener(MonthSplitViewFragment fragment, Intent intent, Event event) {
        this.fragment = fragment;
        this.intent = intent;
        this.event = event;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The 50 ms delay goes through the fragment's handler, and onDestroy removes any posts
        // still pending on it.
        fragment.handler.postDelayed(new ItemActionRunnable(this, position), 50);
    }
}
