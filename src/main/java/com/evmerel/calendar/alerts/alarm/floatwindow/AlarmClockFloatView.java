/*
 * Shows a floating alarm card that lists pending event notifications and lets the user snooze,
 * dismiss, join a meeting or open the event. A FloatWindowManager owns the window and removes this
 * view once an action completes. showNotifications stores the list, builds the styled text after
 * the text view has a width, and shows the attend button when a notification carries a source.
 * Attaching registers broadcast receivers and a fold-state observer that can snooze or dismiss the
 * alarm. Detaching unregisters them, and isRegistered makes each of these steps run once per
 * attach. The blurred background and the card's side margins are recomputed on configuration and
 * breakpoint changes.
 */
package com.evmerel.calendar.alerts.alarm.floatwindow;

import breakpoint.BreakPoint;
import breakpoint.BreakPointListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.alerts.DismissAlarmsService;
import com.evmerel.calendar.alerts.EventIntentFactory;
import com.evmerel.calendar.alerts.NotificationInfo;
import com.evmerel.calendar.alerts.SnoozeAlarmsService;
import com.evmerel.calendar.alerts.alarm.AlarmKlaxon;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.VShadowCalendarLayout;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.ViewHelper;
import com.torviria.core.utils.BlurMaterialUtils;
import com.vivo.framework.themeicon.ThemeIconManager;

import app.util.ProductUtils;
import app.util.ReflectUtils;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.CalendarIconCache;
import app.util.CalLog;
import app.util.TextPaintUtil;

import java.util.ArrayList;

import blur.BlurCornerRadius;
import blur.BlurParamsBuilder;

import calendar.responsive.GridContainer;
import calendar.responsive.GridDelegate;

import responsive.BreakPointObserver;

import flip.FlipStateManager;
import app.calendar.meeting.MeetingIntentHandler;
import app.analytics.VcdTracker;

/**
 * Acts as its own click listener and its own breakpoint listener, so taps on the card or its
 * buttons, and layout breakpoint changes, all end up in methods of this class.
 */
public class AlarmClockFloatView extends LinearLayout implements View.OnClickListener, BreakPointObserver, BreakPointListener {
    /**
     * Keeps receiver registration to one run per attach, and makes detach unregister only what
     * attach registered.
     */
    private boolean isRegistered = false;
    /**
     * 上下文对象
     */
    private Context context;
    private LinearLayout contentLayout;
    private TextView contentText;
    private VShadowCalendarLayout shadowCalendarLayout;
    private TextView attendButton;
    private TextView snoozeButton;
    private TextView closeButton;
    private FloatWindowManager windowManager;
    /**
     * 当前会议的会议室地址
     */
    private String meetingUrl;
    /**
     * 闹铃实例
     */
    private ArrayList notifications;
    /**
     * isSpaceSystem is read only in the constructor. isBlurSwitchOn and isNightMode are re-read in
     * onConfigurationChanged, and a change in either one triggers updateBlurBackground.
     */
    private boolean isSpaceSystem;
    private boolean isBlurSwitchOn;
    private boolean isNightMode;
    /**
     * Set in initViews and shared by the card outline, the button strip background and the blur
     * corner radius, so all three corners match.
     */
    private int cornerRadius;
    private GridDelegate gridContainer;
    /**
     * Set once here; onBreakPointChange computes and uses its own local value with the same name.
     */
    private int screenWidth;

    /**
     * The constructor reads the blur and night-mode flags first, then calls initViews so the child
     * views that later methods rely on are inflated before the grid delegate is created.
     */
    public AlarmClockFloatView(Context context, FloatWindowManager windowManager) {
        super(context);
        this.context = context;
        this.windowManager = windowManager;
        // 初始化
        isSpaceSystem = BlurMaterialUtils.isSpatialSystem();
        isBlurSwitchOn = BlurMaterialUtils.isSystemBlurOn(context);
        isNightMode = ScreenUtils.refreshNightModeSupported(context);
        screenWidth = ScreenUtils.getStatusBarHeight();
        initViews(context);
        gridContainer = new GridDelegate(this);
        initGridRule(null);
    }

