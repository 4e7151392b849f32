/*
 * Reads and writes almanac data through the content provider and fetches fresh data over the
 * network as RxJava observables. Yearly rows live in the almanac table keyed by julian day, and
 * branch-hour rows live in a second table keyed by julian day and hour index. Each fetch's md5 is
 * stored in the net-method list under a method-name key, and the next request for that key sends
 * it back. A network result with data is saved first and then read back from the database, so
 * subscribers get stored rows rather than raw responses.
 */
package almanac;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.evmerel.calendar.discover.bean.response.AlmanacBranchHourData;
import com.evmerel.calendar.discover.bean.response.AlmanacDayResponse;
import com.evmerel.calendar.discover.bean.response.AlmanacInfo;
import com.evmerel.calendar2.net.models.responsebean.AlmanacListData;
import com.evmerel.calendar.CalendarTime;

import app.util.CalLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.func.ThrowingFunction;

import app.calendar.model.EventInfo2;
import app.calendar.model.ShichenNameTable;
import calendar.uri.CalendarUris;
import calendar.network.NetworkClient;

import discover.DisLog;
import discover.SchedulerHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import org.json.JSONException;
import org.json.JSONObject;

public class AlmanacModel {

    private static final String TAG = "AlmanacModel";

    /**
     * Both save methods parse dates with this instance, and getDayAlmanacInfo formats with it.
     * getDayAlmanacInfo sets its time zone to the requested time's zone, and that zone stays in
     * effect for every later parse.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Only saveAlmanacToDb uses this, to turn each parsed date into a julian day key, and it keeps
     * the last date set.
     */
    private CalendarTime lunarCalendar = new CalendarTime();

    /**
     * AlmanacLoadEmitter writes this field directly. It is null before any load, and after a
     * database read that found nothing, until a network result replaces it.
     */
    ArrayList<EventInfo2> cachedAlmanacs;

    public ArrayList<EventInfo2> getCachedAlmanacs() {
        return cachedAlmanacs;
    }

    /**
     * Nothing runs until subscription. Each subscription reruns the database read and the blocking
     * network fetch on the shared scheduler, through the same emitter instance.
     */
    public Observable<ArrayList<EventInfo2>> loadAlmanac(final Context context, final CalendarTime start, final CalendarTime end) {
        return Observable.create(new AlmanacLoadEmitter(AlmanacModel.this, context, start, end))
                    .subscribeOn(SchedulerHolder.getInstance().getScheduler());
    }

