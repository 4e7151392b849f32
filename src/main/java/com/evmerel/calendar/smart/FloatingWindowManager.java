/*
 * Shows one event view as a floating system window at the top centre of the screen, slides it in,
 * and removes it when the user swipes sideways or up, or after an eight-second timer. addFloatView
 * builds fresh window parameters through initWindow, adds the view invisibly and posts
 * playEnterAnimation. onTouch feeds a shared VelocityTracker, picks a swipe axis, and on release
 * either springs back through settleHorizontally or calls removeFloatView, which runs
 * animateRemove and then tearDown. layoutParams, swipeDirection, velocity and isShowing are shared
 * by all these paths, and the axis helpers read swipeDirection to choose between x and y.
 */
package com.evmerel.calendar.smart;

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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

import app.analytics.VcdTracker;
import app.util.BezierUtils;
import app.util.CalLog;
import app.util.ReflectUtils;
import app.util.SystemServices;

import flip.FlipStateManager;

public final class FloatingWindowManager implements View.OnTouchListener {

    /**
     * Created by getInstance with double-checked locking; volatile makes the fully built manager
     * visible to other threads.
     */
    private static volatile FloatingWindowManager instance;
    /**
     * Set in initWindow from isTallScreen, not from the configuration orientation, and decides
     * which width branch initWindow takes.
     */
    private boolean isPortrait = true;
    /**
     * Obtained once in the constructor and reused for every gesture; onTouch adds each event and
     * isFlingToDismiss reads it.
     */
    private VelocityTracker velocityTracker;
    /**
     * Set by addFloatView and cleared once removeFloatView has nulled floatingView; onTouch and
     * the animators' update listeners do nothing while it is false.
     */
    private boolean isShowing = false;
    private int screenWidth;
    private int screenHeight;
    private int portraitWidth; // 竖屏状态下的宽度
    private int densityDpi;
    private ValueAnimator animator;
    private View floatingView;
    /**
     * Main-axis speed from the last release, in pixels per second. It starts at -1, so an
     * auto-hide before any touch divides by 1 in animateRemove and still gets the full 225 ms.
     */
    private float velocity = -1;
    /**
     * initWindow replaces this with a new object on every call; the animators read the field on
     * each frame, so they always move whichever parameters are current.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private Context context;
    private int swipeThreshold = 50;
    private static final float SWIPE_VELOCITY_THRESHOLD = 3.0F;
    private static final String TAG = "FloatingWindowManager";
    /**
     * Raw screen coordinates of ACTION_DOWN; the move and release deltas are measured from them.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * NULL until a drag picks an axis; tearDown, the end of settleHorizontally and a tap each
     * reset it to NULL.
     */
    private SwipeDirection swipeDirection = SwipeDirection.NULL;
    /**
     * Set only when dual pane is enabled; together with earHeight it feeds getEarOffset, so the
     * window rests below the cutout in portrait.
     */
    private boolean hasEarOrHoleScreen = false;
    private int earHeight = 0;

    /**
     * Main axis of the current gesture; the axis helpers treat every value except X, including
     * NULL, as the Y axis.
     */
    public enum SwipeDirection {
        NULL,
        X,
        Y
    }


    private FloatingWindowManager(Context context) {
        // Resources and display metrics come from display 0 rather than from the context the first
        // caller passed.
        this.context = context.createDisplayContext(SystemServices.getInstance(context).getDisplayManager().getDisplay(0));
        velocityTracker = VelocityTracker.obtain();
        if (Utils.isDualPaneEnabled()) {
            // NoSuchMethodError is caught because these device APIs may be absent; the window then
            // rests at the top with no cutout offset.
            try {
                hasEarOrHoleScreen = FtFeature.isFeatureSupport(FtFeature.FEATURE_EAR_PHONE_MASK)
                        || FtFeature.isFeatureSupport("vivo.hardware.holescreen");
                earHeight = FtDeviceInfo.getEarHeight(context);
            } catch (NoSuchMethodError e) {
                hasEarOrHoleScreen = false;
                earHeight = 0;
            }
        }
        this.densityDpi = this.context.getResources().getDisplayMetrics().densityDpi;
        // Builds the first layoutParams so the touch and animation code has parameters before
        // addFloatView runs.
        initWindow();
    }

