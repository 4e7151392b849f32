// Stand-in for the usage-analytics SDK's tracker (com.vivo.vcodeimpl): events are recorded nowhere.
package com.vivo.vcodeimpl;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.interf.ITracker;

public class TrackerImpl implements ITracker {
    private static final TrackerImpl INSTANCE = new TrackerImpl();

    public static TrackerImpl getInstance() {
        return INSTANCE;
    }

    public void onSingleEvent(SingleEvent event) {
        Tracker.onSingleEvent(event);
    }
}