    /**
     * 提供老黄历信息
     */
    public Observable<ShichenNameTable> getDayAlmanacInfo(final Context context, final CalendarTime time) {
        return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) {
                        // 从数据库里面查询md5
                        int dayKey = CalendarTime.julianDayOffset(time.getMillisTruncated(), time.getGmtOffset());
                        // The key joins the branch-hour prefix to the julian day of time, the same
                        // form saveBranchHourAlmanacToDb uses when it stores that day's md5.
                        String methodName = METHOD_ALMANAC_BRANCH_HOUR + dayKey;
                        String md5 = queryMd5(context, methodName);
                        emitter.onNext(md5);
                        emitter.onComplete();

                    }
                }
                ).subscribeOn(SchedulerHolder.getInstance().getScheduler())
                .observeOn(SchedulerHolder.getInstance().getScheduler())
                .flatMap(new ThrowingFunction<String, ObservableSource<AlmanacDayResponse>>() {
                    @Override
                    public ObservableSource<AlmanacDayResponse> apply(String md5) {
                        DisLog.logDebug(TAG, "HttpMethods getDayAlmanacInfo!");

                        Date date = new Date(time.getMillisTruncated());
                        // Formatting in the requested time's zone gives that time's local calendar
                        // day as yyyy-MM-dd, and the zone stays set on the shared formatter
                        // afterwards.
                        dateFormat.setTimeZone(time.getTimeZone());
                        String dateStr = dateFormat.format(date);

                        return NetworkClient.getInstance(context).getApi().getAlmanacDay(dateStr, md5);
                    }
                }).observeOn(SchedulerHolder.getInstance().getScheduler()).map(new ThrowingFunction<AlmanacDayResponse, ShichenNameTable>() {
                    @Override
                    public ShichenNameTable apply(AlmanacDayResponse baseModel) {
                        // A null response, or a response without almanac data, skips the save but
                        // still reads the database, so rows stored by an earlier fetch still
                        // produce a table.
                        AlmanacBranchHourData data = null;
                        if (baseModel == null) {
                            DisLog.logError(TAG, "getDayAlmanacInfo onResponse unknown error: response data is null");
                        } else {
                            data = baseModel.getData();
                        }
                        if (data != null && data.getAlmanac() != null) {
                            saveBranchHourAlmanacToDb(context, data);
                        }
                        // When no rows exist for the day this returns null, which RxJava 2's map
                        // rejects, so the subscriber gets onError instead of a value.
                        return loadBranchHourAlmanacFromDb(context, time);
                    }
                });
    }

    /**
     * Looks up the md5 stored for a method name in the net-method list and closes the cursor on
     * every path. It reads only the first matching row, and returns an empty string when there is
     * no row, the cursor is null or the read throws.
     */
    final String queryMd5(Context context, String methodName) {
        String md5 = "";
        Cursor cursor = context.getContentResolver().query(
                CalendarUris.netMethodList, null,
                "methodName=?", new String[]{methodName}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int methodNameIndex = cursor.getColumnIndex("md5");
                md5 = cursor.getString(methodNameIndex);
            }
        } catch (Exception e) {
            CalLog.error(TAG, "get md5 error:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return md5;
    }

    /**
     * Builds one update per almanac day plus the year's md5 update and applies them as a single
     * batch. A date that fails to parse returns before anything is applied, so neither the days
     * nor the md5 are written. Batch failures are only logged, so the mapper still goes on to
     * reread the database.
     */
    final void saveAlmanacToDb(final Context context, AlmanacListData data, int year) {
        int julianDay;
        ContentProviderOperation operation;
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        long end = 0;
        final ArrayList<AlmanacInfo> almanacInfos = data.getAlmanacInfos();
        String url = data.getSourceLogo();
        String detailUrl = data.getVivoLogo();
        String fromJson = data.getProvider();
        for (int i = 0, daAmount = almanacInfos.size(); i < daAmount; i++) {
            final AlmanacInfo info = almanacInfos.get(i);

            try {
                end = dateFormat.parse(info.getDate()).getTime();
            } catch (ParseException e) {
                CalLog.error(TAG, "parse almanac date occur an error: ", e);
                return;
            }
            lunarCalendar.setMillis(end);
            // A parsed yyyy-MM-dd date is midnight in the formatter's zone, and the julian day of
            // that instant becomes the data_key that loadAlmanacFromDb range-queries.
            julianDay = CalendarTime.julianDayOffset(lunarCalendar.getMillisChecked(true), lunarCalendar.getGmtOffset());
            String jday = String.valueOf(julianDay);
            // Each row is addressed by its day key, and the list-level provider and both logo
            // values are written into every day's row.
            operation = ContentProviderOperation.newUpdate(CalendarUris.almanac)
                    .withSelection("data_key=?", new String[]{jday})
                    .withValue("data_key", jday)
                    .withValue("festival", info.getFestival())
                    .withValue("tiangandizhi", info.getTianGanDiZhi())
                    .withValue("yi", info.getYi())
                    .withValue("ji", info.getJi())
                    .withValue("wuxing", info.getWuXing())
                    .withValue("chongsha", info.getChongSha())
                    .withValue("shichenyiji", info.getShiChenYiJi())
                    .withValue("jishenqushi", info.getJiShenYiQu())
                    .withValue("taishen", info.getTaiShen())
                    .withValue("xiongshenqushi", info.getXiongShenYiJi())
                    .withValue("pengzu", info.getPengZuBaiJi())
                    .withValue("xingxiu", info.getErBaXingXiu())
                    .withValue("jianchu", info.getShiErShen())
                    .withValue("zhishen", info.getZhiShen())
                    .withValue("zhushenfangwei", info.getZhuShenFangWei())
                    .withValue("provider", fromJson)
                    .withValue("sourcelogo", url)
                    .withValue("vivologo", detailUrl)
                    .build();
            operations.add(operation);
        }
        // The key almanac/getInfo/ plus the year is the one AlmanacLoadEmitter queries before
        // fetching, so the next fetch of this year sends this md5.
        addMd5Operation(operations, METHOD_ALMANAC_INFO + year, data.getMd5());

        try {
            ContentProviderResult[] contentProviderResults =
                    context.getContentResolver().applyBatch("com.evmerel.calendar", operations);
            for (ContentProviderResult result : contentProviderResults) {
                CalLog.debug(TAG, result.toString());
            }
        } catch (RemoteException e) {
            CalLog.error(TAG, "fail to save almanac to db, exception is ", e);
        } catch (OperationApplicationException e) {
            CalLog.error(TAG, "fail to save almanac to db, exception is ", e);
        }
    }

    /**
     * 老黄历数据
     */
    final ArrayList<EventInfo2> loadAlmanacFromDb(Context context, CalendarTime start, CalendarTime end) {
        ArrayList<EventInfo2> almanacs = null;
        Cursor cursor = null;
        // almanac rows are keyed by julian day number
        EventInfo2 mockEvent = new EventInfo2();
        mockEvent.setPrimaryCalendar(start);
        mockEvent.setSecondaryCalendar(end);
        // Both bounds become julian day numbers, and the selection keeps the end exclusive: a
        // start key of 100 and an end key of 107 return keys 100 through 106, seven days.
        long startTime = CalendarTime.julianDayOffset(start.getMillis(true), start.getGmtOffset());
        long endTime = CalendarTime.julianDayOffset(end.getMillis(true), end.getGmtOffset());
        try {
            CalendarTime now = new CalendarTime();
            // The branch-hour filter uses the current clock hour, not the requested range, so rows
            // with another shichen index are left out unless their branchHour is null.
            int branchHour = ShichenNameTable.toShichenIndex(now.getHourOfDay());

            String selection = "data_key>=? and data_key<? and (branchHour=? or branchHour is null)";
            String[] selectionArgs = { String.valueOf(startTime), String.valueOf(endTime) , String.valueOf(branchHour) };
            cursor = context.getContentResolver().query(CalendarUris.almanac, null, selection,
                    selectionArgs, "data_key asc");
            if (cursor != null && cursor.moveToFirst()) {
                // Without rows the method returns null. An exception thrown while reading rows is
                // logged, and the rows added before it are returned.
                almanacs = new ArrayList<>(cursor.getCount());
                do {
                    EventInfo2 event = cursorToAlmanac(cursor);
                    if (event != null) {
                        almanacs.add(event);
                    }
                } while (cursor.moveToNext());
            }
            else {
                CalLog.warn(TAG, "loadAlmanacFromDB queried no almanac: " + selection);
            }
        } catch (Exception e) {
            CalLog.error(TAG, "fail to load almanac from db, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return almanacs;
    }

    /**
     * Copies one almanac row into the generic fields of EventInfo2; for example yi goes to the
     * title, ji to the location and tiangandizhi to the summary. It returns null only for a null
     * or closed cursor.
     */
    private EventInfo2 cursorToAlmanac(Cursor cursor) {
        EventInfo2 event;
        if (cursor != null && !cursor.isClosed()) {
            event = new EventInfo2();
            event.setCreateTime(cursor.getInt(cursor.getColumnIndex("data_key")));
            event.setOrganizer(cursor.getString(cursor.getColumnIndex("chongsha")));
            event.setAccount(cursor.getString(cursor.getColumnIndex("xingxiu")));
            event.setLink(cursor.getString(cursor.getColumnIndex("jishenqushi")));
            event.setReminder(cursor.getString(cursor.getColumnIndex("jianchu")));
            event.setNote(cursor.getString(cursor.getColumnIndex("pengzu")));
            event.setLocation(cursor.getString(cursor.getColumnIndex("ji")));
            event.setTitle(cursor.getString(cursor.getColumnIndex("yi")));
            event.setCode(cursor.getString(cursor.getColumnIndex("shichenyiji")));
            event.setTag(cursor.getString(cursor.getColumnIndex("taishen")));
            event.setUrl(cursor.getString(cursor.getColumnIndex("wuxing")));
            event.setStatus(cursor.getString(cursor.getColumnIndex("xiongshenqushi")));
            event.setCategory(cursor.getString(cursor.getColumnIndex("zhishen")));
            // A non-empty cxfgod value takes precedence, and zhushenfangwei fills the fallback
            // text when cxfgod is empty or null.
            String godOrientation = cursor.getString(cursor.getColumnIndex("cxfgod"));
            if (TextUtils.isEmpty(godOrientation)) {
                godOrientation = cursor.getString(cursor.getColumnIndex("zhushenfangwei"));
            }
            event.setFallbackText(godOrientation);
            event.setSummary(cursor.getString(cursor.getColumnIndex("tiangandizhi")));
            event.setExtra(cursor.getString(cursor.getColumnIndex("provider")));
            event.setSubject(cursor.getString(cursor.getColumnIndex("sourcelogo")));
            event.setDetail(cursor.getString(cursor.getColumnIndex("vivologo")));
        } else {
            event = null;
        }
        return event;
    }

    /**
     * Stores one day's per-hour cxfgod values and that day's md5 in one batch. The day key comes
     * from the response's own date, parsed at midnight in the shared formatter's zone.
     */
    private void saveBranchHourAlmanacToDb(Context context, AlmanacBranchHourData data) {
        AlmanacInfo almanacInfo = data.getAlmanac();
        String branchHourJson = almanacInfo.getBranchHourInfo();
        String date = almanacInfo.getDate();
        CalendarTime branchTime = new CalendarTime();
        try {
            Date dateTime = dateFormat.parse(date);
            long millis = dateTime.getTime();
            branchTime.setMillis(millis);
            int dayKey = CalendarTime.julianDayOffset(branchTime.getMillisTruncated(), branchTime.getGmtOffset());

            JSONObject jsonObject = new JSONObject(branchHourJson);
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < 12; i++ ) { // 目前一共有12个branchHour key,0-11
                // Keys are the strings 0 to 11. A missing or non-object entry is skipped, and
                // optString stores a missing cxfgod as an empty string.
                JSONObject subObject = jsonObject.optJSONObject(String.valueOf(i));
                if (subObject == null) {
                    continue;
                }
                String cxfgod = subObject.optString("cxfgod");

                // Each hour row is addressed by the day key and the hour index.
                // loadBranchHourAlmanacFromDb selects by the day key and orders by the index.
                ContentProviderOperation operation = ContentProviderOperation.newUpdate(CalendarUris.almanacBranchHour)
                        .withSelection("almanac_data_key=? AND branchHour=?", new String[]{String.valueOf(dayKey), String.valueOf(i)})
                        .withValue("almanac_data_key", dayKey)
                        .withValue("branchHour", i)
                        .withValue("cxfgod", cxfgod)
                        .build();
                operations.add(operation);
            }
            // This uses the same key form that getDayAlmanacInfo queries for this day, so the next
            // request for the day sends this md5.
            addMd5Operation(operations, METHOD_ALMANAC_BRANCH_HOUR+dayKey, data.getMd5());

            ContentProviderResult[] contentProviderResults = context.getContentResolver().applyBatch("com.evmerel.calendar", operations);
            if (contentProviderResults.length == 0) {
                CalLog.error(TAG, "fail to saveBranchHourAlmanacToDB, result is empty");
            }
            return;
        } catch (JSONException | ParseException e) {
            // A bad date or bad JSON aborts before the batch, so neither the hours nor the md5 are
            // written. Every failure is only logged, and getDayAlmanacInfo still rereads the
            // database.
            CalLog.error(TAG, "saveBranchHourAlmanacToDB json error" + e.getMessage());
        } catch (RemoteException | OperationApplicationException e) {
            CalLog.error(TAG, "fail to saveBranchHourAlmanacToDB, exception is ", e);
        }
    }

    /**
     * Builds a ShichenNameTable for the day of time from the branch-hour table, with one entry per
     * column per hour row. It returns null when no rows match or the query throws.
     */
    private ShichenNameTable loadBranchHourAlmanacFromDb(Context context, CalendarTime time) {
        ShichenNameTable timeTable = null;
        String selection;
        Cursor cursor = null;
        int dayKey = CalendarTime.julianDayOffset(time.getMillis(true), time.getGmtOffset());
        String[] selectionArgs;
        try {
            selection = "almanac_data_key=?";
            selectionArgs = new String[]{String.valueOf(dayKey)};
            cursor = context.getContentResolver().query(CalendarUris.almanacBranchHour, null,
                    selection,
                    selectionArgs, "branchHour asc");
            if (cursor != null && cursor.moveToFirst()) {
                timeTable = new ShichenNameTable();
                do {
                    // Every column after branchHour is copied under its own column name for that
                    // hour, so column order decides what is stored. With branchHour at index 2 in
                    // a four-column row, only column 3 is copied, and columns before branchHour
                    // are ignored.
                    int pos = cursor.getColumnIndexOrThrow("branchHour");
                    int hour = cursor.getInt(pos);
                    int i = pos + 1;
                    for (; i < cursor.getColumnCount(); i++) {
                        timeTable.putName(cursor.getColumnName(i), hour, cursor.getString(i));
                    }

                } while (cursor.moveToNext());
            }
            else {
                CalLog.warn(TAG, "loadBranchHourAlmanacFromDB queried no almanac: " + selection + " " + Arrays.toString(selectionArgs));
            }
        } catch (Exception e) {
            CalLog.error(TAG, "fail to loadBranchHourAlmanacFromDB, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timeTable;
    }

    /**
     * These are the prefixes for md5 keys in the net-method list: the yearly list appends the
     * year, and the branch-hour data appends the julian day key.
     */
    private static final String METHOD_ALMANAC_INFO = "almanac/getInfo/";
    private static final String METHOD_ALMANAC_BRANCH_HOUR = "almanac/day/info/";

    /**
     * Queues an update of the md5 row for methodName after the data updates in the same batch.
     * Nothing is applied until the caller runs applyBatch.
     */
    private void addMd5Operation(ArrayList<ContentProviderOperation> operations, String methodName, String newMd5) {
        ContentProviderOperation operation = ContentProviderOperation.newUpdate(CalendarUris.netMethodList)
                .withSelection("methodName=?", new String[]{methodName})
                .withValue("methodName", methodName)
                .withValue("md5", newMd5)
                .build();
        operations.add(operation);
    }
}
