/*
 * Shows a full-screen alarm over the lock screen for one or more calendar event alerts, with a
 * live clock, the event titles, a blurred wallpaper background and snooze, close and attend
 * buttons. onCreate sets up the window, reads the events from the launching intent, inflates a
 * folded or unfolded layout and registers receivers. onResume loads the background and fills in
 * the event text once layout has run. Snooze and close follow one pattern: disable the buttons,
 * pass alertEvents to a service, broadcast finish to the klaxon and finish. Screen-off, klaxon
 * time-out, external close broadcasts and fold changes all lead into these same two paths.
 */
package com.evmerel.calendar.alerts.alarm.lockscreen;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.Observer;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.alerts.DismissAlarmsService;
import com.evmerel.calendar.alerts.NotificationInfo;
import com.evmerel.calendar.alerts.SnoozeAlarmsService;
import com.evmerel.calendar.alerts.alarm.AlarmKlaxon;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.button.VBaseButton;
import com.vivo.common.widget.BlurRenderView;
import com.vivo.security.utils.SLog;

import app.util.ProductUtils;
import app.util.TimeZoneUtils;
import app.util.ConfigUtils;
import app.util.SystemServices;
import app.util.CalLog;
import app.util.TextPaintUtil;

import calendar.responsive.ResponsiveConfig;
import calendar.responsive.ResponsiveLayoutHelper;
import calendar.responsive.ResponsiveListener;

import flip.FlipStateManager;

import app.analytics.VcdTracker;

import app.calendar.meeting.MeetingIntentHandler;

