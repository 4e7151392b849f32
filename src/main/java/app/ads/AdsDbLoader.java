/*
 * Stores fetched ad lists in content-provider tables and reads them back as display objects.
 * saveAds replaces every ad row and url row in one batch and records the list md5. Before each
 * insert it looks up the ad-status table, so a status of 2 that markAdClosed wrote survives the
 * wipe. deleteAllAds runs the same batch without inserts. loadBannerAds and loadBigDays read
 * active rows of type 1 and type 0 and attach their stored urls by uuid. Failed MMA track messages
 * are queued with a size check, reloaded ten at a time and deleted by id.
 */
package app.ads;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar2.net.models.responsebean.AdInfo;
import com.evmerel.calendar2.net.models.responsebean.AdListData;
import com.evmerel.calendar.ads.mvp.model.AdBigDay;

import app.event.CalendarEvent;
import app.util.CalLog;
import app.util.NetworkUtils;
import mma.MmaTrackMsg;

import java.util.ArrayList;
import java.util.List;

public abstract class AdsDbLoader {
    /**
     * Projection for loadBigDays, which reads columns by position (0 uuid, 1 ad_type, 2 beginTime,
     * 3 endTime, 4 bigDay, 5 ad_status, and so on), so reordering this array changes what each
     * positional getter returns.
     */
    private static final String[] AD_COLUMNS = {
            "uuid",
            "ad_type",
            "beginTime",
            "endTime",
            "bigDay",
            "ad_status",
            "formal_bitmap",
            "informal_bitmap",
            "jump_url",
            "theme_url",
            "theme_md5"
    };

    /**
     * Appends one ad-table insert per ad, followed by one url-table row per exposure url and one
     * per click url, all keyed by uuid. An ad with two exposure urls and one click url adds four
     * operations. A null list adds nothing. The status override is written into the AdInfo object
     * itself before it is read for the insert.
     */
    private static void buildAdInsertOps(Context context, ArrayList operations, ArrayList ads, int adType) {
        if (ads == null) {
            return;
        }
        int i = 0;
        while (i < ads.size()) {
            AdInfo ad = (AdInfo) ads.get(i);
            // Gives -1 when the status table has no row for this uuid or the query fails, so the
            // server-supplied status is kept.
            int status = queryAdStatus(context, ad.getUuid());
            // keep an ad the user has already closed marked as closed
            if (status == 2) {
                ad.setAdStatus(status);
            }
            // Without a theme, the theme columns get empty strings rather than null.
            String md5 = "";
            String themeUrl = "";
            if (ad.getTheme() != null) {
                themeUrl = ad.getTheme().getThemeUrl();
                md5 = ad.getTheme().getThemeMD5();
            }
            // The type column comes from the adType argument, not from the ad. Yield is allowed at
            // each ad insert so a long batch can pause between ads.
            operations.add(ContentProviderOperation.newInsert(AdUris.AD_URI).withValue("adId", Integer.valueOf(ad.getAdId())).withValue("uuid", ad.getUuid()).withValue("beginTime", Long.valueOf(ad.getBeginTime())).withValue("endTime", Long.valueOf(ad.getEndTime())).withValue("bigDay", Long.valueOf(ad.getBigdayTime())).withValue("ad_status", Integer.valueOf(ad.getAdStatus())).withValue("ad_type", Integer.valueOf(adType)).withValue("jump_url", ad.getAdJumpUrl()).withValue("deep_link", ad.getAdJumpDeepLink()).withValue("app_pkg", ad.getPkgName()).withValue("left_name", ad.getAdLeftBtName()).withValue("left_url", ad.getAdLeftBtJumpUrl()).withValue("left_deeplink", ad.getAdLeftBtJumpDeepLink()).withValue("right_name", ad.getAdRightBtName()).withValue("right_url", ad.getAdRightBtJumpUrl()).withValue("right_deeplink", ad.getAdRightBtJumpDeepLink()).withValue("theme_url", themeUrl).withValue("theme_md5", md5).withYieldAllowed(true).build());
            List<String> exposureUrls = ad.getExposureUrls();
            if (!(exposureUrls == null || exposureUrls.isEmpty())) {
                for (String url : exposureUrls) {
                    // Exposure and click urls go into separate rows, each filling only one url
                    // column. The loaders depend on this and skip the empty column of each row.
                    operations.add(ContentProviderOperation.newInsert(AdUris.MMA_URLS_URI).withValue("uuid", ad.getUuid()).withValue("exposure_url", url).build());
                }
            }
            List<String> clickUrls = ad.getClickUrls();
            if (!(clickUrls == null || clickUrls.isEmpty())) {
                for (String url : clickUrls) {
                    operations.add(ContentProviderOperation.newInsert(AdUris.MMA_URLS_URI).withValue("uuid", ad.getUuid()).withValue("click_url", url).build());
                }
            }
            i++;
        }
    }