    private static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 根据屏幕真实宽高判断高度是否不小于宽度
     */
    private boolean isTallScreen() {
        // Flip devices always count as tall, which also leads initWindow to the fixed 1080 px
        // portrait width.
        if (FlipStateManager.getInstance().isSupported()) {
            return true;
        }
        WindowManager wm = SystemServices.getInstance(context).getWindowManager();
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）
        CalLog.debug(TAG, "width:" + width + " height:" + height);
        // Integer division: 2400/1080 = 2 gives true, 1080/2400 = 0 gives false, and equal sides
        // give 1, so the test amounts to height >= width.
        return (height / width) >= 1;
    }

    private boolean isFlingToDismiss(View view) {
        // Example: at 480 dpi the escape speed is 1440 px/s, and computeCurrentVelocity caps
        // speeds at 96000 px/s.
        final float escapeVelocity = SWIPE_VELOCITY_THRESHOLD * densityDpi;
        velocityTracker.computeCurrentVelocity(1000, densityDpi * 200);
        velocity = getMainAxisVelocity(velocityTracker);
        float crossVelocity = getCrossAxisVelocity(velocityTracker);
        CalLog.debug(TAG, "mVelocity = " + velocity + "escapeVelocity:" + escapeVelocity);
        // 滑动距离超过40%
        boolean isOverThreshold = Math.abs(getMainAxisPosition(layoutParams)) > getMainAxisSize(view) * 0.4;
        // A fling dismisses only if it is faster than the escape speed, faster than the cross
        // axis, and points the way the window is already offset, such as a flick to the right on a
        // window shifted right. Dragging past 40% of the main-axis size dismisses at any speed,
        // for example an x offset of 170 on a 400 px wide view.
        return (Math.abs(velocity) > escapeVelocity
                && Math.abs(velocity) > Math.abs(crossVelocity)
                && (velocity > 0 == (getMainAxisPosition(layoutParams) > 0))) || isOverThreshold;
    }

    /**
     * Returns true when meeting casting is supported and the global switch reads 1, which is also
     * the default when the setting is unset. A failed read is logged and counts as on; unsupported
     * devices get false.
     */
    private boolean isScreenShareHeadsUpEnabled() {
        boolean isScreenShareHide = false;
        boolean isScreenShareSupport = Utils.isMeetingCastSupported(context);
        if (isScreenShareSupport) {
            try {
                int screenShareSwitch = Settings.Global.getInt(context.getContentResolver(), "screen_sharing_heads_up_switch", 1);
                if (screenShareSwitch != 1) {
                    return false;
                }
            } catch (Exception e) {
                CalLog.error(TAG, "get screenShareSwitch error: " + e);
            }
            isScreenShareHide = true;
        }
        return isScreenShareHide;
    }

    private void clearFitInsetsSystemBars(WindowManager.LayoutParams lp) {
        if (lp == null) {
            return;
        }
        // Runs only when Utils.isAndroid11() holds, and reaches the fit-insets types by
        // reflection; any failure is logged and leaves the params as they were.
        if (Utils.isAndroid11()) {
            try {
                // 获取窗口适配的系统栏类型
                Object fitInsets = ReflectUtils.invokeDeclaredMethod(lp, "getFitInsetsTypes");
                if (fitInsets != null) {
                    Integer fitInsetsTypesRaw = (Integer)fitInsets;
                    int fitInsetsTypes = fitInsetsTypesRaw;
                    // 清除低两位的类型（状态栏和导航栏）
                    // 0x1 << 0 | 0x1 << 1 = 0b11
                    int clearSystemBarsMask = ~(0x1 << 0 | 0x1 << 1);
                    fitInsetsTypes = fitInsetsTypes & clearSystemBarsMask;
                    ReflectUtils.invokeDeclaredMethod(lp, "setFitInsetsTypes", fitInsetsTypes);
                }
            } catch (Exception e) {
                CalLog.error(TAG, e.toString());
            }
        }
    }

