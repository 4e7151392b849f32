/*
 * Base for actions that insert one row through a content provider. Subclasses supply the values
 * through getContentValues. executeInsert acquires an unstable client for the uri, inserts, stores
 * the returned Uri in payload and always releases the client. Failures go to the callback instead
 * of being thrown, and the method returns whatever payload holds afterwards.
 */
package app.provider;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;
import db.callback.DatabaseActionCallback;
import app.db.action.DatabaseAction;
import app.util.CalLog;
import vipc.VipcDbConstants;

public abstract class ContentInsertAction extends DatabaseAction {
    protected ContentInsertAction(Context context, Uri uri, int callerId, DatabaseActionCallback callback) {
        super(context, uri, callerId, callback);
    }

    /**
     * Inserts have no where clause, so this factory is final and always throws, and subclasses
     * cannot enable it.
     */
    @Override
    protected final DatabaseAction.ProcessorHolder createTextProcessor() {
        throw new UnsupportedOperationException("insert action doesn't need where clause");
    }

    public Uri executeInsert(int flags) {
        CalLog.info("InsertAction", "executeOnCurrentThread:" + this);
        // When checkProvider returns false, nothing is sent and the current payload is returned
        // unchanged.
        if (!checkProvider()) {
            CalLog.info("InsertAction", "executeOnCurrentThread: provider doesn't exist");
        } else {
            ContentProviderClient contentProviderClient = null;
            try {
                ContentValues contentValues = getContentValues();
                // Null or empty values return before a client is acquired, so there is nothing to
                // release on this path.
                if (contentValues == null || contentValues.size() == 0) {
                    CalLog.info("InsertAction", "executeOnCurrentThread: values is invalid");
                    return (Uri) this.payload;
                }
                // An unstable client turns the provider's process death into a DeadObjectException
                // for this call rather than affecting the caller's process.
                contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                this.payload = contentProviderClient.insert(uri, contentValues);
            } catch (DeadObjectException e) {
                CalLog.error("InsertAction", "executeOnCurrentThread: DeadObjectException=" + e);
                DatabaseActionCallback databaseActionCallback = this.callback;
                if (databaseActionCallback != null) {
                    databaseActionCallback.onProducerUnavailable(1003, this.actionId, this.callerId, VipcDbConstants.getProducerPkgName(this.uri));
                }
            } catch (IllegalArgumentException e) {
                CalLog.error("InsertAction", "executeOnCurrentThread: illegalArgumentException=" + e);
                DatabaseActionCallback databaseActionCallback2 = this.callback;
                if (databaseActionCallback2 != null) {
                    databaseActionCallback2.onProducerUnavailable(1003, this.actionId, this.callerId, VipcDbConstants.getProducerPkgName(this.uri));
                }
            } catch (Exception e) {
                CalLog.error("InsertAction", "executeOnCurrentThread: exception=" + e);
                DatabaseActionCallback databaseActionCallback3 = this.callback;
                if (databaseActionCallback3 != null) {
                    databaseActionCallback3.onDatabaseError(this.actionId, this.callerId, e, null);
                }
            } catch (UnsatisfiedLinkError e) {
                CalLog.error("InsertAction", "executeOnCurrentThread: error=" + e);
                DatabaseActionCallback databaseActionCallback4 = this.callback;
                if (databaseActionCallback4 != null) {
                    databaseActionCallback4.onDatabaseError(this.actionId, this.callerId, null, e);
                }
            } finally {
                // The unstable client is always released; a failing release is only logged.
                if (contentProviderClient != null) {
                    try {
                        contentProviderClient.release();
                    } catch (Exception e) {
                        CalLog.error("InsertAction", "executeOnCurrentThread: closeUnstableContentProvider:" + e);
                    }
                }
            }
            // On the failure paths payload keeps the value it held before this call.
            CalLog.info("InsertAction", "executeOnCurrentThread: result=" + this.payload);
        }
        return (Uri) this.payload;
    }
}
