/*
 * Floating card that shows one recognised event and lets the user add it to the calendar directly
 * or open it in the event editor. setEvent parses the event's start and end timestamps, reports
 * invalid or already-ended events through ResultCallback, and otherwise queries the calendar whose
 * _ID is 1. onQueryComplete then colours the bar from that calendar, fills the title and time
 * text, builds a ReminderInfo and tags both buttons with it. The create button batches an Events
 * insert plus a Reminders insert, the edit button launches EditEventActivity, and both then ask
 * FloatingWindowManager to remove the view. A broadcast receiver lives from attach to detach,
 * guarded by the attached flag.
 */
package com.evmerel.calendar.smart;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evmerel.calendar.CalendarQueryHandler;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.EditEventActivity;
import com.evmerel.calendar.smart.bean.response.SyriLixInfo;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.VShadowCalendarLayout;
import com.torviria.core.utils.VThemeIconUtils;

import app.util.CardBackgroundUtils;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.CalLog;

import app.analytics.VcdTracker;

import bean.ReminderInfo;

import flip.FlipStateManager;

import java.util.ArrayList;

public class EventFloatingView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "EventFloatingView";
    private final FloatingWindowManager windowManager;
    private final Context context;
    private ImageView iconView;
    private View footer;
    private VShadowCalendarLayout cardLayout;
    private TextView titleView;
    private TextView timeView;
    private TextView createButton;
    private TextView editButton;
    private View colorBar;
    private EventQueryHandler queryHandler;
    /**
     * Set by setEvent and read again in onQueryComplete, so a query result is paired with
     * whichever event was set last.
     */
    private SyriLixInfo eventInfo;
    /**
     * Ensures the receiver is registered at most once per attach and unregistered only if it was
     * registered.
     */
    private boolean attached = false;
    private boolean darkMode = false;
    
    // Queried to get the local calendar's id and color
    private static final String[] CALENDAR_PROJECTION = new String[] {
            CalendarContract.Calendars._ID,                 // 0
            CalendarContract.Calendars.ACCOUNT_NAME,        // 1
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, // 2
            CalendarContract.Calendars.CALENDAR_COLOR       // 3
    };
    
    /**
     * Inner class, so its callbacks can read eventInfo and update the card's views directly.
     */
    private class EventQueryHandler extends CalendarQueryHandler {
        EventQueryHandler(Context context) {
            super(context);
        }

        @Override
        protected void onBatchComplete(int token, Object cookie, ContentProviderResult[] results) {
            super.onBatchComplete(token, cookie, results);
            // The toast is shown once the batch returns, whatever the results array holds.
            Toast.makeText(EventFloatingView.this.context, R.string.creating_event, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Token 1 is the calendar lookup started in setEvent; closing the cursor at the end
            // still runs for any token.
            if (token == 1) {
                if (cursor != null && cursor.moveToFirst()) {
                    GradientDrawable gdDrawable = (GradientDrawable) colorBar.getBackground();
                    // Column 3 of CALENDAR_PROJECTION is the calendar colour; the bar's background
                    // must be a GradientDrawable for this cast to succeed.
                    gdDrawable.setColor(ColorUtils.toDisplayColor(cursor.getInt(3)));

                    // The calendar _ID from column 0 is the calendar the event is later inserted
                    // into.
                    int id = cursor.getInt(0);
                    String title = eventInfo.getContent();

                    String start = eventInfo.getStart_date_timestamp();
                    String end = eventInfo.getEnd_date_timestamp();
                    long startTimeLong = 0;
                    long endTimeLong = 0;
                    // A parse failure leaves start at 0, which takes the failure branch below; a
                    // blank end stays 0 and is then replaced by the one-hour default.
                    try {
                        startTimeLong = Long.parseLong(start);
                        if (!TextUtils.isEmpty(end)) {
                            endTimeLong = Long.parseLong(end);
                        }
                    } catch (Exception e) {
                        CalLog.error(TAG,"parseLong start end error:" + start + "  " + end);
                    }
                    if (startTimeLong != 0) {
                        boolean isAllDay = eventInfo.getIs_all_day_schedule() == 1;
                        if (endTimeLong < startTimeLong) {
                            // Example: start 1,000,000 with end 0 gives end 1,000,000 + 3,600,000
                            // = 4,600,000, so the event lasts one hour.
                            endTimeLong = startTimeLong + 60 * 60 * 1000;
                        }
                        titleView.setText(title);
                        timeView.setText(Utils.formatEventRangeSimple(startTimeLong, endTimeLong, System.currentTimeMillis(),
                                "Asia/Shanghai", "Asia/Shanghai", "Asia/Shanghai", isAllDay, context));
                        // ReminderInfo is used as a carrier: expireTime holds the calendar id,
                        // visible the all-day flag and url the event time zone. For all-day
                        // events, updateTime and createTime hold the start and end shifted to UTC
                        // midnight. createEvent and openEditEvent read the fields back with the
                        // same mapping.
                        ReminderInfo reminderInfo = new ReminderInfo();
                        reminderInfo.setStartTime(startTimeLong);
                        reminderInfo.setEndTime(endTimeLong);
                        if (isAllDay) {
                            CalendarTime vivoTime = new CalendarTime("Asia/Shanghai");
                            // Takes the day number of start in Shanghai time, then sets that same
                            // day in UTC, giving UTC midnight of the local date.
                            int julianDay = CalendarTime.julianDayOffset(startTimeLong, vivoTime.getGmtOffset());
                            vivoTime.setTimeZoneById(CalendarTime.UTC_ID);
                            vivoTime.setJulianDay(julianDay);
                            // Example: start at Shanghai midnight (UTC+8) is 16:00 UTC the day
                            // before; UTC midnight of the local date is 8 hours later, so
                            // utcOffset is 28,800,000.
                            long utcOffset = vivoTime.getMillisTruncated() - startTimeLong;
                            reminderInfo.setUpdateTime(vivoTime.getMillisTruncated());
                            // The end is moved by the same offset, then one more minute (60,000
                            // ms) is added.
                            reminderInfo.setCreateTime(endTimeLong + utcOffset + 1000 * 60);
                        }
                        reminderInfo.setTitle(title);
                        reminderInfo.setExpireTime(id);
                        reminderInfo.setVisible(isAllDay);
                        reminderInfo.setUrl(isAllDay? CalendarTime.UTC_ID : "Asia/Shanghai");
                        // The buttons are enabled and tagged only on this success path, so a click
                        // can find a ReminderInfo only after a valid lookup.
                        createButton.setEnabled(true);
                        createButton.setTag(reminderInfo);
                        editButton.setEnabled(true);
                        editButton.setTag(reminderInfo);

                        // The cookie is the callback passed to setEvent, delivered back by the
                        // query handler.
                        if (cookie instanceof ResultCallback) {
                            ((ResultCallback)cookie).onResult(true);
                        }
                    } else {
                        CalLog.warn(TAG,"onQueryComplete start is error!");
                        if (cookie instanceof ResultCallback) {
                            ((ResultCallback)cookie).onResult(false);
                        }
                    }
                } else {
                    // An empty or null cursor means calendar 1 was not found, which is reported as
                    // failure.
                    if (cookie instanceof ResultCallback) {
                        CalLog.warn(TAG,"TOKEN_CALENDARS_LOCAL cursor is null");
                        ((ResultCallback)cookie).onResult(false);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Registered for three actions but acts only on configuration changes, by asking the window
     * manager to lay the window out again.
     */
    private final BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            CalLog.debug(TAG,"broadcast is = " + action);
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                windowManager.refreshLayout();
            }
        }
    };

    /**
     * Clips the card to a rounded rectangle inset by the margin on each side; it uses the outlined
     * view's width but cardLayout's height.
     */
    private final ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            int cardLayoutHeight = cardLayout.getHeight();
            int margin = context.getResources().getDimensionPixelSize(R.dimen.event_floating_view_margin);
            float radius = context.getResources().getDimension(R.dimen.event_floating_view_radius);
            outline.setRoundRect(
                    margin,
                    margin,
                    view.getWidth() - margin,
                    cardLayoutHeight - margin,
                    radius
            );
        }
    };

    /**
     * initView runs at once, so every child view and the query handler exist before setEvent is
     * called.
     */
    public EventFloatingView(Context context, FloatingWindowManager windowManager) {
        super(context);
        this.context = context;
        this.windowManager = windowManager;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.event_floating_view, this);
        darkMode = CommonUtils.isFuntouchOs();
        iconView = findViewById(R.id.event_ts_icon);
        ScreenUtils.setViewNightMode(iconView, 0);
        footer = findViewById(R.id.footer_submit);
        cardLayout = findViewById(R.id.content_layout);
        titleView = findViewById(R.id.title);
        timeView = findViewById(R.id.date);
        // Must run after cardLayout is assigned, since updateMargins copies its layout params.
        updateMargins();
        cardLayout.setAnimalable(false);
        cardLayout.setOutlineProvider(outlineProvider);
        cardLayout.setClipToOutline(true);
        colorBar = findViewById(R.id.event_color_bar);
        createButton = findViewById(R.id.create_button);
        editButton = findViewById(R.id.edit_button);
        createButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        // Set Content Description for TTS.
        String actionTts = context.getResources().getString(R.string.floationg_button_event_add);
        String actionTts2 = context.getResources().getString(R.string.talk_back_button);
        // Each button's spoken label joins its action string and the shared button string with a
        // comma.
        createButton.setContentDescription(actionTts + "," + actionTts2);
        actionTts = context.getResources().getString(R.string.edit_event_string);
        editButton.setContentDescription(actionTts + "," + actionTts2);
        if (CommonUtils.isSystemColorModeEnabled()) {
            createButton.setTextColor(getResources().getColor(R.color.theme_primary_color));
            editButton.setTextColor(getResources().getColor(R.color.theme_primary_color));
        } else {
            createButton.setTextColor(getResources().getColor(R.color.alert_snooze_color));
            editButton.setTextColor(getResources().getColor(R.color.alert_snooze_color));
        }
        ScreenUtils.setViewNightMode(colorBar, 0);
        // Created here so that setEvent and createEvent can both use the same handler.
        queryHandler = new EventQueryHandler(context);
        updateBackground();
    }
    
    private void updateBackground() {
        if (footer != null) {
            // Card style uses the system radius; otherwise a fixed dimension is used.
            int cornerRadius = CommonUtils.isSupportCardStyle()
                    ? VThemeIconUtils.getSystemRadius(getContext(), 101, true)
                    : getResources().getDimensionPixelSize(R.dimen.event_floating_view_corner_radius);
            int bgColor = ContextCompat.getColor(getContext(), R.color.bg_alarm_clock_color);
            Drawable drawable = CardBackgroundUtils.createCardDrawable(bgColor, cornerRadius);
            footer.setBackground(drawable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;
            // Paired with the call passing 0 in onDetachedFromWindow.
            ScreenUtils.disableStatusBar(context, 65536);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction("com.vivo.action.calendar.ALARM_KLAXON_TIME_OUT_ACTION");
            // Registered on the application context, so it must be unregistered on that same
            // context, as onDetachedFromWindow does.
            context.getApplicationContext().registerReceiver(configReceiver, filter, Context.RECEIVER_EXPORTED);
            CalLog.debug(TAG,"onAttachedToWindow registerReceiver mBroadcastReceiver = " + configReceiver);
        }
    }

    /**
     * Always dismisses the card and reports the event as handled.
     */
    public boolean dispatchTransparentWindowException(Bundle extras) {
        CalLog.debug(TAG,"dispatchTransparentWindowException");
        dismiss();
        return true;
    }

    /**
     * The buttons are disabled before removal so that further taps no longer reach onClick.
     */
    private void dismiss() {
        createButton.setEnabled(false);
        editButton.setEnabled(false);
        windowManager.removeFloatView(this, false);
    }

    /**
     * Only a forced slide dismisses; force false leaves the card in place.
     */
    public void onSlideRemove(boolean force) {
        if (force) {
            CalLog.debug(TAG,"slide remove");
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.create_button:
                CalLog.debug(TAG,"create button click");
                if (context != null) {
                    VcdTracker.getInstance(context).reportBtClick32("1");
                }
                Object obj = createButton.getTag();
                // Without a ReminderInfo tag (the lookup never succeeded) no insert happens, but
                // the card is still removed.
                if (obj instanceof ReminderInfo) {
                    ReminderInfo info = (ReminderInfo) obj;
                    createEvent(info);
                }
                windowManager.removeFloatView(this, false);
                break;
            case R.id.edit_button:
                CalLog.debug(TAG,"edit button click");
                if (context != null) {
                    VcdTracker.getInstance(context).reportBtClick32("2");
                }
                obj = editButton.getTag();
                if (obj instanceof ReminderInfo) {
                    ReminderInfo info = (ReminderInfo) obj;
                    openEditEvent(info);
                }
                windowManager.removeFloatView(this, false);
                break;
            default:
                break;
        }
    }
    
    /**
     * Builds one batch with the Events insert first, followed by a Reminders insert that refers
     * back to that insert's result.
     */
    private void createEvent(ReminderInfo reminder) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        boolean allday = reminder.isVisible();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, reminder.getExpireTime());
        values.put(CalendarContract.Events.EVENT_TIMEZONE, reminder.getUrl());
        values.put(CalendarContract.Events.TITLE, reminder.getTitle());
        // All-day events use the UTC-midnight start and end prepared in onQueryComplete; timed
        // events use the raw times.
        values.put(CalendarContract.Events.DTSTART, allday ? reminder.getUpdateTime() : reminder.getStartTime());
        values.put(CalendarContract.Events.DTEND, allday ? reminder.getCreateTime() : reminder.getEndTime());
        values.put(CalendarContract.Events.ALL_DAY, allday ? 1 : 0);
        values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
        values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
        values.put(CalendarContract.Events.HAS_ALARM, 1);

        // ops is still empty here, so eventIndex is 0 and the reminder's back-reference points at
        // the event insert.
        int eventIndex = ops.size();

        ops.add(ContentProviderOperation.newInsert(CalendarContract.Events.CONTENT_URI)
                .withValues(values)
                .build());

        addReminders(context, eventIndex, ops, allday);
        // Create a new event

        try {
            // Runs asynchronously with a null cookie; onBatchComplete shows the toast, and a
            // failure to start is only logged.
            queryHandler.startBatch(
                    queryHandler.nextToken(),
                    null,
                    "com.android.calendar",
                    ops,
                    0L);
        } catch (Exception e) {
            CalLog.wtf(TAG, "Ignoring unexpected remote exception", e);
        }
    }

    /**
     * Reminder minutes come from preferences: all-day events read an int that defaults to -540,
     * while timed events parse a string default of "5". Example: "10" gives 10, while "abc" logs
     * an error and keeps 5.
     */
    private void addReminders(Context cxt, int eventIndex, ArrayList<ContentProviderOperation> ops,
                              boolean allday) {
        ContentValues values = new ContentValues();
        SharedPreferences prefs = CalendarSettingsFragment2.getPreferences(cxt);
        int minutes;
        String methodKey;
        if (allday) {
            minutes = prefs.getInt("preferences_default_reminder_allday", -540);
        } else {
            methodKey = prefs.getString("preferences_default_reminder", "5");
            minutes = 5;
            try {
                minutes = Integer.parseInt(methodKey);
            } catch (NumberFormatException e) {
                CalLog.error(TAG, "addReminders NumberFormatException for: " + methodKey);
            }
        }
        values.put(CalendarContract.Reminders.MINUTES, minutes);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        ContentProviderOperation.Builder builder;
        builder = ContentProviderOperation.newInsert(CalendarContract.Reminders.CONTENT_URI)
                .withValues(values);
        // EVENT_ID is filled from the result of operation eventIndex when the batch is applied.
        builder.withValueBackReference(CalendarContract.Reminders.EVENT_ID, eventIndex);
        ops.add(builder.build());
    }
    
    /**
     * Passes the raw start and end even for all-day events, with the all-day flag taken from
     * visible.
     */
    private void openEditEvent(ReminderInfo reminder) {
        Intent i = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, reminder.getStartTime())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, reminder.getEndTime())
                .putExtra(CalendarContract.Events.TITLE, reminder.getTitle())
                .putExtra(CalendarContract.Events.ALL_DAY, reminder.isVisible());
        i.setClass(context, EditEventActivity.class);
        // Needed to start an activity from a context that is not an Activity, which this view's
        // context may be.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attached) {
            attached = false;
            FlipStateManager.getInstance().release();
            context.getApplicationContext().unregisterReceiver(configReceiver);
            CalLog.debug(TAG,"onDetachedFromWindow unregisterReceiver mBroadcastReceiver = " + configReceiver);
            ScreenUtils.disableStatusBar(context, 0);
        }
    }

    /**
     * Past events are rejected before any query. Example: an end one minute earlier than now calls
     * onResult(false), and no lookup starts.
     */
    public void setEvent(SyriLixInfo eventInfo, ResultCallback callback) {
        this.eventInfo = eventInfo;
        String start = eventInfo.getStart_date_timestamp();
        String end = eventInfo.getEnd_date_timestamp();
        long startTimeLong = 0;
        long endTimeLong = 0;
        try {
            startTimeLong = Long.parseLong(start);
            if (!TextUtils.isEmpty(end)) {
                endTimeLong = Long.parseLong(end);
            }
        } catch (Exception e) {
            CalLog.error(TAG,"parseLong start end error:" + start + "  " + end);
        }
        if (startTimeLong != 0) {
            // Same one-hour default as in onQueryComplete, so both checks use the same end time.
            if (endTimeLong < startTimeLong) {
                endTimeLong = startTimeLong + 60 * 60 * 1000;
            }
            if (endTimeLong < System.currentTimeMillis()) {
                CalLog.debug(TAG,"setEvent is past date!");
                callback.onResult(false);
            } else {
                // The callback travels as the cookie and is answered in onQueryComplete under
                // token 1.
                queryHandler.startQuery(1, callback,
                        CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION,
                        CalendarContract.Calendars._ID + "=1", null /* selectionArgs */, null /* orderBy */);
            }
        } else {
            CalLog.warn(TAG,"start is error");
            callback.onResult(false);
        }
    }

    /**
     * The top margin is 16dp in portrait with a notch or hole screen, 24dp in other portrait cases
     * and 12dp in landscape, with 8dp on each side. Example: at density 3.0, 24dp becomes 72px.
     */
    public void updateMargins() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardLayout.getLayoutParams());
        int newOrientation = context.getResources().getConfiguration().orientation;
        int topMargin = (int) (Configuration.ORIENTATION_PORTRAIT == newOrientation
                ? (windowManager.hasEarOrHoleScreen() ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                .getDisplayMetrics()) : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                .getDisplayMetrics()))
                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        params.setMargins(margin, topMargin, margin, 0);
        cardLayout.setLayoutParams(params);
    }

    /**
     * Reports false for a bad start, a past end or a missing calendar, and true once the buttons
     * are ready.
     */
    public interface ResultCallback {
        void onResult(boolean result);
    }
}