    /**
     * Last step of animateRemove: drops the ViewPropertyAnimator listener, removes the window only
     * while it is attached so the removal happens once, and resets the axis for the next gesture.
     */
    private void tearDown(View view) {
        CalLog.debug(TAG, "tearDown");
        view.animate().setListener(null);
        if (view.isAttachedToWindow()) {
            windowManager.removeView(view);
        }

        swipeDirection = SwipeDirection.NULL;
    }

    /**
     * Posted on the view for 8000 ms once the enter animation ends; removeFloatView cancels it,
     * and it removes the view without the fling flag.
     */
    private Runnable autoHideRunnable = new Runnable() {
        @Override public void run() {
            if (floatingView != null) {
                removeFloatView(floatingView, false);
            }
        }
    };

    /**
     * The flags are written back only at the end, so a failure while reading privateFlags changes
     * nothing.
     */
    private void disableAnimationsAndSetHideFlag(WindowManager.LayoutParams lp) {
        if (lp == null) {
            return;
        }
        try {
            int currentFlags = lp.getClass().getField("privateFlags").getInt(lp);
            // 设置私有标志0x40，禁用此窗口的动画。
            currentFlags |= 0x40;
            // 如果录屏或录像打开，不展示锁屏悬浮框
            boolean isScreenShareHeadsUpOn = isScreenShareHeadsUpEnabled();
            // While screen-share heads-up is on, the hide flag is added; getHideWindowFlag returns
            // 0 on failure, which leaves the flags unchanged.
            if (isScreenShareHeadsUpOn) {
                currentFlags = currentFlags | getHideWindowFlag(lp);
            }
            lp.getClass().getField("privateFlags").set(lp, currentFlags);
        } catch (Exception e) {
            CalLog.error(TAG, "disableAnimationsAndSetHideFlag:" + e.toString());
        }
    }

    /**
     * Slides the window from one view-height above its rest position down to the rest position
     * (the cutout offset) over 270 ms; for example, a height of 300 and an offset of 0 animate y
     * from -300 to 0.
     */
    private void playEnterAnimation(final View view) {
        // 设置初始Y轴位置（屏幕顶部之外）
        final int startY = -context.getResources().getDimensionPixelSize(R.dimen.smart_view_height) + getEarOffset();
        final int endY = getEarOffset();
        animator = ValueAnimator.ofInt(startY, endY);
        // 控制点1
        PointF p1 = new PointF(0.28f, 0.85f);
        // 控制点2
        PointF p2 = new PointF(0.85f, 0.36f);
        // 终点
        PointF p3 = new PointF(0.36f, 1f);
        // 构建贝塞尔路径
        Path animationPath = BezierUtils.createBezierPath(p1, p2, p3);
        // 使用自定义插值器（PathInterpolator）
        PathInterpolator customInterpolator = new PathInterpolator(animationPath);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Skips frames once the view has been detached or isShowing has been cleared,
                    // so no layout update reaches a detached view.
                    if (isShowing && view != null && view.isAttachedToWindow()) {
                        layoutParams.y = (int) animation.getAnimatedValue();
                        windowManager.updateViewLayout(view, layoutParams);
                    }
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (view != null) {
                        // The view was added INVISIBLE at y 0; moving it above the screen before
                        // showing it keeps it from appearing at the rest position for a frame.
                        layoutParams.y = startY;
                        windowManager.updateViewLayout(view, layoutParams);
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (context != null) {
                        VcdTracker.getInstance(context).reportExposure1_32();
                    }
                    if (view != null) {
                        // The auto-hide countdown starts only after the view has fully arrived.
                        view.postDelayed(autoHideRunnable, 8000);
                    }
                }

                @Override public void onAnimationCancel(Animator animation) {
                }

                @Override public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.setInterpolator(customInterpolator); // 使用自定义插值器控制动画曲线
            animator.setDuration(270); // 动画时长
            animator.start();
    }


