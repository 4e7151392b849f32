/*
 * A split-screen container that decides from device info whether to show a main pane and a content
 * pane side by side, and that re-runs this decision when the display changes. The base constructor
 * runs init, which builds the SplitViewHolder (panes, masks, divider), computes the split state
 * and creates the split stack used for back navigation. A touch on the divider starts a drag:
 * FrameDriver posts Choreographer callbacks that push throttled offsets to the holder and, when
 * the release leaves the proportion out of range, step it back over five frames. The edit, full,
 * main-full and split flags change only through the update helpers, which report a real change, so
 * each transition fires its listener callback once.
 */
package com.vivo.rxui.view.splitview.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;

import app.util.CalLog;
import util.SpUtils;
import layout.delegate.PriorityParams;
import splitutil.ViewSplitUtils;
import com.vivo.libresponsive.R;
import com.vivo.responsivecore.DeviceInfo;
import com.vivo.responsivecore.ResponsiveUtils;
import com.vivo.rxui.view.base.BaseView;
import com.vivo.rxui.view.sideview.SideView;
import priority.PriorityUtils;
import api.FocusListener;
import split.SplitStack;
import split.SplitViewApi;
import split.SplitViewListener;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * 分屏view
 */
public class SplitView extends BaseView implements SplitViewApi, ViewSplitUtils {

    /**
     * Values for editMode. EDIT_MODE_MAIN pairs with the main-pane mask and EDIT_MODE_CONTENT with
     * the content-pane mask in every switch below.
     */
    private static final int EDIT_MODE_NONE = 0;
    private static final int EDIT_MODE_MAIN = 1;
    private static final int EDIT_MODE_CONTENT = 2;

    /**
     * Log tag passed to every CalLog call in this class.
     */
    private final String tag = "SplitView";

    /**
     * Full mode can only be entered while splitState is true, because enterFullMode checks it.
     */
    private boolean fullMode = false;
    /**
     * When set and the split is shown, checkMainFullMode gives the content pane the view's whole
     * width.
     */
    private boolean mainFullMode = false;
    // No initializer: the base constructor runs init, which sets it, before this class's field
    // initializers would run and reset it.
    private boolean splitState;
    /**
     * Explicit initializers like this one run after the base constructor's init call. Only
     * splitState is left without one, so init's value for it survives.
     */
    private int editMode = 0;
    /**
     * Read only by onKeyDown; calling handleBackKey directly bypasses this switch.
     */
    private boolean supportBackContent = true;
    /**
     * When true, doSplitHide leaves edit mode before hiding. Otherwise checkEditHide still hides
     * the mask without changing editMode, and checkEditShow can show it again later.
     */
    private boolean splitHideExitEdit = true;
    private boolean requestLayoutOnConfig = false;
    /**
     * X of the ACTION_DOWN that started a divider drag, in view coordinates. Move offsets are
     * measured from it.
     */
    private float downX;
    /**
     * Main-width delta captured on release and used by the settle animation. 0 means there is
     * nothing to animate.
     */
    private int dragStartWidth = 0;
    /**
     * Settle-animation step, counting 0 to 5. A value of 5 or more ends the animation on its next
     * frame.
     */
    private int dragStep = 0;
    /**
     * Latest finger offset, written by onTouchEvent and read by the drag frame callback.
     */
    private float dragOffset;
    private SplitViewListener splitViewListener;
    private final FrameDriver frameDriver = new FrameDriver();
    /**
     * Minimum milliseconds between drag updates. With a roughly 16.7 ms vsync, the default of 33
     * applies an offset on about every second frame.
     */
    private int dragUpdateTime = 33;

    /**
     * Set only by the three-argument constructor after super returns, so it is still null while
     * init runs inside that constructor.
     */
    private View contentView;

    public SplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SplitView(Context context,  AttributeSet attrs, View contentView) {
        super(context, attrs);
        this.contentView = contentView;
    }

