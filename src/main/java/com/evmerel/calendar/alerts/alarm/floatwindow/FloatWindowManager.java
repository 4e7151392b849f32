/*
 * Shows a calendar alarm card as a floating system window across the top of the default display,
 * slides it in, lets the user drag it sideways or flick it up to dismiss, and animates it out. The
 * single shared instance holds one window LayoutParams object that show, the animators and the
 * touch handler all mutate and push through WindowManager.updateViewLayout. initWindow must run
 * before any of them, since it creates that LayoutParams object and fetches the WindowManager. The
 * swipeDirection field decides which axis drag, snap-back and exit animations move: X moves the
 * card sideways, Y moves it upward.
 */
package com.evmerel.calendar.alerts.alarm.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.FtDeviceInfo;
import android.util.FtFeature;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

import app.util.BezierUtils;
import app.util.ReflectUtils;
import app.util.SystemServices;
import util.LogUtils2;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.analytics.VcdTracker;

import flip.FlipStateManager;

/**
 * Singleton that owns the floating card and also acts as its touch listener, so gestures update
 * the same layoutParams that the animators read.
 */
public final class FloatWindowManager implements View.OnTouchListener {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile FloatWindowManager instance = null;
    private Context displayContext;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * The card currently shown, or null once removeFloatView has taken it down; show creates a new
     * one when this is null.
     */
    private AlarmClockFloatView closeButton;
    private int screenHeight;
    private int screenWidth;
    private boolean isPortrait = true;
    private int densityDpi;
    /**
     * Short side of the screen used as a size base: the width in portrait, the height in
     * landscape, or a fixed 1080 when folded.
     */
    private int referenceSize;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; every drag and release distance is measured
     * from them.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Gate for all animator callbacks and touches: updates stop applying once it is false.
     */
    private boolean isShowing = false;
    /**
     * Velocity along the swipe axis in pixels per second, set by shouldDismiss on release and read
     * by animateOut to shorten the exit. It starts at -1, whose magnitude is so small that the
     * computed duration exceeds 225 ms and the 225 ms default wins.
     */
    private float swipeVelocity = -1;
    private VelocityTracker velocityTracker;
    private int swipeThreshold = 50;
    /**
     * Gesture axis state: NULL until a drag picks an axis, reset to NULL by tearDown, by
     * snapBack's end, and by a tap.
     */
    private SwipeDirection swipeDirection = SwipeDirection.NULL;
    private ValueAnimator slideAnimator;
    private boolean hasEarMask = false;
    private int earHeight = 0;