    /**
     * Sets ad_status to 2 on rows matching the uuid, then inserts a status-table row with the same
     * values. That insert happens even when no ad row matched, so buildAdInsertOps can restore the
     * status on a later save. Returns the uuid only if at least one ad row was updated, otherwise
     * null.
     */
    public static String markAdClosed(Context context, String uuid) {
        ContentResolver resolver = context.getContentResolver();
        String[] params = new String[]{uuid};
        ContentValues values = new ContentValues();
        values.put("ad_status", Integer.valueOf(2));
        int i = resolver.update(AdUris.AD_URI, values, "uuid=?", params);
        // The uuid is added only after the update, so the update changes just ad_status while the
        // status-table insert gets both columns.
        values.put("uuid", uuid);
        CalLog.MLOGD("AdsDBLoader", "insert close ad status: " + resolver.insert(AdUris.AD_STATUS_URI, values));
        // Trimming runs after every close, which keeps the status table near ten rows.
        limitClosedBannerRecords(resolver);
        if (i > 0) {
            return uuid;
        }
        return null;
    }

    /**
     * Same batch shape as saveAds without the inserts: clears the ad and url tables and stores the
     * given md5 for "ad/getAdInfo". Provider or apply failures are only logged, so callers get no
     * signal.
     */
    public static void deleteAllAds(Context context, String md5) {
        CalLog.MLOGD("AdsDBLoader", "deleteAdsToDB!");
        ArrayList<ContentProviderOperation> operations = new ArrayList();
        operations.add(ContentProviderOperation.newDelete(AdUris.AD_URI).build());
        operations.add(ContentProviderOperation.newDelete(AdUris.MMA_URLS_URI).build());
        // The md5 update rides in the same batch as the deletes, so the stored md5 is applied in
        // the same call as the table changes.
        buildMd5UpdateOp(operations, "ad/getAdInfo", md5);
        try {
            context.getContentResolver().applyBatch("com.evmerel.calendar", operations);
        } catch (RemoteException e) {
            CalLog.MLOGE("AdsDBLoader", "fail to delete ads to db, exception is ", e);
        } catch (OperationApplicationException e2) {
            CalLog.MLOGE("AdsDBLoader", "fail to delete ads to db, exception is ", e2);
        }
    }

    /**
     * Deletes queued track rows by id with an inline IN list. Ids 3 and 7 give "_id in (3,7,", and
     * the substring call drops the trailing comma before the closing parenthesis is added. A null
     * or empty list does nothing.
     */
    public static void deleteFailedTrackMsgs(Context context, ArrayList reqList) {
        if (reqList != null && !reqList.isEmpty()) {
            String where = "_id in (";
            for (int i = 0; i < reqList.size(); i++) {
                where = where + ((MmaTrackMsg) reqList.get(i)).getId() + ",";
            }
            where = where.substring(0, where.length() - 1) + ")";
            CalLog.MLOGD("AdsDBLoader", "deleteFailedTrackMsg: " + where);
            CalLog.MLOGD("AdsDBLoader", "delete MMATrack result: " + context.getContentResolver().delete(AdUris.MMA_TRACK_URI, where, null));
        }
    }