    /**
     * Springs layoutParams.x back to 0 over 150 ms, then frees the axis; onTouch also calls it
     * after a mostly downward release.
     */
    private void settleHorizontally(final View view) {
        // 从当前位置回弹到0
        ValueAnimator mAnimator = ValueAnimator.ofFloat(layoutParams.x, 0f);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                if(isShowing) {
                    float value = (float) animation.getAnimatedValue();
                    layoutParams.x = (int) value;
                    if (view.isAttachedToWindow()) {
                        windowManager.updateViewLayout(view, layoutParams);
                    }
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                swipeDirection = SwipeDirection.NULL;
            }
        });
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.setDuration(150); // 回弹速度可调
        mAnimator.start();
    }

    private int getEarOffset() {
        // Uses the configuration orientation, not the isPortrait field that comes from
        // isTallScreen.
        return hasEarOrHoleScreen && isPortrait(context) ? earHeight : 0;
    }

    private int getHideWindowFlag(WindowManager.LayoutParams lp) {
        try {
            // The flag value is read by reflection from the platform LayoutParams class.
            int flag = lp.getClass().getField("PRIVATE_FLAG_SKIP_MEETING_RECORDING").getInt(lp);
            CalLog.debug(TAG, "skipMeetingRecordingFlag is " + flag);
            return flag;
        } catch (Exception e) {
            CalLog.error(TAG, "getHideWindowFlag error: " + e);
            return 0;
        }
    }

    /**
     * Only the context passed on the first call is used; later arguments are ignored.
     */
    public static FloatingWindowManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatingWindowManager.class) {
                if (instance == null) {
                    instance = new FloatingWindowManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * The cross axis is the other one: vertical speed when the axis is X, horizontal speed
     * otherwise.
     */
    private float getCrossAxisVelocity(VelocityTracker velocityTracker) {
        float velocity = 0;
        if(swipeDirection == SwipeDirection.X) {
            velocity = velocityTracker.getYVelocity();
        } else {
            velocity = velocityTracker.getXVelocity();
        }
        return velocity;
    }

    private float getMainAxisVelocity(VelocityTracker velocityTracker) {
        float velocity = 0;
        if(swipeDirection == SwipeDirection.X) {
            velocity = velocityTracker.getXVelocity();
        } else {
            velocity = velocityTracker.getYVelocity();
        }
        return velocity;
    }

    /**
     * Uses the measured size, so it is 0 until the view has been laid out.
     */
    private float getMainAxisSize(View view) {
        float size = 0;
        if(swipeDirection == SwipeDirection.X) {
            size = view.getMeasuredWidth();
        } else {
            size = view.getMeasuredHeight();
        }
        return size;
    }

    private float getMainAxisPosition(WindowManager.LayoutParams lp) {
        float position = 0;
        if(swipeDirection == SwipeDirection.X) {
            position = lp.x;
        } else {
            position = lp.y;
        }
        return position;
    }

    public boolean hasEarOrHoleScreen() {
        return hasEarOrHoleScreen;
    }

    /**
     * isFlingAnimate is passed to the view's onSlideRemove; every removal that gets past the
     * isShowing check ends in animateRemove.
     */
    public void removeFloatView(View view, boolean isFlingAnimate) {
        CalLog.debug(TAG, "the remove View is " + view);
        if (!isShowing) {
            return;
        }
        // Without a chosen axis the window leaves upward, because animateRemove only moves y when
        // the axis is Y.
        if(swipeDirection == SwipeDirection.NULL) {
            swipeDirection = SwipeDirection.Y;
        }
        if(view instanceof EventFloatingView) {
            // Stops a still-running enter animation so it cannot push y back down during the exit;
            // nulling the field keeps a later call from cancelling it again.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
                animator = null;
            }
            ((EventFloatingView)view).removeCallbacks(autoHideRunnable);
            ((EventFloatingView) view).onSlideRemove(isFlingAnimate);
            floatingView = null;
        }
        // isShowing clears only once floatingView is null, and floatingView is nulled above only
        // for an EventFloatingView.
        if (floatingView == null) {
            isShowing = false;
        }
        animateRemove(view);
    }

    /**
     * Rebuilds the parameters for the current display, which returns x to 0, and for an event view
     * reapplies its margins and lays it out again at the cutout offset.
     */
    public void refreshLayout() {
        initWindow();
        layoutParams.y = getEarOffset();
        if (floatingView instanceof EventFloatingView) {
            ((EventFloatingView) floatingView).updateMargins();
            windowManager.updateViewLayout(floatingView, layoutParams);
        }
    }

    public void addFloatView(View view) {
        if (view == null) {
            return;
        }
        // Each add gets fresh parameters, so x and y left over from an earlier swipe are not
        // carried into the new window.
        initWindow();
        floatingView = view;
        floatingView.setOnTouchListener(this);
        // Set before addView so touches and enter-animation frames are accepted as soon as the
        // window exists.
        isShowing = true;
        try {
            floatingView.setVisibility(View.INVISIBLE);
            windowManager.addView(floatingView, layoutParams);
        } catch (Exception e) {
            // A failed add is logged and the view is dropped, so nothing is shown and no
            // animation is posted.
            CalLog.error(TAG, "createAlarmClockFloatView:" + e);
            isShowing = false;
            floatingView = null;
            return;
        }

        // Posted so the animation starts after the add call has returned; the runnable reads
        // floatingView at the time it runs.
        floatingView.post(new Runnable() {
            @Override public void run() {
                playEnterAnimation(floatingView);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns false in every case, so the view's own touch handling still runs.
        if (!isShowing) {
            return false;
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                CalLog.debug(TAG, "action move");
                float x = event.getRawX();
                float y1 = event.getRawY();
                float dx = x - touchDownX;
                float dy = y1 - touchDownY;
                if (swipeDirection == SwipeDirection.NULL) {
                    // The axis is chosen once per gesture: a mostly horizontal move beyond 10 px
                    // locks X, while a mostly upward move beyond 40% of the view's height removes
                    // the view at once. Example: for a view 200 px high, dy -90 is past 80 px and
                    // removes it.
                    if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > 10) {//当X 进行大于10px的移动时，滑动方向认为是X方向的
                        swipeDirection = SwipeDirection.X;
                    } else if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > getMainAxisSize(view) * 0.4 && dy < 0) {
                        swipeDirection = SwipeDirection.Y;
                        //直接进行执行消散动画
                        removeFloatView(view, true);
                        return false;
                    }
                }
                // Only an X gesture makes the window follow the finger; vertical drags never move
                // it.
                if (Math.abs(dx) > 0 && swipeDirection == SwipeDirection.X) {
                    layoutParams.x = (int) dx;
                    windowManager.updateViewLayout(view, layoutParams);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                CalLog.debug(TAG, "ACTION_UP | ACTION_CANCEL");
                float y2 = event.getRawY();
                float x2 = event.getRawX();
                float dy2 = y2 - touchDownY;
                float dx2  = x2 - touchDownX;
                if(view != null) {
                    // The fling check applies only to a real ACTION_UP, so a cancel falls to the
                    // tap or spring-back branch. A fling whose finger ends lower than it started,
                    // mostly vertically, springs back instead of dismissing.
                    if (isFlingToDismiss(view) && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (Math.abs(dy2) > Math.abs(dx2) && dy2 > 0) {
                            settleHorizontally(view);
                        } else {
                            removeFloatView(view, true);
                        }
                    } else {
                        // A tap that moves under 5 px each way resets x without animation and
                        // frees the axis.
                        if (Math.abs(dx2) < 5 && Math.abs(dy2) < 5) {
                            layoutParams.x = 0;
                            windowManager.updateViewLayout(view, layoutParams);
                            swipeDirection = SwipeDirection.NULL;
                        } else {
                            settleHorizontally(view);
                        }
                    }
                }
                break;
            // ACTION_DOWN falls through to default and only records the origin.
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                CalLog.debug(TAG, "action down");
            default:
                break;
        }
        return false;
    }

    public void animateRemove(final View view) {
        // Captured once so the X slide is interpolated from where the drag left the window.
        final float startPosition = getMainAxisPosition(layoutParams);
        final int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // 创建从 0 到 1 的进度动画
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        PointF p1 = new PointF(0.25f, 0.1f);
        PointF p2 = new PointF(0.1f, 0.25f);
        PointF p3 = new PointF(0.25f, 1.0f);
        Path animationPath = BezierUtils.createBezierPath(p1, p2, p3);
        long duration = 225;
        // Example: a main-axis size of 400, a position of 100 and a speed of 3000 px/s give
        // 300*1000/3000 = 100 ms; slower throws are capped at 225 ms.
        if (velocity != 0) {
            duration = Math.min(225, (int) (Math.abs((getMainAxisSize(view) - getMainAxisPosition(layoutParams)) * 1000 / Math.abs(velocity))));
        }
        // The hardware layer is used only for the animation and is dropped again when it ends.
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
                    float value = (float) animation.getAnimatedValue();
                    if(swipeDirection == SwipeDirection.X) {
                        // The window leaves toward the side it is already offset to, ending a full
                        // screen width away from the centre.
                        if(getMainAxisPosition(layoutParams) > 0) {
                            layoutParams.x = (int) (startPosition + (widthPixels - startPosition) * value);
                        } else {
                            layoutParams.x = (int) (startPosition + (-widthPixels - startPosition) * value);
                        }
                        if(view.isAttachedToWindow()) {
                            windowManager.updateViewLayout(view, layoutParams);
                        }
                    } else if(swipeDirection == SwipeDirection.Y) {
                        // A Y exit slides up from the cutout offset by one view height, whatever
                        // the start position was.
                        layoutParams.y = (int) (getEarOffset() - value * getMainAxisSize(view));
                        if(view.isAttachedToWindow()) {
                            windowManager.updateViewLayout(view, layoutParams);
                        }
                    }
                }
            });
        animator.setInterpolator(new PathInterpolator(animationPath));
        animator.setDuration(duration); // 动画时长
        animator.start();
    }


    /**
     * Reads windowManager and the screen size again and builds a new layoutParams from the current
     * display; the constructor, addFloatView and refreshLayout call it.
     */
    public void initWindow() {
        CalLog.debug(TAG, "initWindow,add view");
        windowManager = SystemServices.getInstance(context).getWindowManager();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        CalLog.debug(TAG, "initWindowParams = displayMetrics:" + displayMetrics.toString());
        screenWidth = displayMetrics.widthPixels;  // 屏幕宽度（像素）
        screenHeight = displayMetrics.heightPixels;  // 屏幕高度（像素）
        isPortrait = isTallScreen();
        if (FlipStateManager.getInstance().isSupported()) {
            // Flip devices use a fixed 1080 px; otherwise this picks the shorter screen side.
            portraitWidth = 1080;
        } else {
            portraitWidth = isPortrait ? screenWidth : screenHeight;
        }
        layoutParams = new WindowManager.LayoutParams();
        // Runs on the fresh params before any other field is set.
        clearFitInsetsSystemBars(layoutParams);
        // 窗口类型：2024 或 2014
        int type = Utils.isCompactModeEnabled() ? 2024 : 2014;
        layoutParams.type = type;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal so the rest of the screen keeps input; no layout
        // limits lets y go negative for the slide animations.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        // With top-centre gravity, x is an offset from the centre and y an offset from the top
        // edge.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP; // 从顶部居中位置开始

        layoutParams.x = 0; // 相对于顶部居中位置左右都没有偏移
        layoutParams.y = 0; // 相对于顶部没有偏移

        int width;

        if (isPortrait) {
            CalLog.debug(TAG, "Screen Portrait");
            if (Utils.isFoldDeviceAsPad(context)) {
                // foldDeviceAsPad上界面为竖屏，但是宽度要取固定值
                width = context.getResources().getDimensionPixelSize(R.dimen.window_width_pad);
            } else {
                width = portraitWidth;
            }
        } else {
            CalLog.debug(TAG, "Screen Landscape");
            // 横屏状态下window的宽度为配置的固定值
            width = context.getResources().getDimensionPixelSize(R.dimen.window_width_land);
        }

        layoutParams.width = width;
        CalLog.debug(TAG, "Configuration: Screen is portrait " + (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT));

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The private flags are set last, after the type and the flags.
        disableAnimationsAndSetHideFlag(layoutParams);
    }


}
