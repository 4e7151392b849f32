/*
 * Hosts a toolbar-area FrameLayout that takes part in responsive breakpoint handling and passes
 * the results on to registered listeners. The constructor builds a GridDelegate and binds a
 * default GridRule whose listener is this view. Every grid call (filterBreakPoint, bindGridRule,
 * getGridRule) is forwarded to that delegate. After each layout pass the view posts a recheck
 * using its measured width and the root view's height. When the delegate reports a breakpoint
 * through onBreakPointChange, the view stores it and calls each registered listener in turn.
 */
package androidx.appcompat.widget.breakpoint;

import breakpoint.BreakPoint;
import breakpoint.BreakPointListener;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import calendar.responsive.GridContainer;
import calendar.responsive.GridDelegate;
import calendar.responsive.ResponsiveConfig;

import debug.DebugFlags;

import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.FeatureUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ViewCompatUtils;

import java.util.ArrayList;
import java.util.List;

import responsive.BreakPointObserver;
import responsive.GridRule;

public class VToolbarFrameLayout extends FrameLayout implements BreakPointObserver, BreakPointListener {
    private static final String TAG = "VToolbarFrameLayout";
    /**
     * The GridContainer that every grid call is forwarded to. It is created in initGrid during
     * construction, so the null checks in the forwarding methods only matter if construction
     * failed part way.
     */
    private GridDelegate mVGridDelegate;
    /**
     * Listeners notified on each breakpoint change. addBreakPointChangeListener keeps out
     * duplicates, so each listener appears at most once.
     */
    private List<BreakPointListener> mBreakPointChangeListeners = new ArrayList();
    /**
     * The last breakpoint received. It stays null until the first onBreakPointChange, so a
     * listener added with notifyInitState before then is passed null.
     */
    private BreakPoint mCureGridOp;

