/*
 * Shared base for hover-state providers: a factory picks an implementation from the device type,
 * registrars are kept in a set, and state changes are fanned out to them. Subclasses attach their
 * lifecycle callbacks to a fragment found or added under a fixed tag in the host activity, then
 * push HoverState values through the two notify methods.
 */
package app.hover;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.ArraySet;

import java.util.Iterator;

import app.util.CalLog;
import lifecycle.LifecycleCallbacks;
import lifecycle.ObserverProvider;
import lifecycle.ObserverRegistrar;

import com.vivo.responsivecore.CardHost;
import com.vivo.responsivecore.rxuiattrs.impl.hover.LifecycleFragment;

public abstract class BaseHoverModeState implements ObserverProvider {
    public Context context;
    public ArraySet listeners = new ArraySet();
    
    /**
     * A device type equal to flip selects the folding-feature implementation; any other value,
     * including null, selects the sensor-based one.
     */
    public static ObserverProvider create(Context context) {
        String shellModel = CardHost.getInstance().getDeviceType();
        if (TextUtils.equals("flip", shellModel)) {
            return new JetpackHoverModeState(context);
        } else {
            return new VivoHoverModeState(context);
        }
    }
    
    @Override
    public void setRegistrar(ObserverRegistrar observerRegistrar) {
        // The contains check keeps a registrar from being added twice and limits the log to new
        // entries.
        if (!listeners.contains(observerRegistrar)) {
            listeners.add(observerRegistrar);
            CalLog.info("BaseHoverModeState", "addHoverStateListener hoverStateListener : " + observerRegistrar + " , size : " + listeners.size());
        }
    }
    
    /**
     * Looks the fragment up by tag so each activity keeps one. A new fragment receives the
     * callbacks and is committed allowing state loss, so adding it after the activity saved its
     * state does not throw; onCreate is not called here in that case. An existing fragment has its
     * callbacks replaced and onCreate is called at once. Without an activity nothing is attached.
     */
    public void addLifecycleFragment(Context context, LifecycleCallbacks lifecycleCallback) {
        Activity activity = findActivity(context);
        
        if (activity != null) {
            FragmentManager manager = activity.getFragmentManager();
            LifecycleFragment lifecycleFragment = (LifecycleFragment) manager.findFragmentByTag("rxui_lifecycle_fragment");
            if (lifecycleFragment == null) {
                CalLog.info("BaseHoverModeState", "addLifecycleFragment current is null");
                lifecycleFragment = new LifecycleFragment();
                lifecycleFragment.setCallbacks(lifecycleCallback);
                manager.beginTransaction().add(lifecycleFragment, "rxui_lifecycle_fragment").commitAllowingStateLoss();
            } else {
                lifecycleFragment.setCallbacks(lifecycleCallback);
                lifecycleCallback.onCreate();
            }
        } else {
            CalLog.error("BaseHoverModeState", "addLifecycleFragment activity is null");
        }
    }
    
    /**
     * Unwraps ContextWrapper base contexts recursively until an Activity appears; a context that
     * is neither gives null.
     */
    public Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return context instanceof ContextWrapper ? this.findActivity(((ContextWrapper) context).getBaseContext()) : null;
        }
    }
    
    public void initHoverMode() {
        CalLog.info("BaseHoverModeState", "initHoverMode");
    }
    
    /**
     * Passes the same state object to every registrar's removeObserver; subclasses pass their live
     * currentState, so registrars hold an object that later updates keep changing.
     */
    public void notifyHoverState(HoverState state) {
        int size = this.listeners.size();
        CalLog.debug("BaseHoverModeState", "notifyHoverState ---- " + state);
        if (size > 0) {
            Iterator iterable = this.listeners.iterator();
            
            while (iterable.hasNext()) {
                ObserverRegistrar observerRegistrar = (ObserverRegistrar) iterable.next();
                observerRegistrar.removeObserver(state);
            }
        }
        
    }
    
    /**
     * Same fan-out as notifyHoverState, but through each registrar's addObserver.
     */
    public void notifyHoverStateAngle(HoverState state) {
        int size = this.listeners.size();
        CalLog.debug("BaseHoverModeState", "notifyHoverStateAngle : " + state);
        if (size > 0) {
            Iterator iterable = this.listeners.iterator();
            
            while (iterable.hasNext()) {
                ObserverRegistrar observerRegistrar = (ObserverRegistrar) iterable.next();
                observerRegistrar.addObserver(state);
            }
        }
        
    }
}