    /**
     * Returns null until showNotifications has stored a list. Each non-null entry adds a title at
     * 14sp and a body at 13sp, separated by a newline, and entries are also separated by newlines.
     * For example, two entries give "T1\nB1\nT2\nB2". Every line is ellipsized to the given pixel
     * width.
     */
    private SpannableStringBuilder buildNotificationText(
            TextPaint paint, int width) {
        if (notifications == null) {
            return null;
        }

        final int secondaryColor = ContextCompat.getColor(context, R.color.notification_title_text_color);
        final int subTitleColor = ContextCompat.getColor(context, R.color.notification_sub_title_text_color);

        SpannableStringBuilder message = new SpannableStringBuilder();
        for (int i = 0; i < notifications.size(); ++i) {
            NotificationInfo n = (NotificationInfo) notifications.get(i);
            if (n == null) continue;
            NotificationInfo.NotificationText display = n.createDisplayText(context);

            int start = message.length();

            String str = display.getTitle();
            // Ellipsizing measures the text with the paint passed in, at the paint's own size,
            // before the size spans below are applied.
            str = TextUtils.ellipsize(str, paint, width, TextUtils.TruncateAt.END).toString();
            message.append(str);
            int end = message.length();
            // With SPAN_EXCLUSIVE_EXCLUSIVE, the newline and body appended next do not pick up the
            // title's colour, size or typeface.
            message.setSpan(new ForegroundColorSpan(secondaryColor),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,14,getResources().getDisplayMetrics());
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize);
            message.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // In compact mode the title uses the weight-70 typeface from TextPaintUtil; otherwise
            // it uses the bold default family.
            if (Utils.isCompactModeEnabled()) {
                message.setSpan(new TypefaceSpan(TextPaintUtil.getWeightTypeface(70)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                message.setSpan(new TypefaceSpan("default-bold"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            message.append("\n");
            str = display.getBody();
            start = message.length();
            str = TextUtils.ellipsize(str, paint, width, TextUtils.TruncateAt.END).toString();
            message.append(str);
            end = message.length();
            message.setSpan(new ForegroundColorSpan(subTitleColor), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,13,getResources().getDisplayMetrics());
            absoluteSizeSpan = new AbsoluteSizeSpan(textSize);
            message.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // No newline is added after the final entry, so the text ends with the last body.
            if (i < notifications.size() - 1) {
                message.append("\n");
            }
        }
        return message;
    }

    private void initViews(Context context) {
        // Inflates directly into this LinearLayout, so findViewById below searches the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.alarm_clock_float_window, this);
        shadowCalendarLayout = findViewById(R.id.calendar_picture);
        ImageView contenImg = findViewById(R.id.calendar_picture_img);
        ScreenUtils.setViewNightMode(contenImg, 0);
        contentText = findViewById(R.id.content_text);
        shadowCalendarLayout.setAnimalable(false);

        CalendarIconCache instance = CalendarIconCache.getInstance(context);
        final Bitmap bitmap = instance.getPlainCalendarIcon();
        // Uses the cached calendar bitmap when it exists and falls back to the packaged drawable
        // when it is null.
        if (bitmap != null) {
            contenImg.setImageBitmap(bitmap);
        } else {
            contenImg.setImageDrawable(context.getDrawable(R.drawable.alarm_popup_icon));
        }
        shadowCalendarLayout.setOnClickListener(this);
        snoozeButton = findViewById(R.id.snooze_button);
        closeButton = findViewById(R.id.close_button);
        attendButton = findViewById(R.id.attend_button);
        snoozeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        attendButton.setOnClickListener(this);
        // Each accessibility description joins the button label and a shared button hint with a
        // comma.
        snoozeButton.setContentDescription(getResources().getString(R.string.vivo_calendar_remind_str) +
            "," + getResources().getString(R.string.vivo_calendar_talkback_for_button));
        closeButton.setContentDescription((getResources().getString(R.string.alert_dismiss)) +
            "," + getResources().getString(R.string.vivo_calendar_talkback_for_button));
        attendButton.setContentDescription((getResources().getString(R.string.common_process_meeting)) +
            "," + getResources().getString(R.string.vivo_calendar_talkback_for_button));

        // When system colour mode is on, the three buttons get black text.
        if (CommonUtils.isSystemColorModeEnabled()) {
            closeButton.setTextColor(getResources().getColor(R.color.text_color_black));
            attendButton.setTextColor(getResources().getColor(R.color.text_color_black));
            snoozeButton.setTextColor(getResources().getColor(R.color.text_color_black));
        }
        ScreenUtils.setViewNightMode(closeButton, 0);
        ScreenUtils.setViewNightMode(attendButton, 0);
        ScreenUtils.setViewNightMode(snoozeButton, 0);

        ViewHelper.E0(closeButton);
        ViewHelper.E0(attendButton);
        ViewHelper.E0(snoozeButton);
        contentLayout = findViewById(R.id.full_screen_content);
        // Starts from the theme radius. When the CommonUtils OS check passes, the system fillet
        // level is used as an index into a four-entry table, so level 1 selects
        // month_view_bg_radius_16.
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.md_theme_radius_large);
        if (CommonUtils.isFuntouchOs()) {
            int fillet = ThemeIconManager.getInstance().getSystemFilletLevel();
            int[] floatWindowRadiusTable = new int[]{
                context.getResources().getDimensionPixelSize(R.dimen.month_view_bg_radius_20),
                context.getResources().getDimensionPixelSize(R.dimen.month_view_bg_radius_16),
                context.getResources().getDimensionPixelSize(R.dimen.month_view_bg_radius_24),
                context.getResources().getDimensionPixelSize(R.dimen.month_view_bg_radius_24)
            };

            // A negative level, or a level of 4 or more, keeps md_theme_radius_large.
            if (fillet >= 0 && fillet < floatWindowRadiusTable.length) {
                cornerRadius = floatWindowRadiusTable[fillet];
            }
        }

        CardBackgroundUtils.setOutlineRadius(contentLayout, cornerRadius);
        // 设置操作按钮区域的背景
        View parent = findViewById(R.id.snooze_action_layout);
        int c = ContextCompat.getColor(context, R.color.white_grey_card_card_color);
        parent.setBackground(CardBackgroundUtils.createCardDrawableWithInsets(c, 0, DensityUtils.dp2Px(1), cornerRadius, 1));
    }

    /**
     * Blur failure falls back to a plain translucent background. applyPlainCallback below does the
     * same when the call without blur params fails.
     */
    private void applyBlurCallback(boolean success) {
        if (!success) {
            contentLayout.setBackgroundColor(getResources().getColor(R.color.notification_alpha_bg));
        }
    }

    private void applyPlainCallback(boolean success) {
        if (!success) {
            contentLayout.setBackgroundColor(getResources().getColor(R.color.notification_alpha_bg));
        }
    }

    /**
     * Chooses one of three backgrounds. A spatial system with blur on gets a blur with the card's
     * corner radius and alpha 0. A spatial system with blur off calls applyBlur with null params.
     * Any other system gets the translucent colour. Runs on every attach and after relevant
     * configuration changes.
     */
    private void updateBlurBackground() {
        if (isSpaceSystem) {
            if (isBlurSwitchOn) {
                BlurParamsBuilder blurParamsBuilder = new BlurParamsBuilder();
                blurParamsBuilder.setCornerRadius(new BlurCornerRadius(cornerRadius));
                blurParamsBuilder.setAlpha(0);
                BlurMaterialUtils.applyBlur(contentLayout, 9, blurParamsBuilder,
                        true, true, false, false, this::applyBlurCallback);
            } else {
                BlurMaterialUtils.applyBlur(contentLayout, 9, null,
                        true, true, false, false, this::applyPlainCallback);
            }
            BlurMaterialUtils.U(contentLayout, true);
        } else {
            contentLayout.setBackgroundColor(getResources().getColor(R.color.notification_alpha_bg));
        }
        CalLog.d("AlarmClockFloatView", "mIsSpaceSystem = " + isSpaceSystem + ",mIsBlurSwitchOn = " + isBlurSwitchOn);
    }

    /**
     * 稍后提醒操作
     */
    private void snoozeAlarm(boolean isTimeOut) {
        // Disabling snooze and close stops a second tap from running snooze or dismiss again while
        // the window is being removed.
        snoozeButton.setEnabled(false);
        closeButton.setEnabled(false);
        SnoozeAlarmsService.snoozeAlarms(context, notifications, 10008);
        // A snooze caused by the klaxon timeout skips the finish broadcast; every other snooze
        // sends it before the window is removed.
        if (!isTimeOut) {
            AlarmKlaxon.sendFinishBroadcast(context);
        }

        windowManager.removeFloatView(this, false);
    }

    /**
     * Builds the detail intent from the last notification only, opens it, and then dismisses every
     * alarm in the list. Nothing happens when the list is null or empty.
     */
    private void openEventDetail() {
        if (notifications != null && notifications.size() > 0) {
            NotificationInfo info = (NotificationInfo) notifications.get(notifications.size() - 1);
            String type = info.getType();
            long time = 0;
            long end = 0;
            // For this type the start is now and the end is one day after the notification time:
            // 1000*60*60*24 = 86,400,000 ms, so a time of 1,000,000 gives an end of 87,401,000.
            // Other types use the notification time and the raw time.
            if ("Vivo Days Matter".equals(type)) {
                time = System.currentTimeMillis();
                end = info.getTimeMillis() + 1000 * 60 * 60 * 24;
            } else {
                time = info.getTimeMillis();
                end = info.getRawTime();
            }
            Intent intent = EventIntentFactory.createEventIntent(context, info.getAlarmTime(), time, end);

            // 打开日程详情界面
            context.startActivity(intent);
            dismissAlarm();
        }
    }

    /**
     * Shared by the close button, attend button, detail click, left slide, window exception and
     * close-alarm broadcast. It dismisses all stored notifications, sends the finish broadcast,
     * then removes the window.
     */
    private void dismissAlarm() {
        snoozeButton.setEnabled(false);
        closeButton.setEnabled(false);
        DismissAlarmsService.dismissAlarms(context, notifications, 10008);
        AlarmKlaxon.sendFinishBroadcast(context);
        windowManager.removeFloatView(this, false);
    }

    public void onSlideRemove(boolean fromLeft) {
        // Only a slide to the left dismisses; a slide to the right leaves the alarm showing.
        if (fromLeft) {
            CalLog.d("AlarmClockFloatView", "slide remove");
            dismissAlarm();
        }
    }

    /**
     * A null or empty list returns at once, which keeps the previous list and never runs the
     * callback.
     */
    public void showNotifications(ArrayList notifications, Runnable callback) {
        if (null == notifications || notifications.isEmpty()) {
            return;
        }

        this.notifications = notifications;
        // Posted so the text is built after layout, when getWidth is no longer 0; the ellipsis
        // width depends on it. The callback runs even if the built text is empty.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                SpannableStringBuilder text = buildNotificationText(contentText.getPaint(),
                        contentText.getWidth());
                if (!TextUtils.isEmpty(text)) {
                    contentText.setText(text);
                }
                callback.run();
            }
        });