    /**
     * Returns the md5 of the first row for the method name. When there is no row, or the query
     * throws, it returns the initial result unchanged; exceptions are logged, not rethrown.
     */
    public static String getMethodMd5(Context context, String methodName) {
        String result = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AdUris.METHOD_LIST_URI, null, "methodName=?", new String[]{methodName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("md5"));
            }
        } catch (Exception e) {
            CalLog.error("AdsDBLoader", "getMD5 Exception: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns banners with status 1 and type 1 as CalendarEvent objects, or null, not an empty
     * list, when none match. There is no catch, so a query or column exception reaches the caller,
     * but the finally block still closes the cursor.
     */
    public static ArrayList loadBannerAds(Context context) {
        Cursor cursor = null;
        ArrayList bannerEvents = null;
        try {
            cursor = context.getContentResolver().query(AdUris.AD_URI, null, "ad_status=? and ad_type=?", new String[]{String.valueOf(1), String.valueOf(1)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                bannerEvents = new ArrayList(cursor.getCount());
                do {
                    CalendarEvent event = new CalendarEvent();
                    // The uuid is stored as the label. loadMmaUrls reads it back as its lookup
                    // key, so this must be set before that call.
                    event.setLabel(cursor.getString(cursor.getColumnIndex("uuid")));
                    event.setPriority(cursor.getInt(cursor.getColumnIndex("ad_status")));
                    event.setSubtitle(cursor.getString(cursor.getColumnIndex("formal_bitmap")));
                    event.setStartMillis(cursor.getLong(cursor.getColumnIndex("beginTime")));
                    event.setEndMillis(cursor.getLong(cursor.getColumnIndex("endTime")));
                    // The stored jump url goes through NetworkUtils.fillUrlParams before it is
                    // kept as the title.
                    event.setTitle(NetworkUtils.fillUrlParams(context, cursor.getString(cursor.getColumnIndex("jump_url"))));
                    event.setDescription(cursor.getString(cursor.getColumnIndex("deep_link")));
                    event.setDetail(cursor.getString(cursor.getColumnIndex("app_pkg")));
                    event.setTag(cursor.getString(cursor.getColumnIndex("left_name")));
                    event.setCategory(cursor.getString(cursor.getColumnIndex("left_url")));
                    event.setColor(cursor.getString(cursor.getColumnIndex("left_deeplink")));
                    event.setUrl(cursor.getString(cursor.getColumnIndex("right_name")));
                    event.setNote(cursor.getString(cursor.getColumnIndex("right_url")));
                    event.setSource(cursor.getString(cursor.getColumnIndex("right_deeplink")));
                    // Runs one extra url-table query per banner row while the outer cursor is
                    // still open.
                    loadMmaUrls(context, event);
                    bannerEvents.add(event);
                } while (cursor.moveToNext());
            }
            return bannerEvents;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns type-0 ads with status 1 whose begin and end times bracket the current time, in
     * ascending adId order. Each of the two time arguments makes its own currentTimeMillis call.
     * The result is an empty list, never null, when nothing matches or an exception is caught.
     */
    public static ArrayList loadBigDays(Context context) {
        CalLog.MLOGD("AdsDBLoader", "loadBigdayFromDB!");
        ArrayList<AdBigDay> bigDays = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AdUris.AD_URI, AD_COLUMNS, "ad_status=1 AND beginTime<=? AND endTime>=? AND ad_type=0", new String[]{"" + System.currentTimeMillis(), "" + System.currentTimeMillis()}, "adId asc");
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // The three CalendarTime objects are created once and reset with setMillis on each
                // row to split timestamps into year, month and day.
                CalendarTime beginTime = new CalendarTime();
                CalendarTime endTime = new CalendarTime();
                CalendarTime bigday = new CalendarTime();
                do {
                    // Position 1 is ad_type in AD_COLUMNS; only rows with type 0 become AdBigDay
                    // entries.
                    if (cursor.getInt(1) == 0) {
                        AdBigDay ad = new AdBigDay();
                        // The uuid goes into the title, which loadBigDayExposureUrls later uses as
                        // its key.
                        ad.setTitle(cursor.getString(0));
                        ad.setStartTime(cursor.getLong(2));
                        ad.setEndTime(cursor.getLong(3));
                        ad.setCreateTime(cursor.getLong(4));
                        ad.setColor(cursor.getInt(5));
                        ad.setLandingUrl(cursor.getString(6));
                        ad.setImageUrl(cursor.getString(7));
                        ad.setChannel(cursor.getString(9));
                        ad.setSource(cursor.getString(10));
                        // Each timestamp is split through CalendarTime, and the nine parts are
                        // passed to the ad's setters in the order begin, end, big day, each as
                        // year, month, day.
                        beginTime.setMillis(cursor.getLong(2));
                        endTime.setMillis(cursor.getLong(3));
                        bigday.setMillis(cursor.getLong(4));
                        ad.setType(beginTime.getYear());
                        ad.setStartMonth(beginTime.getMonth());
                        ad.setStartDay(beginTime.getDayOfMonth());
                        ad.setEndMonth(endTime.getYear());
                        ad.setEndDay(endTime.getMonth());
                        ad.setShowMonth(endTime.getDayOfMonth());
                        ad.setShowDay(bigday.getYear());
                        ad.setShowYear(bigday.getMonth());
                        ad.setPriority(bigday.getDayOfMonth());
                        // Must follow setTitle because it queries urls by the title.
                        loadBigDayExposureUrls(context, ad);
                        bigDays.add(ad);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CalLog.MLOGE("AdsDBLoader", "fail to load bigday from DB, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        CalLog.MLOGD("AdsDBLoader", "loadBigdayFromDB AdBigDay size : " + bigDays.size());
        return bigDays;
    }

    /**
     * Reads queued track messages in the provider's default order and returns them, or null when
     * the table is empty or the query throws. Rows beyond the limit stay queued for a later call.
     */
    public static ArrayList loadCachedMmaTracks(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AdUris.MMA_TRACK_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<MmaTrackMsg> reqList = new ArrayList();
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String token = cursor.getString(cursor.getColumnIndex("token"));
                    String trackUrl = cursor.getString(cursor.getColumnIndex("track_url"));
                    MmaTrackMsg msg = new MmaTrackMsg();
                    msg.setId(id);
                    msg.setToken(token);
                    msg.setTrackUrl(trackUrl);
                    reqList.add(msg);
                    // at most ten cached messages are resent per run
                    if (cursor.getPosition() >= 9) {
                        CalLog.MLOGD("AdsDBLoader", "resendMMATrack reach the limit");
                        break;
                    }
                } while (cursor.moveToNext());
                return reqList;
            }
        } catch (Exception e) {
            CalLog.error("AdsDBLoader", "loadCachedMmaReq: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Counts status-table rows and, above ten, deletes the row with the smallest _id. Each call
     * removes at most one row, so 11 rows become 10. If the count query fails, the method returns
     * without deleting.
     */
    private static void limitClosedBannerRecords(ContentResolver resolver) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = resolver.query(AdUris.AD_STATUS_URI, new String[]{"COUNT(*) AS _count"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            CalLog.MLOGE("AdsDBLoader", "fail to opt limit, exception is ", e);
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (count > 10) {
            CalLog.MLOGD("AdsDBLoader", "cached too many Closed Banner UUID, delete the oldest one");
            // The subquery names the table AdStatus directly, so it relies on that table name
            // behind AD_STATUS_URI.
            resolver.delete(AdUris.AD_STATUS_URI, "_id=(select min(_id) from AdStatus)", null);
        }
    }

    /**
     * Returns ad_status from the first status-table row for the uuid, or -1 when there is no row
     * or the query fails. markAdClosed writes these rows with status 2.
     */
    private static int queryAdStatus(Context context, String uuid) {
        Cursor cursorAdStatus = null;
        int adStatus = -1;
        String[] projection = new String[]{"ad_status"};
        String selection = "uuid=?";
        String[] selectionArgs = new String[]{uuid};
        try {
            cursorAdStatus = context.getContentResolver().query(AdUris.AD_STATUS_URI, projection, selection, selectionArgs, null);
            if (cursorAdStatus != null && cursorAdStatus.moveToFirst()) {
                adStatus = cursorAdStatus.getInt(0);
            }
        } catch (Exception e) {
            CalLog.w("AdsDBLoader", "queryAdStatus catch Exception");
        } finally {
            if (cursorAdStatus != null) {
                cursorAdStatus.close();
            }
        }
        return adStatus;
    }

    /**
     * Collects the non-empty exposure urls stored under the uuid held in the ad's title. Click-url
     * rows have no exposure url and are skipped, so rows that are all click urls give an empty
     * list. With no rows at all, the tags are left untouched. Errors are logged and swallowed.
     */
    private static void loadBigDayExposureUrls(Context context, AdBigDay ad) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"exposure_url"};
            cursor = context.getContentResolver().query(AdUris.MMA_URLS_URI, projection, "uuid=?", new String[]{ad.getTitle()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                List urls = new ArrayList(cursor.getCount());
                do {
                    String exposureUrl = cursor.getString(0);
                    if (!TextUtils.isEmpty(exposureUrl)) {
                        urls.add(exposureUrl);
                    }
                } while (cursor.moveToNext());
                ad.setTags(urls);
            }
        } catch (Exception e) {
            CalLog.error("AdsDBLoader", "queryBigDayExpoUrls exception = " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Splits the url rows for the event's uuid into exposure urls (instances) and click urls
     * (reminders). Each row is checked for both because a row fills only one column. Both lists
     * are set only when at least one row exists. Errors are swallowed, so a banner still loads
     * without urls.
     */
    private static void loadMmaUrls(Context context, CalendarEvent event) {
        Cursor cursor = null;
        try {
            String label = event.getLabel();
            cursor = context.getContentResolver().query(AdUris.MMA_URLS_URI, null, "uuid=?", new String[]{label}, null);
            if (cursor != null && cursor.moveToFirst()) {
                List<String> instances = new ArrayList();
                List<String> reminders = new ArrayList();
                do {
                    String exposureUrl = cursor.getString(cursor.getColumnIndex("exposure_url"));
                    if (!TextUtils.isEmpty(exposureUrl)) {
                        instances.add(exposureUrl);
                    }
                    String clickUrl = cursor.getString(cursor.getColumnIndex("click_url"));
                    if (!TextUtils.isEmpty(clickUrl)) {
                        reminders.add(clickUrl);
                    }
                } while (cursor.moveToNext());
                event.setReminders(reminders);
                event.setInstances(instances);
            }
        } catch (Exception e) {
            CalLog.w("AdsDBLoader", "queryMMAUrls exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Batch order matters: the two table-wide deletes come first, so they do not remove the new
     * inserts. Big days follow as type 0, then banners as type 1, then the md5 update. data must
     * not be null. Failures are logged and not retried.
     */
    public static void saveAds(Context context, AdListData data) {
        CalLog.MLOGD("AdsDBLoader", "saveAdsToDB!");
        ArrayList<ContentProviderOperation> operations = new ArrayList();
        operations.add(ContentProviderOperation.newDelete(AdUris.AD_URI).build());
        operations.add(ContentProviderOperation.newDelete(AdUris.MMA_URLS_URI).build());
        buildAdInsertOps(context, operations, data.getBigdays(), 0);
        buildAdInsertOps(context, operations, data.getBanners(), 1);
        // This is an update filtered by methodName, so when no row exists for "ad/getAdInfo" it
        // changes no rows and inserts nothing.
        buildMd5UpdateOp(operations, "ad/getAdInfo", data.getMd5());
        try {
            ContentProviderResult[] results = context.getContentResolver().applyBatch("com.evmerel.calendar", operations);
            for (int i = 0; i < results.length; i++) {
                CalLog.MLOGD("AdsDBLoader", "saveAdsToDB results == " + i + "==" + results[i].toString());
            }
        } catch (RemoteException e) {
            CalLog.MLOGE("AdsDBLoader", "fail to save ads to db, exception is ", e);
        } catch (OperationApplicationException e2) {
            CalLog.MLOGE("AdsDBLoader", "fail to save ads to db, exception is ", e2);
        }
    }

    /**
     * Bulk-inserts each message's token and track url without its id, so the provider assigns new
     * _id values. It then counts the queue and, above 1000, deletes the single oldest row. Adding
     * 5 messages to 998 gives 1003, and one delete leaves 1002. A failed count query returns
     * before any trim.
     */
    public static void saveFailedTrackMsgs(Context context, ArrayList reqList) {
        if (reqList != null && !reqList.isEmpty()) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues[] trackValues = new ContentValues[reqList.size()];
            for (int i = 0; i < trackValues.length; i++) {
                MmaTrackMsg trackMsg = (MmaTrackMsg) reqList.get(i);
                ContentValues values = new ContentValues();
                values.put("token", trackMsg.getToken());
                values.put("track_url", trackMsg.getTrackUrl());
                trackValues[i] = values;
            }
            CalLog.MLOGD("AdsDBLoader", "save MMATrack msg: " + resolver.bulkInsert(AdUris.MMA_TRACK_URI, trackValues));
            Cursor cursor = null;
            int count = 0;
            try {
                cursor = resolver.query(AdUris.MMA_TRACK_URI, new String[]{"COUNT(*) AS _count"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                CalLog.MLOGE("AdsDBLoader", "fail to save failed track msg, exception is ", e);
                return;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (count > 1000) {
                CalLog.MLOGD("AdsDBLoader", "cached too many MMA failed report messages, delete the oldest one");
                resolver.delete(AdUris.MMA_TRACK_URI, "_id=(select min(_id) from MMATrack)", null);
            }
        }
    }

    /**
     * Appends to the caller's batch, so it runs in the same applyBatch call as the other
     * operations.
     */
    private static void buildMd5UpdateOp(ArrayList operations, String method, String md5) {
        operations.add(ContentProviderOperation.newUpdate(AdUris.METHOD_LIST_URI).withSelection("methodName=?", new String[]{method}).withValue("methodName", method).withValue("md5", md5).build());
    }
}
