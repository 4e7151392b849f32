/*
 * Lazily created single scheduler for event sync, reporting module id 33 like EventDataHandler;
 * SyncLock.unlock starts it when a sync is pending. Creation uses double-checked locking on a
 * volatile field.
 */
package calendar.sync;

public final class EventSyncInterface extends SyncScheduler {
    private static volatile EventSyncInterface instance;

    private EventSyncInterface() {
    }

    public static EventSyncInterface getInstance() {
        if (instance == null) {
            synchronized (EventSyncInterface.class) {
                if (instance == null) {
                    instance = new EventSyncInterface();
                }
            }
        }
        return instance;
    }

    @Override
    public int getTotalMillis() {
        return 2000;
    }

    @Override
    public int getModuleId2() {
        return 33;
    }

    @Override
    public String getLogTag() {
        return "EventSyncInterface";
    }
}