        // The first notification with a non-empty source sets meetingUrl and shows the attend
        // button. If none has one, meetingUrl keeps the last entry's empty or null source and the
        // button visibility is left unchanged.
        for (int i = 0; i < notifications.size(); i++) {
            NotificationInfo info = (NotificationInfo) notifications.get(i);
            meetingUrl = info.getSource();
            if (!TextUtils.isEmpty(meetingUrl)) {
                attendButton.setVisibility(VISIBLE);
                break;
            }
        }
    }

    /**
     * Any transparent-window exception dismisses all alarms and is always reported as handled by
     * returning true.
     */
    public boolean dispatchTransparentWindowException(Bundle extras) {
        CalLog.d("AlarmClockFloatView", "dispatchTransparentWindowException");
        dismissAlarm();
        return true;
    }

    public boolean isAttendButtonVisible() {
        return attendButton != null && attendButton.getVisibility() == VISIBLE;
    }

    /**
     * For the attend, close and snooze buttons, the action runs before its tracking call. Close
     * and snooze also report whether the attend button was visible, as "1" or "0".
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch(viewId) {
            case R.id.calendar_picture: // 闹钟弹框区域
                openEventDetail(); // 打开事件详情页面
                break;
            case R.id.attend_button:
                CalLog.d("AlarmClockFloatView", "attend meeting click");
                MeetingIntentHandler.dispatch(context, meetingUrl);
                dismissAlarm();// 实际参加会议,点击记录日志
                VcdTracker.getInstance(context).reportOnPage75("3-2");
                break;
            case R.id.close_button: // 关闭闹钟弹框
                CalLog.i("AlarmClockFloatView", "close button click");
                dismissAlarm();
                VcdTracker.getInstance(context).reportBtMeeting78("2", attendButton.getVisibility() == View.VISIBLE ? "1" : "0");
                break;

            case R.id.snooze_button: // 稍后提醒
                CalLog.d("AlarmClockFloatView", "snooze button click");
                snoozeAlarm(false);
                VcdTracker.getInstance(context).reportBtMeeting78("1", attendButton.getVisibility() == View.VISIBLE ? "1" : "0");
                break;
            default:
                break;
        }
    }

    /**
     * A configuration change moves the window back to its position. Screen-off snoozes and sends
     * the finish broadcast. The klaxon timeout action snoozes, and skips that broadcast when its
     * is_time_out extra is true.
     */
    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            CalLog.d("AlarmClockFloatView", "broadcast is = " + action);
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                windowManager.resetPosition();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                snoozeAlarm(false);
            } else if ("com.vivo.action.calendar.ALARM_KLAXON_TIME_OUT_ACTION".equals(action)) {
                boolean timeOut = intent.getBooleanExtra("is_time_out", false);
                snoozeAlarm(timeOut);
            }
        }
    };

    /**
     * Registered as exported but gated by the permission passed at registration. Its only action
     * dismisses every alarm.
     */
    private final BroadcastReceiver thirdPartyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            CalLog.d("AlarmClockFloatView", "mThirdBroadcastReceiver broadcast is = " + action);
            if ("com.vivo.calendar.CLOSE_ALARM".equals(action)) {
                dismissAlarm();
            }
        }
    };

    /**
     * Returning this sends breakpoint updates to onBreakPointChange.
     */
    @Override
    public BreakPointListener getBreakPointChangeListener() {
        return this;
    }

    @Override
    public GridContainer getGridContainer() {
        return gridContainer;
    }

    /**
     * The background is refreshed only when the blur switch or night mode actually changed;
     * isSpaceSystem is not re-read here. The grid delegate is told about every change.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This holds the result of BlurMaterialUtils.isSystemBlurOn, the same call that sets isBlurSwitchOn in the
        // constructor.
        boolean isNewSpaceSystem = BlurMaterialUtils.isSystemBlurOn(getContext());
        boolean isNightMode = ScreenUtils.refreshNightModeSupported(getContext());
        CalLog.d("AlarmClockFloatView", "onConfigurationChanged mIsSpaceSystem:" + isSpaceSystem
                + " isBlurSwitchOn:" + isNewSpaceSystem + " mIsBlurSwitchOn:" + isBlurSwitchOn
                + " mNightMode:" + this.isNightMode + " isNightModeOpened:" + isNightMode);
        if (isBlurSwitchOn != isNewSpaceSystem || this.isNightMode != isNightMode) {
            isBlurSwitchOn = isNewSpaceSystem;
            this.isNightMode = isNightMode;
            updateBlurBackground();
        }
        gridContainer.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isRegistered) {
            isRegistered = true;
            // 禁止展开状态栏
            ScreenUtils.disableStatusBar(context, 65536);

            // 注册系统广播接收
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction("com.vivo.action.calendar.ALARM_KLAXON_TIME_OUT_ACTION");
            context.getApplicationContext().registerReceiver(systemReceiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);

            IntentFilter mThirdBroadcastFilter = new IntentFilter();
            mThirdBroadcastFilter.addAction("com.vivo.calendar.CLOSE_ALARM");
            context.getApplicationContext().registerReceiver(thirdPartyReceiver, mThirdBroadcastFilter,
                "com.vivo.calendar.permission.HANDLE_ALARM", null, Context.RECEIVER_EXPORTED);
            CalLog.d("AlarmClockFloatView", "onAttachedToWindow-registerReceiver mThirdBroadcastReceiver = " + thirdPartyReceiver);

            // The observer fires on every value the helper emits, but only snoozes when
            // FlipStateManager reports state 0.
            FlipStateManager.getInstance().getHelper().observeForever(new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    if (FlipStateManager.getInstance().getState() == 0) {
                        snoozeAlarm(false);
                    }
                }
            });
        }
        updateBlurBackground();
    }

    @Override
    public void onBreakPointChange(BreakPoint bp) {
        int gridCount = bp.getColumnStyle().getColumn();
        int margin = DensityUtils.dp2Px(context, bp.getColumnStyle().getMargin());
        final int cellCount = bp.getComponentInfo().getGridWidth();
        final int gutter = DensityUtils.dp2Px(context, bp.getColumnStyle().getGutter());
        final int screenWidth = DensityUtils.dp2Px(context, bp.getComponentInfo().getWindowWidth());
        int spacing = DensityUtils.dp2Px(context, 8f);
        boolean foldAsPad = Utils.isFoldDeviceAsPad(context);
        if (ProductUtils.isTabletDevice()) {
            margin = (screenWidth - (cellCount * 5 + gutter * 6) - spacing * 2) / 2;
        } else if (foldAsPad) {
            int density = ReflectUtils.getDefaultDisplayDensity();
            int displayDensity = context.getResources().getDisplayMetrics().densityDpi;
            float foldScale = density > 0 ? density / (float) displayDensity : 1;
            margin = (screenWidth - Math.round(context.getResources().getDimensionPixelSize(R.dimen.maxWidth) * foldScale)
                    - spacing * 2) / 2;
        } else {
            if (gridCount <= 2) {
                margin = DensityUtils.dp2Px(context, 16) - spacing;
            } else {
                // For example, with a 1200px window, a 900px maxWidth and 24px spacing, the margin
                // is (1200 - 900 - 48)/2 = 126px.
                margin = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.maxWidth)
                        - spacing * 2) / 2;
            }
        }

        // The top margin is 44dp minus the same 8dp spacing.
        int marginTop = DensityUtils.dp2Px(context, 44) - spacing;
        // LayoutParams here resolves to LinearLayout.LayoutParams. The card's current params are
        // copied before the margins are changed.
        ViewGroup.MarginLayoutParams lp = new LayoutParams(shadowCalendarLayout.getLayoutParams());
        lp.setMargins(margin, marginTop, margin, 0);
        shadowCalendarLayout.setLayoutParams(lp);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isRegistered) {
            isRegistered = false;
            FlipStateManager.getInstance().release();
            context.getApplicationContext().unregisterReceiver(systemReceiver);
            context.getApplicationContext().unregisterReceiver(thirdPartyReceiver);
            CalLog.d("AlarmClockFloatView", "onDetachedFromWindow-unregisterReceiver mThirdBroadcastReceiver = " + thirdPartyReceiver);
            ScreenUtils.disableStatusBar(context, 0);
        }
    }
}
