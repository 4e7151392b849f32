/*
 * Writes live data records to a notification table. Deletion goes through a content provider URI,
 * while insert and update go through a NotificationTableManager with a builder callback.
 * sendLiveData and updateLiveData first read the payload as a string and as a blob and pack
 * version and error code into one long. They then hand over a transformer that fills each column
 * of the action builder. notifyLiveData is sendLiveData with lifecycle 1 and expiry -2.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;

import app.notification.BaseNotificationManager;
import app.util.CalLog;
import kf.NotificationTableManager;
import app.provider.NotificationTableInsertAction;
import notify.update.NotificationTableUpdateAction;
import tables.NotificationTable;

public abstract class LiveDataUtil {

    /**
     * Returns true only when the provider reports at least one deleted row. With cmdSchema set,
     * the URI also carries cmd and schema as query parameters, so _id 5 and cmd 3 give a path
     * ending in 5 with arg_livedata_action=true&cmd=3&schema=... appended.
     */
    public static boolean deleteLiveData(Context context, SimpleLiveData simpleLiveData, boolean cmdSchema) {
        if (CalLog.isDebugEnabled()) {
            CalLog.debug("LiveDataUtil", "notify: " + cmdSchema + " , deleteLiveData : " + simpleLiveData);
        }

        ContentProviderClient client = null;

        Uri.Builder uriBuilder = NotificationTable.buildTabUri(simpleLiveData.getPackageName()).buildUpon();
        uriBuilder.appendPath("" + simpleLiveData._id);
        uriBuilder.appendQueryParameter("arg_livedata_action", "true");
        if (cmdSchema) {
            uriBuilder.appendQueryParameter("cmd", "" + simpleLiveData.cmd);
            uriBuilder.appendQueryParameter("schema", "" + simpleLiveData.schema);
        }

        Uri delFromUri = uriBuilder.build();

        try {
            // An unstable client lets a dying provider process surface as DeadObjectException,
            // which is caught below. A null client fails at delete and lands in the generic
            // Exception branch.
            client = context.getContentResolver().acquireUnstableContentProviderClient(delFromUri);
            int row = client.delete(delFromUri, "", null);
            if (row > 0) return true;
        } catch (DeadObjectException deadObjectException) {
            CalLog.warn("LiveDataUtil", "deleteLiveData: DeadObjectException=" + deadObjectException);
        } catch (IllegalArgumentException illegalArgumentException) {
            CalLog.warn("LiveDataUtil", "deleteLiveData: illegalArgumentException=" + illegalArgumentException);
        } catch (Exception exception) {
            CalLog.error("LiveDataUtil", "deleteLiveData: exception=" + exception.getMessage(), exception);
        } catch (UnsatisfiedLinkError error) {
            CalLog.warn("LiveDataUtil", "deleteLiveData: error=" + error);
        } finally {
            // Release runs on every path once a client was acquired, and exceptions thrown while
            // releasing are ignored.
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                }
            }
        }

        return false;
    }

    /**
     * Returns null both when there is no data and when conversion to bytes throws, so callers
     * cannot tell the two apart.
     */
    private static byte[] getBlobData(SimpleLiveData simpleLiveData) {
        byte[] blobData = null;
        if (simpleLiveData.data == null) {
            return null;
        }

        try {
            blobData = simpleLiveData.getDataAsBlob();
        } catch (Exception exception) {
        }
        return blobData;
    }

    /**
     * Same contract as getBlobData, for the string form.
     */
    private static String getStringData(SimpleLiveData simpleLiveData) {
        String data = null;
        if (simpleLiveData.data == null) {
            return null;
        }

        try {
            data = simpleLiveData.getDataAsString();
        } catch (Exception exception) {
        }
        return data;
    }

    public static boolean notifyLiveData(NotificationTableManager notificationTableManager, Context context, SimpleLiveData simpleLiveData, int previousCmd) {
        return sendLiveData(notificationTableManager, context, simpleLiveData, 1, -2L, previousCmd);
    }

    /**
     * Lifecycle 2 marks a requested record: only then is fetchId passed to insert, and otherwise
     * insert gets null. The builder always receives simpleLiveData.fetchId, and expiredTime is
     * written back onto the passed object before the insert. Returns true when insert returns
     * non-null.
     */
    public static boolean sendLiveData(NotificationTableManager notificationTableManager, Context context, SimpleLiveData simpleLiveData, final int lifecycle, final long expiredTime, final int previousCmd) {
        final String nuwaLayoutPath = simpleLiveData.getNuwaLayoutPath();
        final String schema = simpleLiveData.getSchema();
        final String stringData = getStringData(simpleLiveData);
        final byte[] blobData = getBlobData(simpleLiveData);

        Long fetchId = null;
        final boolean requested = lifecycle == 2;

        if (requested) {
            fetchId = new Long(simpleLiveData.fetchId);
        } else {
            simpleLiveData.getSchema();
            simpleLiveData.getCmd();
        }

        final long packedVersionAndCode = LiveDataUtil.packVersionAndCode(simpleLiveData.version, simpleLiveData.errorCode);
        simpleLiveData.setExpiredTime(expiredTime);

        // The anonymous transformer captures the precomputed final values and copies them onto a
        // fresh builder from builder.newBuilder(). The title is always empty.
        boolean result = notificationTableManager.insert(fetchId, schema, new BaseNotificationManager.ActionTransformer() {

            @Override
            public NotificationTableInsertAction getBar(NotificationTableInsertAction builder) {
                return (NotificationTableInsertAction) builder.newBuilder()
                        .setTextData(stringData)
                        .setTitle("")
                        .setLayoutPath(nuwaLayoutPath)
                        .setPackageName(simpleLiveData.getPackageName())
                        .setErrorCode(packedVersionAndCode)
                        .setFetchId(simpleLiveData.fetchId)
                        .setPreviousCmd(previousCmd)
                        .setFetchFromPkgName(simpleLiveData.fetchFromPkgName)
                        .setErrorMsg(simpleLiveData.errorMsg)
                        .setBlobData(blobData)
                        .setLifecycle(lifecycle)
                        .setCmd(simpleLiveData.getCmd())
                        .setExpiredTime(expiredTime).build();
            }
        }, previousCmd) != null;
        return result;
    }

    // error code in the high 32 bits, version in the low 32 bits
    public static long packVersionAndCode(int version, int errorCode) {
        // Masking the version with 0xFFFFFFFFL stops a negative version from sign-extending into
        // the error bits. Example: version 3 with errorCode 2 gives 0x0000000200000003, and
        // version -1 with errorCode 0 gives 0x00000000FFFFFFFF.
        return (((long) errorCode << 32) & 0xFFFFFFFF00000000L) | (version & 0xFFFFFFFFL);
    }


    /**
     * Updates the row with the given id and returns true when at least one row changed. Unlike
     * sendLiveData, it writes fetchId 0, lifecycle 1 and expiry -2 into the row, and leaves the
     * object's expiredTime untouched.
     */
    public static boolean updateLiveData(NotificationTableManager notificationTableManager, Context context, final long id,
                                         final SimpleLiveData liveData) {
        final String schema = liveData.getSchema();
        final String stringData = getStringData(liveData);
        final byte[] blobData = getBlobData(liveData);
        final String nuwaLayoutPath = liveData.getNuwaLayoutPath();

        final long packedVersionAndCode = LiveDataUtil.packVersionAndCode(liveData.version, liveData.errorCode);

        int count = notificationTableManager.update(id, schema, new BaseNotificationManager.UpdateActionTransformer() {

            @Override
            public NotificationTableUpdateAction getBar(NotificationTableUpdateAction builder) {
                return (NotificationTableUpdateAction) builder.newBuilder()
                        .setTextData(stringData)
                        .setTitle("")
                        .setLayoutPath(nuwaLayoutPath)
                        .setPackageName(liveData.getPackageName())
                        .setErrorCode(packedVersionAndCode)
                        .setFetchId(0L)
                        .setFetchFromPkgName(liveData.fetchFromPkgName)
                        .setErrorMsg(liveData.errorMsg)
                        .setBlobData(blobData)
                        .setLifecycle(1)
                        .setCmd(liveData.getCmd())
                        .setExpiredTime(-2L)
                        .build();
            }
        });
        boolean result = (count > 0);
        return result;
    }
}
