/*
 * Clock-and-date widget built from child views. onFinishInflate binds those views, picks fonts and
 * creates the shared Calendar. onAttachedToWindow registers timeReceiver for minute ticks, clock
 * changes and time zone changes, then draws once. Each broadcast posts updateTime to handler,
 * which refills the hour, minute, AM/PM and date texts plus their accessibility descriptions.
 * onDetachedFromWindow unregisters, and the attached flag keeps the two calls paired. updateTime
 * dereferences calendar and several child views without checks, so inflation must finish before
 * attachment.
 */
package com.evmerel.calendar.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

import app.util.CalLog;
import app.util.CommonUtils;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DigitalClock extends LinearLayout {
    private ImageView weekIcon;
    private RelativeLayout timeLayout;
    private LinearLayout dateLayout;
    private boolean attached;
    private Calendar calendar;
    private Context context;
    private TextView dateView;
    private TextView amPmView;
    private TextView hourView;
    private TextView minuteView;
    /**
     * Weekday icons keyed by Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday.
     */
    private final Map weekIcons = new HashMap();
    /**
     * A no-argument Handler binds to the looper of the thread that built the view, so refreshes
     * run on that thread.
     */
    private final Handler handler = new Handler();
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        private void refresh() {
            DigitalClock.this.updateTime();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.TIMEZONE_CHANGED".equals(intent.getAction())) {
                // A new Calendar picks up the new default zone, and updateTime then applies the
                // zone from TimeZoneUtils as well.
                DigitalClock.this.calendar = Calendar.getInstance();
            }
            // Posting defers the redraw to a later message on handler instead of running it inside
            // onReceive.
            DigitalClock.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    };

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadWeekIcons(context);
    }

    private void updateTime() {
        String string;
        this.calendar.setTimeInMillis(System.currentTimeMillis());
        // Fields are read in the zone from TimeZoneUtils. Changing the zone keeps the instant set
        // on the line above and recomputes the fields.
        this.calendar.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null)));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). These are the keys of weekIcons.
        int dayOfWeek = this.calendar.get(Calendar.DAY_OF_WEEK);
        String format = "EEE, MMM d";
        // In Chinese locales a weekday icon is shown with a short "MM/dd" date. In other locales
        // the icon is hidden and the date reads like "Mon, Jan 5".
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            this.weekIcon.setImageDrawable((Drawable) this.weekIcons.get(Integer.valueOf(dayOfWeek)));
            this.weekIcon.setVisibility(View.VISIBLE);
            format = "MM/dd";
        } else {
            this.weekIcon.setVisibility(View.GONE);
        }
        this.dateView.setText(DateFormat.format(format, this.calendar));
        // "kk" gives hours 1-24 and "hh" gives 01-12. The AM/PM text is set in 12-hour mode
        // and cleared in 24-hour mode.
        if (DateFormat.is24HourFormat(this.context)) {
            string = "kk";
            if (this.amPmView != null) {
                this.amPmView.setText("");
            }
        } else {
            TextView textView = this.amPmView;
            if (textView != null) {
                textView.setText(DateFormat.format("a", this.calendar));
            }
            string = "hh";
        }
        // At 15:05 the hour reads "15" in 24-hour mode, or "03" with "PM" in 12-hour mode. The
        // minutes read "05" in both.
        TextView textView2 = this.hourView;
        if (textView2 != null) {
            textView2.setText(DateFormat.format(string, this.calendar));
        }
        TextView textView3 = this.minuteView;
        if (textView3 != null) {
            textView3.setText(DateFormat.format("mm", this.calendar));
        }
        // Screen readers get the whole time as one string, such as "15:05", or in 12-hour mode
        // with the marker first, as in "PM 3:05".
        this.timeLayout.setContentDescription(DateFormat.format(DateFormat.is24HourFormat(this.context) ? "kk:mm" : "aa h:mm", this.calendar));
        this.dateLayout.setContentDescription(Utils.formatDateTime(this.context, System.currentTimeMillis(), 18));
        invalidate();
    }

    public void loadWeekIcons(Context context) {
        // The map is filled only on the first call, so repeat calls keep the same Drawable
        // objects.
        if (this.weekIcons.size() == 0) {
            this.weekIcons.put(1, ContextCompat.getDrawable(context, R.drawable.ic_calendar_date_week_sun));
            this.weekIcons.put(2, ContextCompat.getDrawable(context, R.drawable.ic_calendar_date_week_mon));
            this.weekIcons.put(3, ContextCompat.getDrawable(context, R.drawable.ic_calendar_date_week_tue));
            this.weekIcons.put(4, ContextCompat.getDrawable(context, R.drawable.ic_calendar_date_week_wed));
            this.weekIcons.put(5, ContextCompat.getDrawable(context, R.drawable.ic_calendar_date_week_thur));
            this.weekIcons.put(6, ContextCompat.getDrawable(context, R.drawable.ic_calendar_date_week_fri));
            this.weekIcons.put(7, ContextCompat.getDrawable(context, R.drawable.ic_calendar_date_week_sat));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Prevents a second registration if attach is reported again without a detach in between.
        if (this.attached) {
            return;
        }
        this.attached = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.TIME_TICK");
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        // These system broadcasts need the receiver exported.
        this.context.registerReceiver(this.timeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        CalLog.d("DigitalClock", "onAttachedToWindow registerReceiver mIntentReceiver = " + this.timeReceiver);
        // Draws at once instead of waiting up to a minute for the first TIME_TICK.
        updateTime();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The parent must supply MarginLayoutParams, or the cast throws. The margin is re-read
        // because the dimension may resolve differently under the new configuration.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        marginLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.digital_clock_layout_marginleft);
        setLayoutParams(marginLayoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CalLog.d("DigitalClock", "onDetachedFromWindow");
        // Matches the guard in onAttachedToWindow, so the receiver is unregistered only when it
        // was registered.
        if (!this.attached) {
            return;
        }
        this.attached = false;
        this.context.unregisterReceiver(this.timeReceiver);
        CalLog.d("DigitalClock", "onDetachedFromWindow unregisterReceiver mIntentReceiver = " + this.timeReceiver);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.dateView = (TextView) findViewById(R.id.date_str);
        this.amPmView = (TextView) findViewById(R.id.am_pm);
        this.weekIcon = (ImageView) findViewById(R.id.week);
        this.hourView = (TextView) findViewById(R.id.hour);
        this.minuteView = (TextView) findViewById(R.id.minute);
        this.timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
        this.dateLayout = (LinearLayout) findViewById(R.id.date_layout);
        // calendar first exists here. timeReceiver may replace it later on a zone change.
        this.calendar = Calendar.getInstance();
        Typeface typeface = Typeface.DEFAULT_BOLD;
        if (CommonUtils.isFeatureForOs4()) {
            typeface = TextPaintUtil.getCondensedTypeface(40);
            // tnum selects tabular figures, so each digit takes the same width and the time does
            // not shift as digits change. ss15 turns on stylistic set 15.
            this.hourView.setFontFeatureSettings("ss15,tnum");
            this.minuteView.setFontFeatureSettings("ss15,tnum");
        } else {
            // If the asset font fails to load, typeface keeps Typeface.DEFAULT_BOLD and the error
            // is only logged.
            try {
                typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/vivoLST-light.ttf");
            } catch (Exception e) {
                CalLog.e("DigitalClock", e.toString());
            }
        }
        // Only the date, hour and minute texts get this typeface. The AM/PM text and the icon keep
        // their layout settings.
        this.dateView.setTypeface(typeface);
        this.hourView.setTypeface(typeface);
        this.minuteView.setTypeface(typeface);
    }
}
