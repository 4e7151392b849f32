/*
 * Listener type for trackers that adds no methods to BaseListener.
 */
package app.tracker;

import listener.BaseListener;

public interface TrackerListener extends BaseListener {
}
