/*
 * Handles a tap on a popup list item by posting a task through the month fragment's UI handler.
 * The task forwards the tapped position together with the intent and event captured here.
 */
package com.evmerel.calendar.month;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evmerel.calendar.Event;

/**
 * 列表项点击监听器
 * 延迟处理列表项点击事件
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Intent and event are fixed when the listener is built and are handed unchanged to the host
     * fragment for whichever item is tapped.
     */
    final Intent intent;
    final Event event;
    final MonthFragment monthFragment;

    ItemClickListener(MonthFragment monthFragment, Intent intent, Event event) {
        this.monthFragment = monthFragment;
        this.intent = intent;
        this.event = event;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // 延迟50ms处理点击事件
        monthFragment.mUiHandler.postDelayed(new SelectDismissTask(this, position), 50);
    }
}
