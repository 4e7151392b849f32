/*
 * Process-wide singleton holding the application context, a device-protected storage context
 * created on first use, and two flags: dismissed starts false and visible starts true. Only the
 * first caller's context is ever used.
 */
package app.util;

import android.content.Context;

public final class StorageContextHolder {
    private static volatile StorageContextHolder instance;
    private Context appContext = null;
    private boolean dismissed = false;
    private Context deviceProtectedContext = null;
    private boolean visible = true;

    private StorageContextHolder(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field creates the holder once, even when several
     * threads race on the first call.
     */
    public static StorageContextHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (StorageContextHolder.class) {
                if (instance == null) {
                    instance = new StorageContextHolder(context);
                }
            }
        }
        return instance;
    }

    public Context getDeviceProtectedContext() {
        if (this.deviceProtectedContext == null) {
            this.deviceProtectedContext = this.appContext.createDeviceProtectedStorageContext();
        }
        return this.deviceProtectedContext;
    }

    public boolean isDismissed() {
        return this.dismissed;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setDismissed(boolean z) {
        this.dismissed = z;
    }

    public void setVisible(boolean z) {
        this.visible = z;
    }
}
