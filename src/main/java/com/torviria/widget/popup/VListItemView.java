package com.torviria.widget.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of a VListPopupWindow. A configuration change seen by the row is handed to the popup's
 * handler as message 100, which makes the popup re-read its dimensions.
 */
public class VListItemView extends LinearLayout {
    private Handler handler;

    public VListItemView(Context context) {
        super(context);
    }

    public VListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.handler != null) {
            this.handler.removeMessages(100);
            this.handler.sendEmptyMessage(100);
        }
    }
}
