/*
 * Derives hover state from the AndroidX WindowManager library's layout updates for the host
 * activity. The constructor installs lifecycle callbacks through the base class fragment: onCreate
 * builds the tracker adapter, onStart registers LayoutListener, and onStop unregisters it and
 * forgets the current state. Each folding feature in an update is classified as tabletop, book or
 * normal and turned into a HoverState, and updateState notifies registrars only for the first
 * state or when the hover flag flips.
 */
package app.hover;

import android.app.Activity;
import android.content.Context;

import androidx.core.util.Consumer;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import java.util.Iterator;
import java.util.List;

import app.util.CalLog;
import lifecycle.LifecycleCallbacks;

public class JetpackHoverModeState extends BaseHoverModeState {
    private final LayoutListener layoutListener = new LayoutListener();
    /**
     * Used in place of the base context field, which this class leaves unset.
     */
    private Context hostContext;
    private HoverState currentState;
    private LifecycleCallbacks lifecycleCallback;
    private WindowInfoTrackerCallbackAdapter windowInfoAdapter;
    
    public JetpackHoverModeState(Context context) {
        this.hostContext = context;
        this.initHoverMode();
    }
    
    private boolean isVerticalHalfOpened(FoldingFeature foldingFeature) {
        return foldingFeature != null && foldingFeature.getState() == FoldingFeature.State.HALF_OPENED && foldingFeature.getOrientation() == FoldingFeature.Orientation.VERTICAL;
    }
    
    private boolean isHorizontalHalfOpened(FoldingFeature foldingFeature) {
        return foldingFeature != null && foldingFeature.getState() == FoldingFeature.State.HALF_OPENED && foldingFeature.getOrientation() == FoldingFeature.Orientation.HORIZONTAL;
    }
    
    /**
     * Null until the first layout update after a start, and null again after onStop.
     */
    @Override
    public HoverState getLifecycle() {
        return this.currentState;
    }
    
    @Override
    public void initHoverMode() {
        super.initHoverMode();
        LifecycleCallbacks callbacks = new LifecycleCallbacks() {
            @Override
            public void onCreate() {
                CalLog.info("JetpackHoverModeState", "onCreate");
                // The adapter is built here, so onStart and onStop rely on onCreate having run
                // first.
                JetpackHoverModeState.this.windowInfoAdapter = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(hostContext));
            }
            
            @Override
            public void onStart() {
                CalLog.info("JetpackHoverModeState", "onStart");
                Activity activity = JetpackHoverModeState.this.findActivity(hostContext);
                
                if (activity != null) {
                    // The inline executor runs the listener on whatever thread dispatches the
                    // update, without posting it elsewhere.
                    JetpackHoverModeState.this.windowInfoAdapter.addWindowLayoutInfoListener(activity, Runnable::run, layoutListener);
                } else {
                    CalLog.error("JetpackHoverModeState", "addLifecycleFragment activity is null");
                }
                
            }
            
            @Override
            public void onStop() {
                CalLog.info("JetpackHoverModeState", "onStop");
                JetpackHoverModeState.this.windowInfoAdapter.removeWindowLayoutInfoListener(layoutListener);
                // Clearing the state makes the first update after a restart notify registrars
                // again.
                JetpackHoverModeState.this.currentState = null;
            }
        };
        this.lifecycleCallback = callbacks;
        this.addLifecycleFragment(this.hostContext, callbacks);
    }
    
    /**
     * Book and tabletop both map to hover true, so a switch between them is not reported by
     * updateState.
     */
    public void enterBookMode(FoldingFeature current) {
        CalLog.info("JetpackHoverModeState", "enterBookMode : " + current);
        HoverState next = (new HoverState()).setHover(true).setFoldingFeature(current);
        this.updateState(next);
    }
    
    public void enterNormalMode(FoldingFeature current) {
        CalLog.info("JetpackHoverModeState", "enterNormalMode : " + current);
        HoverState next = (new HoverState()).setHover(false).setFoldingFeature(current);
        this.updateState(next);
    }
    
    public void enterTabletopMode(FoldingFeature current) {
        CalLog.info("JetpackHoverModeState", "enterTabletopMode : " + current);
        HoverState next = (new HoverState()).setHover(true).setFoldingFeature(current);
        this.updateState(next);
    }
    
    /**
     * The first state is copied and always notified. After that only a change of the hover flag
     * notifies, and the folding feature is stored only then; the angle is never set here and stays
     * 0. Example: tabletop followed by book keeps the tabletop feature and sends nothing.
     */
    public void updateState(HoverState next) {
        if (this.currentState == null) {
            currentState = new HoverState();
            currentState.setHover(next.isHover()).setFoldingFeature(next.getFoldingFeature());
            notifyHoverState(this.currentState);
        } else {
            boolean isHover = this.currentState.isHover();
            boolean nextHover = next.isHover();
            if (isHover != nextHover) {
                currentState.setHover(next.isHover()).setFoldingFeature(next.getFoldingFeature());
                notifyHoverState(this.currentState);
            }
        }
    }
    
    
    /**
     * Receives window layout updates; accept casts the raw object and hands it to
     * onWindowLayoutInfo.
     */
    class LayoutListener implements Consumer {
        public void onWindowLayoutInfo(WindowLayoutInfo windowLayoutInfo) {
            List features = windowLayoutInfo.getDisplayFeatures();
            // An update without display features leaves the current state untouched.
            if (features.size() == 0) {
                return;
            }
            
            // Non-folding features are skipped; several folding features are applied in list
            // order, so the hover value of the last one is what remains.
            for (Iterator iterator = features.iterator(); iterator.hasNext(); ) {
                Object item = iterator.next();
                if (item instanceof FoldingFeature) {
                    FoldingFeature foldingFeature = (FoldingFeature) item;
                    // A half-opened horizontal fold counts as tabletop, a half-opened vertical one
                    // as book, and any other state or orientation as normal.
                    if (isHorizontalHalfOpened(foldingFeature)) {
                        JetpackHoverModeState.this.enterTabletopMode(foldingFeature);
                    } 
                    else if (isVerticalHalfOpened(foldingFeature)) {
                        JetpackHoverModeState.this.enterBookMode(foldingFeature);
                    } 
                    else {
                        JetpackHoverModeState.this.enterNormalMode(foldingFeature);
                    }
                }
            }
            
        }

        @Override
        public void accept(Object windowLayoutInfo) {
            onWindowLayoutInfo((WindowLayoutInfo)windowLayoutInfo);
        }

    }
}
