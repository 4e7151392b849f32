/*
 * Lazily created single scheduler for course sync, reporting module id 44 like CourseDataHandler;
 * SyncLock.unlock starts it when a sync is pending. The volatile field lets double-checked
 * creation publish a fully built instance.
 */
package calendar.sync;

public final class CourseSyncInterface extends SyncScheduler {
    private static volatile CourseSyncInterface instance;

    private CourseSyncInterface() {
    }

    public static CourseSyncInterface getInstance() {
        if (instance == null) {
            synchronized (CourseSyncInterface.class) {
                if (instance == null) {
                    instance = new CourseSyncInterface();
                }
            }
        }
        return instance;
    }

    @Override
    public int getTotalMillis() {
        return 1000;
    }

    @Override
    public int getModuleId2() {
        return 44;
    }

    @Override
    public String getLogTag() {
        return "CourseSyncInterface";
    }
}