import wallpaper.WallpaperCacheManager;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class AlarmAlertFullScreen extends Activity implements View.OnClickListener,
        BlurRenderView.OnRenderListener, ResponsiveListener {
    private static final String TAG = "AlarmAlertFullScreen";
    /**
     * Source string of the first event that has one, set by updateAttendVisibility and handed to
     * MeetingIntentHandler.dispatch; null or empty keeps the attend button hidden.
     */
    private String alarmText;
    /**
     * Last fold state seen, written by the fold observer and by onConfigurationChanged; the layout
     * is rebuilt only when the current state differs from it. It starts at 0.
     */
    private int lastLayoutMode;
    private VBaseButton snoozeButton;
    private VBaseButton closeButton;
    private VBaseButton attendButton;
    /**
     * Events read from the "alert_events" extra; null when the extra is missing or unreadable, in
     * which case the activity finishes.
     */
    private ArrayList<NotificationInfo> alertEvents;
    private TextView timeView;
    private TextView dateView;
    private TextView weekdayView;
    private TextView eventsView;
    private TextView amPmView;
    /**
     * Reused by updateClock, which resets both its time and its zone on every call.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Index 0 is the AM marker and index 1 the PM marker, taken from the default locale when the
     * activity is constructed.
     */
    private String[] amPmStrings = new DateFormatSymbols().getAmPmStrings();
    private TextView titleView;
    private BlurRenderView blurView;
    /**
     * Assigned only when the unfolded layout is inflated, so the responsive callbacks return early
     * until then.
     */
    private Guideline guideline;

    /**
     * Set in onCreate and cleared on the first onResume, so the exposure report is sent once per
     * creation.
     */
    private boolean firstResume = false;
    private ResponsiveLayoutHelper responsiveHelper = new ResponsiveLayoutHelper();

    /**
     * Screen-off snoozes and tells the klaxon to finish. The klaxon time-out action snoozes with
     * its "is_time_out" flag, so a real time-out does not send a finish broadcast back. Time and
     * zone changes only redraw the clock.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            CalLog.d(TAG, "broadcast is = " + action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                snoozeAlarm(false);
            } else if ("com.vivo.action.calendar.ALARM_KLAXON_TIME_OUT_ACTION".equals(action)) {
                boolean isTimeOut = intent.getBooleanExtra("is_time_out", false);
                snoozeAlarm(isTimeOut);
            } else if (Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_TIME_TICK.equals(action)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                updateClock();
            }
        }
    };

    @Override
    public Activity getResponsiveSubject() {
        return this;
    }

    /**
     * Window status 8 moves the guideline to 0.552 of the height; every other status uses the
     * 0.515 default that setupLayout also applies.
     */
    @Override
    public void onBindResponsive(ResponsiveConfig responsiveConfig) {
        if (guideline == null) {
            return;
        }
        if (responsiveConfig.getWindowStatus() == 8) {
            guideline.setGuidelinePercent(0.552f);
        } else {
            guideline.setGuidelinePercent(0.515f);
        }
    }

    /**
     * Repeats the onBindResponsive rule each time the responsive layout changes, so the guideline
     * follows window changes without inflating the layout again.
     */
    @Override
    public void onResponsiveLayout(Configuration newConfig, ResponsiveConfig responsiveConfig, boolean isNewWindow) {
        if (guideline == null) {
            return;
        }
        if (responsiveConfig.getWindowStatus() == 8) {
            guideline.setGuidelinePercent(0.552f);
        } else {
            guideline.setGuidelinePercent(0.515f);
        }
    }

    /**
     * Registered exported in onCreate under a permission, so holders of that permission can close
     * the alarm from outside; it leads to the same dismiss path as the close button.
     */
    private final BroadcastReceiver closeAlarmReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            CalLog.d(TAG, "mThirdBroadcastReceiver broadcast is = " + action);
            if ("com.vivo.calendar.CLOSE_ALARM".equals(action)) {
                dismissAlarm();
            }
        }
    };

    /**
     * Disabling all three buttons first stops a second tap from starting another snooze or dismiss
     * while the activity is finishing. The same code, 10007, goes to the snooze service.
     */
    private void dismissAlarm() {
        snoozeButton.setEnabled(false);
        closeButton.setEnabled(false);
        attendButton.setEnabled(false);
        DismissAlarmsService.dismissAlarms(this, alertEvents, 10007);
        AlarmKlaxon.sendFinishBroadcast(this);
        finish();
    }

    /**
     * On a locked device the jump waits for unlock: requestKeyguardDismiss does the dispatch and
     * dismiss on success. The early return keeps the alarm open until then.
     */
    private void attendAlarm() {
        KeyguardManager keyguardManager = SystemServices.getInstance(this).getKeyguardManager();
        if (keyguardManager != null) {
            // 锁屏状态下需先解锁再跳转
            if ((keyguardManager.isDeviceLocked() || keyguardManager.isKeyguardLocked())) {
                requestKeyguardDismiss();
                return;
            }
        }
        MeetingIntentHandler.dispatch(this, alarmText);
        dismissAlarm();
    }

    /**
     * Only a successful unlock dispatches the meeting and dismisses the alarm. Error and cancel
     * just log, which leaves the alarm on screen with its buttons enabled. With no KeyguardManager
     * nothing happens.
     */
    private void requestKeyguardDismiss() {
        CalLog.d(TAG, "dismissKeyguardThenJump");
        KeyguardManager keyguardManager = SystemServices.getInstance(this).getKeyguardManager();
        if (keyguardManager != null) {
            keyguardManager.requestDismissKeyguard(AlarmAlertFullScreen.this,
                    new KeyguardManager.KeyguardDismissCallback() {
                        @Override
                        public void onDismissError() {
                            CalLog.d(TAG, "onDismissError");
                            super.onDismissError();
                        }

                        @Override
                        public void onDismissSucceeded() {
                            CalLog.d(TAG, "onDismissSucceeded");
                            MeetingIntentHandler.dispatch(AlarmAlertFullScreen.this, alarmText);
                            dismissAlarm();
                            super.onDismissSucceeded();
                        }

                        @Override
                        public void onDismissCancelled() {
                            CalLog.d(TAG, "onDismissCancelled");
                            super.onDismissCancelled();
                        }
                    });
        }

    }


    /**
     * Returns null when there are no events. When file-encrypted storage is still locked for the
     * user it returns a fixed placeholder instead of titles. Otherwise it joins the titles of the
     * non-null entries with newlines and drops the trailing one, so titles "A" and "B" build
     * "A\nB\n" and return "A\nB".
     */
    private String buildEventsText() {
        String eventsText = null;
        int eventsCount = alertEvents == null ? 0 : alertEvents.size();
        if (eventsCount != 0) {
            if (ConfigUtils.isFileEncrypted() && !ConfigUtils.isUserUnlocked(this)) {
                return getString(R.string.locked_new_events);
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < eventsCount; i++) {
                NotificationInfo notificationInfo = alertEvents.get(i);
                if (notificationInfo != null) {
                    sb.append(notificationInfo.createDisplayText(this).getTitle()).append("\n");
                }
            }
            sb.deleteCharAt(sb.lastIndexOf("\n"));
            eventsText = sb.toString();
        }
        return eventsText;
    }

    /**
     * Runs in onCreate and again when the fold state changes. setContentView replaces the whole
     * view tree, so every view reference is looked up again here. Orientation is set before
     * inflating so the chosen layout matches it.
     */
    private void setupLayout() {
        updateOrientation();
        if (FlipStateManager.getInstance().isFolded()) {
            setContentView(R.layout.activity_alarm_alert_full_screen_folded);
        } else {
            setContentView(R.layout.activity_alarm_alert_full_screen);
            guideline = findViewById(R.id.guideline);
            guideline.setGuidelinePercent(0.515f);
        }
        // Must follow setContentView, because the blur view belongs to the layout just inflated.
        setupBlurView();
        snoozeButton = findViewById(R.id.snooze_btn);
        closeButton = findViewById(R.id.close_btn);
        attendButton = findViewById(R.id.attend_btn);
        snoozeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        attendButton.setOnClickListener(this);

        timeView = findViewById(R.id.clock_time);
        dateView = findViewById(R.id.clock_date);
        weekdayView = findViewById(R.id.clock_weekday);
        amPmView = findViewById(R.id.clock_am_pm);
        eventsView = findViewById(R.id.event_content);
        titleView = findViewById(R.id.title);

        // The clock texts use weight 50 and the title 60; the event text weight is set below
        // according to the fold state.
        timeView.setTypeface(TextPaintUtil.getWeightTypeface(50));
        dateView.setTypeface(TextPaintUtil.getWeightTypeface(50));
        weekdayView.setTypeface(TextPaintUtil.getWeightTypeface(50));
        amPmView.setTypeface(TextPaintUtil.getWeightTypeface(50));
        titleView.setTypeface(TextPaintUtil.getWeightTypeface(60));

        eventsView.setTypeface(TextPaintUtil.getWeightTypeface(70));

        snoozeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Only the unfolded branch recalculates the attend button here; the folded branch keeps
        // the lighter 70 weight for the events.
        if (FlipStateManager.getInstance().isFolded()) {
            eventsView.setTypeface(TextPaintUtil.getWeightTypeface(70));
        } else {
            eventsView.setTypeface(TextPaintUtil.getWeightTypeface(80));
            updateAttendVisibility();
        }
        // A density above the device's stable density means larger display scaling, and the event
        // text is kept to one line.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (metrics.densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE) {
            // 显示密度高于系统默认值时，事件内容限制为单行
            eventsView.setMaxLines(1);
        }
        ScreenUtils.setViewNightMode(closeButton, 0);
        // Fills the clock immediately so the new views don't wait for the next time tick.
        updateClock();
    }

    /**
     * Any earlier blur view is released before the newly inflated one is bound, because
     * setupLayout can run again after a fold change. In dual-pane mode the view is created without
     * a RenderScript blur script.
     */
    private void setupBlurView() {
        if (blurView != null) {
            blurView.release();
        }
        blurView = findViewById(R.id.render_view);
        blurView.setRenderListener(this);
        blurView.create();
        blurView.setBright(0.5f, 0);
        if (Utils.isDualPaneEnabled()) {
            return;
        }
        RenderScript rs = RenderScript.create(getApplicationContext());
        if (rs != null) {
            // U8_4 is the four-channel byte element that ScriptIntrinsicBlur needs for ARGB
            // bitmaps.
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blurView.setRenderScript(rs, script);
        }
    }

    /**
     * The flags let the activity show over the keyguard, turn the screen on and keep it on.
     * requestWindowFeature must come before setContentView, which is why onCreate calls this
     * before setupLayout.
     */
    private void setupWindow() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtils.setNavigationBarTransparent(this);
        disableRecentsButton();
    }

    /**
     * On a null intent or missing events it tells the klaxon to finish and finishes. finish() does
     * not return from onCreate, so setupLayout still runs with alertEvents null; buildEventsText
     * and updateAttendVisibility both allow for that.
     */
    private void parseIntent(Intent intent) {
        if (intent == null) {
            CalLog.e(TAG, "intent null");
            AlarmKlaxon.sendFinishBroadcast(this);
            finish();
            return;
        }
        try {
            alertEvents = intent.getParcelableArrayListExtra("alert_events");
        } catch (Exception e) {
            CalLog.e(TAG, "parseIntent exception=" + e.getMessage());
        }
        if (alertEvents == null) {
            CalLog.e(TAG, "events null");
            AlarmKlaxon.sendFinishBroadcast(this);
            finish();
        }
    }

    /**
     * Picks the wallpaper to blur. With no cached bitmaps it uses the lock-screen bitmap, and a
     * single cached bitmap is used as is. With two, a fold device takes index 0 in pad mode and 1
     * otherwise, and a flip device takes 1 when folded and 0 otherwise. Other cases leave the
     * bitmap null and return without changing the blur view.
     */
    private void updateBackground() {
        ArrayList<Bitmap> arrayList = WallpaperCacheManager.getInstance().getBitmaps();
        Bitmap bitmap = null;
        if (arrayList.size() == 0) {
            bitmap = ScreenUtils.getLockScreenBitmap(this);
        } else if (arrayList.size() == 1) {
            bitmap = arrayList.get(0);
        } else if (arrayList.size() == 2) {
            if (Utils.isFoldDeviceSupported()) {
                if (Utils.isFoldDeviceAsPad(this)) {
                    bitmap = arrayList.get(0);
                } else {
                    bitmap = arrayList.get(1);
                }
            } else {
                if (Utils.isFlipDevice()) {
                    if (Utils.isFlipFold(this)) {
                        bitmap = arrayList.get(1);
                    } else {
                        bitmap = arrayList.get(0);
                    }

                }
            }
        }

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        blurView.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        try {
            // A bitmap narrower than the screen is rendered at screen size. For example, a
            // 720-wide bitmap on a 1080x2400 display renders at 1080x2400; otherwise the bitmap's
            // own size is used, both with factor 0.2.
            if (bitmap.getWidth() < metrics.widthPixels) {
                blurView.setRenderSource(bitmap, metrics.widthPixels, metrics.heightPixels, 0.2f);
            } else {
                blurView.setRenderSource(bitmap, bitmap.getWidth(), bitmap.getHeight(), 0.2f);
            }
        } catch (Exception e) {
            CalLog.e(TAG, "setRenderSource:" + e);
        }
        blurView.onResume();
    }

    /**
     * Affects only devices with fold-state support: folded forces user landscape, a tablet leaves
     * orientation unspecified, and anything else is portrait.
     */
    private void updateOrientation() {
        if (!FlipStateManager.getInstance().isSupported()) {
            return;
        }
        if (FlipStateManager.getInstance().isFolded()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else if (ProductUtils.isTabletDevice()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks non-tablets to portrait before the window and layout are set up; updateOrientation
        // may override this later on fold devices.
        if (!ProductUtils.isTabletDevice()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setupWindow();
        parseIntent(getIntent());
        setupLayout();
        responsiveHelper.register(this);
        firstResume = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.vivo.action.calendar.ALARM_KLAXON_TIME_OUT_ACTION");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Not exported. The time tick, time change, timezone and screen-off broadcasts come from
        // the system, and the time-out action must come from inside the app.
        registerReceiver(timeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.vivo.calendar.CLOSE_ALARM");
        registerReceiver(closeAlarmReceiver, mIntentFilter, "com.vivo.calendar.permission.HANDLE_ALARM", null, Context.RECEIVER_EXPORTED);
        CalLog.d(TAG, "onCreate registerReceiver mThirdBroadcastReceiver = " + closeAlarmReceiver);

        // Fold state 0 snoozes the alarm. Any other state relaunches this activity on display 0
        // with the current events put back into the intent, so the alarm moves to that display.
        FlipStateManager.getInstance().getHelper().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer data) {
                lastLayoutMode = data;
                if (FlipStateManager.getInstance().getState() == 0) {
                    snoozeAlarm(false);
                } else {
                    Intent intent = getIntent();
                    intent.putExtra("alert_events", alertEvents);
                    ActivityOptions options = ActivityOptions.makeBasic();
                    options.setLaunchDisplayId(0);
                    intent.setClass(AlarmAlertFullScreen.this, AlarmAlertFullScreen.class);
                    startActivity(intent, options.toBundle());
                }

            }
        });
    }

    /**
     * Releases fold tracking, both receivers and the blur renderer that onCreate and setupBlurView
     * acquired.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlipStateManager.getInstance().release();
        unregisterReceiver(timeReceiver);
        unregisterReceiver(closeAlarmReceiver);
        CalLog.d(TAG, "onDestroy unregisterReceiver mThirdBroadcastReceiver = " + closeAlarmReceiver);
        if (blurView != null) {
            blurView.release();
        }

    }

    /**
     * A new alert intent replaces alertEvents, so the event text and the attend button are rebuilt
     * from it. parseIntent may already have finished the activity when the extra is missing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
        updateEventsText();
        updateAttendVisibility();
    }

    /**
     * The background is reloaded on every resume because onPause pauses the blur view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateBackground();
        // 等待 eventsView 完成布局后再更新事件文本
        eventsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                /*
                    完成获取之后，为了防止改变窗口大小重新布局的时候再次被
                    回调，所以应该在回调完成的时候移除监听器
                 */
                eventsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateEventsText();
            }
        });
        if (firstResume) {
            firstResume = false;
            // Reports whether the attend button was visible on first display, "1" if so, else "0".
            VcdTracker.getInstance(this).reportMeetingType78(attendButton.getVisibility() == View.VISIBLE ? "1" : "0", "1");
        }
    }

    /**
     * isTimeOut is true only for the klaxon's own time-out broadcast. The klaxon has already
     * stopped then, so no finish broadcast is sent back; every other caller passes false.
     */
    private void snoozeAlarm(boolean isTimeOut) {
        snoozeButton.setEnabled(false);
        closeButton.setEnabled(false);
        attendButton.setEnabled(false);
        SnoozeAlarmsService.snoozeAlarms(this, alertEvents, 10007);
        if (!isTimeOut) {
            AlarmKlaxon.sendFinishBroadcast(this);
        }
        finish();
    }

    /**
     * The first event with a non-empty source wins. For events with sources "" and "x", alarmText
     * becomes "x" and the button shows; with no source at all it is cleared and the button is
     * hidden. When alertEvents is null, the earlier alarmText decides.
     */
    private void updateAttendVisibility() {
        if (alertEvents == null) {
            attendButton.setVisibility(TextUtils.isEmpty(alarmText) ? View.GONE : View.VISIBLE);
            return;
        }
        for (int i = 0, size = alertEvents.size(); i < size; i++) {
            NotificationInfo notificationInfo = alertEvents.get(i);
            if (!TextUtils.isEmpty(notificationInfo.getSource())) {
                alarmText = notificationInfo.getSource();
                attendButton.setVisibility(View.VISIBLE);
                return;
            }
        }
        alarmText = null;
        attendButton.setVisibility(View.GONE);

    }


    /**
     * The zone comes from TimeZoneUtils and is applied after the time is set, so the AM/PM check
     * and the format patterns read the local hour. Date and weekday use the same zone-aware
     * formatter.
     */
    private void updateClock() {
        final long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        TimeZone zone = TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null));
        calendar.setTimeZone(zone);
        dateView.setText(TimeZoneUtils.formatDateRange(this, time, time, DateUtils.FORMAT_SHOW_DATE));
        weekdayView.setText(TimeZoneUtils.formatDateRange(this, time, time, DateUtils.FORMAT_SHOW_WEEKDAY));
        if (DateFormat.is24HourFormat(this)) {
            amPmView.setVisibility(View.GONE);
            timeView.setText(TimeZoneUtils.formatDateRange(this, time, time, DateUtils.FORMAT_SHOW_TIME));

            // This replaces the text set just above, so the 24-hour clock always shows the "kk:mm"
            // pattern.
            timeView.setText(DateFormat.format("kk:mm", calendar));
        } else {
            amPmView.setVisibility(View.VISIBLE);
            // Chooses the marker from the calendar's AM_PM field; for 13:05, "h:mm" gives "1:05"
            // with the PM string.
            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                amPmView.setText(amPmStrings[0]);
            } else {
                amPmView.setText(amPmStrings[1]);
            }

            timeView.setText(DateFormat.format("h:mm", calendar));
        }
    }

    private void updateEventsText() {
        eventsView.setText(buildEventsText());
    }

    /**
     * Asks a system receiver to disable the recents button for this activity, named by its class,
     * while the alarm is showing.
     */
    public void disableRecentsButton() {
        Intent nowActivity = new Intent("vivo.intent.action.SWITCH_RECENTS_BUTTON_STATE");
        nowActivity.putExtra("disable", true);
        nowActivity.putExtra("request_activity", this.getClass().getName());
        this.sendBroadcast(nowActivity);
    }

    /**
     * Each action runs before its report. Snooze reports "1" and close "2", each with the attend
     * button's visibility; attend reports page "3-1".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.snooze_btn:
                CalLog.d(TAG, "click snooze button");
                snoozeAlarm(false);
                VcdTracker.getInstance(this).reportMeetingClick78("1", attendButton.getVisibility() == View.VISIBLE ? "1" : "0");
                break;
            case R.id.close_btn:
                CalLog.d(TAG, "click close button");
                dismissAlarm();
                VcdTracker.getInstance(this).reportMeetingClick78("2", attendButton.getVisibility() == View.VISIBLE ? "1" : "0");
                break;
            case R.id.attend_btn:
                CalLog.d(TAG, "click attend button");
                attendAlarm();
                VcdTracker.getInstance(this).reportOnPage75("3-1");
                break;
            default:
        }
    }

    /**
     * Rebuilds the layout and background only when the fold state differs from lastLayoutMode. The
     * fold observer writes the same field, so a change it has already recorded is not rebuilt
     * here.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SLog.d(TAG, "onConfigurationChanged");
        responsiveHelper.onConfigurationChanged(newConfig);
        if (FlipStateManager.getInstance().isSupported()) {
            if (lastLayoutMode != FlipStateManager.getInstance().getState()) {
                lastLayoutMode = FlipStateManager.getInstance().getState();
                setupLayout();
                updateBackground();
            }
        }
    }

    /**
     * Restores full alpha before pausing so the blur view is opaque when rendering resumes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (blurView != null) {
            blurView.setAlpha(1);
            blurView.onPause();
        }

    }

    /**
     * Both render callbacks set radius 25, so blurring starts on whichever arrives first.
     */
    @Override
    public void onRenderReady() {
        CalLog.d(TAG, "onRenderReady");
        if (blurView != null) {
            blurView.setBlurRadius(25);
        }
    }

    @Override
    public void onFirstFrameFinished() {
        CalLog.d(TAG, "onFirstFrameFinished");
        if (blurView != null) {
            blurView.setBlurRadius(25);
        }
    }

    /**
     * A radius of zero or less hides the blur view with alpha 0, and any positive radius makes it
     * fully opaque again; alpha is only changed when it differs.
     */
    @Override
    public void onBlurRadiusChanged(int radius) {
        if (blurView == null) {
            return;
        }
        float alpha = blurView.getAlpha();
        CalLog.d(TAG, "onBlurRadiusChanged = radius:" + radius + ",alpha:" + alpha);
        if (radius <= 0) {
            if (alpha > 0) {
                blurView.setAlpha(0.f);
            }
        } else {
            if (alpha < 1) {
                blurView.setAlpha(1.f);
            }
        }
    }
}