    public VToolbarFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VToolbarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Runs in the constructor so the delegate and its rule are bound before the first layout,
        // whose onLayout posts a filterBreakPoint call.
        this.initGrid(context, attrs, defStyleAttr);
    }

    @Override
    public boolean filterBreakPoint(int width, Configuration newConfig, ResponsiveConfig responsiveConfig, Object caller) {
        // Returns false when there is no container; otherwise returns the delegate's own answer.
        return this.getGridContainer() == null ? false : this.getGridContainer().filterBreakPoint(width, newConfig, responsiveConfig, caller);
    }

    @Override
    public boolean filterBreakPoint(int[] widthHeight, Configuration newConfig, ResponsiveConfig responsiveConfig, Object caller) {
        return this.getGridContainer() == null ? false : this.getGridContainer().filterBreakPoint(widthHeight, newConfig, responsiveConfig, caller);
    }

    /**
     * Walks the list by index through ArrayUtils, skips null entries and passes the same
     * breakpoint to each listener.
     */
    private synchronized void notifyBreakPointListeners(BreakPoint gridOp) {
        for (int i = 0; i < ArrayUtils.size(this.mBreakPointChangeListeners); i++) {
            BreakPointListener listener = (BreakPointListener) ArrayUtils.get(this.mBreakPointChangeListeners, i);
            if (listener != null) {
                listener.onBreakPointChange(gridOp);
            }
        }
    }

    private void postFilterBreakPoint() {
        // Posting to the next animation frame means the measured width read here comes from the
        // layout pass that has just finished. The height is the root view's height, not this
        // view's own height.
        this.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                int[] widthHeight = new int[]{VToolbarFrameLayout.this.getMeasuredWidth(), VToolbarFrameLayout.this.getRootView().getHeight()};
                VToolbarFrameLayout.this.filterBreakPoint(widthHeight, null, null, null);
            }
        });
    }

    private void onResized() {
    }

    private void initGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        this.mVGridDelegate = new GridDelegate(this, true, context, attrs, defStyleAttr, 0);
        // Default rule of type "none" with mode 2, used until a caller binds another rule.
        GridRule.GridRuleBuilder builder = (new GridRule.GridRuleBuilder()).setType("none").setMode(2);
        this.initGridRule(builder.build());
    }

    /**
     * Returns false when l does not implement BreakPointListener or is already registered, and
     * true once it has been added. With notifyInitState set, it is called at once with the stored
     * breakpoint.
     */
    public boolean addBreakPointChangeListener(Object l, boolean notifyInitState) {
        if (!(l instanceof BreakPointListener)) {
            return false;
        } else {
            BreakPointListener listener = (BreakPointListener) l;
            boolean exist = ArrayUtils.contains(this.mBreakPointChangeListeners, listener);
            if (exist) {
                return false;
            } else {
                this.mBreakPointChangeListeners.add(listener);
                if (notifyInitState) {
                    listener.onBreakPointChange(this.mCureGridOp);
                }

                return true;
            }
        }
    }

    @Override
    public void bindGridRule(GridRule rule) {
        if (this.getGridContainer() != null && rule != null) {
            // Points the rule back at this view, so breakpoints that the delegate computes reach
            // onBreakPointChange and are then passed to the listeners.
            rule.setBreakPointListener(this.getBreakPointChangeListener());
            this.getGridContainer().bindGridRule(rule);
        }
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        return this;
    }

    @Override
    public GridContainer getGridContainer() {
        return this.mVGridDelegate;
    }

    @Override
    public GridRule getGridRule() {
        return this.getGridContainer() == null ? null : this.getGridContainer().getGridRule();
    }

    public void gridAttrParse(AttributeSet attrs, int defStyle, int defStyleRes) {
    }

    @Override
    public void initGridRule(GridRule rule) {
        if (this.getGridContainer() != null) {
            // A null rule is replaced by a builder default, so bindGridRule always gets a non-null
            // rule here.
            if (rule == null) {
                rule = (new GridRule.GridRuleBuilder()).build();
            }

            this.bindGridRule(rule);
        }
    }

    @Override
    public void onBreakPointChange(BreakPoint breakPoint) {
        // Stored before notifying, so a listener added later with notifyInitState receives this
        // value.
        this.mCureGridOp = breakPoint;
        // Debug-only log of view, window and max-window sizes converted from px to dp, plus the
        // width and height levels. It dereferences the breakpoint's window and level info, so
        // debug builds expect a non-null breakpoint.
        if (DebugFlags.DEBUG) {
            int[] wh = ViewCompatUtils.getViewSize(this);
            StringBuffer sb = new StringBuffer();
            LogUtils2.debug("VToolbarFrameLayout", "onBreakPointChange: sb = " + sb.append("viewWHhDP  = " + ColorResUtils.px2dp(this.getContext(), wh[0]) + "-" + ColorResUtils.px2dp(this.getContext(), wh[1]) + ";").append("windowWHDP  = " + ColorResUtils.px2dp(this.getContext(), this.mCureGridOp.getWindowInfo().getWidth()) + "-" + ColorResUtils.px2dp(this.getContext(), this.mCureGridOp.getWindowInfo().getHeight()) + ";").append("windowMaxWHDP  = " + ColorResUtils.px2dp(this.getContext(), this.mCureGridOp.getWindowInfo().getMaxWidth()) + "-" + ColorResUtils.px2dp(this.getContext(), this.mCureGridOp.getWindowInfo().getMaxHeight()) + ";").append("widthLevel  = " + this.mCureGridOp.getLevelInfo().getWidthLevel() + ";").append("heightLevel  = " + this.mCureGridOp.getLevelInfo().getHeightLevel() + ";").append("isFeatureOffice6_0  = " + FeatureUtils.isFeatureOffice6_0() + ";"));
        }

        this.notifyBreakPointListeners(this.mCureGridOp);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass, changed or not, schedules a new breakpoint check on the next frame.
        this.postFilterBreakPoint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.onResized();
    }

    public boolean removeBreakPointChangeListener(Object l) {
        if (!(l instanceof BreakPointListener)) {
            return false;
        } else {
            BreakPointListener listener = (BreakPointListener) l;
            // Returns whatever ArrayUtils.remove reports, so removing a listener that was never
            // added follows that helper's result.
            return ArrayUtils.remove(this.mBreakPointChangeListeners, listener);
        }
    }
}
