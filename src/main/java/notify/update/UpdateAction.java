/*
 * Runs one UPDATE through a ContentProvider and keeps the affected-row count in the inherited
 * payload field. executeOnCurrentThread checks the provider, builds the values, acquires an
 * unstable client for the uri, and updates using either the preset selection or getSelection().
 * Failures are reported through the callback rather than thrown. The acquired client is released
 * in the finally block, and the current payload is returned on every path.
 */
package notify.update;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;
import android.text.TextUtils;

import app.db.action.DatabaseAction;
import db.callback.DatabaseActionCallback;
import vipc.VipcDbConstants;
import app.util.CalLog;

/**
 * Instances of this class perform a single database UPDATE operation in each call to
 * {@link #executeOnCurrentThread(int)} which is based on the passed values
 */
public abstract class UpdateAction extends DatabaseAction {

    protected UpdateAction(Context context, Uri uri, int actionId, DatabaseActionCallback callback) {
        super(context, uri, actionId, callback);
        // Zero is what callers get when no update is sent, for example when the provider is
        // missing or the values are empty.
        payload = 0;
    }

    public Integer executeOnCurrentThread(int operationId) {
        CalLog.debug("UpdateAction", "executeOnCurrentThread:" + this);
        if (!checkProvider()) {
            CalLog.debug("UpdateAction", "executeOnCurrentThread: provider doesn't exist");
            return (Integer) payload;
        }
        ContentProviderClient contentProviderClient = null;
        try {
            ContentValues contentValues = getContentValues();
            // An UPDATE with no columns is never sent; null or empty values return the current
            // payload.
            if (contentValues == null || contentValues.size() == 0) {
                CalLog.debug("UpdateAction", "executeOnCurrentThread: values is invalid");
                return (Integer) payload;
            }
            // 从指向不稳定客户端连接的 system 获取一个新的ContentProviderClient
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);

            payload = contentProviderClient.update(uri,
                    contentValues,
                    TextUtils.isEmpty(selection) ? getSelection() : selection, null);

        } catch (DeadObjectException e) {
            // DeadObjectException and IllegalArgumentException are both reported as code 1003 with
            // the producer package taken from the uri. In both cases payload keeps its previous
            // value.
            CalLog.error("UpdateAction", "executeOnCurrentThread: DeadObjectException=" + e);
            if (callback != null) {
                //The producer process is currently unavailable
                callback.onProducerUnavailable(1003, actionId,
                        callerId, VipcDbConstants.getProducerPkgName(uri));
            }

        } catch (IllegalArgumentException e) {
            CalLog.error("UpdateAction", "executeOnCurrentThread: illegalArgumentException=" + e);
            if (callback != null) {
                //The producer process is currently unavailable
                callback.onProducerUnavailable(1003, actionId,
                        callerId, VipcDbConstants.getProducerPkgName(uri));
            }
        } catch (Exception e) {
            CalLog.error("UpdateAction", "executeOnCurrentThread: exception=" + e);
            if (callback != null) {
                callback.onDatabaseError(actionId, callerId, e, null);
            }
        } catch (UnsatisfiedLinkError error) {
            // UnsatisfiedLinkError is an Error rather than an Exception, so it needs its own
            // catch; it is reported with a null exception argument.
            CalLog.error("UpdateAction", "executeOnCurrentThread: error=" + error);
            if (callback != null) {
                callback.onDatabaseError(actionId, callerId, null, error);
            }
        } finally {
            if (contentProviderClient != null) {
                // Release has its own try, so a failure here is only logged and the count is still
                // returned.
                try {
                    contentProviderClient.release();
                } catch (Exception e) {
                    CalLog.error("UpdateAction", "executeOnCurrentThread: closeUnstableContentProvider:" + e);
                }
            }
        }
        return (Integer) payload;
    }
}
