package app.calendaraccount;

import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric's content resolver with the sync status listeners that its host lacks (no sync
 * manager runs, so no status change is ever reported). Named in robolectric.properties.
 */
@Implements(ContentResolver.class)
public class ShadowSyncStatusContentResolver extends ShadowContentResolver {
    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        return callback;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
    }
}