    /**
     * 初始化分屏
     */
    private void initSplitView(Context context, AttributeSet attrs) {
        CalLog.info(tag, "init");
        // The holder is created before computeSplitState, which returns false without it.
        viewHolder = new SplitViewHolder(context, this, attrs);
        // Device info must be set before computeSplitState, because a null deviceInfo forces the
        // split state to false.
        deviceInfo = createDeviceInfo(getContext());
        updateSplitState(computeSplitState());
        CalLog.info(tag, "init mSplitState:" + splitState);
        // The stack is created with the state just computed, so its first layout matches the
        // holder's.
        splitStack = SplitStackBase.create(context, getFragmentManager(), this, splitState);
        if (getSplitViewHolder() != null) {
            getSplitViewHolder().setSplitState(splitState);
            // A tap on either mask calls toggleEditMode, which leaves edit mode.
            getSplitViewHolder().setMaskClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEditMode();
                }
            });
            getSplitViewHolder().setFocusListener(new FocusListener() {
                @Override
                public void onFocusTypeChanged(int focusType) {
                    if (splitViewListener != null) {
                        splitViewListener.onFocusChanged(focusType);
                    }
                }
            });
        }
        // The view takes focus, including in touch mode, so key events such as back reach
        // onKeyDown.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();
        requestFocusFromTouch();
        if (splitViewListener != null) {
            splitViewListener.onSplitInit();
        }
    }

    private boolean isDownDrag(MotionEvent ev) {
        // In a freeform window the hit test uses the local touch point plus the view's offset in
        // the window. Otherwise it uses raw screen coordinates. For example, a view at window x
        // 100 touched at local x 20 is tested at 120.
        boolean freeformDrag = ResponsiveUtils.isFreeform(context.getResources().getConfiguration());
        // The global rect and the screen location are gathered only for the debug log below.
        Rect globalR = new Rect();
        this.getGlobalVisibleRect(globalR);

        // 点击当前view相对于屏幕的坐标
        int[] screenLocation = new int[]{0, 0};
        // 点击当前view相对于窗口的坐标
        int[] windowLocation = new int[]{0, 0};
        this.getLocationOnScreen(screenLocation);
        this.getLocationInWindow(windowLocation);
        CalLog.debug(tag, "isDownDrag RawX : " + ev.getRawX() + " , RawY : " + ev.getRawY()
                + " , x : " + ev.getX() + " , y : " + ev.getY()
                + " , freeformDrag : " + freeformDrag + ",globalR : " + globalR
                + " , screen : " + Arrays.toString(screenLocation)
                + " , window : " + Arrays.toString(windowLocation));
        return getSplitViewHolder().isDragHit(
                freeformDrag ? ev.getX() + windowLocation[0] : ev.getRawX(),
                freeformDrag ? ev.getY() + windowLocation[1] : ev.getRawY());
    }

    /**
     * True only in an edit mode whose matching mask is currently visible. This lets the back key
     * close the mask before it does anything else.
     */
    private boolean shouldExitEdit() {
        if (isEditMode()) {
            if (editMode == EDIT_MODE_MAIN && getSplitViewHolder() != null && getSplitViewHolder().isMainMaskVisible()) {
                return true;
            } else if (editMode == EDIT_MODE_CONTENT && getSplitViewHolder() != null && getSplitViewHolder().isContentMaskVisible()) {
                return true;
            }
        }
        return false;
    }

    private boolean isSideViewHandlingBack() {
        // A SideView with either side panel shown takes the back key first.
        if (contentView instanceof SideView) {
            SideView sideView = (SideView) contentView;
            return sideView.isSideShown() || sideView.isSupplySideShown();
        }
        return false;
    }

    public SplitViewHolder getSplitViewHolder() {
        // Returns null until init has stored a SplitViewHolder. Most callers check for null, but
        // onMeasure, onTouchEvent, updateDragPosition and getLayoutPriorities do not.
        return viewHolder instanceof SplitViewHolder ? (SplitViewHolder) viewHolder : null;
    }

    private SplitStackBase getBaseSplitStack() {
        return splitStack instanceof SplitStackBase ? (SplitStackBase) splitStack : null;
    }

    public SplitStack getISplitStack() {
        return splitStack instanceof SplitStack ? (SplitStack) splitStack : null;
    }

    /**
     * Hides the current mode's mask without animation and leaves editMode unchanged, so a later
     * checkEditShow can bring it back.
     */
    private void checkEditHide() {
        CalLog.debug(tag, "checkEditHide mEditMode :" + editMode);
        switch (editMode) {
            case EDIT_MODE_MAIN:
                if (getSplitViewHolder() != null) {
                    getSplitViewHolder().doMainMaskHidden(false);
                }
                break;
            case EDIT_MODE_CONTENT:
                if (getSplitViewHolder() != null) {
                    getSplitViewHolder().doContentMaskHidden(false);
                }
                break;
            case EDIT_MODE_NONE:
                break;
        }
    }

    /**
     * Reapplies the mask for the stored edit mode, without animation, when the split is shown
     * again.
     */
    private void checkEditShow() {
        CalLog.debug(tag, "checkEditShow mEditMode :" + editMode);
        switch (editMode) {
            case EDIT_MODE_MAIN:
                if (getSplitViewHolder() != null) {
                    getSplitViewHolder().doMainMaskShow(false);
                }
                break;
            case EDIT_MODE_CONTENT:
                if (getSplitViewHolder() != null) {
                    getSplitViewHolder().doContentMaskShow(false);
                }
                break;
            case EDIT_MODE_NONE:
                break;
        }
    }

    /**
     * Runs on split show: if main-full mode was set while the split was hidden, the content pane
     * is resized to the full width.
     */
    private void checkMainFullMode() {
        if (isSplitState() && isMainFullMode()) {
            if (getSplitViewHolder() != null) {
                CalLog.debug(tag, "checkMainFullMode mMainFullMode : " + mainFullMode + " , getWidth() : " + getWidth());
                getSplitViewHolder().applyContentWidth(getWidth(), false);
            }
        }
    }

    private boolean computeSplitState() {
        // False when device info or the holder is missing. Otherwise the holder's response
        // strategy decides from the device info.
        return deviceInfo != null && getSplitViewHolder() != null
                && getSplitViewHolder().checkResponseStrategy(deviceInfo);
    }

    private void updateDragPosition(float offset) {
        // No null check. This runs only from drag frames, and those start only after
        // onInterceptTouchEvent has checked the holder.
        getSplitViewHolder().onSplitDrag(offset);
    }

    private void startFrameDrag() {
        frameDriver.startDragFrames();
    }

    private void startFrameAnim() {
        frameDriver.startAnimFrames();
    }

    private void stopFrameCallback() {
        frameDriver.stopFrames();
    }

    /**
     * One frame callback shared by two modes: 0 pushes drag offsets, 1 runs the settle animation.
     * The callback re-posts itself on every frame until its mode's stop flag is set, and it
     * throttles work by wall-clock time rather than frame time.
     */
    private class FrameDriver {
        private long lastFrameTime;
        private long lastUpdateTime;
        private int frameMode;
        private boolean dragFrameStopped;
        private boolean animFrameStopped;

        private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                final long currentTime = System.currentTimeMillis();
                switch (frameMode) {
                    case 0:
                        if (dragFrameStopped) return;
                        // The callback is re-posted before the throttle check, so skipped frames
                        // still keep the loop running.
                        Choreographer.getInstance().postFrameCallback(frameCallback);
                        if (currentTime - lastUpdateTime < dragUpdateTime) {
                            return;
                        }
                        lastUpdateTime = currentTime;
                        updateDragPosition(dragOffset);
                        break;
                    case 1:
                        if (animFrameStopped) return;
                        Choreographer.getInstance().postFrameCallback(frameCallback);

                        // Animation steps are at least 24 ms apart, so the five steps take at
                        // least about 120 ms.
                        if (currentTime - lastFrameTime < 24) {
                            return;
                        }
                        lastFrameTime = currentTime;
                        // Each step sets the proportion to dragStep/5 of the captured delta. With
                        // dragStartWidth 100 the values are 20, 40, 60, 80 and 100; at step 5 the
                        // next frame stops the loop.
                        if (dragStep >= 0 && dragStep < 5 && dragStartWidth != 0) {
                            dragStep++;
                            float stepProportion = dragStep * dragStartWidth / 5.0f;
                            getSplitViewHolder().resetProportion(stepProportion);
                        } else {
                            animFrameStopped = true;
                        }
                        break;
                }
            }
        };

        void startDragFrames() {
            frameMode = 0;
            // The pending callback is removed before posting, so only one callback is queued even
            // when a new mode starts mid-loop.
            Choreographer.getInstance().removeFrameCallback(frameCallback);
            Choreographer.getInstance().postFrameCallback(frameCallback);
            dragFrameStopped = false;
        }

        void startAnimFrames() {
            frameMode = 1;
            Choreographer.getInstance().removeFrameCallback(frameCallback);
            Choreographer.getInstance().postFrameCallback(frameCallback);
            animFrameStopped = false;
        }


        /**
         * Only the drag loop is stopped here. The animation loop ends itself after its fifth step.
         */
        void stopFrames() {
            dragFrameStopped = true;
        }

    }

    /**
     * This helper and the three below assign only on a change and return whether one happened.
     * Callers use that result to fire each callback once.
     */
    private boolean updateEditMode(int toMode) {
        CalLog.debug(tag, "updateEditMode from :" + this.editMode + ", to " + toMode);
        if (this.editMode != toMode) {
            this.editMode = toMode;
            return true;
        }
        return false;
    }

    private boolean updateFullMode(boolean toFull) {
        CalLog.debug(tag, "updateFullMode from :" + this.fullMode + ", to " + toFull);
        if (this.fullMode != toFull) {
            this.fullMode = toFull;
            return true;
        }
        return false;
    }

    private boolean updateMainFullMode(boolean mainFull) {
        CalLog.debug(tag, "updateMainFullMode from :" + this.mainFullMode + ", to " + mainFull);
        if (this.mainFullMode != mainFull) {
            this.mainFullMode = mainFull;
            return true;
        }
        return false;
    }

    private boolean updateSplitState(boolean toSplit) {
        CalLog.debug(tag, "updateSplitState from :" + this.splitState + ", to " + toSplit);
        if (this.splitState != toSplit) {
            this.splitState = toSplit;
            return true;
        }
        return false;
    }

    @Override
    public int getSplitLayer(View view) {
        View child = view;
        LinkedList<View> parents = new LinkedList<>();
        for (ViewParent parent = child.getParent();
             parent instanceof View;
             parent = child.getParent()) {
            if (parent == this) {
                if ((parents.isEmpty() ? child : parents.getFirst()).getId() == R.id.content_layout) {
                    return 2;
                }
                return 1;
            }
            child = (View) parent;
            if (parents.size() == 2) {
                parents.removeFirst();
            }
            parents.offer(child);
        }
        return 0;
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        // The base setup must run first, since initSplitView then reads the context and the
        // fragment manager.
        super.init(context, attrs);
        initSplitView(context, attrs);
    }

    @Override
    public void onDisplayChanged(DeviceInfo info) {
        // A null argument is replaced with freshly built info. Equal info returns early, so the
        // priorities are refreshed and the layout recomputed only on a real change.
        if (info == null) {
            info = createDeviceInfo(getContext());
        }
        if (deviceInfo.equals(info)) {
            CalLog.warn(tag, "onDisplayChanged is not changed!");
            return;
        }
        PriorityUtils.refresh(getContext());
        CalLog.info(tag, "onDisplayChanged deviceInfo:" + info.toString());
        deviceInfo = info;
        updateDisplay();
    }

    @Override
    public void updateDisplay() {
        super.updateDisplay();
        boolean newSplitState = computeSplitState();
        CalLog.info(tag, "onDisplayUpdate splitState :" + newSplitState);
        // 切换分屏状态
        if (updateSplitState(newSplitState)) {
            if (newSplitState) {
                doSplitShow();
            } else {
                doSplitHide();
            }
        } else {
            if (isSplitState() && getSplitViewHolder() != null) {
                getSplitViewHolder().checkLayoutWidth();
            }
        }
    }

    /**
     * Returns null in this class. It is called from init during the base constructor, so an
     * override runs before the subclass's own fields are initialized.
     */
    protected Object getFragmentManager() {
        return null;
    }

    private void doSplitHide() {
        // Order matters: edit mode (optional) and full mode are left and the divider reset before
        // the holder hides the split. checkEditHide then hides any mask that is still set, and
        // only after that are the stack and the listener told.
        CalLog.info(tag, "doSplitHide");
        if (splitHideExitEdit) {
            exitEditMode(false);
        }
        exitFullModeAnimated(false);
        resetSplitLine();
        if (getSplitViewHolder() != null) {
            getSplitViewHolder().doSplitHide();
        }
        checkEditHide();
        if (getISplitStack() instanceof SplitStackBase) {
            ((SplitStackBase) getISplitStack()).onSplitHide();
        }
        if (splitViewListener != null) {
            splitViewListener.onSplitHide();
        }
    }

    private void doSplitShow() {
        // The holder shows the split first, so the mask and main-full width reapplied next act on
        // the visible layout.
        CalLog.info(tag, "doSplitShow");
        if (getSplitViewHolder() != null) {
            getSplitViewHolder().doSplitShow();
        }
        checkEditShow();
        checkMainFullMode();
        if (getISplitStack() instanceof SplitStackBase) {
            ((SplitStackBase) getISplitStack()).onSplitShow();
        }
        if (splitViewListener != null) {
            splitViewListener.onSplitShow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Running holder animations are cancelled so they do not finish against the old
        // configuration.
        if (getSplitViewHolder() != null) {
            getSplitViewHolder().cancelAnimations();
        }
        if (requestLayoutOnConfig) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The holder receives the spec width before super.onMeasure measures the children. The
        // holder is not null-checked here.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        getSplitViewHolder().onScreenWidthChanged(width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only an ACTION_DOWN on the divider is intercepted. Returning true routes the following
        // move and up events to onTouchEvent.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN
                && getSplitViewHolder() != null && isDownDrag(ev)
        ) {
            downX = ev.getX();
            // Clearing the delta and setting the step to 5 stop any settle animation whose frames
            // are still being delivered.
            dragStartWidth = 0;
            dragStep = 5;
            getSplitViewHolder().enterDrag();
            dragOffset = 0;
            startFrameDrag();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                // The offset is relative to the down point. The frame loop, not this event,
                // applies it.
                if (getSplitViewHolder().isLineDragging()) {
                    dragOffset = ev.getX() - downX;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (getSplitViewHolder().isLineDragging()) {
                    // The drag loop stops first. If the final proportion is out of range, the
                    // animation loop steps it back using the main-width delta.
                    stopFrameCallback();
                    if (getSplitViewHolder().isProportionOutOfRange(getSplitViewHolder().getSplitProportion2())) {
                        dragStartWidth = getSplitViewHolder().getMainWidthDelta();
                        dragStep = 0;
                        startFrameAnim();
                    }
                    // drag end
                    getSplitViewHolder().exitDrag();
                    // 记录 splitProportion
                    if (getSplitViewHolder() != null && getSplitViewHolder().isRecordDrag()) {
                        SpUtils.put("key_rxui_splitview_proportion", getSplitViewHolder().getClampedProportion(), getContext());
                        // The stored main width is the measured width divided by one plus the
                        // clamped proportion, converted to dp. For example, 1200 px with
                        // proportion 0.5 gives 800 px before conversion.
                        int main_width = PriorityUtils.toDp(Math.round(this.getMeasuredWidth() / (1 + getSplitViewHolder().getClampedProportion())));
                        SpUtils.put("key_rxui_split_main_width", main_width, getContext());
                    }
                }
                break;
            }
        }
        // Events are consumed while a divider drag is active; otherwise the default handling
        // applies.
        return getSplitViewHolder().isLineDragging() || super.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getSplitViewHolder() != null) {
            int width = getWidth();
            // Listeners hear only when layoutContent reports a change. The side width passed on is
            // the total width minus the main width, for example 1200 − 800 = 400.
            boolean layoutChanged = getSplitViewHolder().layoutContent(width);
            if (layoutChanged) {
                if (splitViewListener != null) {
                    splitViewListener.onLayoutChanged(width, getSplitViewHolder().getMainWidth());
                    splitViewListener.onWidthChanged(getSplitViewHolder().getMainWidth(), width - getSplitViewHolder().getMainWidth());
                }
            }
            // The holder is given this view again on every layout pass.
            getSplitViewHolder().setMainView(this);
        }
    }

    public void setSupportBackContent(boolean back) {
        CalLog.debug(tag, "setSupportBackContent back :" + back);
        this.supportBackContent = back;
    }

    public void setSplitHideExitEdit(boolean splitHideExitEdit) {
        if (this.splitHideExitEdit != splitHideExitEdit) {
            CalLog.debug(tag, "setSplitHideExitEdit from : " + this.splitHideExitEdit + " , to : " + splitHideExitEdit);
            this.splitHideExitEdit = splitHideExitEdit;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CalLog.info(tag, "onKeyDown:" + keyCode + ",mBack:" + supportBackContent);
        // 键盘回退
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && supportBackContent) {
            if (handleBackKey(keyCode, event)) return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean handleBackKey(int keyCode, KeyEvent event) {
        // Back is handled in a fixed order: open side panels, a visible edit mask, a non-root
        // stack pop, leaving full mode in split, and finally returning to main when not split. The
        // method returns false when none of these applies.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 当 ContentView 为 SideView 且侧边栏显示时，优先处理 Back 事件
            if (isSideViewHandlingBack()) {
                CalLog.debug(tag, "onKeyDown rootContainer Back First");
                return dispatchBackToSideView(keyCode, event);
            }
            // 退出编辑模式
            if (shouldExitEdit()) {
                toggleEditMode();
                return true;
            }
            // 回退，返回上一级
            if (getISplitStack() != null && !getISplitStack().isAtRoot()) {
                CalLog.debug(tag, "onKeyDown popBackStack");
                getISplitStack().popBackStack();
                return true;
            }
            // Main 全屏，回退，退出全屏
            if (splitState && getISplitStack() != null &&
                    getISplitStack().isAtRoot() && isFullMode() ) {
                CalLog.debug(tag, "onKeyDown exitFullMode");
                exitFullMode();
                return true;
            }
            // 非分屏时，回退，返回 Main 显示
            if (!splitState && getISplitStack() != null &&
                    getISplitStack().isAtRoot() && getBaseSplitStack() != null) {
                // Only show types other than 0 and 1 return to the main pane.
                if (getBaseSplitStack().getShowType() != 1 && getBaseSplitStack().getShowType() != 0) {
                    CalLog.debug(tag, "onKeyDown backToMainShow");
                    getBaseSplitStack().backToMainShow();
                    return true;
                }
            }
            CalLog.debug(tag, "doKeyEvent back return !");
        }
        return false;
    }

    private boolean dispatchBackToSideView(int keyCode, KeyEvent event) {
        if (contentView instanceof SideView) {
            return ((SideView) contentView).doSideKeyEvent(keyCode, event);
        }
        return false;
    }

    public void enterMainFullMode(Interpolator interpolator, int duration) {
        CalLog.debug(tag, "enterMainFullMode");
        // The stack navigates to 1 without animation first. The pane animation then runs only when
        // the split is shown.
        getISplitStack().navigateTo(1, false);
        enterMainFullModeAnimated(splitState, interpolator, duration);
    }

    public void exitMainFullMode(Interpolator interpolator, int duration) {
        exitMainFullModeAnimated(splitState, interpolator, duration);
    }

    private void enterMainFullModeAnimated(boolean animated, Interpolator interpolator, int duration) {
        // Nothing happens while a full-mode animation runs or if main-full mode is already on. The
        // listener hears only about a real change.
        if (getSplitViewHolder() != null && !getSplitViewHolder().isFullModeAnimating() && updateMainFullMode(true)) {
            getSplitViewHolder().enterMainFullMode(animated, interpolator, duration);
            if (splitViewListener != null) {
                splitViewListener.onEnterMainFullMode();
            }
        }
    }

    public void exitMainFullModeAnimated(boolean animated, Interpolator interpolator, int duration) {
        if (getSplitViewHolder() != null && !getSplitViewHolder().isFullModeAnimating() && updateMainFullMode(false)) {
            getSplitViewHolder().exitMainFullMode(animated, interpolator, duration);
            if (splitViewListener != null) {
                splitViewListener.onExitMainFullMode();
            }
        }
    }

    private void enterFullMode(boolean animated) {
        // Full mode needs the split shown, with no full-mode animation running and a real change
        // of state.
        if (splitState && getSplitViewHolder() != null && !getSplitViewHolder().isFullModeAnimating() && updateFullMode(true)) {
            getSplitViewHolder().enterFullMode(animated);
            if (splitViewListener != null) {
                splitViewListener.onEnterFullMode();
            }
        }
    }

    public void exitFullModeAnimated(boolean animated) {
        if (getSplitViewHolder() != null && !getSplitViewHolder().isFullModeAnimating() && updateFullMode(false)) {
            getSplitViewHolder().exitFullMode(animated);
            if (splitViewListener != null) {
                splitViewListener.onExitFullMode();
            }
        }
    }

    public PriorityParams getLayoutPriorities(int width) {
        // Returns null when no size-based strategy is set. The holder itself is not null-checked.
        if (getSplitViewHolder().getSizeBasedStrategy() != null) {
            return getSplitViewHolder().getSizeBasedStrategy().getCombinedLayoutPriorities(width);
        }
        return null;
    }

    private void exitEditMode(boolean animated) {
        // The old mode is kept before it is reset, so the right mask is hidden and the listener
        // receives the mode that was just left.
        int editMode = this.editMode;
        if (updateEditMode(EDIT_MODE_NONE)) {
            switch (editMode) {
                case EDIT_MODE_MAIN:
                    if (getSplitViewHolder() != null) {
                        getSplitViewHolder().doMainMaskHidden(animated);
                    }
                    break;
                case EDIT_MODE_CONTENT:
                    if (getSplitViewHolder() != null) {
                        getSplitViewHolder().doContentMaskHidden(animated);
                    }
                    break;
                case EDIT_MODE_NONE:
                default: {
                    // Reached only for a stored mode outside the known values. editMode is already
                    // reset at this point.
                    CalLog.info(tag, "enterEditMode exitEditMode : " + editMode + ", not support");
                    break;
                }
            }
            if (splitViewListener != null) {
                splitViewListener.onEditModeChanged(editMode);
            }
        }
    }

    public boolean isEditMode() {
        return editMode != EDIT_MODE_NONE;
    }

    public boolean isFullMode() {
        return fullMode;
    }

    public boolean isMainFullMode() {
        return mainFullMode;
    }

    public boolean isSplitState() {
        return splitState;
    }

    public void setDragUpdateTime(int dragUpdateTime) {
        // Takes effect on the next drag frame, because the callback reads the field on each frame.
        if (dragUpdateTime != this.dragUpdateTime) {
            CalLog.debug(tag, "setDragUpdateTime dragUpdateTime : " + this.dragUpdateTime + " to : " + dragUpdateTime);
            this.dragUpdateTime = dragUpdateTime;
        }
    }

    public void setFullMode(boolean fullMode) {
        CalLog.debug(tag, "setFullMode fullMode : " + fullMode + ", mSplitState:" + splitState);
        // Applies without animation, and only in split when no full-mode animation is running.
        // Otherwise the call does nothing.
        if (splitState && getSplitViewHolder() != null && !getSplitViewHolder().isFullModeAnimating()) {
            if (fullMode) {
                enterFullMode(false);
            } else {
                exitFullModeAnimated(false);
            }
        }
    }

    public void setMainFullMode(boolean mainFullMode) {
        CalLog.debug(tag, "setMainFullMode fullMode : " + mainFullMode + ", mSplitState:" + splitState);
        // Unlike setFullMode, this does not require split state. A null interpolator and a
        // duration of -1 go with the unanimated change.
        if (getSplitViewHolder() != null && !getSplitViewHolder().isFullModeAnimating()) {
            if (mainFullMode) {
                enterMainFullModeAnimated(false, null, -1);
            } else {
                exitMainFullModeAnimated(false, null, -1);
            }
        }
    }

    public void setRequestLayout(boolean requestLayoutOnConfig) {
        // Read by onConfigurationChanged.
        this.requestLayoutOnConfig = requestLayoutOnConfig;
    }

    public void setOnSplitViewListener(SplitViewListener listener) {
        splitViewListener = listener;
        if (getSplitViewHolder() != null) {
            // The holder callbacks capture this parameter, not the field. A later call installs
            // new ones, and none are installed if the holder is missing.
            getSplitViewHolder().setFullModeListener(new SplitViewHolder.FullModeListener() {
                @Override
                public void onFullModeProgress(float progress) {
                    if (listener != null) {
                        listener.onFullModeProgress(progress);
                    }
                }

                @Override
                public void onMainFullModeProgress(float progress) {
                    if (listener != null) {
                        listener.onMainFullModeProgress(progress);
                    }
                }
            });
            getSplitViewHolder().setWidthChangeListener(new SplitViewHolder.WidthChangeListener() {
                @Override
                public void onWidthChanged(int mainWidth, int sideWidth) {
                    if (listener != null) {
                        listener.onWidthChanged(mainWidth, sideWidth);
                    }
                }
            });
        }
    }

    /**
     * 右侧常驻内容页为空页面
     */
    public void setEmptyContentView(View emptyContentView) {
        if (getSplitViewHolder() != null) {
            // Passes null as the second argument of setEmptyContent.
            getSplitViewHolder().setEmptyContent(emptyContentView, null);
        }
    }

    public void notifySplitLineDrag(float offset, float sensitive, int animTime) {
        // The listener hears about the drag only when the holder's onMainMove returns true.
        if (getSplitViewHolder() != null && getSplitViewHolder().onMainMove(offset, sensitive, animTime)) {
            if (splitViewListener != null) {
                splitViewListener.onSplitLineDrag(offset, sensitive, animTime);
            }
        }
    }

    public void resetSplitLine() {
        if (getSplitViewHolder() != null) {
            getSplitViewHolder().resetMainMove();
        }
    }

    public void toggleEditMode() {
        // Calls exitEditMode, which animates only when the split is shown.
        exitEditMode(splitState);
    }

    public void exitFullMode() {
        // Does nothing outside split state. In split it leaves full mode with animation.
        if (splitState) {
            exitFullModeAnimated(true);
        }
    }

    public int getMainWidth() {
        // Returns 0 when there is no holder. This getter and the three rect getters below give a
        // fallback in that case.
        if (getSplitViewHolder() != null) {
            return getSplitViewHolder().getMainWidth();
        }
        return 0;
    }

    public Rect getSplitContentRectInWindow() {
        // Returns null without a holder. The same holds for the two rect getters that follow.
        if (getSplitViewHolder() != null) {
            return getSplitViewHolder().getSplitContentRectInWindow();
        }
        return null;
    }

    public Rect getSplitLineRectInWindow() {
        if (getSplitViewHolder() != null) {
            return getSplitViewHolder().getSplitLineRect();
        }
        return null;
    }

    public Rect getSplitMainRectInWindow() {
        if (getSplitViewHolder() != null) {
            return getSplitViewHolder().getSplitMainRectInWindow();
        }
        return null;
    }
}
