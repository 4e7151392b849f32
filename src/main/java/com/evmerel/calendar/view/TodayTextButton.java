/*
 * A button that shows today's day of month as plain digits in the theme's accent color. While
 * attached, and only when the language is not Chinese, it registers a receiver for date and time
 * changes that refreshes the number. onDetachedFromWindow unregisters it, keyed on a flag set at
 * registration.
 */
package com.evmerel.calendar.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.Button;

import app.util.CalLog;
import app.util.CommonUtils;
import app.util.LocaleUtils;
import app.util.TextPaintUtil;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.common.R;
import com.evmerel.calendar.util.ScreenUtils;

import java.text.NumberFormat;

@SuppressLint("AppCompatCustomView")
public class TodayTextButton extends Button  {
    private Context context;
    private boolean isReceiverRegistered;
    /**
     * Both date rollover and a manual time change can change the day, so either action triggers a
     * refresh.
     */
    private BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)) {
                updateDate();
            }
        }
    };

    public TodayTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyStyle(this.context);
    }

    private void updateDate() {
        // Grouping is turned off so the day prints as bare digits in the default locale's number
        // format.
        NumberFormat mNumberFormat = NumberFormat.getInstance();
        mNumberFormat.setGroupingUsed(false);
        this.setText(mNumberFormat.format(new CalendarTime().getDayOfMonth()));
    }

    public void applyStyle(Context context) {
        this.context = context;

        ScreenUtils.setViewNightMode(this, 0);

        getPaint().setTypeface(TextPaintUtil.getWeightTypeface(50));

        // The text color follows the system color mode: the theme primary color when it is
        // enabled, a fixed red otherwise.
        if (CommonUtils.isSystemColorModeEnabled()) {
            this.setTextColor(context.getResources().getColor(R.color.theme_primary_color));
        }else {
            this.setTextColor(context.getResources().getColor(R.color.theme_mode_red));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!LocaleUtils.isChineseLanguage()) {
            // The text is refreshed before registering, since changes that happened while detached
            // were not received.
            updateDate();
            IntentFilter filter = new IntentFilter(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            context.registerReceiver(dateChangeReceiver, filter, Context.RECEIVER_EXPORTED);
            isReceiverRegistered = true;

            CalLog.debug("TodayTextButton", "onAttachedToWindow-registerReceiver-mDateChangeReceiver");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregister only when attach registered, so the two calls pair up even if the language
        // changes between attach and detach.
        if (isReceiverRegistered) {
            isReceiverRegistered = false;
            // Failures while unregistering are logged and swallowed so detach still completes.
            try {
                context.unregisterReceiver(dateChangeReceiver);
                CalLog.debug("TodayTextButton", "onDetachedFromWindow-unregisterReceiver-mDateChangeReceiver");
            } catch (Exception e) {
                CalLog.error("TodayTextButton", "fail to unregisterReceiver, exception is ", e);
            }
        }
    }
}
