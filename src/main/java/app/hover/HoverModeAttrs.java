/*
 * Holds a hover response flag with its listener set and decides from a ResponseAttrs config
 * whether hover mode applies.
 */
package app.hover;

import android.util.ArraySet;
import android.view.View;

import app.util.CalLog;
import rxui.ResponseAttrs;

import java.util.ArrayList;
import java.util.Iterator;

public class HoverModeAttrs {
    private ArrayList primaryList;
    private ArrayList secondaryList;
    private boolean response = false;
    private ArraySet listeners = new ArraySet();
    
    
    /**
     * All three checks must hold: the config is enabled, has a count above zero and reports mode
     * 2.
     */
    public boolean supportsHoverMode(ResponseAttrs attrs) {
        return attrs.getConfig().isEnabled()
                && attrs.getConfig().getCount() > 0
                && attrs.getConfig().hasMode(2);
        
    }
    
    public ArrayList getPrimaryList() {
        return this.primaryList;
    }
    
    public ArrayList getSecondaryList() {
        return this.secondaryList;
    }
    
    /**
     * Does nothing when the flag is unchanged; otherwise logs the transition and stores the new
     * value. Exceptions raised inside are caught and logged rather than passed to the caller.
     */
    public void setResponse(View view, boolean response) {
        try {
            if (this.response != response) {
                CalLog.info("HoverModeAttrs", "setResponse\uff0cfrom :" + this.response + " , to : " + response);
                this.response = response;
                Iterator iterable;
                if (response) {
                    iterable = this.listeners.iterator();
                    if (iterable.hasNext()) {
                        throw null;
                    }
                } else {
                    iterable = this.listeners.iterator();
                    if (iterable.hasNext()) {
                        throw null;
                    }
                }
            }
        } catch (Exception e) {
            CalLog.logException("HoverModeAttrs", "setResponse Exception:", e);
        }
        
    }
}
