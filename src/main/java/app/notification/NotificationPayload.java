package app.notification;

/**
 * The fields of a work-thread message: a request code, two int arguments and an object. Instances
 * come from a small pool; recycle returns one to it.
 */
public final class NotificationPayload {
    private static final int MAX_POOL_SIZE = 10;
    private static final Object POOL_LOCK = new Object();
    private static NotificationPayload pool;
    private static int poolSize;

    public int code;
    public int arg1;
    public int arg2;
    public Object obj;
    private NotificationPayload next;

    private NotificationPayload() {
    }

    public static NotificationPayload obtain() {
        synchronized (POOL_LOCK) {
            if (pool != null) {
                NotificationPayload payload = pool;
                pool = payload.next;
                payload.next = null;
                poolSize--;
                return payload;
            }
        }
        return new NotificationPayload();
    }

    public void recycle() {
        code = 0;
        arg1 = 0;
        arg2 = 0;
        obj = null;
        synchronized (POOL_LOCK) {
            if (poolSize < MAX_POOL_SIZE) {
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }
}
