/*
 * Process-wide sync lock with a named holder, an automatic expiry and a pending flag. lock records
 * the holder and time only when no holder is set. isLocked drops the flag once more than 300000 ms
 * have passed since locking. unlock by the same holder clears everything and, if
 * setSyncPending(true) was called meanwhile, as EventDataHandler does when refused, starts both
 * the event and course schedulers.
 */
package calendar.sync;

import android.text.TextUtils;

import util.LogUtils2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SyncLock {
    private static volatile SyncLock instance;
    private final AtomicBoolean locked = new AtomicBoolean(false);
    private String caller;
    private long lockTime;
    private boolean syncPending = false;

    private SyncLock() {
    }

    public static SyncLock getInstance() {
        if (instance == null) {
            synchronized (SyncLock.class) {
                if (instance == null) {
                    instance = new SyncLock();
                }
            }
        }
        return instance;
    }

    public String getCaller() {
        return this.caller;
    }

    public boolean isLocked() {
        // A lock taken 300001 ms ago reads as unlocked, and its flag is cleared here. Before any
        // lock, lockTime 0 makes overTime true, but the flag is already false.
        boolean overTime = System.currentTimeMillis() - this.lockTime > 300000;
        if (this.locked.get() && overTime) {
            this.locked.set(false);
        }
        return this.locked.get();
    }

    /**
     * A call while a holder is set is ignored, including a repeat call from the same holder.
     */
    public void lock(String str) {
        if (this.caller != null) {
            LogUtils2.debug("SyncHolder", "lockSync has caller: " + this.caller);
            return;
        }
        this.caller = str;
        this.locked.set(true);
        this.lockTime = System.currentTimeMillis();
    }

    public void setSyncPending(boolean z) {
        this.syncPending = z;
    }

    public void unlock(String str) {
        // TextUtils.equals treats two nulls as equal, so unlock(null) with no holder still resets
        // the fields and runs any pending sync.
        if (!TextUtils.equals(this.caller, str)) {
            LogUtils2.debug("SyncHolder", "unlockSync has caller: " + this.caller);
            return;
        }
        this.caller = null;
        this.locked.set(false);
        this.lockTime = 0;
        if (this.syncPending) {
            LogUtils2.debug("SyncHolder", "unlockSync-beginSync");
            EventSyncInterface.getInstance().beginSync2(true);
            CourseSyncInterface.getInstance().beginSync2(true);
            this.syncPending = false;
        }
    }
}
