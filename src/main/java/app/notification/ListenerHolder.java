/*
 * Holds the listener list that subclasses share, synchronize on and iterate.
 */
package app.notification;

import java.util.ArrayList;

public abstract class ListenerHolder {

    /**
     * Serves subclasses both as the listener store and as the lock every notify method
     * synchronizes on.
     */
    protected final ArrayList listeners;


    public ListenerHolder() {
        this.listeners = new ArrayList();
    }
}
