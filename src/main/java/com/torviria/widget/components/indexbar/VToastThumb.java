/*
 * Extends the thumb selector with a popup toast that follows the touched index entry. Touch events
 * arrive through onTouchCallback, which passes a position and a y coordinate to showOrUpdateToast.
 * That method fills the popup from the item's content, gets an offset from transToastLocation, and
 * then shows, moves or animates the popup. A shared Handler schedules ToastDismissTask to close
 * the toast toastDelayTime after the finger lifts, and hideToast cancels that task and closes the
 * toast at once. Colour and radius changes are written to toastConfig and trigger a redraw only
 * after the view has drawn.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;

import java.util.Arrays;

public class VToastThumb extends VThumbSelector {

    /**
     * The toast's y offset from the last show or update, used as the starting point of the next
     * animated move.
     */
    private int lastToastY;
    /**
     * True after a down or move lands on a valid position. While it is true, the toast moves
     * without animation and no new dismiss is scheduled.
     */
    private boolean isThumbTouching = false;
    /**
     * When false, lifting hides the toast at once and ToastDismissTask does nothing.
     */
    private boolean toastDelayEnabled;
    private long toastDelayTime;
    /**
     * Bound to the looper of the thread that constructs the view, and used only to post and cancel
     * dismissTask.
     */
    private final Handler handler = new Handler();
    private IndexBarToastPopup toastHelper;
    private final VToastThumb.ToastDismissTask dismissTask;
    private final IndexBarToastStyle toastConfig;
    /**
     * When true, the toast radius tracks the system radius; otherwise updateThumbRadius passes 1.
     */
    private boolean followRadius;
    /**
     * When set, lifting places the toast at alphabetCenterY instead of the touch y.
     */
    private boolean isNewAnimation = false;
    /**
     * When true, the toast sits at a fixed offset from calculateStartY() instead of following the
     * finger, and later updates move it without animation.
     */
    private boolean showFixedPosition = false;

    public VToastThumb(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults to timed dismissal after 2000 ms. The typed array is recycled right after
     * initAttributes reads it, so no attribute can be read from it later.
     */
    public VToastThumb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        toastDelayEnabled = true;
        dismissTask = new VToastThumb.ToastDismissTask();
        toastConfig = new IndexBarToastStyle();
        toastDelayTime = 2000L;
        TypedArray typedArray = ResMapManager.obtainTypedArray(this.context, attrs, R.styleable.VThumbSelector, defStyleAttr, R.style.Vigour_Widget_VThumbSelector);
        initAttributes(typedArray, density);
        typedArray.recycle();
    }

    /**
     * The content and position are refreshed only when animation is true. The dismiss countdown is
     * restarted either way, as long as delay is enabled and the thumb is not being touched.
     */
    private void showOrUpdateToast(boolean animation, int position, float thumbCenterY) {
        Object[] displayContent;
        int[] location;
        if (animation) {
            displayContent = data.getItemInfo(position);

            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vindexbar_6.1.0.1_VToastThumb", "showOrUpdateToast result=" + Arrays.toString(displayContent));
            }
            // getItemInfo must return at least three elements. If all three are null, the
            // toast is left as it was.
            if (displayContent[0] != null || displayContent[1] != null || displayContent[2] != null) {
                // Makes sure the popup exists before its location is computed and its content set.
                if (!toastHelper.isPopupCreated()) {
                    toastHelper.getPopupWindow();
                }

                location = new int[2];
                transToastLocation(location, thumbCenterY);
                if (LogUtils2.DEBUG) {
                    LogUtils2.debug("vindexbar_6.1.0.1_VToastThumb", "showOrUpdateToast location=" + Arrays.toString(location));
                }

                // Cancels any running animation before the content and position change.
                toastHelper.cancelAnimation();
                toastHelper.updateContent(displayContent, thumbCenterY);
                // A hidden toast is shown at location. A visible one jumps there while touching or
                // in fixed mode, and otherwise animates there from lastToastY.
                if (!isToastShowing()) {
                    toastHelper.showAsDropDown(this, location);
                } else {
                    if (isThumbTouching || showFixedPosition) {
                        toastHelper.updatePosition(this, location);
                    } else {
                        toastHelper.animateTranslate(this, lastToastY, location);
                    }
                }
                lastToastY = location[1];
            }
        }
        // Each call while not touching restarts the dismiss countdown from the full
        // toastDelayTime.
        if(toastDelayEnabled) {
            if(!isThumbTouching) {
                handler.removeCallbacks(dismissTask);
                handler.postDelayed(dismissTask, toastDelayTime);
            }
        }
    }

    /**
     * Writes the popup offsets, relative to this view, into outLocation. It returns early with
     * outLocation unchanged if outLocation or the popup container is null.
     */
    private void transToastLocation(int[] outLocation, float thumbCenterY) {
        if (outLocation == null) {
            LogUtils2.debug("vindexbar_6.1.0.1_VToastThumb", "transToastLocation.location = null");
            return;
        }
        if (toastHelper.getContainer() == null) {
            LogUtils2.debug("vindexbar_6.1.0.1_VToastThumb", "transToastLocation.toastView = null");
            return;
        }

        int mToastShowX = toastConfig.getShowX();
        // In RTL the x offset is |showX|. In LTR it is -|showX| minus the toast width, so showX 20
        // and width 100 give -120.
        if (this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            outLocation[0] = Math.abs(mToastShowX);
        } else {
            outLocation[0] = -Math.abs(mToastShowX) - toastConfig.getWidth();
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vindexbar_6.1.0.1_VToastThumb", "transToastLocation mToastShowX=" + mToastShowX + ",ToastWidth=" + toastConfig.getWidth());
            }
        }

        float currentHeight = getMeasuredHeight();
        int mToastShowY = toastConfig.getShowY();
        int toastHeight = toastConfig.getHeight();
        // In fixed mode the top is calculateStartY() + showY, capped so the toast fits inside the
        // view. For example, height 800, toast 100, start 750 and showY 0 give min(700, 750) =
        // 700, so y = -100.
        if (showFixedPosition) {
            float locationY = Math.min(currentHeight - toastHeight, calculateStartY() + mToastShowY);
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vindexbar_6.1.0.1_VToastThumb", "transToastLocation MeasuredHeight=" + getMeasuredHeight() + ",mToastShowY=" + mToastShowY);
            }
            outLocation[1] = (int) (-currentHeight + locationY);
        } else {
            int[] thumbLocation = new int[2];
            getLocationInWindow(thumbLocation);
            // The distance from the view's bottom up to thumbCenterY, never negative, plus half
            // the toast height. For example, height 800, centre 300 and toast 100 give 500 + 50 =
            // 550.
            float translateY = Math.max(0f, currentHeight - thumbCenterY) + toastConfig.getHeight() / 2f;
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vindexbar_6.1.0.1_VToastThumb", "transToastLocation translateY=" + translateY + ",height=" + currentHeight + ",thumbLocation=" + Arrays.toString(thumbLocation));
            }
            float maxHeight = thumbLocation[1] + currentHeight;
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vindexbar_6.1.0.1_VToastThumb", "transToastLocation translateY=" + translateY + ",maxHeight=" + maxHeight);
            }
            // Clamped to at most the view's bottom in window coordinates, and to at least that
            // bottom minus (screen height - toast height), then negated for the offset.
            translateY = Math.min(translateY, maxHeight);
            float minHeight = maxHeight - (ScreenUtils.getScreenHeight(getContext()) - toastHeight);
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("vindexbar_6.1.0.1_VToastThumb", "transToastLocation translateY=" + translateY + ",minHeight=" + minHeight);
            }
            translateY = Math.max(translateY, minHeight);
            outLocation[1] = (int) -translateY;
        }
    }

    /**
     * Applies the styled attributes to toastConfig, resets fixed mode, and reads followRadius,
     * which defaults to the system setting. It then builds the popup helper from the same config
     * object.
     */
    private void initAttributes(TypedArray typedArray, float scaleX) {
        toastConfig.applyStyle(context, typedArray, scaleX);
        showFixedPosition = false;
        this.followRadius = typedArray.getBoolean(R.styleable.VThumbSelector_thumbSelectorFollowRadius, VThemeIconUtils.isFollowSystemRadius());
        toastHelper = new IndexBarToastPopup(context, toastConfig);
    }

    protected void updateThumbRadius() {
        if(!followRadius) {
            setThumbRadius(1);
        } else {
            setThumbRadius(VThemeIconUtils.getSystemRadius());
        }
    }

    /**
     * Acts only when delay is disabled; with a delay, the pending task closes the toast instead.
     */
    public void hideToastWithoutDelay() {
        if(!toastDelayEnabled) {
            handler.removeCallbacks(dismissTask);
            toastHelper.dismiss();
        }
    }

    /**
     * Cancels any pending dismiss and closes the toast immediately, whatever the delay setting.
     */
    public void hideToast() {
        handler.removeCallbacks(dismissTask);
        toastHelper.dismiss();
    }

    public boolean isToastShowing() {
        return toastHelper.isShowing();
    }

    public int getToastBgColor() {
        return toastConfig == null ? 0 : toastConfig.getBackgroundColor();
    }

    @Deprecated
    public int getToastIconPadding() {
        return 0;
    }

    /**
     * Reapplies theme colours and radius each time the view attaches.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateThemeColor();
        updateThumbRadius();
    }

    /**
     * Closes the toast on any configuration change and reapplies the radius.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideToast();
        updateThumbRadius();
    }

    /**
     * Cancels the pending dismiss and closes the popup before detaching, so neither outlives the
     * view's attachment.
     */
    @Override
    protected void onDetachedFromWindow() {
        hideToast();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onTouchCallback(MotionEvent event, boolean animation, int previousActivePosition, int currentActivePosition, int currentActiveRealPosition, float alphabetCenterY) {
        super.onTouchCallback(event, animation, previousActivePosition, currentActivePosition, currentActiveRealPosition,alphabetCenterY);
        if(LogUtils2.DEBUG) {
            LogUtils2.debug("vindexbar_6.1.0.1_VToastThumb","onTouchEventDeal event="+event.getAction()
                    + " viewPos=" + previousActivePosition + ",dataPos=" + currentActivePosition + ",realPos"
                    + currentActiveRealPosition + ",alphabetCenterY=" + alphabetCenterY);
        }
        switch (event.getAction()) {
            // On lift or cancel, touching ends. With a delay, a valid position refreshes the toast
            // and restarts the timer, and an invalid one only restarts the timer. Without a delay,
            // the toast closes at once.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isThumbTouching = false;
                if(toastDelayEnabled) {
                    if (currentActivePosition >= 0) {
                        showOrUpdateToast(animation, currentActivePosition, !isNewAnimation ? event.getY() : alphabetCenterY);
                    } else {
                        handler.removeCallbacks(dismissTask);
                        handler.postDelayed(dismissTask, toastDelayTime);
                    }
                } else {
                    hideToastWithoutDelay();
                }
                break;
            // A down or move on a valid position marks touching and updates the toast; a move uses
            // the touch y and a down uses alphabetCenterY.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (currentActivePosition >= 0) {
                    isThumbTouching = true;
                    float thumbCenterY = event.getAction() == MotionEvent.ACTION_MOVE ? event.getY() : alphabetCenterY;
                    showOrUpdateToast(animation, currentActivePosition, thumbCenterY);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Setting the active position from code closes the toast immediately.
     */
    @Override
    public void setActivePosition(int position) {
        super.setActivePosition(position);
        hideToast();
    }

    /**
     * Recolours and redraws only when the config reports that the setting changed.
     */
    public void setAutoAdaptNightMode(boolean yes) {
        if(toastConfig == null) {
            return;
        }
        if(toastConfig.setDarkModeEnabled(yes)) {
            updateThemeColor();
            invalidate();
        }
    }

    /**
     * Throws IllegalArgumentException for views that don't implement OnToastShowListener, before
     * the view reaches the popup.
     */
    public void setCustomToastView(View toastView) {
        if (!(toastView instanceof OnToastShowListener)) {
            throw new IllegalArgumentException("The custom toast view must implement the interface OnToastShowListener");
        }
        toastHelper.setContentView(toastView);
    }

    /**
     * Reapplies the radius only when the value actually changes.
     */
    public void setFollowRadius(boolean followRadius) {
        if (this.followRadius != followRadius) {
            this.followRadius = followRadius;
            updateThumbRadius();
        }
    }

    @Deprecated
    public void setForceDisplay(boolean forceShow) {
    }

    public void setNewAnimation(boolean newAnimation) {
        isNewAnimation = newAnimation;
    }

    @Deprecated
    public void setShowListener(VToastThumb.ToastShowCallback callback) { }

    /**
     * Redraws only if the config reports a radius change and the view has drawn at least once.
     */
    protected void setThumbRadius(int radius) {
        if(toastConfig == null) {
            return;
        }
        if (toastConfig.updateRadius(radius, followRadius) && hasDrawn) {
            invalidate();
        }
    }

    @Override
    protected void setThumbSystemColorByDayModeRom14(int[] sysColor) {
        super.setThumbSystemColorByDayModeRom14(sysColor);
        if(toastConfig == null) {
            return;
        }
        if(toastConfig.setBackgroundColor(sysColor[2], false) && hasDrawn) {
            invalidate();
        }
    }

    @Override
    protected void setThumbSystemColorNightModeRom14(int[] sysColor) {
        super.setThumbSystemColorNightModeRom14(sysColor);
        if(toastConfig == null) {
            return;
        }
        // Night mode maps that same entry through getNightModeColor and also passes whether the
        // system colours are custom.
        int textColor = VThemeIconUtils.getNightModeColor(sysColor[2]);
        if(toastConfig.setBackgroundColor(textColor, VThemeIconUtils.isCustomSystemColor(sysColor))  && hasDrawn) {
            invalidate();
        }
    }

    @Override
    protected void setThumbSystemColorRom13AndLess(float v) {
        super.setThumbSystemColorRom13AndLess(v);
        if(toastConfig == null) {
            return;
        }
        int textColor = VThemeIconUtils.getSystemPrimaryColor();
        // A result of -1 leaves the toast background unchanged.
        if (textColor == -1) {
            return;
        }
        if(toastConfig.setBackgroundColor(textColor, false) && hasDrawn) {
            invalidate();
        }
    }

    /**
     * Stores a custom background colour, then reruns updateThemeColor.
     */
    public void setToastBgColor(int color) {
        if(toastConfig != null) {
            toastConfig.setCustomBackgroundColor(color);
        }
        updateThemeColor();
    }

    /**
     * A positive value enables timed dismissal. Zero or a negative value switches to immediate
     * hiding on lift and keeps the previous delay value.
     */
    public void setToastDelayedTime(long delayedTime) {
        if (delayedTime > 0) {
            toastDelayEnabled = true;
            toastDelayTime = delayedTime;
        } else {
            toastDelayEnabled = false;
        }
    }

    /**
     * Read on the next position computation; an already visible toast is not moved.
     */
    public void setToastFixed(boolean showFixedPosition) {
        this.showFixedPosition = showFixedPosition;
    }

    @Deprecated
    public void setToastIconPadding(int padding) { }

    public void setToastShowX(int toastShowX) {
        toastConfig.setShowX(toastShowX);
    }

    public void setToastShowY(int toastShowY) {
        toastConfig.setShowY(toastShowY);
    }

    @Override
    protected void setMyDynamicColor2() {
        super.setMyDynamicColor2();
        if(toastConfig == null) {
            return;
        }
        int textColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.SYSTEM_COLOR_TEXT_DAY);
        int backgroundColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.SYSTEM_COLOR_BACKGROUND_DAY);
        boolean isTextColorChange = toastConfig.setTextColorValue(textColor);
        boolean isBackgroundColorChange = toastConfig.setBackgroundColorOnly(backgroundColor);
        if ((isTextColorChange || isBackgroundColorChange) && hasDrawn) {
            invalidate();
        }
    }

    @Override
    protected void setMyDynamicColorNightMode2() {
        super.setMyDynamicColorNightMode2();
        if(toastConfig == null) {
            return;
        }
        int backgroundColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.SYSTEM_COLOR_BACKGROUND_NIGHT);
        int textColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.SYSTEM_COLOR_TYPE, VThemeIconUtils.SYSTEM_COLOR_TEXT_NIGHT);
        boolean isTextColorChange = toastConfig.setTextColorValue(textColor);
        boolean isBackgroundColorChange = toastConfig.setBackgroundColorOnly(backgroundColor);
        if ((isTextColorChange || isBackgroundColorChange) && hasDrawn) {
            invalidate();
        }
    }

    @Override
    protected void setViewDefaultColor2() {
        super.setViewDefaultColor2();
        if(toastConfig != null) {
            toastConfig.refreshColors();
        }
    }

    /**
     * Empty; used only as the parameter type of setShowListener, which does nothing.
     */
    public interface ToastShowCallback { }

    /**
     * Posted on the handler after the delay; it does nothing if the delay was disabled in the
     * meantime.
     */
    private class ToastDismissTask implements Runnable {

        ToastDismissTask() {
        }

        @Override
        public void run() {
            if(toastDelayEnabled) {
                toastHelper.dismiss();
            }
        }
    }
}