    /**
     * Binds all resources and window calls to a context for the default display, so the card
     * appears there whatever display the caller's context belongs to.
     */
    private FloatWindowManager(Context context) {
        displayContext = context.createDisplayContext(
                SystemServices.getInstance(context).getDisplayManager().getDisplay(
                        Display.DEFAULT_DISPLAY));
        // One VelocityTracker is obtained here and reused for every gesture fed through onTouch.
        velocityTracker = VelocityTracker.obtain();
        if (Utils.isDualPaneEnabled()) {
            try {
                hasEarMask = FtFeature.isFeatureSupport(FtFeature.FEATURE_EAR_PHONE_MASK) ||
                        FtFeature.isFeatureSupport("vivo.hardware.holescreen");
                earHeight = FtDeviceInfo.getEarHeight(context);
            } catch (NoSuchMethodError ex) {
                hasEarMask = false;
                earHeight = 0;
            }
        }

        densityDpi = displayContext.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 判断是否在共享屏幕 { screenShareSwitch 是否开启 }
     */
    private boolean isScreenSharing() {
        boolean newMeetingAccessoryType = false;
        if (Utils.isMeetingCastSupported(displayContext)) {
            try {
                int switchState = Settings.Global.getInt(
                        displayContext.getContentResolver(),
                        "screen_sharing_heads_up_switch", 1);
                if (switchState != 1) {
                    return false;
                }
            } catch (Exception e) {
                LogUtils2.error("FloatWindowManager", "get screenShareSwitch error: " + e);
            }
            newMeetingAccessoryType = true;
        }
        return newMeetingAccessoryType;
    }

    /**
     * Works by reflection on Android 11 only: it reads the current fit-insets mask, clears the low
     * two bits and writes it back. If the getter returns null, or reflection throws, the params
     * are left as they were.
     */
    private void clearFitInsetsTypes(WindowManager.LayoutParams layoutParams) {
        if (layoutParams == null) {
            return;
        }
        if (Utils.isAndroid11()) {
            try {
                Object object = ReflectUtils.invokeDeclaredMethod(layoutParams, "getFitInsetsTypes");
                if (object != null) {
                    int i = (int) object;
                    // drop status bar and navigation bar insets
                    i &= ~3;
                    ReflectUtils.invokeDeclaredMethod(layoutParams, "setFitInsetsTypes", i);
                }
            } catch (Exception ex) {
                LogUtils2.error("FloatWindowManager", ex.toString());
            }
        }
    }


    /**
     * 清除动画效果并在共享屏幕时设置隐藏悬浮窗标志位
     */
    private void disableAnimationsAndSetHideFlag(WindowManager.LayoutParams params) {
        if (params == null) {
            return;
        }
        Field field = null;
        try {
            // getField finds only public fields; if the lookup fails, field stays null and the
            // privateFlags-only branch below is taken.
            field = params.getClass()
                    .getField("vivoPrivateFlags");
        } catch (Exception e) {
            LogUtils2.error("FloatWindowManager", "getField vivoPrivateFlags" + e);
        }
        LogUtils2.debug("FloatWindowManager", "newField:" + (field == null));
        if (field == null) {
            try {
                int privateFlags = params.getClass().getField("privateFlags")
                        .getInt(params);
                // 0x40: PRIVATE_FLAG_NO_MOVE_ANIMATION
                int newPrivateFlags = privateFlags | 0x40;
                if (isScreenSharing()) {//共享屏幕隐藏悬浮窗
                    newPrivateFlags |= getMeetingRecordingFlag(params);
                }
                params.getClass().getField("privateFlags")
                        .set(params, newPrivateFlags);
            } catch (Exception e) {
                LogUtils2.error("FloatWindowManager", "disableAnimationsAndSetHideFlag:" + e.toString());
            }
        } else {
            try {
                int mPrivateFlags = (Integer) params.getClass()
                        .getField("privateFlags").get(params);
                int newPrivateFlags = mPrivateFlags
                        | 0x40;
                params.getClass().getField("privateFlags")
                        .set(params, newPrivateFlags);

                if (isScreenSharing()) {
                    // setAccessible comes before the read and write so the reflective access
                    // succeeds.
                    field.setAccessible(true);
                    int value = field.getInt(params);
                    value |= getVivoMeetingRecordingFlag(params);
                    field.setInt(params, value);
                }
            } catch (Exception e) {
                LogUtils2.debug("FloatWindowManager",
                        "disableAnimations:" + e.toString());
            }
        }
    }

    /**
     * Slides the card down from the negative close-button offset to y = 0 over 270 ms along a
     * Bezier-path curve. For example, with the offset at 120 px, y runs from -120 to 0.
     */
    private void showWithAnimation(final View view) {
        final int startY = -displayContext.getResources().getDimensionPixelSize(
                R.dimen.float_window_close_button_y_position);
        final int[] locations = new int[]{startY, 0};
        slideAnimator = ValueAnimator.ofInt(locations);
        Path path = BezierUtils.createBezierPath(new PointF(0.28f, 0.85f), new PointF(0.85f, 0.36f), new PointF(0.36f, 1f));
        PathInterpolator pathInterpolator = new PathInterpolator(path);

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A removal that started mid-slide clears isShowing, so later frames stop moving
                // the card.
                if (!isShowing) {
                    return;
                }
                if (view != null && view.isAttachedToWindow()) {
                    layoutParams.y = (int) animation.getAnimatedValue();
                    windowManager.updateViewLayout(view, layoutParams);
                }
            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The card was added INVISIBLE by show; it is placed at the start offset before
                // being made visible, so it never flashes at y = 0.
                if (view != null) {
                    layoutParams.y = startY;
                    windowManager.updateViewLayout(view, layoutParams);
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reports "1" or "0" for whether the attend button is visible, and only when the
                // card still exists at the end of the slide.
                if (closeButton != null) {
                    VcdTracker.getInstance(displayContext)
                            .reportMeetingType78(closeButton.isAttendButtonVisible() ? "1" : "0", "2");
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        slideAnimator.setInterpolator(pathInterpolator);
        slideAnimator.setDuration((int) (270 * 1f));
        slideAnimator.start();
    }

    /**
     * Final step of animateOut: detaches the view if still attached and clears the axis so the
     * next gesture starts fresh.
     */
    private void tearDown(View view) {
        LogUtils2.debug("FloatWindowManager", "tearDown");
        view.animate().setListener(null);
        if (view.isAttachedToWindow()) {
            windowManager.removeView(view);
        }
        swipeDirection = SwipeDirection.NULL;
    }

    /**
     * Animates layoutParams.x from the current offset back to 0 over 150 ms, decelerating, then
     * clears the axis. It reads the offset through getSwipeOffset, so with axis Y the start value
     * is the current y even though x is what gets written.
     */
    private void snapBack(View view) {
        float swipeOffset = getSwipeOffset(layoutParams);
        ValueAnimator animator = ValueAnimator
                .ofFloat(swipeOffset, 0);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!isShowing) {
                    return;
                }
                float animatedValue = (float) animation.getAnimatedValue();
                layoutParams.x = (int) animatedValue;
                if (view.isAttachedToWindow()) {
                    windowManager.updateViewLayout(view,
                            layoutParams);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                swipeDirection = SwipeDirection.NULL;
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(150);
        animator.start();
    }

    // 获取隐藏悬浮窗的flag
    private int getMeetingRecordingFlag(LayoutParams layoutParams) {
        int skipMeetingRecordingFlag = 0;
        try {
            skipMeetingRecordingFlag = layoutParams.getClass()
                    .getField("PRIVATE_FLAG_SKIP_MEETING_RECORDING").getInt(layoutParams);
            LogUtils2.debug("FloatWindowManager", "skipMeetingRecordingFlag is " + skipMeetingRecordingFlag);
        } catch (Exception e) {
            LogUtils2.error("FloatWindowManager", "getHideWindowFlag error: " + e);
        }
        return skipMeetingRecordingFlag;
    }

    public enum SwipeDirection {
        NULL, X, Y
    }

    /**
     * Only the context passed on the first call is used; later calls return the same instance
     * whatever context they pass.
     */
    public static FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Same lookup as getMeetingRecordingFlag for the other constant name, again falling back to 0.
     */
    private int getVivoMeetingRecordingFlag(LayoutParams layoutParams) {
        int skipMeetingRecordingFlag = 0;
        try {
            skipMeetingRecordingFlag = layoutParams.getClass()
                    .getField("VIVO_FLAG_SKIP_MEETING_RECORDING").getInt(layoutParams);
            LogUtils2.debug("FloatWindowManager", "getNewWindowFlag skipMeetingRecordingFlag is " + skipMeetingRecordingFlag);
        } catch (Exception e) {
            LogUtils2.error("FloatWindowManager", "getHideWindowFlag error: " + e);
        }
        return skipMeetingRecordingFlag;
    }

    /**
     * The four axis helpers below treat X as horizontal and both Y and NULL as vertical.
     */
    private float getCrossAxisVelocity(VelocityTracker velocityTracker) {
        return swipeDirection == SwipeDirection.X ? velocityTracker.getYVelocity()
                : velocityTracker.getXVelocity();
    }

    private float getSwipeAxisVelocity(VelocityTracker velocityTracker) {
        return swipeDirection == SwipeDirection.X ? velocityTracker
                .getXVelocity() : velocityTracker.getYVelocity();
    }

    private float getSwipeSize(View view) {
        return swipeDirection == SwipeDirection.X ? view.getMeasuredWidth()
                : view.getMeasuredHeight();
    }

    private float getSwipeOffset(WindowManager.LayoutParams layoutParams) {
        return swipeDirection == SwipeDirection.X ? layoutParams.x
                : layoutParams.y;
    }


    /**
     * 判断设备是否处于竖屏状态
     */
    private boolean isPortraitScreen() {
        if (FlipStateManager.getInstance().isFolded()) {
            return true;
        }
        WindowManager manager = SystemServices.getInstance(displayContext).getWindowManager();
        DisplayMetrics metric = new DisplayMetrics();
        manager.getDefaultDisplay().getRealMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        LogUtils2.debug("FloatWindowManager", "width:" + width + " height:" + height);
        if (height / width < 1) {
            return false;
        }
        return true;
    }

    /**
     * Dismisses when the card is past 40% of its size on the swipe axis, or on a fling. A fling
     * must be faster than 3 × densityDpi px/s, must be faster along the axis than across it, and
     * must point the same way as the offset. At 440 dpi the fling limit is 1320 px/s, and velocity
     * is capped at 88000 px/s; a card 1080 px wide dismisses once dragged past 432 px.
     */
    private boolean shouldDismiss(View view) {
        final float escapeVelocity = densityDpi * 3f;
        velocityTracker.computeCurrentVelocity(1000,
                200 * densityDpi);
        swipeVelocity = getSwipeAxisVelocity(velocityTracker);
        float perpendicularVelocity = getCrossAxisVelocity(velocityTracker);
        LogUtils2.debug("FloatWindowManager",
                "mVelocity = " + swipeVelocity + "escapeVelocity:"
                        + escapeVelocity);

        double distance = Math
                .abs(getSwipeOffset(layoutParams));
        boolean pastDismissThreshold = distance > 0.4 * (getSwipeSize(view));
        return ((Math.abs(swipeVelocity) > escapeVelocity)
                && (Math.abs(swipeVelocity) > Math.abs(perpendicularVelocity)) && (swipeVelocity > 0) == (getSwipeOffset(layoutParams) > 0))
                || pastDismissThreshold;
    }


    /**
     * Ignored unless showing. An unset axis becomes Y, so a programmatic removal slides the card
     * up. For the alarm card it cancels a running slide-in, lets the card clean up, drops the
     * reference and clears isShowing before animating out.
     */
    public void removeFloatView(View view, boolean needDismissBtn) {
        LogUtils2.debug("FloatWindowManager", "the remove View is " + view);
        if (!isShowing) {
            return;
        }
        if (swipeDirection == SwipeDirection.NULL) {
            swipeDirection = SwipeDirection.Y;
        }
        if (view instanceof AlarmClockFloatView) {
            if (slideAnimator != null && slideAnimator.isRunning()) {
                slideAnimator.cancel();
                slideAnimator = null;
            }
            ((AlarmClockFloatView) view).onSlideRemove(needDismissBtn);
            closeButton = null;
        }
        if (closeButton == null) {
            isShowing = false;
        }
        animateOut(view);
    }

    /**
     * initWindow builds fresh params, so both x and y are reset; the update applies only if a card
     * exists.
     */
    public void resetPosition() {
        initWindow();
        layoutParams.y = 0;
        if (closeButton != null) {
            windowManager.updateViewLayout(closeButton,
                    layoutParams);
        }
    }

    /**
     * initWindow must come first because addView and the animations use the params it creates. The
     * card is added invisible, and the slide-in starts only from the callback that
     * showNotifications runs. If addView throws, for example because the view is already attached,
     * the error is logged and notifications still load.
     */
    public void show(ArrayList datas) {
        initWindow();
        if (closeButton == null) {
            closeButton = new AlarmClockFloatView(displayContext, this);
            closeButton.setOnTouchListener(this);
        }
        isShowing = true;
        try {
            closeButton.setVisibility(View.INVISIBLE);
            windowManager.addView(closeButton, layoutParams);
        } catch (Exception e) {
            LogUtils2.error("FloatWindowManager", "createAlarmClockFloatView:" + e);
        }
        closeButton.showNotifications(datas, new Runnable() {
            @Override
            public void run() {
                showWithAnimation(closeButton);
            }
        });
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!isShowing) {
            return false;
        }
        velocityTracker.addMovement(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                LogUtils2.debug("FloatWindowManager", "action down");
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils2.debug("FloatWindowManager", "action move");
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                float translationX = rawX - touchDownX;
                float translationY = rawY - touchDownY;
                // Axis choice on the first decisive move. More than 10 px sideways locks X. An
                // upward drag beyond 40% of the card's height dismisses at once; for a 300 px card
                // that is 120 px up.
                if (swipeDirection == SwipeDirection.NULL) {
                    if (Math.abs(translationX) > Math.abs(translationY)
                            && Math.abs(translationX) > 10) {
                        swipeDirection = SwipeDirection.X;
                    } else if (Math.abs(translationY) > Math.abs(translationX)
                            && Math.abs(translationY) > 0.4
                            * getSwipeSize(view) && translationY < 0) {
                        swipeDirection = SwipeDirection.Y;
                        removeFloatView(view, true);
                        return false;
                    }
                }
                // During an X drag the card follows the finger; nothing here moves it vertically.
                if (swipeDirection == SwipeDirection.X && Math.abs(translationX) > 0) {
                    layoutParams.x = (int) (translationX);
                    windowManager.updateViewLayout(view,
                            layoutParams);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                LogUtils2.debug("FloatWindowManager", "ACTION_UP | ACTION_CANCEL");
                float rawYUp = event.getRawY();
                float translationYUp = rawYUp - touchDownY;
                float rawXUp = event.getRawX();
                float translationXUp = rawXUp - touchDownX;
                if (view != null) {
                    // Only a real ACTION_UP may dismiss; a cancel snaps back. A dismissal gesture
                    // that is mainly downward snaps back instead of removing.
                    if (shouldDismiss(view)
                            && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (Math.abs(translationYUp) > Math.abs(translationXUp) && translationYUp > 0) {
                            snapBack(view);
                        } else {
                            removeFloatView(view, true);
                        }
                    } else {
                        // Moves under 5 px count as a tap: the card returns to x = 0 with no
                        // animation.
                        if (Math.abs(translationXUp) < 5 && Math.abs(translationYUp) < 5) {
                            layoutParams.x = 0;
                            windowManager.updateViewLayout(view,
                                    layoutParams);
                            swipeDirection = SwipeDirection.NULL;
                        } else {
                            snapBack(view);
                        }
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Animates a 0 to 1 fraction over at most 225 ms, shortened to the time needed at the release
     * velocity. For a 300 px card at offset 0 with 2000 px/s, 300 × 1000 / 2000 = 150 ms.
     */
    public void animateOut(View view) {
        final float startOffset = getSwipeOffset(layoutParams);
        final float totalDistance = Math.abs(getSwipeSize(view) - startOffset);

        final int screenWidth = displayContext.getResources().getDisplayMetrics().widthPixels;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        Path path = BezierUtils.createBezierPath(new PointF(0.25f, 0.1f), new PointF(0.1f, 0.25f), new PointF(0.25f, 1));

        long animDuration = 225;
        if (swipeVelocity != 0) {
            int transDuration = (int) (totalDistance * 1000f / Math
                    .abs(swipeVelocity));
            animDuration = Math.min(animDuration, transDuration);
        }
        // A hardware layer during the exit, removed in onAnimationEnd before tearDown detaches the
        // view.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setLayerType(View.LAYER_TYPE_NONE, null);
                tearDown(view);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                // Sideways exits run from the start offset to the screen edge it points at.
                // Starting at 200 with a 1080 px screen, half way gives 200 + 0.5 × 880 = 640.
                if (swipeDirection == SwipeDirection.X) {
                    if (getSwipeOffset(layoutParams) > 0) {
                        layoutParams.x = (int) (startOffset + val
                                * (screenWidth - startOffset));
                    } else {
                        layoutParams.x = (int) (startOffset + val
                                * (-screenWidth - startOffset));
                    }
                    if (view.isAttachedToWindow()) {
                        windowManager.updateViewLayout(view, layoutParams);
                    }
                } else if (swipeDirection == SwipeDirection.Y) {
                    // Upward exits ignore the start offset and run y from 0 to minus the card's
                    // height.
                    layoutParams.y = (int) -(val * getSwipeSize(view));
                    if (view.isAttachedToWindow()) {
                        windowManager.updateViewLayout(view, layoutParams);
                    }
                }
            }
        });
        animator.setInterpolator(new PathInterpolator(path));
        animator.setDuration(animDuration);
        animator.start();
    }


    /**
     * Rebuilds the window state from scratch each call: it refreshes the WindowManager and screen
     * size, recomputes orientation and referenceSize, and replaces layoutParams with a new object.
     * Any card still attached keeps its old params until the next updateViewLayout.
     */
    public void initWindow() {
        LogUtils2.debug("FloatWindowManager", "initWindow,add view");
        windowManager = SystemServices.getInstance(displayContext).getWindowManager();
        DisplayMetrics displayMetrics = displayContext.getResources().getDisplayMetrics();
        // getRealMetrics writes the full physical size, including system bars, into the resources'
        // own DisplayMetrics object.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        LogUtils2.debug("FloatWindowManager", "initWindowParams = displayMetrics:" + displayMetrics.toString());

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // 判断设备是否处于竖屏状态
        isPortrait = isPortraitScreen();
        if (FlipStateManager.getInstance().isFolded()) {
            referenceSize = 1080;
        } else {
            referenceSize = isPortrait ? screenWidth : screenHeight;
        }
        layoutParams = new LayoutParams();
        clearFitInsetsTypes(layoutParams);
        if (Utils.isCompactModeEnabled()) {
            // TYPE_NAVIGATION_BAR_PANEL
            layoutParams.type = 2024;
        } else {
            // TYPE_STATUS_BAR_PANEL
            layoutParams.type = 2014;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so touches outside the card reach other windows.
        // Keep-screen-on and turn-screen-on wake the display for the alarm, and the layout flags
        // let the card sit over the status-bar area.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        // Top-start gravity makes x and y plain offsets from the top-left corner, which is what
        // every animation writes.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        LogUtils2.debug("FloatWindowManager", "Configuration: Screen is portrait " + (displayContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT));
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Runs last, on the fully built params, so its reflective flag changes are made on the
        // final object.
        disableAnimationsAndSetHideFlag(layoutParams);
    }
}
