/*
 * Simpler clock widget with one time text and one date line. onFinishInflate binds the two texts,
 * picks fonts, sizes and colors, and creates the Calendar. Attaching registers timeReceiver for
 * minute ticks, clock changes and zone changes, then draws once. Each broadcast posts updateTime
 * to handler, and detaching unregisters the receiver. updateTime uses calendar unchecked, so
 * inflation must come before attachment.
 */
package com.evmerel.calendar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.FtBuild;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

import app.util.CalLog;
import app.util.CommonUtils;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;
import flip.FlipStateManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DigitalClockSimple extends LinearLayout {
    private Calendar calendar;
    private Context context;
    private TextView dateText;
    private TextView timeView;
    private boolean attached;
    private final Handler handler = new Handler();
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        private void refresh() {
            DigitalClockSimple.this.updateTime();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.TIMEZONE_CHANGED".equals(intent.getAction())) {
                // A zone change swaps in a fresh Calendar before the posted redraw reads it.
                DigitalClockSimple.this.calendar = Calendar.getInstance();
            }
            DigitalClockSimple.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    };

    public DigitalClockSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void updateTime() {
        // "kk:mm" pads the hour to two digits and "h:mm" does not, so 9:05 in the morning shows
        // "09:05" or "9:05".
        String str = DateFormat.is24HourFormat(this.context) ? "kk:mm" : "h:mm";
        this.calendar.setTimeInMillis(System.currentTimeMillis());
        this.calendar.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null)));
        // The date text is formatted by Utils.formatDateTime from the current time, not from
        // calendar. Chinese locales join two formatted parts with a space, and other locales use a
        // single call.
        String dateString = "zh".equals(Locale.getDefault().getLanguage()) ? Utils.formatDateTime(this.context, System.currentTimeMillis(), 16) + " " + Utils.formatDateTime(this.context, System.currentTimeMillis(), 2) : Utils.formatDateTime(this.context, System.currentTimeMillis(), 98322);
        if (!DateFormat.is24HourFormat(this.context)) {
            // A 3 PM time reads "3:00" with the date ending in "PM".
            dateString = dateString + " " + this.calendar.getDisplayName(Calendar.AM_PM, Calendar.LONG, Locale.getDefault());
        }
        CharSequence timeString = DateFormat.format(str, this.calendar);
        TextView textView = this.dateText;
        if (textView != null) {
            textView.setText(dateString);
        }
        TextView textView2 = this.timeView;
        if (textView2 != null) {
            textView2.setText(timeString);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.attached) {
            return;
        }
        this.attached = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TIME_TICK");
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        // The attached flag keeps registration and unregistration paired.
        this.context.registerReceiver(this.timeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        CalLog.d("DigitalClockSimple", "onResume registerReceiver mIntentReceiver = " + this.timeReceiver);
        // Draws at once, since the first TIME_TICK may be up to a minute away.
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!this.attached) {
            return;
        }
        this.attached = false;
        this.context.unregisterReceiver(this.timeReceiver);
        CalLog.d("DigitalClockSimple", "onDetachedFromWindow unregisterReceiver mIntentReceiver = " + this.timeReceiver);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.dateText = (TextView) findViewById(R.id.date_str);
        this.timeView = (TextView) findViewById(R.id.simple_clock);
        // The date text gets an explicit weight only on this branch. Otherwise it keeps its layout
        // typeface unless the folded branch below sets one.
        if (CommonUtils.isFeatureForOs4()) {
            this.timeView.setTypeface(TextPaintUtil.getClockLightTypeface(40));
            this.dateText.setTypeface(TextPaintUtil.getWeightTypeface(60));
        } else {
            this.timeView.setTypeface(TextPaintUtil.getWeightTypeface(55));
        }
        this.calendar = Calendar.getInstance();
        // Takes the text size from resources for ROM 11 and later. The folded branch further down
        // runs last and overrides it.
        if (FtBuild.getRomVersion() >= 11.0f) {
            this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.simple_clock_text_size));
        }
        // When FlipStateManager reports folded, the time and date get their own sizes, colors and
        // weights, replacing the typefaces chosen above.
        if (FlipStateManager.getInstance().isFolded()) {
            this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.simple_clock_large_text_size));
            this.timeView.setTextColor(ContextCompat.getColor(this.context, R.color.subtab_text_color_normal));
            this.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.simple_clock_date_text_size));
            this.dateText.setTextColor(ContextCompat.getColor(this.context, R.color.tab_text_color_normal));
            Typeface typeface = CommonUtils.isFeatureForOs4() ? TextPaintUtil.getClockLightTypeface(40) : TextPaintUtil.getWeightTypeface(50);
            this.timeView.setTypeface(typeface);
            this.dateText.setTypeface(TextPaintUtil.getWeightTypeface(50));
        }
    }
}
