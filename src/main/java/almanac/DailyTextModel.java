/*
 * Fetches the daily text list from the server and keeps a local copy in the textImage content
 * table, which is the source of every list it returns. requestDailyTexts first reads the stored
 * md5 for "calendar/getInfo", sends it with the request, and maps the response on the holder's
 * scheduler. A non-empty list replaces the whole table and updates the md5 row in one batch.
 * Whatever the response, the result is then reloaded from the table and sorted by Julian day. Rows
 * travel in AccountInfo objects, whose setters carry the text fields.
 */
package almanac;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import app.util.CalLog;
import caldav.model.AccountInfo;
import calendar.network.NetworkClient;
import calendar.uri.CalendarUris;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.bean.response.DailyTextInfo;
import com.evmerel.calendar.discover.bean.response.DailyTextListDate;
import com.evmerel.calendar.discover.bean.response.DailyTextResponse;

import discover.DisLog;
import discover.SchedulerHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

public class DailyTextModel {
    /**
     * Parses each item's "yyyy-MM-dd" date; a string that does not match throws ParseException out
     * of saveDailyTextsToDB.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Reused for every item in saveDailyTextsToDB, so its fields are overwritten row by row; it is
     * fixed to the Asia/Shanghai zone.
     */
    private CalendarTime calendar = new CalendarTime("Asia/Shanghai");
    /**
     * Column order matters: loadDailyTextsFromDB reads by index, so index 1 is author through
     * index 5 image.
     */
    private static final String[] COLUMNS = new String[]{
            "_id",
            "author",
            "content",
            "copyright",
            "data_key",
            "image"
    };

    /**
     * Returns an empty list, not null, when the table is empty, the cursor is null or the query
     * throws.
     */
    private ArrayList<AccountInfo> loadDailyTextsFromDB(Context context) {
        DisLog.logDebug("DailyTextModel", "loadDailyTextsFromDB!");
        ArrayList<AccountInfo> cacheList = new ArrayList<AccountInfo>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarUris.textImage, COLUMNS,
                    null, null, "data_key asc");
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    AccountInfo daily = new AccountInfo();
                    daily.setEmail(cursor.getString(1));
                    daily.setUserName(cursor.getString(2));
                    daily.setAvatarUrl(cursor.getString(3));
                    daily.setCode(cursor.getInt(4));
                    daily.setMessage(cursor.getString(5));
                    cacheList.add(daily);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CalLog.error("DailyTextModel", "fail to load daily texts from db, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cacheList;
    }

    /**
     * Builds one batch so the delete, inserts and md5 update are applied together; a parse failure
     * throws before applyBatch, leaving the table untouched.
     */
    private void saveDailyTextsToDB(Context context, DailyTextListDate data) throws ParseException {
        DisLog.logDebug("DailyTextModel", "saveDailyTextsToDB!");
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // A delete with no selection clears every row, so the table then holds only this
        // response's list.
        ops.add(ContentProviderOperation.newDelete(CalendarUris.textImage).build());
        for (DailyTextInfo dailyTextInfo : data.getCalendarList()) {
            Date date = dateFormat.parse(dailyTextInfo.getDate());
            calendar.setFromDate(date);
            long timeStamp = calendar.getMillisChecked(true);
            // The Julian day for the item's date in the Shanghai zone becomes data_key, which the
            // load query sorts on.
            int julianDay = CalendarTime.julianDayOffset(timeStamp, calendar.getGmtOffset());
            ops.add(ContentProviderOperation.newInsert(CalendarUris.textImage)
                    .withValue("author", dailyTextInfo.getAuthor())
                    .withValue("content", dailyTextInfo.getContent())
                    .withValue("copyright", dailyTextInfo.getCopyright())
                    .withValue("image", dailyTextInfo.getUrl())
                    .withValue("data_key", julianDay)
                    .withYieldAllowed(true).build());
        }
        // Added last so the new md5 is written in the same batch as the rows; as an update with a
        // selection, it changes only a row for this method name that already exists.
        saveMd5(ops, "calendar/getInfo", data.getMd5());
        try {
            ContentProviderResult[] results = context.getContentResolver().
                    applyBatch("com.evmerel.calendar", ops);
            for (int i = 0; i < results.length; i++) {
                DisLog.logDebug("DailyTextModel", "saveDailyTextsToDB results == " + i + "==" + results[i].toString());
            }
        } catch (RemoteException e) {
            CalLog.error("DailyTextModel", "fail to save daily texts to db, exception is ", e);
        } catch (OperationApplicationException e) {
            CalLog.error("DailyTextModel", "fail to save daily texts to db, exception is ", e);
        }
    }

    private void saveMd5(ArrayList<ContentProviderOperation> ops, String methodName, String md5) {
        String where = "methodName=?";
        String[] args = {methodName};
        ops.add(ContentProviderOperation.newUpdate(CalendarUris.netMethodList).withSelection(where, args).
                withValue("methodName", methodName).
                withValue("md5", md5).build());
    }

    /**
     * Returns "" when no row matches or the query fails; requestDailyTexts sends that value to the
     * server as is.
     */
    public String getMd5(Context context, String methodName) {
        Cursor cursor = null;
        String where = "methodName=?";
        String[] args = {methodName};
        String md5 = "";
        try {
            cursor = context.getContentResolver()
                    .query(CalendarUris.netMethodList, null, where, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                md5 = cursor.getString(cursor.getColumnIndex("md5"));
            }
        } catch (Exception e) {
            CalLog.error("DailyTextModel", "get md5 error:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return md5;
    }

    /**
     * The md5 is always looked up under "calendar/getInfo", whatever methodName is sent to the
     * server.
     */
    public Observable requestDailyTexts(final Context context, final String methodName) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                emitter.onNext(getMd5(context, "calendar/getInfo"));
            }
        }).subscribeOn(SchedulerHolder.getInstance().getScheduler()).
                observeOn(SchedulerHolder.getInstance().getScheduler())
                .flatMap(new io.reactivex.functions.Function() {
                    public ObservableSource requestDailyTextInfo(String md5) {
                        DisLog.logDebug("DailyTextModel", "HttpMethods getDailyTextInfo!");
                        return NetworkClient.getInstance(context).getApi().getDailyText(methodName, md5);
                    }

                    @Override
                    public Object apply(Object o) {
                        // The raw Function receives the md5 emitted by the source and casts it to
                        // String.
                        return requestDailyTextInfo((String) o);
                    }
                })
                .observeOn(SchedulerHolder.getInstance().getScheduler())
                .map(new io.reactivex.functions.Function() {
                    public ArrayList<AccountInfo> toDailyTexts(DailyTextResponse dailyTextResponse) throws ParseException {
                        DailyTextListDate data = null;
                        // A null response or an empty list skips the save, and the cached rows are
                        // still loaded and returned.
                        if (dailyTextResponse == null) {
                            DisLog.logError("DailyTextModel", "getDailyTextInfo onResponse unknown error: response data is null");
                        } else {
                            data = dailyTextResponse.getData();
                        }
                        if (data != null && data.getCalendarList() != null && !data.getCalendarList().isEmpty()) {
                            saveDailyTextsToDB(context, data);
                        }
                        return loadDailyTextsFromDB(context);
                    }

                    @Override
                    public Object apply(Object o) throws ParseException {
                        // The upstream value is the API's response object and is cast before
                        // conversion.
                        return toDailyTexts((DailyTextResponse) o);
                    }
                });
    }

}
