/*
 * Bridges the Android calendar provider and a cloud sync SDK. It reports local calendars and
 * events as compare entries and serializes requested rows into JSON payloads. It also writes the
 * cloud's adds, updates, deletes, cache updates and deduplication results back through the
 * ContentResolver. Local ids take the form "<rowId>_calendar" or "<rowId>_event", and each path
 * splits them on "_" and skips ids that do not give exactly two parts. The add path can only
 * reject guids that already exist locally after getLocalCompareInfoList has refilled
 * guidToLocalIds. Commit results use 0 for success and 1 for failure, and hard errors go to the
 * callback's onError with codes such as 400, 500, 90222 and 90223.
 */
package calendar.sync;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendarcommon2.Duration;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.backup.CourseBackup;
import com.evmerel.calendar.course.CourseUtils;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.location.LocationInfo;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IDataOperationCallback;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.CommitResult;
import com.evmerel.cloud.syncsdk.model.DataContent;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;

import app.analytics.VcdTracker;
import app.util.AccountUriBuilder;
import app.util.CalLog;

import calendar.permission.PermissionProxy;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CalendarDataHandler implements IDataHandler {
    /**
     * Static, so it is shared by every handler instance; getLocalCount overwrites it with the
     * subclass's getLogTag(), and from then on all instances log under that tag.
     */
    private static String logTag = "CalendarDataHandler";
    /**
     * One generator per handler, used only by randomColorIndex to pick event color indexes for the
     * course account.
     */
    private final Random random = new Random();
    /**
     * Display name matched together with the custom account name wherever the placeholder local id
     * 999999 has to be resolved to a real calendar row: in update, delete, cache update and custom
     * calendar deduplication.
     */
    private String calendarDisplayName;
    protected Context context;
    /**
     * Reset and filled by collectCompareInfos with the number of event rows matched. The add,
     * update and delete paths pass this value to their statistics report, so it reflects the last
     * compare pass.
     */
    private int eventCount;
    protected ContentResolver resolver;
    /**
     * Counts how many times a successful server deduplication callback has restarted the syncs; it
     * allows four restarts and then resets to 0.
     */
    private int syncRetryCount;
    /**
     * Column order matters because rows are read by index: 0 _id, 1 cal_sync10 (version), 2
     * account_name, 3 _sync_id (guid), 4 account_type, 5 display name, 6 cal_sync9.
     * calendarBriefProjection repeats the first seven columns in the same order, so code reading
     * indexes 0 to 6 works with either projection.
     */
    public static final String[] calendarProjection = {"_id", "cal_sync10", "account_name", "_sync_id", "account_type", "calendar_displayName", "cal_sync9", "calendar_color", "calendar_color_index", "visible", "ownerAccount", "calendar_access_level", "maxReminders", "cal_sync3"};
    /**
     * Multimap from cloud guid to local ids, such as 12 -> "5_event". It is cleared and rebuilt on
     * each compare pass, and the add path reads the first entry to report a guid that is already
     * present locally instead of inserting it again.
     */
    private ArrayListValuedHashMap guidToLocalIds = new ArrayListValuedHashMap();
    /**
     * Shares positions 0 (_id), 1 (sync_data8) and 3 (calendar_id) with eventProjection, but holds
     * _sync_id at 2 instead of 6. That is why collectCompareInfos reads the guid from column 6 or
     * 2 depending on the projection it chose.
     */
    private static final String[] eventSyncProjection = {"_id", "sync_data8", "_sync_id", "calendar_id"};
    /**
     * Read by index throughout, for example 2 rrule, 5 dtstart, 9 location, 14 hasAlarm, 19 dtend,
     * 20 duration, 22 BirthdayState, 29 title, 35 createTime and 41 uid2445. Inserting or
     * reordering a column shifts every cursor.getX(n) call that uses this projection.
     */
    private static final String[] eventProjection = {"_id", "sync_data8", "rrule", "calendar_id", "allDay", "dtstart", "_sync_id", "eventTimezone", "description", "eventLocation", "accessLevel", "calendar_color", "hasAttendeeData", "organizer", "hasAlarm", "maxReminders", "allowedReminders", "customAppPackage", "customAppUri", "dtend", "duration", "original_sync_id", "BirthdayState", "Bir_phoneid", "BirthLunarLeapMonth", "BirthFebaddDays", "eventEndTimezone", "sync_data9", "GDeventstate", "title", "originalInstanceTime", "eventStatus", "dirty", "sync_data10", "vivo_insert", "createTime", "eventType", "eventColor_index", "ownerAccount", "account_name", "calendar_displayName", "uid2445"};
    public static final String[] calendarBriefProjection = {"_id", "cal_sync10", "account_name", "_sync_id", "account_type", "calendar_displayName", "cal_sync9"};
    /**
     * Index 1 is minutes, 2 is method and 3 is event_id; the reminder maps are keyed by index 3.
     */
    public static final String[] reminderProjection = {"_id", "minutes", "method", "event_id"};
    /**
     * Index 1 is event_id, 2 is name and 3 is value; the property maps are keyed by index 1 and
     * store index 3.
     */
    public static final String[] extendedPropertiesProjection = {"_id", "event_id", "name", "value"};

    /**
     * Closes a cursor when it is non-null and still open; any exception from close is logged and
     * swallowed, so finally blocks can call it for every cursor without extra checks.
     */
    void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            CalLog.error(logTag, "closeCursorError", e);
        }
    }

    /**
     * Selection for the calendar rows this handler syncs; it is always paired with
     * getAccountFilter() as its argument array.
     */
    public abstract String getCalendarSelection();

    /**
     * Calendar palette; each color is sent to the cloud with a 1-based colorIndex in each calendar
     * payload.
     */
    public abstract int[] getCalendarColors();

    /**
     * JSON stored under key_calendar_ext_properties in each calendar payload for the given
     * calendar row id.
     */
    public abstract JSONObject getCalendarExtProperties(long j);

    /**
     * Selection arguments for both getCalendarSelection and getEventSelection. Element 0 is also
     * compared with "Course account" to switch on event color index handling.
     */
    public abstract String[] getAccountFilter();

    public abstract int[] getEventColors();

    /**
     * Selection for the event rows this handler syncs, filled with the same arguments as the
     * calendar selection.
     */
    public abstract String getEventSelection();

    /**
     * Called while adding an event with the calendar id, lesson start, lesson end, numeric local
     * version, rrule, start time and timezone. A true result stores the event as canceled (status
     * 2) and queues its guid for course deletion.
     */
    public abstract boolean isCourseEventChanged(long j, int i, int i2, long j2,
            String str, long j3, String str2);

    public abstract String getLogTag();

    /**
     * Called from the add path with display name, color index, extension properties, current time,
     * visible flag and cal_sync3 when compareCalendarExtProperties returns 1.
     */
    public abstract long createCalendar(String str, String str2, JSONObject jSONObject, long j, int i,
            int i2);

    /**
     * Called with optJSONObject results, so the object may be null; getOrCreateCalendarId passes
     * an empty object for a new calendar.
     */
    public abstract void saveCalendarExtProperties(long j, JSONObject jSONObject);

    /**
     * The add path acts on two return values: 1 creates another calendar, 2 updates the existing
     * one's properties, and any other value changes nothing.
     */
    public abstract int compareCalendarExtProperties(long j, JSONObject jSONObject);

    /**
     * Called with the cloud's extension properties, the existing calendar id and the visible flag
     * when compareCalendarExtProperties returns 2.
     */
    public abstract void updateCalendarExtProperties(JSONObject jSONObject, long j, int i);

    /**
     * Caches the context's ContentResolver, which all queries and batches below go through.
     */
    public CalendarDataHandler(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    @Override
    public void getLocalCompareInfoList(IDataOperationCallback iDataOperationCallback, boolean z) {
        CalLog.debug(logTag, "====getLocalCompareInfoList====" + z);
        this.guidToLocalIds.clear();
        // While another caller holds SyncLock, the SDK receives error 500 with that caller's name
        // and no local data is read.
        if (SyncLock.getInstance().isLocked()) {
            String caller = SyncLock.getInstance().getCaller();
            iDataOperationCallback.onError(500, caller);
            CalLog.info(logTag, "getLocalCompareInfoList canceled because of SyncHolder:" + caller);
            return;
        }
        collectCompareInfos(z, iDataOperationCallback);
    }

    @Override
    public void add(List list, IDataOperationCallback iDataOperationCallback) {
        CalLog.debug(logTag, "====add====");
        addLocalData(list, iDataOperationCallback);
    }

    @Override
    public void delete(List list, List list2, IDataOperationCallback iDataOperationCallback) {
        CalLog.debug(logTag, "====delete====");
        deleteLocalData(list, list2, iDataOperationCallback);
    }

    @Override
    public void update(List list, IDataOperationCallback iDataOperationCallback) {
        CalLog.debug(logTag, "====update====");
        applyUpdates(list, iDataOperationCallback);
    }

    @Override
    public void notifyUpdateCloudData(List list, List list2, List list3) {
        CalLog.debug(logTag, "notifyUpdateCloudData addSize: " + list.size() + "  ,  updateSize: " + list2.size() + "  ,  deleteSize: " + list3.size());
        int size = list.size();
        int size2 = list2.size();
        int size3 = list3.size();
        VcdTracker.getInstance(this.context).reportAddModDelCount(String.valueOf(size), String.valueOf(size2), String.valueOf(size3));
        for (int i = 0; i < size2; i++) {
            String localId = ((LocalCompareInfo) list2.get(i)).getLocalId();
            if (TextUtils.isEmpty(localId)) {
                CalLog.info(logTag, "notifyUpdateCloudData updateItems localId is null, continue");
            } else {
                // Local ids look like "42_calendar"; the row id part, "42", becomes the update's
                // selection argument.
                String[] split = localId.split("_");
                if (split.length == 2) {
                    String str = split[0];
                    if ("calendar".equals(split[1])) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("cal_sync9", "0");
                        Uri build = AccountUriBuilder.appendLocalAccount(CalendarContract.Calendars.CONTENT_URI.buildUpon()).build();
                        int update = this.resolver.update(build, contentValues, "_id=?", new String[]{str});
                        CalLog.debug(logTag, "notifyUpdateCloudData update CAL_SYNC9 result=" + update);
                    }
                }
            }
        }
    }

    @Override
    public void getDataContent(List list, IDataOperationCallback iDataOperationCallback, boolean z) {
        CalLog.debug(logTag, "========getDataContentStart======" + z);
        buildDataContents(list, iDataOperationCallback, z);
    }

    @Override
    public void doServerDeduplicateCallback(int i, boolean z, int i2, String str) {
        CalLog.debug(logTag, "-------------doServerDeduplicateCallback isSuc\uff1a" + z + " , code: " + i2 + " , msg: " + str + " , source: " + i);
        if (z) {
            int i3 = this.syncRetryCount;
            // Counts 0 to 3 allow four restarts; the fifth successful callback resets the counter
            // to 0 without syncing.
            if (i3 <= 3) {
                this.syncRetryCount = i3 + 1;
                // Looper.prepare fails on a thread that already has a Looper, and Looper.loop
                // blocks this thread until the Looper quits, so the callback does not return after
                // starting the syncs.
                Looper.prepare();
                EventSyncInterface.getInstance().startSync();
                CourseSyncInterface.getInstance().startSync();
                Looper.loop();
                return;
            }
            this.syncRetryCount = 0;
        }
    }

    @Override
    public void deduplicate(Map map) {
        CalLog.debug(logTag, "========deduplicate=======");
        deduplicateLocalData(map);
    }

    @Override
    public void clearGuidFromLocal(List list) {
        // Removes the given guids from local calendar and event rows so they are no longer tied to
        // cloud records.
        CalLog.debug(logTag, "========clearGuidFromLocal=======");
        clearGuids(list);
    }

    @Override
    public void updateLocalCache(List list, List list2, List list3) {
        CalLog.debug(logTag, "========updateLocalCache=======addList:" + list.size() + " upList:" + list2.size() + " deleteList:" + list3.size());
        applyLocalCacheUpdates(list, list2, list3);
        int size = list.size();
        int size2 = list2.size();
        int size3 = list3.size();
        VcdTracker.getInstance(this.context).reportAddUpdateDeleteCount(String.valueOf(size), String.valueOf(size2), String.valueOf(size3));
    }

    @Override
    public int getSyncType() {
        // Constant sync type reported to the SDK for every calendar handler.
        return 1;
    }

    @Override
    public int getLocalCount() {
        // The assignment sets the static tag, so it also changes the tag used by later logging in
        // other instances.
        CalLog.debug(logTag = getLogTag(), "========getLocalCount=======");
        // Without the basic calendar permission the count is 0 and no provider query runs.
        if (!PermissionProxy.checkBasicPermission(this.context)) {
            return 0;
        }
        return countLocalData();
    }

    /**
     * Adds the calendar row count to the event row count, so two calendars with 30 events give 32.
     * A query error is logged, and whatever was counted before it is still returned.
     */
    private int countLocalData() {
        Cursor cursor = null;
        Cursor cursor2 = null;
        int i = 0;
        try {
            // The same filter arguments fill both selections, so both subclass selections must use
            // the same placeholders.
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, null, getCalendarSelection(), getAccountFilter(), null);
            if (cursor != null) {
                i = cursor.getCount();
                CalLog.info(logTag, "getfullDataLocalCount : calendar count = " + i);
            }
            cursor2 = resolver.query(CalendarContract.Events.CONTENT_URI, null, getEventSelection(), getAccountFilter(), null);
            if (cursor2 != null) {
                i += cursor2.getCount();
            }
        } catch (Exception e) {
            CalLog.error(logTag, "getfullDataLocalCount", e);
        } finally {
            closeCursor(cursor);
            closeCursor(cursor2);
        }
        CalLog.info(logTag, "getfullDataLocalCount : " + i);
        return i;
    }

    /**
     * Builds one DataContent per requested id: data class 10 for calendars and 20 for events, with
     * the JSON payload, the local version and, when requested, an MD5 content hash. A failure in
     * either query phase reports error 400 and returns, so no partial list is sent on failure.
     * Events read their calendar fields, reminders and extended properties from maps built before
     * the event loop.
     */
    private void buildDataContents(List list, IDataOperationCallback iDataOperationCallback, boolean z) {
        CalLog.debug(logTag, "dataCloudRequested...");
        List arrayList = new ArrayList();
        int[] calendarColors = getCalendarColors();
        int[] eventColors = getEventColors();
        JSONArray jSONArray = new JSONArray();
        JSONArray jSONArray2 = new JSONArray();
        try {
            // Color index is 1-based: colors {A, B} become [{color:A, colorIndex:1}, {color:B,
            // colorIndex:2}], because i is incremented before the index is stored.
            if (calendarColors != null && calendarColors.length > 0) {
                int i = 0;
                while (i < calendarColors.length) {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("color", calendarColors[i]);
                    i++;
                    jSONObject2.put("colorIndex", i);
                    jSONArray.put(jSONObject2);
                }
            }
            if (eventColors != null && eventColors.length > 0) {
                int i = 0;
                while (i < eventColors.length) {
                    JSONObject jSONObject3 = new JSONObject();
                    jSONObject3.put("color", eventColors[i]);
                    i++;
                    jSONObject3.put("colorIndex", i);
                    jSONArray2.put(jSONObject3);
                }
            }
        } catch (Exception e) {
            CalLog.error(logTag, "dataCloudRequested", e);
        }
        // Reused for each lunar event to rebuild start and end from a Julian day and the original
        // time of day.
        CalendarTime calendarTime = new CalendarTime();
        CalendarTime calendarTime2 = new CalendarTime();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        // Splits requested ids into calendar row ids and event row ids. Entries with empty ids,
        // other suffixes or extra underscores are left out and get no DataContent.
        for (LocalCompareInfo compareInfo : (List<LocalCompareInfo>) list) {
            String localId = compareInfo.getLocalId();
            if (TextUtils.isEmpty(localId)) {
                CalLog.info(logTag, "dataCloudRequested LocalCompareInfo localId is null, continue");
            } else {
                String[] split = localId.split("_");
                if (split.length == 2) {
                    if ("calendar".equals(split[1])) {
                        arrayList2.add(split[0]);
                    } else if ("event".equals(split[1])) {
                        arrayList3.add(split[0]);
                    }
                }
            }
        }
        String[] strArr = (String[]) arrayList2.toArray(new String[arrayList2.size()]);
        String[] strArr2 = (String[]) arrayList3.toArray(new String[arrayList3.size()]);
        if (strArr.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(" IN (?");
            for (int i2 = 0; i2 < strArr.length; i2++) {
                sb.append(",?");
            }
            sb.append(")");
            Cursor query = null;
            try {
                // The ids are bound as selection arguments, so only the requested calendar rows
                // are serialized.
                query = resolver.query(CalendarContract.Calendars.CONTENT_URI, calendarProjection, "_id" + sb.toString(), strArr, null);
                while (query != null && query.moveToNext()) {
                    long j = query.getLong(0);
                    DataContent dataContent = new DataContent();
                    StringBuilder sb2 = new StringBuilder();
                    JSONObject jSONObject4 = new JSONObject();
                    String string = query.getString(5);
                    // A blank name becomes a single space, the same substitution
                    // collectCompareInfos makes, so both passes hash the same string.
                    if (TextUtils.isEmpty(string)) {
                        string = " ";
                    }
                    sb2.append(string);
                    jSONObject4.put("_id", j);
                    jSONObject4.put("accountName", query.getString(2));
                    jSONObject4.put("accountType", query.getString(4));
                    jSONObject4.put("displayName", string);
                    jSONObject4.put("color", query.getString(7));
                    jSONObject4.put("colorIndex", query.getString(8));
                    jSONObject4.put("visible", query.getString(9));
                    jSONObject4.put("ownerAccout", query.getString(10));
                    String string2 = query.getString(1);
                    // A missing version becomes "0", as in the compare pass, and is used as both
                    // payload field and local version.
                    if (TextUtils.isEmpty(string2)) {
                        string2 = "0";
                    }
                    jSONObject4.put("cal_sync10", string2);
                    // The full palettes go into every calendar payload, so the cloud receives the
                    // color choices with each calendar.
                    jSONObject4.put("colorList", jSONArray);
                    jSONObject4.put("eventColorList", jSONArray2);
                    jSONObject4.put("calendar_access_level", query.getInt(11));
                    jSONObject4.put("max_reminders", query.getInt(12));
                    jSONObject4.put("cal_sync3", query.getInt(13));
                    jSONObject4.put("key_calendar_ext_properties", getCalendarExtProperties(j));
                    dataContent.setLocalId(j + "_calendar");
                    dataContent.setLocalVersion(string2);
                    dataContent.setDataClass(10);
                    // The calendar hash covers only the display name; changes to color or
                    // visibility do not change it.
                    if (z) {
                        String computeMd5 = computeMd5(sb2.toString());
                        dataContent.setContentHash(computeMd5);
                        CalLog.debug(logTag, "calendarId : " + j + ", calendar setContentHash : " + computeMd5 + ", title:" + string + ", localVersion:" + string2);
                    }
                    if (jSONObject4.length() > 0) {
                        dataContent.setData(jSONObject4.toString());
                        arrayList.add(dataContent);
                    }
                    CalLog.debug(logTag, "dataCloudRequested calendar Id--->" + dataContent.getLocalId());
                }
            } catch (Exception e) {
                CalLog.error(logTag, "dataCloudRequested", e);
                iDataOperationCallback.onError(400, e.getMessage());
                return;
            } finally {
                closeCursor(query);
            }
        }
        if (strArr2.length > 0) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(" IN (?");
            for (int i3 = 0; i3 < strArr2.length; i3++) {
                sb3.append(",?");
            }
            sb3.append(")");
            // Reminders and extended properties are fetched for every event in the provider, not
            // only the requested ones. They are grouped by event id here so the event loop makes
            // lookups instead of one query per event.
            ArrayListValuedHashMap reminderMap = new ArrayListValuedHashMap();
            HashMap alertTypeMap = new HashMap();
            ArrayListValuedHashMap meetingStatusMap = new ArrayListValuedHashMap();
            ArrayListValuedHashMap bpmEventIdMap = new ArrayListValuedHashMap();
            ArrayListValuedHashMap meetingUrlMap = new ArrayListValuedHashMap();
            ArrayListValuedHashMap disturbCheckedMap = new ArrayListValuedHashMap();
            ArrayListValuedHashMap birthdaySpecialYearMap = new ArrayListValuedHashMap();
            ArrayListValuedHashMap lessonStartMap = new ArrayListValuedHashMap();
            ArrayListValuedHashMap lessonEndMap = new ArrayListValuedHashMap();
            Cursor alertTypeCursor = null;
            Cursor reminderCursor = null;
            Cursor meetingStatusCursor = null;
            Cursor bpmEventIdCursor = null;
            Cursor meetingUrlCursor = null;
            Cursor disturbCheckedCursor = null;
            Cursor birthdaySpecialYearCursor = null;
            Cursor lessonStartCursor = null;
            Cursor lessonEndCursor = null;
            Cursor eventCursor = null;
            Cursor calendarCursor = null;
            try {
                // Only the first alert type value per event is kept, while the other property maps
                // gather every value.
                alertTypeCursor = resolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, extendedPropertiesProjection, "name=?", new String[]{"reminder_alert_type"}, null);
                while (alertTypeCursor != null && alertTypeCursor.moveToNext()) {
                    long j2 = alertTypeCursor.getLong(1);
                    if (!alertTypeMap.containsKey(Long.valueOf(j2))) {
                        alertTypeMap.put(Long.valueOf(j2), alertTypeCursor.getString(3));
                    }
                }
                // Stored as "minutes_method" strings in ascending minute order, which fixes the
                // order of reminders in both the hash and reminderList.
                reminderCursor = resolver.query(CalendarContract.Reminders.CONTENT_URI, reminderProjection, null, null, "minutes ASC");
                while (reminderCursor != null && reminderCursor.moveToNext()) {
                    reminderMap.put(reminderCursor.getLong(3), reminderCursor.getString(1) + "_" + reminderCursor.getString(2));
                }
                meetingStatusCursor = resolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, extendedPropertiesProjection, "name=?", new String[]{"vivo_meeting_status"}, null);
                while (meetingStatusCursor != null && meetingStatusCursor.moveToNext()) {
                    meetingStatusMap.put(meetingStatusCursor.getLong(1), meetingStatusCursor.getString(3));
                }
                bpmEventIdCursor = resolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, extendedPropertiesProjection, "name=?", new String[]{"bpm_event_id"}, null);
                while (bpmEventIdCursor != null && bpmEventIdCursor.moveToNext()) {
                    bpmEventIdMap.put(bpmEventIdCursor.getLong(1), bpmEventIdCursor.getString(3));
                }
                meetingUrlCursor = resolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, extendedPropertiesProjection, "name=?", new String[]{"online_meeting_url"}, null);
                while (meetingUrlCursor != null && meetingUrlCursor.moveToNext()) {
                    meetingUrlMap.put(meetingUrlCursor.getLong(1), meetingUrlCursor.getString(3));
                }
                disturbCheckedCursor = resolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, extendedPropertiesProjection, "name=?", new String[]{"disturb_checked"}, null);
                while (disturbCheckedCursor != null && disturbCheckedCursor.moveToNext()) {
                    disturbCheckedMap.put(disturbCheckedCursor.getLong(1), disturbCheckedCursor.getString(3));
                }
                birthdaySpecialYearCursor = resolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, extendedPropertiesProjection, "name=?", new String[]{"birthday_special_year"}, null);
                while (birthdaySpecialYearCursor != null && birthdaySpecialYearCursor.moveToNext()) {
                    birthdaySpecialYearMap.put(birthdaySpecialYearCursor.getLong(1), birthdaySpecialYearCursor.getString(3));
                }
                lessonStartCursor = resolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, extendedPropertiesProjection, "name=?", new String[]{"lesson_start"}, null);
                while (lessonStartCursor != null && lessonStartCursor.moveToNext()) {
                    lessonStartMap.put(lessonStartCursor.getLong(1), lessonStartCursor.getString(3));
                }
                lessonEndCursor = resolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, extendedPropertiesProjection, "name=?", new String[]{"lesson_end"}, null);
                while (lessonEndCursor != null && lessonEndCursor.moveToNext()) {
                    lessonEndMap.put(lessonEndCursor.getLong(1), lessonEndCursor.getString(3));
                }
                // Calendar details for each event come from a separate one-row query on its
                // calendar_id at index 3.
                eventCursor = resolver.query(CalendarContract.Events.CONTENT_URI, eventProjection, "_id" + sb3.toString(), strArr2, null);
                while (eventCursor != null && eventCursor.moveToNext()) {
                    DataContent dataContent2 = new DataContent();
                    StringBuilder sb4 = new StringBuilder();
                    JSONObject jSONObject5 = new JSONObject();
                    long j3 = eventCursor.getLong(3);
                    calendarCursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, calendarProjection, "_id = ?", new String[]{"" + j3}, null);
                    if (calendarCursor != null && calendarCursor.moveToFirst()) {
                        jSONObject5.put("accountName", calendarCursor.getString(2));
                        jSONObject5.put("accountType", calendarCursor.getString(4));
                        jSONObject5.put("displayName", calendarCursor.getString(5));
                        jSONObject5.put("color", calendarCursor.getString(7));
                        jSONObject5.put("visible", calendarCursor.getString(9));
                        jSONObject5.put("ownerAccout", calendarCursor.getString(10));
                        jSONObject5.put("calendar_access_level", calendarCursor.getInt(11));
                        jSONObject5.put("max_reminders", calendarCursor.getInt(12));
                    }
                    // Closed after each event so only one calendar cursor is open at a time; the
                    // finally block closes the last one again, which closeCursor allows.
                    closeCursor(calendarCursor);
                    long j4 = eventCursor.getLong(0);
                    String string3 = eventCursor.getString(29);
                    jSONObject5.put("_id", j4);
                    jSONObject5.put("calendar_id", j3);
                    jSONObject5.put("title", string3);
                    // The location detail lookup only runs for events with a non-empty location
                    // text; an empty lookup result leaves locationDetail out.
                    String string4 = eventCursor.getString(9);
                    if (!TextUtils.isEmpty(string4)) {
                        jSONObject5.put("location", string4);
                        String vivoLbsInfo = getVivoLbsInfo(resolver, j4);
                        if (!TextUtils.isEmpty(vivoLbsInfo)) {
                            jSONObject5.put("locationDetail", vivoLbsInfo);
                        }
                    }
                    jSONObject5.put("description", eventCursor.getString(8));
                    // BirthdayState 2 marks a lunar event. The leap month (index 24) and February
                    // added days (index 25) are passed to the Julian day calculation below.
                    boolean z5 = eventCursor.getInt(22) == 2;
                    int i4 = eventCursor.getInt(25);
                    int i5 = eventCursor.getInt(24);
                    jSONObject5.put("lunarEvent", z5);
                    String string5 = eventCursor.getString(1);
                    jSONObject5.put("sync_data10", eventCursor.getString(33));
                    if (TextUtils.isEmpty(string5)) {
                        string5 = "0";
                    }
                    jSONObject5.put("uid2445", eventCursor.getString(41));
                    jSONObject5.put("eventStatus", eventCursor.getInt(31));
                    jSONObject5.put("originalInstanceTime", eventCursor.getLong(30));
                    jSONObject5.put("originalSyncId", eventCursor.getString(21));
                    jSONObject5.put("eventType", eventCursor.getInt(36));
                    // Only the course handler sends eventColor_index. Stored values outside 1..12
                    // are replaced by a random index, so 0 or 15 becomes a value from 1 to 12.
                    if ("Course account".equals(getAccountFilter()[0])) {
                        int i6 = eventCursor.getInt(37);
                        if (i6 <= 0 || i6 > 12) {
                            i6 = randomColorIndex();
                        }
                        jSONObject5.put("eventColor_index", i6);
                    }
                    jSONObject5.put("dirty", eventCursor.getInt(32));
                    jSONObject5.put("access_level", eventCursor.getInt(10));
                    jSONObject5.put("vivo_insert", eventCursor.getString(34));
                    jSONObject5.put("sync_data8", string5);
                    jSONObject5.put("birthFebAddDays", i4);
                    jSONObject5.put("birthLeapMonth", i5);
                    jSONObject5.put("isShowLunar", eventCursor.getInt(28));
                    String string6 = eventCursor.getString(7);
                    jSONObject5.put("timezone", string6);
                    boolean allDay = eventCursor.getInt(4) != 0;
                    jSONObject5.put("allDay", allDay);
                    jSONObject5.put("rule", eventCursor.getString(2));
                    jSONObject5.put("duration", eventCursor.getString(20));
                    // Events with no alert type property report 0, the same default that goes into
                    // the hash.
                    jSONObject5.put("reminderAlertType", alertTypeMap.containsKey(Long.valueOf(j4)) ? alertTypeMap.get(Long.valueOf(j4)) : Integer.valueOf(0));
                    int i7 = eventCursor.getInt(14);
                    jSONObject5.put("hasAlarm", i7);
                    long j5 = eventCursor.getLong(5);
                    // The stored start is always sent as originalDtStart; dtStart may differ for
                    // lunar events.
                    jSONObject5.put("originalDtStart", j5);
                    // For a lunar event, getLunarStartJulianDay gives a day number. If it is at
                    // least 0, dtStart becomes that day at the stored start's hour, minute and
                    // second in the event's timezone; a negative result keeps the stored value.
                    if (z5) {
                        int computeBirthdayOffset = EventDetailFragment.getLunarStartJulianDay(this.context, j5, i5, i4, allDay);
                        if (computeBirthdayOffset >= 0) {
                            calendarTime2.setTimezone(string6);
                            calendarTime.setTimezone(string6);
                            calendarTime.setJulianDay(computeBirthdayOffset);
                            calendarTime2.set(j5);
                            calendarTime.setHour(calendarTime2.getHour());
                            calendarTime.setMinute(calendarTime2.getMinute());
                            calendarTime.setSecond(calendarTime2.getSecond());
                            jSONObject5.put("dtStart", calendarTime.toMillis());
                        } else {
                            jSONObject5.put("dtStart", j5);
                        }
                    } else {
                        jSONObject5.put("dtStart", j5);
                    }
                    long j6 = eventCursor.getLong(19);
                    jSONObject5.put("originalDtEnd", j6);
                    // The end is shifted the same way from its own Julian day. The timezone set in
                    // the start branch is reused here.
                    if (z5) {
                        int computeBirthdayOffset2 = EventDetailFragment.getLunarStartJulianDay(this.context, j6, i5, i4, allDay);
                        if (computeBirthdayOffset2 >= 0) {
                            calendarTime.setJulianDay(computeBirthdayOffset2);
                            calendarTime2.set(j6);
                            calendarTime.setHour(calendarTime2.getHour());
                            calendarTime.setMinute(calendarTime2.getMinute());
                            calendarTime.setSecond(calendarTime2.getSecond());
                            jSONObject5.put("dtEnd", calendarTime.toMillis());
                        } else {
                            jSONObject5.put("dtEnd", j6);
                        }
                    } else {
                        jSONObject5.put("dtEnd", j6);
                    }
                    // Built in the same order as in collectCompareInfos: title, description,
                    // start, allDay, end, rrule, duration, alert type, hasAlarm, location,
                    // birthday state, then reminders. Unchanged events therefore hash the same in
                    // both passes, and the two orders must be changed together.
                    if (z) {
                        sb4.append(string3);
                        sb4.append(eventCursor.getString(8));
                        sb4.append(eventCursor.getLong(5));
                        sb4.append(eventCursor.getLong(4));
                        sb4.append(eventCursor.getString(19));
                        sb4.append(eventCursor.getString(2));
                        sb4.append(eventCursor.getString(20));
                        sb4.append(alertTypeMap.containsKey(Long.valueOf(j4)) ? alertTypeMap.get(Long.valueOf(j4)) : Integer.valueOf(0));
                        sb4.append(i7);
                        sb4.append(eventCursor.getString(9));
                        sb4.append(eventCursor.getInt(22));
                        // reminderList is only built inside the hash branch, so payloads requested
                        // without hashes carry hasAlarm but no reminders. If none of the entries
                        // split into two parts, hasAlarm is sent as 0 instead.
                        if (i7 == 1) {
                            JSONArray jSONArray3 = new JSONArray();
                            for (String reminder : (List<String>) reminderMap.get(Long.valueOf(j4))) {
                                String[] split2 = reminder.split("_");
                                if (split2.length != 2) {
                                    continue;
                                }
                                String str2 = split2[0];
                                String str3 = split2[1];
                                sb4.append(str2);
                                sb4.append(str3);
                                JSONObject jSONObject6 = new JSONObject();
                                int minutes;
                                try {
                                    // A non-numeric minute value becomes 0, and a non-numeric
                                    // method becomes 1 below.
                                    minutes = Integer.parseInt(str2);
                                } catch (NumberFormatException e4) {
                                    CalLog.error(logTag, "parseMinutes ", e4);
                                    minutes = 0;
                                }
                                int method;
                                try {
                                    method = Integer.parseInt(str3);
                                } catch (NumberFormatException e5) {
                                    CalLog.error(logTag, "parseMethod ", e5);
                                    method = 1;
                                }
                                jSONObject6.put("minutes", minutes);
                                jSONObject6.put("method", method);
                                jSONArray3.put(jSONObject6);
                            }
                            if (jSONArray3.length() > 0) {
                                jSONObject5.put("reminderList", jSONArray3);
                            } else {
                                jSONObject5.put("hasAlarm", 0);
                            }
                        }
                    }
                    // Gathers the named extended properties into one array of {name, value} pairs;
                    // several values under one name give several entries.
                    JSONArray jSONArray4 = new JSONArray();
                    for (String str5 : (List<String>) meetingStatusMap.get(Long.valueOf(j4))) {
                        JSONObject jSONObject8 = new JSONObject();
                        jSONObject8.put("name", "vivo_meeting_status");
                        jSONObject8.put("value", str5);
                        jSONArray4.put(jSONObject8);
                    }
                    for (String str6 : (List<String>) bpmEventIdMap.get(Long.valueOf(j4))) {
                        JSONObject jSONObject9 = new JSONObject();
                        jSONObject9.put("name", "bpm_event_id");
                        jSONObject9.put("value", str6);
                        jSONArray4.put(jSONObject9);
                    }
                    for (String str4 : (List<String>) meetingUrlMap.get(Long.valueOf(j4))) {
                        JSONObject jSONObject7 = new JSONObject();
                        jSONObject7.put("name", "online_meeting_url");
                        jSONObject7.put("value", str4);
                        jSONArray4.put(jSONObject7);
                    }
                    // createTime from index 35, used by the 30-day rule below.
                    long j7 = eventCursor.getLong(35);
                    for (String str7 : (List<String>) disturbCheckedMap.get(Long.valueOf(j4))) {
                        JSONObject jSONObject10 = new JSONObject();
                        jSONObject10.put("name", "disturb_checked");
                        // events created more than 30 days ago always report "1"
                        if (System.currentTimeMillis() - j7 > 2592000000L) {
                            str7 = "1";
                        }
                        jSONObject10.put("value", str7);
                        jSONArray4.put(jSONObject10);
                    }
                    for (String str8 : (List<String>) birthdaySpecialYearMap.get(Long.valueOf(j4))) {
                        JSONObject jSONObject11 = new JSONObject();
                        jSONObject11.put("name", "birthday_special_year");
                        jSONObject11.put("value", str8);
                        jSONArray4.put(jSONObject11);
                    }
                    for (String str9 : (List<String>) lessonStartMap.get(Long.valueOf(j4))) {
                        JSONObject jSONObject12 = new JSONObject();
                        jSONObject12.put("name", "lesson_start");
                        jSONObject12.put("value", str9);
                        jSONArray4.put(jSONObject12);
                    }
                    for (String str10 : (List<String>) lessonEndMap.get(Long.valueOf(j4))) {
                        JSONObject jSONObject13 = new JSONObject();
                        jSONObject13.put("name", "lesson_end");
                        jSONObject13.put("value", str10);
                        jSONArray4.put(jSONObject13);
                    }
                    if (jSONArray4.length() > 0) {
                        jSONObject5.put("extendedProperties", jSONArray4);
                    }
                    // Version and ids are set after the payload is built; the version string is
                    // sync_data8 or "0".
                    dataContent2.setLocalId(j4 + "_event");
                    dataContent2.setLocalVersion(string5);
                    dataContent2.setDataClass(20);
                    if (z) {
                        String computeMd52 = computeMd5(sb4.toString());
                        dataContent2.setContentHash(computeMd52);
                        CalLog.debug(logTag, "event setContentHash : " + computeMd52 + ", eventId: " + j4 + ", title: " + string3 + ", localVersion:" + string5);
                    }
                    // A payload that holds fields is attached, and only such contents are
                    // returned.
                    if (jSONObject5.length() > 0) {
                        dataContent2.setData(jSONObject5.toString());
                        arrayList.add(dataContent2);
                    }
                }
            } catch (Exception e) {
                CalLog.error(logTag, "dataCloudRequested", e);
                iDataOperationCallback.onError(400, e.getMessage());
                return;
            } finally {
                closeCursor(eventCursor);
                closeCursor(reminderCursor);
                closeCursor(alertTypeCursor);
                closeCursor(meetingStatusCursor);
                closeCursor(bpmEventIdCursor);
                closeCursor(meetingUrlCursor);
                closeCursor(disturbCheckedCursor);
                closeCursor(birthdaySpecialYearCursor);
                closeCursor(calendarCursor);
                closeCursor(lessonStartCursor);
                closeCursor(lessonEndCursor);
            }
        }
        CalLog.debug(logTag, "dataContents size : " + arrayList.size());
        // Reached only when neither query phase failed; an empty request yields an empty list.
        iDataOperationCallback.onResult(arrayList);
    }

    /**
     * Builds one LocalCompareInfo per calendar and event matched by the subclass selections, with
     * version and guid, plus a content hash when z is true. It also refills guidToLocalIds and
     * eventCount. An event's version is its sync_data8 plus its calendar's numeric cal_sync9, so
     * resetting cal_sync9 changes all of that calendar's event versions. Calendars with
     * non-numeric cal_sync9 are reset to "0" after the results are delivered.
     */
    private void collectCompareInfos(boolean z, IDataOperationCallback iDataOperationCallback) {
        ArrayList arrayList = new ArrayList();
        // The brief projections are a prefix or subset of the full ones, so the index reads that
        // work for both stay valid.
        String[] strArr = z ? calendarProjection : calendarBriefProjection;
        String[] strArr2 = z ? eventProjection : eventSyncProjection;
        this.eventCount = 0;
        ArrayListValuedHashMap arrayListValuedHashMap = new ArrayListValuedHashMap();
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        ArrayList arrayList2 = new ArrayList();
        Cursor reminderCursor = null;
        Cursor eventCursor = null;
        Cursor calendarCursor = null;
        Cursor extendedCursor = null;
        int count = 0;
        try {
            calendarCursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, strArr, getCalendarSelection(), getAccountFilter(), null);
            count = calendarCursor != null ? calendarCursor.getCount() : 0;
            while (calendarCursor != null && calendarCursor.moveToNext()) {
                LocalCompareInfo localCompareInfo = new LocalCompareInfo();
                long j = calendarCursor.getLong(0);
                long j2 = calendarCursor.getLong(3);
                calendarCursor.getString(2);
                String string2 = calendarCursor.getString(5);
                String string3 = calendarCursor.getString(6);
                // A non-numeric cal_sync9 counts as 1 for its events in this pass, and its
                // calendar id is queued for reset to "0" at the end.
                try {
                    hashMap2.put(Long.valueOf(j), Integer.valueOf(string3));
                } catch (NumberFormatException e) {
                    arrayList2.add(Long.valueOf(j));
                    hashMap2.put(Long.valueOf(j), 1);
                }
                if (TextUtils.isEmpty(string2)) {
                    string2 = " ";
                }
                String string4 = calendarCursor.getString(1);
                if (TextUtils.isEmpty(string4)) {
                    string4 = "0";
                }
                localCompareInfo.setLocalId(j + "_calendar");
                localCompareInfo.setLocalVersion(string4);
                if (z) {
                    localCompareInfo.setContentHash(computeMd5(string2));
                }
                localCompareInfo.setDataClass(10);
                // A guid of 0 means the row is not yet bound to a cloud record, so it is left out
                // of the guid map.
                if (j2 != 0) {
                    localCompareInfo.setGuidFromLocal(j2);
                    this.guidToLocalIds.put(j2, localCompareInfo.getLocalId());
                }
                arrayList.add(localCompareInfo);
            }
            extendedCursor = resolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, extendedPropertiesProjection, "name=?", new String[]{"reminder_alert_type"}, null);
            while (extendedCursor != null && extendedCursor.moveToNext()) {
                long j3 = extendedCursor.getLong(1);
                if (!hashMap.containsKey(Long.valueOf(j3))) {
                    hashMap.put(Long.valueOf(j3), extendedCursor.getString(3));
                }
            }
            // Unlike the payload path, minutes and method are joined without a separator; the
            // payload path appends them the same way, so both hashes agree.
            reminderCursor = resolver.query(CalendarContract.Reminders.CONTENT_URI, reminderProjection, null, null, "minutes ASC");
            while (reminderCursor != null && reminderCursor.moveToNext()) {
                arrayListValuedHashMap.put(reminderCursor.getLong(3), reminderCursor.getString(1) + reminderCursor.getString(2));
            }
            eventCursor = resolver.query(CalendarContract.Events.CONTENT_URI, strArr2, getEventSelection(), getAccountFilter(), null);
            if (eventCursor != null && eventCursor.getCount() != 0) {
                this.eventCount += eventCursor.getCount();
                while (eventCursor.moveToNext()) {
                    LocalCompareInfo localCompareInfo2 = new LocalCompareInfo();
                    long j4 = eventCursor.getLong(0);
                    String string5 = eventCursor.getString(1);
                    // The guid column is 6 in eventProjection and 2 in eventSyncProjection.
                    long j5 = eventCursor.getLong(z ? 6 : 2);
                    long j7 = eventCursor.getLong(3);
                    if (TextUtils.isEmpty(string5)) {
                        string5 = "0";
                    }
                    String valueOf;
                    try {
                        // the local version also reflects the calendar's cal_sync9 counter
                        valueOf = String.valueOf(Long.parseLong(string5) + ((Integer) hashMap2.get(Long.valueOf(j7))).intValue());
                    } catch (NumberFormatException e) {
                        // A non-numeric sync_data8 gives version "0" rather than failing the whole
                        // pass.
                        valueOf = "0";
                    }
                    localCompareInfo2.setLocalId(j4 + "_event");
                    localCompareInfo2.setLocalVersion(valueOf);
                    if (z) {
                        String string7 = eventCursor.getString(29);
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(string7);
                        sb2.append(eventCursor.getString(8));
                        sb2.append(eventCursor.getLong(5));
                        sb2.append(eventCursor.getLong(4));
                        sb2.append(eventCursor.getString(19));
                        sb2.append(eventCursor.getString(2));
                        sb2.append(eventCursor.getString(20));
                        sb2.append(hashMap.containsKey(Long.valueOf(j4)) ? hashMap.get(Long.valueOf(j4)) : Integer.valueOf(0));
                        int i = eventCursor.getInt(14);
                        sb2.append(i);
                        sb2.append(eventCursor.getString(9));
                        sb2.append(eventCursor.getInt(22));
                        if (i == 1) {
                            for (String append : (List<String>) arrayListValuedHashMap.get(Long.valueOf(j4))) {
                                sb2.append(append);
                            }
                        }
                        localCompareInfo2.setContentHash(computeMd5(sb2.toString()));
                    }
                    localCompareInfo2.setDataClass(20);
                    if (j5 != 0) {
                        localCompareInfo2.setGuidFromLocal(j5);
                        this.guidToLocalIds.put(j5, localCompareInfo2.getLocalId());
                    }
                    arrayList.add(localCompareInfo2);
                }
            }
        } catch (Exception e) {
            // Any query failure aborts the pass with error 400, and no compare list is delivered.
            iDataOperationCallback.onError(400, e.getMessage());
            CalLog.error(logTag, "EventError", e);
            return;
        } finally {
            closeCursor(calendarCursor);
            closeCursor(extendedCursor);
            closeCursor(eventCursor);
            closeCursor(reminderCursor);
        }
        CalLog.debug(logTag, "fullDataCompareInfoToCloud: " + arrayList.size());
        iDataOperationCallback.onResult(arrayList);
        int size = arrayList.size();
        // Calendar count, event count, total entries and event count again are reported after the
        // SDK has received the list.
        VcdTracker.getInstance(this.context).reportSyncStats(String.valueOf(count), String.valueOf(this.eventCount), String.valueOf(size), String.valueOf(this.eventCount));
        // Example: calendars 3 and 7 with non-numeric cal_sync9 give the selection "_id IN (3,7)".
        // The ids are Long values, so they are written directly instead of as arguments, and the
        // trailing comma is turned into ")".
        if (!arrayList2.isEmpty()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("cal_sync9", "0");
            StringBuilder sb3 = new StringBuilder("_id IN (");
            Iterator it = arrayList2.iterator();
            while (it.hasNext()) {
                sb3.append((Long) it.next());
                sb3.append(",");
            }
            sb3.replace(sb3.length() - 1, sb3.length(), ")");
            CalLog.debug(logTag, "fullDataCompareInfoToCloud update selection=" + sb3);
            Uri uri = AccountUriBuilder.appendLocalAccount(CalendarContract.Calendars.CONTENT_URI.buildUpon()).build();
            int update = this.resolver.update(uri, contentValues, sb3.toString(), null);
            CalLog.debug(logTag, "fullDataCompareInfoToCloud update CAL_SYNC9 result=" + update);
        }
    }

    /**
     * Calendars are updated one at a time; an error there reports 400 and returns at once. Events
     * are gathered and updated only when the stored version is empty or lower than the incoming
     * one. Each update becomes one CommitResult with 0 for success and 1 for failure or skip.
     * Event errors are only logged, and the affected event is reported as failed.
     */
    private void applyUpdates(List list, IDataOperationCallback iDataOperationCallback) {
        List arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        for (DataContent dataContent : (List<DataContent>) list) {
            String localId = dataContent.getLocalId();
            if (TextUtils.isEmpty(localId)) {
                CalLog.info(logTag, "updateLocalData dataContent localId is null, continue");
                continue;
            }
            String[] split = localId.split("_");
            if (split.length != 2) {
                continue;
            }
            String str = split[0];
            if ("calendar".equals(split[1])) {
                CommitResult commitResult = new CommitResult();
                Cursor cursor = null;
                Cursor query = null;
                try {
                    JSONObject jSONObject = new JSONObject(dataContent.getData());
                    ContentValues contentValues = new ContentValues();
                    // The guid becomes the calendar's _sync_id and the cloud's local version
                    // becomes cal_sync10.
                    contentValues.put("_sync_id", Long.valueOf(dataContent.getGuid()));
                    contentValues.put("calendar_displayName", jSONObject.optString("displayName"));
                    contentValues.put("visible", jSONObject.optString("visible"));
                    contentValues.put("cal_sync10", dataContent.getLocalVersion());
                    contentValues.put("sync_events", "1");
                    String optString = jSONObject.optString("accountName");
                    String optString2 = jSONObject.optString("colorIndex");
                    // Looks for a color row of type 0 or 1 for this account and index. When found,
                    // its stored color wins over the payload color and the payload JSON is
                    // corrected to match; otherwise the raw payload color is written without an
                    // index.
                    query = resolver.query(CalendarContract.Colors.CONTENT_URI, null, "color_type IN (?,?) AND account_name=? AND color_index=?", new String[]{"0", "1", optString, optString2}, null);
                    if (query == null || !query.moveToNext()) {
                        contentValues.put("calendar_color", jSONObject.optString("color"));
                    } else {
                        contentValues.put("calendar_color_index", optString2);
                        String string = query.getString(query.getColumnIndexOrThrow("color"));
                        contentValues.put("calendar_color", string);
                        if (!TextUtils.equals(jSONObject.optString("color"), string)) {
                            CalLog.debug(logTag, "updateLocalData put json color : " + string);
                            jSONObject.put("color", string);
                        }
                    }
                    Uri uri = null;
                    // Local id 999999 does not name a row; the calendar is found by the custom
                    // account name and calendarDisplayName instead.
                    if (TextUtils.equals(str, "999999")) {
                        cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, calendarBriefProjection, "account_name = ? AND calendar_displayName = ?", new String[]{"Vivo custom", this.calendarDisplayName}, null);
                    } else {
                        long parseLong;
                        try {
                            parseLong = Long.parseLong(str);
                        } catch (NumberFormatException e) {
                            CalLog.error(logTag, "parse Long calendarId ", e);
                            parseLong = 0;
                        }
                        // An id that is not a positive number leaves no cursor, so the update is
                        // skipped and reported as failed.
                        if (parseLong > 0) {
                            uri = AccountUriBuilder.appendLocalAccount(ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, parseLong).buildUpon()).build();
                            cursor = resolver.query(uri, calendarBriefProjection, null, null, null);
                        }
                    }
                    boolean z = false;
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String string2 = cursor.getString(1);
                        // Versions are compared as numbers, or as strings when not numeric. An
                        // empty local version always allows the update.
                        z = TextUtils.isEmpty(string2) || compareVersions(string2, dataContent.getLocalVersion()) < 0;
                        if (uri == null) {
                            // The placeholder case gets its URI from the row found by name.
                            uri = AccountUriBuilder.appendLocalAccount(ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, cursor.getLong(0)).buildUpon()).build();
                        }
                    }
                    int i;
                    CalLog.debug(logTag, "updateLocalData : " + jSONObject.optString("displayName") + " " + z + "  " + uri + "  " + jSONObject.optString("color") + "  " + jSONObject.optString("colorIndex"));
                    if (z) {
                        // Extension properties are saved before the row update, and only when the
                        // version check passed.
                        saveCalendarExtProperties(ContentUris.parseId(uri), jSONObject.optJSONObject("key_calendar_ext_properties"));
                        i = resolver.update(uri, contentValues, null, null);
                    } else {
                        i = -1;
                    }
                    CalLog.debug(logTag, "calendarUpdateResult: " + i + "update" + z);
                    commitResult.setLocalId(dataContent.getLocalId());
                    commitResult.setGuid(dataContent.getGuid());
                    // -1 from a skipped update and 0 from an update that matched nothing both give
                    // result 1.
                    commitResult.setResult(i > 0 ? 0 : 1);
                    arrayList.add(commitResult);
                } catch (Exception e2) {
                    iDataOperationCallback.onError(400, e2.getMessage());
                    CalLog.error(logTag, "updateLocalData failed ", e2);
                    return;
                } finally {
                    closeCursor(cursor);
                    closeCursor(query);
                }
            } else {
                // Anything not marked calendar with a two-part id is treated as an event here, and
                // its id is checked again below.
                arrayList2.add(dataContent);
            }
        }
        if (arrayList2.size() > 0) {
            // One builder is shared by all event updates in this call.
            EventOperationBuilder eventOperationBuilder = new EventOperationBuilder(this.context, true);
            for (DataContent dataContent2 : (List<DataContent>) arrayList2) {
                String[] split2 = dataContent2.getLocalId().split("_");
                if (split2.length != 2) {
                    continue;
                }
                CommitResult commitResult2 = new CommitResult();
                CalendarEventModel calendarEventModel = new CalendarEventModel();
                CalendarEventModel calendarEventModel2 = new CalendarEventModel();
                long j;
                try {
                    j = Long.parseLong(split2[0]);
                } catch (NumberFormatException e3) {
                    CalLog.error(logTag, "parse Long eventId ", e3);
                    j = 0;
                }
                // A zero or non-numeric event id gets result 1 with no guid, and no provider
                // access.
                if (j == 0) {
                    CalLog.warn(logTag, "eventId error , commitResult setResult 1");
                    commitResult2.setLocalId(dataContent2.getLocalId());
                    commitResult2.setResult(1);
                    arrayList.add(commitResult2);
                    continue;
                }
                Uri eventsUri = CalendarContract.Events.CONTENT_URI;
                Uri withAppendedId = ContentUris.withAppendedId(eventsUri, j);
                String eventUri = null;
                boolean skip = false;
                Cursor cursor6 = null;
                Cursor reminderCursor = null;
                try {
                    cursor6 = resolver.query(withAppendedId, EventOperationBuilder.EVENT_PROJECTION, null, null, null);
                    boolean z2 = false;
                    if (cursor6.getCount() > 0) {
                        cursor6.moveToFirst();
                        String string3 = cursor6.getString(34);
                        // The value at index 34 of EventOperationBuilder.EVENT_PROJECTION is
                        // compared as a number, or as a string when not numeric, with the incoming
                        // local version. Only a newer or empty stored version allows the update.
                        z2 = TextUtils.isEmpty(string3) || compareVersions(string3, dataContent2.getLocalVersion()) < 0;
                        CalLog.debug(logTag, "updateLocalData update : " + z2 + "  " + string3 + "  " + dataContent2.getLocalVersion() + "  " + j);
                        if (z2) {
                            // The stored row fills calendarEventModel2 as the before-state for
                            // buildSaveOperations; the new model keeps the stored calendar id and
                            // original start and end.
                            calendarEventModel.mCalendarId = cursor6.getInt(6);
                            EventOperationBuilder.setModelFromCursor(calendarEventModel2, cursor6);
                            eventUri = ContentUris.withAppendedId(eventsUri, j).toString();
                            calendarEventModel2.mUri = eventUri;
                            calendarEventModel.mOriginalStart = calendarEventModel2.mStart;
                            calendarEventModel.mOriginalEnd = calendarEventModel2.mEnd;
                            // Stored reminders are added to the before-state so the save
                            // operations can compare them with the incoming list.
                            reminderCursor = resolver.query(CalendarContract.Reminders.CONTENT_URI, EventOperationBuilder.REMINDERS_PROJECTION, "event_id=?", new String[]{Long.toString(j)}, null);
                            while (reminderCursor.moveToNext()) {
                                CalendarEventModel.ReminderEntry valueOf = CalendarEventModel.ReminderEntry.valueOf(reminderCursor.getInt(1), reminderCursor.getInt(2));
                                calendarEventModel2.mReminders.add(valueOf);
                            }
                        }
                    }
                    if (!z2) {
                        CalLog.warn(logTag, "update false , commitResult setResult 1");
                        commitResult2.setLocalId(dataContent2.getLocalId());
                        commitResult2.setGuid(dataContent2.getGuid());
                        commitResult2.setResult(1);
                        arrayList.add(commitResult2);
                        skip = true;
                    }
                } catch (Exception e4) {
                    CalLog.error(logTag, "save error:", e4);
                } finally {
                    closeCursor(cursor6);
                    closeCursor(reminderCursor);
                }
                if (skip) {
                    continue;
                }
                int i2 = 0;
                try {
                    // The new model targets the same event URI as the stored row.
                    calendarEventModel.mUri = eventUri;
                    calendarEventModel.mSyncId = "" + dataContent2.getGuid();
                    // Empty rule, title, description and location values in the payload leave
                    // those model fields unset instead of writing empty strings.
                    JSONObject jSONObject2 = new JSONObject(dataContent2.getData());
                    CalLog.debug(logTag, "updateLocalData eventDataContent : " + dataContent2.getData() + "  " + dataContent2.getLocalVersion());
                    String optString3 = jSONObject2.optString("rule");
                    if (!TextUtils.isEmpty(optString3)) {
                        calendarEventModel.mRrule = optString3;
                    }
                    String optString4 = jSONObject2.optString("title");
                    if (!TextUtils.isEmpty(optString4)) {
                        calendarEventModel.mTitle = optString4;
                    }
                    calendarEventModel.mVIVOInsert = jSONObject2.optString("vivo_insert");
                    calendarEventModel.mAllDay = jSONObject2.optBoolean("allDay");
                    String optString5 = jSONObject2.optString("description");
                    if (!TextUtils.isEmpty(optString5)) {
                        calendarEventModel.mDescription = optString5;
                    }
                    String optString6 = jSONObject2.optString("location");
                    if (!TextUtils.isEmpty(optString6)) {
                        calendarEventModel.mLocation = optString6;
                    }
                    // The incoming local version becomes sync_data8, which the next compare pass
                    // reports as the version.
                    calendarEventModel.mId = j;
                    calendarEventModel.mSyncData8 = dataContent2.getLocalVersion();
                    if (jSONObject2.has("sync_data10")) {
                        calendarEventModel.mSyncData10 = jSONObject2.getString("sync_data10");
                    }
                    calendarEventModel.mEventStatus = jSONObject2.optInt("eventStatus");
                    calendarEventModel.mOwnerAccount = jSONObject2.optString("ownerAccout");
                    calendarEventModel.mAccountName = jSONObject2.optString("accountName");
                    calendarEventModel.mOrganizer = jSONObject2.optString("ownerAccout");
                    calendarEventModel.mAccountType = jSONObject2.optString("accountType");
                    calendarEventModel.mCalendarDisplayName = jSONObject2.optString("displayName");
                    int i;
                    try {
                        // A non-numeric color becomes -1.
                        i = Integer.parseInt(jSONObject2.optString("color"));
                    } catch (NumberFormatException e5) {
                        CalLog.error(logTag, "parseIntcolor ", e5);
                        i = -1;
                    }
                    calendarEventModel.mCalendarColor = i;
                    calendarEventModel.mLunarEvent = jSONObject2.optBoolean("lunarEvent");
                    calendarEventModel.mBirthFebaddDays = jSONObject2.optInt("birthFebAddDays");
                    calendarEventModel.mStart = jSONObject2.optLong("originalDtStart");
                    calendarEventModel.mEnd = jSONObject2.optLong("originalDtEnd");
                    // Updates always write access level 0 and availability 0, while the add path
                    // takes the access level from the payload.
                    calendarEventModel.mAccessLevel = 0;
                    calendarEventModel.mAvailability = 0;
                    calendarEventModel.mGDEventState = jSONObject2.optInt("isShowLunar");
                    calendarEventModel.mTimezone = jSONObject2.optString("timezone");
                    // Only the course handler sets an event color index; a missing or non-positive
                    // value gets a random 1..12 index.
                    if ("Course account".equals(getAccountFilter()[0])) {
                        int optInt = jSONObject2.optInt("eventColor_index");
                        if (optInt <= 0) {
                            optInt = randomColorIndex();
                        }
                        calendarEventModel.mEventColorIndex = optInt;
                    }
                    String optString7 = jSONObject2.optString("duration");
                    if (!TextUtils.isEmpty(optString7)) {
                        calendarEventModel.mDuration = optString7;
                    }
                    String optString8 = jSONObject2.optString("locationDetail");
                    if (!TextUtils.isEmpty(optString8)) {
                        // Only location detail that parses into four "|" parts and reports LBS
                        // info replaces the model's location info.
                        LocationInfo parseLocationInfo = parseLocationInfo(optString8);
                        if (parseLocationInfo != null && parseLocationInfo.hasLbsInfo()) {
                            calendarEventModel.mLBSInfo = parseLocationInfo;
                        }
                    }
                    calendarEventModel.mUid2445 = jSONObject2.optString("uid2445");
                    // Maps each known property name to its model field; unknown names are ignored,
                    // and with repeated names the last value wins.
                    JSONArray optJSONArray = jSONObject2.optJSONArray("extendedProperties");
                    if (optJSONArray != null) {
                        for (int i3 = 0; i3 < optJSONArray.length(); i3++) {
                            JSONObject jSONObject3 = optJSONArray.getJSONObject(i3);
                            String optString9 = jSONObject3.optString("name");
                            if (TextUtils.equals("online_meeting_url", optString9)) {
                                calendarEventModel.mMeetingUrl = jSONObject3.optString("value");
                            } else if (TextUtils.equals("vivo_meeting_status", optString9)) {
                                calendarEventModel.mMeetingStatus = jSONObject3.optInt("value");
                            } else if (TextUtils.equals("bpm_event_id", optString9)) {
                                calendarEventModel.mBpmEventId = jSONObject3.optString("value");
                            } else if (TextUtils.equals("disturb_checked", optString9)) {
                                calendarEventModel.mDisturbChecked = jSONObject3.optInt("value");
                            } else if (TextUtils.equals("birthday_special_year", optString9)) {
                                calendarEventModel.mIsBirthdaySpecialYear = jSONObject3.optInt("value");
                            } else if (TextUtils.equals("lesson_start", optString9)) {
                                calendarEventModel.mLessonStart = jSONObject3.optInt("value");
                            } else if (TextUtils.equals("lesson_end", optString9)) {
                                calendarEventModel.mLessonEnd = jSONObject3.optInt("value");
                            }
                        }
                    }
                    calendarEventModel.mAlertType = jSONObject2.optInt("reminderAlertType");
                    // With hasAlarm 1 the reminder list is replaced by the payload's list, which
                    // may be empty, and then normalized. With any other value the model's
                    // reminders are not set here.
                    if (jSONObject2.optInt("hasAlarm") == 1) {
                        JSONArray optJSONArray2 = jSONObject2.optJSONArray("reminderList");
                        ArrayList<CalendarEventModel.ReminderEntry> arrayList3 = new ArrayList<>();
                        if (optJSONArray2 != null) {
                            for (int i4 = 0; i4 < optJSONArray2.length(); i4++) {
                                JSONObject jSONObject4 = optJSONArray2.getJSONObject(i4);
                                arrayList3.add(CalendarEventModel.ReminderEntry.valueOf(jSONObject4.optInt("minutes"), jSONObject4.optInt("method")));
                            }
                        }
                        calendarEventModel.mReminders = arrayList3;
                        calendarEventModel.normalizeReminders();
                    }
                    // The start and end from originalDtStart and originalDtEnd are replaced here
                    // by dtStart and dtEnd. For recurring events (non-empty rule) the end equals
                    // the start, which leaves the length to the duration field.
                    calendarEventModel.mStart = jSONObject2.optLong("dtStart");
                    if (!TextUtils.isEmpty(optString3)) {
                        calendarEventModel.mEnd = calendarEventModel.mStart;
                    } else {
                        calendarEventModel.mEnd = jSONObject2.optLong("dtEnd");
                    }
                    long j2;
                    try {
                        // getOrCreateCalendarId returns "" when lookup and insert fail; that fails
                        // to parse, becomes 0, and the event is reported as failed.
                        j2 = Long.parseLong(getOrCreateCalendarId(calendarEventModel, resolver));
                    } catch (NumberFormatException e6) {
                        CalLog.error(logTag, "parse Long calendarId ", e6);
                        j2 = 0;
                    }
                    if (j2 > 0) {
                        calendarEventModel.mCalendarId = j2;
                        // buildSaveOperations gets the new and the stored model and is applied as
                        // one batch on the calendar provider authority. Any non-empty result array
                        // counts as success.
                        ContentProviderResult[] applyBatch = resolver.applyBatch("com.android.calendar", eventOperationBuilder.buildSaveOperations(calendarEventModel, calendarEventModel2, 3, true));
                        i2 = (applyBatch == null || applyBatch.length == 0) ? 0 : 1;
                        CalLog.debug(logTag, "upResult " + (i2 != 0));
                    } else {
                        i2 = 0;
                    }
                } catch (Exception e7) {
                    CalLog.error(logTag, "upLocalEventData ", e7);
                }
                commitResult2.setLocalId(dataContent2.getLocalId());
                commitResult2.setGuid(dataContent2.getGuid());
                // Turns the success flag into a result code: 1 gives 0 (success) and 0 gives 1
                // (failure).
                commitResult2.setResult(i2 ^ 1);
                arrayList.add(commitResult2);
            }
        }
        CalLog.debug(logTag, "dataContentUpdateList: " + list.size() + "commitResults: " + arrayList.size());
        // Results hold calendar and event outcomes in processing order, calendars first.
        iDataOperationCallback.onResult(arrayList);
        int size = list.size();
        int size2 = arrayList.size();
        VcdTracker.getInstance(this.context).reportSyncCounts("0", String.valueOf(size), "0", String.valueOf(size2), String.valueOf(this.eventCount));
    }

    /**
     * Returns the _id of the first calendar matching the selection, or 0 when there is none or the
     * query fails.
     */
    long queryCalendarId(String str, String[] strArr) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, calendarProjection, str, strArr, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
            return 0;
        } catch (Exception e) {
            CalLog.error(logTag, "EventError", e);
            return 0;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Writes cloud additions in two phases. Calendar payloads, which carry colorList, are inserted
     * one at a time. If any calendar already existed by name and account, the call ends with error
     * 90222 listing those guids, and no events are written. Event payloads are then turned into
     * insert operations and applied in batches of 100, and each new row id is mapped back to its
     * guid. Course events that isCourseEventChanged flags are stored canceled, and their courses
     * are deleted after the last batch.
     */
    private void addLocalData(List list, IDataOperationCallback iDataOperationCallback) {
        CalLog.debug(logTag, "addLocalData dataContentAddList size : " + list.size());
        List arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        JSONObject jSONObject3 = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        long currentTimeMillis = System.currentTimeMillis();
        for (DataContent dataContent : (List<DataContent>) list) {
            Cursor cursor = null;
            try {
                JSONObject jSONObject5 = new JSONObject(dataContent.getData());
                // colorList is what marks a calendar payload, since buildDataContents adds it to
                // each calendar. A course account event makes sure the course calendar and event
                // colors exist before it is queued.
                if (!jSONObject5.has("colorList")) {
                    if (TextUtils.equals(jSONObject5.optString("accountName"), "Course account")) {
                        CourseBackup.initCourseCalendarColors(this.resolver, CourseDataHandler.getCourseColors(this.context));
                        CourseBackup.initCourseEventColors(this.resolver, CourseDataHandler.getPaletteColors(this.context));
                    }
                    arrayList.add(dataContent);
                    continue;
                }
                CommitResult commitResult = new CommitResult();
                // A calendar payload missing any of the four required fields gets result 1, with
                // the guid itself as local id.
                if (!jSONObject5.has("accountName") || !jSONObject5.has("displayName") || !jSONObject5.has("accountType") || !jSONObject5.has("ownerAccout")) {
                    commitResult.setLocalId("" + dataContent.getGuid());
                    commitResult.setGuid(dataContent.getGuid());
                    commitResult.setResult(1);
                    arrayList2.add(commitResult);
                    CalLog.info(logTag, "addLocalData calendar error:" + dataContent.getData());
                    continue;
                }
                String[] strArr = new String[2];
                String optString2 = jSONObject5.optString("accountName");
                String optString = jSONObject5.optString("displayName");
                strArr[0] = optString;
                strArr[1] = optString2;
                String optString3 = jSONObject5.optString("colorIndex");
                int optInt = jSONObject5.optInt("visible");
                // A guid seen in the last compare pass is reported with its existing local id and
                // result 1, and nothing is inserted.
                if (this.guidToLocalIds.containsKey(dataContent.getGuid())) {
                    String existingLocalId = (String) this.guidToLocalIds.get(dataContent.getGuid()).get(0);
                    commitResult.setLocalId(existingLocalId);
                    commitResult.setGuid(dataContent.getGuid());
                    commitResult.setResult(1);
                    arrayList2.add(commitResult);
                    CalLog.info(logTag, "addLocalData calendar exist error : " + existingLocalId + "  " + dataContent.getGuid());
                    continue;
                }
                long calendarId = queryCalendarId("calendar_displayName=? AND account_name=?", strArr);
                int optInt2 = jSONObject5.optInt("cal_sync3");
                CalLog.debug(logTag, "hasCalendar selection : calendar_displayName=? AND account_name=?  calendarId:" + calendarId + "  accountName:" + optString2);
                // An existing calendar with the same display name and account is not inserted
                // again. Its extension properties decide between creating a separate calendar and
                // updating properties, and its guid is queued for the 90222 report.
                if (calendarId != 0) {
                    JSONObject optJSONObject = jSONObject5.optJSONObject("key_calendar_ext_properties");
                    int compareCalendarExtProperties = optJSONObject == null ? 0 : compareCalendarExtProperties(calendarId, optJSONObject);
                    if (compareCalendarExtProperties == 1) {
                        long createCalendar = createCalendar(optString, optString3, optJSONObject, currentTimeMillis, optInt, optInt2);
                        CalLog.debug(logTag, "addLocalData calendar course tab is not same, so create! calendarId: " + createCalendar);
                    } else if (compareCalendarExtProperties == 2) {
                        updateCalendarExtProperties(optJSONObject, calendarId, optInt);
                        CalLog.debug(logTag, "addLocalData calendar course tab is same, so update! calendarId: " + calendarId);
                    }
                    CalLog.debug(logTag, "addCalendar accountName hasCalendar!");
                    jSONArray.put(dataContent.getGuid());
                    continue;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("_sync_id", Long.valueOf(dataContent.getGuid()));
                contentValues.put("account_name", optString2);
                contentValues.put("account_type", jSONObject5.optString("accountType"));
                contentValues.put("calendar_displayName", optString);
                contentValues.put("visible", Integer.valueOf(optInt));
                if (optInt2 != 0) {
                    contentValues.put("cal_sync3", Integer.valueOf(optInt2));
                }
                contentValues.put("ownerAccount", jSONObject5.optString("ownerAccout"));
                contentValues.put("cal_sync10", dataContent.getLocalVersion());
                // Defaults apply when the payload omits them: access level 700 and maxReminders 5.
                contentValues.put("calendar_access_level", Integer.valueOf(jSONObject5.optInt("calendar_access_level", 700)));
                contentValues.put("sync_events", "1");
                contentValues.put("maxReminders", Integer.valueOf(jSONObject5.optInt("max_reminders", 5)));
                // The same color lookup as in the update path: a known palette entry supplies both
                // color and index.
                cursor = resolver.query(CalendarContract.Colors.CONTENT_URI, null, "color_type IN (?,?) AND account_name=? AND color_index=?", new String[]{"0", "1", optString2, optString3}, null);
                if (cursor == null || !cursor.moveToNext()) {
                    contentValues.put("calendar_color", jSONObject5.optString("color"));
                } else {
                    contentValues.put("calendar_color_index", optString3);
                    String string = cursor.getString(cursor.getColumnIndexOrThrow("color"));
                    contentValues.put("calendar_color", string);
                    if (!TextUtils.equals(jSONObject5.optString("color"), string)) {
                        CalLog.debug(logTag, "addLocalData put json color : " + string);
                        jSONObject5.put("color", string);
                    }
                }
                // The insert runs as the sync adapter for the payload's account name with account
                // type LOCAL in the URI; the row's own account_type comes from the payload.
                Uri insert = resolver.insert(CalendarContract.Calendars.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", optString2).appendQueryParameter("account_type", "LOCAL").build(), contentValues);
                CalLog.debug(logTag, "addCalendar accountName: " + optString2);
                if (insert != null) {
                    // The new calendar id is the last path segment of the returned URI; a null URI
                    // reports result 1 with id 0.
                    calendarId = Long.parseLong(insert.getLastPathSegment());
                    commitResult.setLocalId(calendarId + "_calendar");
                    commitResult.setResult(0);
                    CalLog.debug(logTag, "ContentAddResult: " + calendarId);
                } else {
                    commitResult.setLocalId(calendarId + "_calendar");
                    commitResult.setResult(1);
                    CalLog.debug(logTag, "addLocalData Calendars commitResult : " + dataContent.getData() + "  guid:" + dataContent.getGuid() + ", calendarId:" + calendarId);
                }
                saveCalendarExtProperties(calendarId, jSONObject5.optJSONObject("key_calendar_ext_properties"));
                commitResult.setGuid(dataContent.getGuid());
                arrayList2.add(commitResult);
            } catch (Exception e) {
                CalLog.error(logTag, "addLocalCalendarData ", e);
                iDataOperationCallback.onError(400, "guid:" + dataContent.getGuid() + "  " + e.getMessage());
                return;
            } finally {
                closeCursor(cursor);
            }
        }
        // delGuids and errorMsg carry the same guid list; error 90222 ends the call before any
        // event is added, and no results are delivered.
        if (jSONArray.length() > 0) {
            try {
                jSONObject3.put("delGuids", jSONArray);
                jSONObject3.put("errorMsg", jSONArray.toString());
                CalLog.debug(logTag, "ADD_CALENDAR_ACCOUNT_FAIL : " + jSONObject3.toString());
                iDataOperationCallback.onError(90222, jSONObject3.toString());
                return;
            } catch (JSONException e3) {
                CalLog.error(logTag, "exitCalendarGuid put error:", e3);
            }
        }
        CalLog.debug(logTag, "addLocalData eventDataContentList size : " + arrayList.size());
        if (arrayList.size() > 0) {
            EventOperationBuilder eventOperationBuilder = new EventOperationBuilder(this.context, true);
            List arrayList4 = new ArrayList();
            ArrayList arrayList3 = new ArrayList();
            // Maps the position of each event's first operation in the pending list to its
            // CommitResult, in insertion order, so batch results can be matched back to guids.
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            for (DataContent dataContent2 : (List<DataContent>) arrayList) {
                CommitResult commitResult2 = new CommitResult();
                CalendarEventModel calendarEventModel = new CalendarEventModel();
                try {
                    // Like calendars, an event guid already known locally is answered with its
                    // existing id and result 1.
                    if (this.guidToLocalIds.containsKey(dataContent2.getGuid())) {
                        commitResult2.setLocalId((String) this.guidToLocalIds.get(dataContent2.getGuid()).get(0));
                        commitResult2.setGuid(dataContent2.getGuid());
                        commitResult2.setResult(1);
                        arrayList2.add(commitResult2);
                        CalLog.info(logTag, "addLocalData event has exit!");
                        continue;
                    }
                    CalLog.debug(logTag, "addLocalData eventDataContent : " + dataContent2.getData() + "  " + dataContent2.getLocalVersion());
                    JSONObject jSONObject6 = new JSONObject(dataContent2.getData());
                    // An event payload needs account name, account type, display name and dtStart;
                    // otherwise it is reported failed under its guid.
                    if (jSONObject6.length() == 0 || !jSONObject6.has("accountName") || !jSONObject6.has("accountType") || !jSONObject6.has("displayName") || !jSONObject6.has("dtStart")) {
                        commitResult2.setLocalId("" + dataContent2.getGuid());
                        commitResult2.setGuid(dataContent2.getGuid());
                        commitResult2.setResult(1);
                        arrayList2.add(commitResult2);
                        CalLog.info(logTag, "addLocalData event error!");
                        continue;
                    }
                    calendarEventModel.mSyncId = "" + dataContent2.getGuid();
                    String optString4 = jSONObject6.optString("rule");
                    if (!TextUtils.isEmpty(optString4)) {
                        calendarEventModel.mRrule = optString4;
                    }
                    String optString5 = jSONObject6.optString("title");
                    if (!TextUtils.isEmpty(optString5)) {
                        calendarEventModel.mTitle = optString5;
                    }
                    calendarEventModel.mAllDay = jSONObject6.optBoolean("allDay");
                    calendarEventModel.mVIVOInsert = jSONObject6.optString("vivo_insert");
                    String optString6 = jSONObject6.optString("description");
                    if (!TextUtils.isEmpty(optString6)) {
                        calendarEventModel.mDescription = optString6;
                    }
                    String optString7 = jSONObject6.optString("location");
                    if (!TextUtils.isEmpty(optString7)) {
                        calendarEventModel.mLocation = optString7;
                    }
                    String optString8 = jSONObject6.optString("locationDetail");
                    if (!TextUtils.isEmpty(optString8)) {
                        LocationInfo parseLocationInfo2 = parseLocationInfo(optString8);
                        if (parseLocationInfo2 != null && parseLocationInfo2.hasLbsInfo()) {
                            calendarEventModel.mLBSInfo = parseLocationInfo2;
                        }
                    }
                    calendarEventModel.mSyncData8 = dataContent2.getLocalVersion();
                    if (jSONObject6.has("sync_data10")) {
                        calendarEventModel.mSyncData10 = jSONObject6.getString("sync_data10");
                    }
                    calendarEventModel.mOwnerAccount = jSONObject6.optString("ownerAccout");
                    calendarEventModel.mAccountName = jSONObject6.optString("accountName");
                    calendarEventModel.mOrganizer = jSONObject6.optString("ownerAccout");
                    calendarEventModel.mAccountType = jSONObject6.optString("accountType");
                    calendarEventModel.mCalendarDisplayName = jSONObject6.optString("displayName");
                    if (jSONObject6.has("originalInstanceTime")) {
                        calendarEventModel.mOriginalTime = jSONObject6.optLong("originalInstanceTime");
                    }
                    if (jSONObject6.has("originalSyncId")) {
                        calendarEventModel.mOriginalSyncId = jSONObject6.optString("originalSyncId");
                    }
                    calendarEventModel.mEventType = jSONObject6.optInt("eventType");
                    calendarEventModel.mEventStatus = jSONObject6.optInt("eventStatus");
                    // A non-empty original sync id other than "0" makes this an exception of a
                    // recurring event. The original row is found by _sync_id, and its _id becomes
                    // mOriginalId.
                    if (!TextUtils.isEmpty(calendarEventModel.mOriginalSyncId) && !"0".equals(calendarEventModel.mOriginalSyncId)) {
                        Cursor cursor6 = null;
                        try {
                            cursor6 = resolver.query(CalendarContract.Events.CONTENT_URI, eventProjection, "_sync_id = ?", new String[]{calendarEventModel.mOriginalSyncId}, null);
                            if (cursor6.getCount() > 0) {
                                cursor6.moveToFirst();
                                calendarEventModel.mOriginalId = cursor6.getInt(0);
                                if (cursor6.getString(2) != null) {
                                    // mark the original instance of a recurring event as canceled
                                    ContentValues contentValues2 = new ContentValues();
                                    contentValues2.put("title", cursor6.getString(29));
                                    contentValues2.put("eventTimezone", cursor6.getString(7));
                                    contentValues2.put("allDay", Integer.valueOf(cursor6.getInt(4)));
                                    contentValues2.put("originalAllDay", Integer.valueOf(cursor6.getInt(4)));
                                    contentValues2.put("calendar_id", Long.valueOf(cursor6.getLong(3)));
                                    contentValues2.put("dtstart", calendarEventModel.mOriginalTime);
                                    Duration duration = new Duration();
                                    // The canceled instance ends at the original instance time
                                    // plus the parent's duration; with duration "P1D" the end is
                                    // 86400000 ms after the start.
                                    duration.parse(cursor6.getString(20));
                                    contentValues2.put("dtend", Long.valueOf(calendarEventModel.mOriginalTime.longValue() + duration.getMillis()));
                                    contentValues2.put("original_sync_id", calendarEventModel.mOriginalSyncId);
                                    contentValues2.put("original_id", Long.valueOf(cursor6.getLong(0)));
                                    contentValues2.put("originalInstanceTime", calendarEventModel.mOriginalTime);
                                    contentValues2.put("eventStatus", Integer.valueOf(2));
                                    ArrayList<ContentProviderOperation> arrayList5 = new ArrayList<>();
                                    arrayList5.add(ContentProviderOperation.newInsert(CalendarContract.Events.CONTENT_URI).withValues(contentValues2).build());
                                    resolver.applyBatch("com.android.calendar", arrayList5);
                                }
                            }
                        } catch (Exception e4) {
                            CalLog.error(logTag, "queryOriginalSyncId ", e4);
                        } finally {
                            closeCursor(cursor6);
                        }
                    }
                    // The dirty flag from the payload is written through to the new row.
                    calendarEventModel.mDirty = jSONObject6.optInt("dirty");
                    int i;
                    try {
                        i = Integer.parseInt(jSONObject6.optString("color"));
                    } catch (NumberFormatException e5) {
                        CalLog.error(logTag, "parseIntcolor ", e5);
                        i = -1;
                    }
                    calendarEventModel.mCalendarColor = i;
                    calendarEventModel.mLunarEvent = jSONObject6.optBoolean("lunarEvent");
                    calendarEventModel.mBirthFebaddDays = jSONObject6.optInt("birthFebAddDays");
                    calendarEventModel.mStart = jSONObject6.optLong("originalDtStart");
                    calendarEventModel.mEnd = jSONObject6.optLong("originalDtEnd");
                    calendarEventModel.mAccessLevel = jSONObject6.optInt("access_level");
                    calendarEventModel.mAvailability = 0;
                    calendarEventModel.mGDEventState = jSONObject6.optInt("isShowLunar");
                    calendarEventModel.mTimezone = jSONObject6.optString("timezone");
                    // Same course-only color index rule as in the update path.
                    if ("Course account".equals(getAccountFilter()[0])) {
                        int optInt3 = jSONObject6.optInt("eventColor_index");
                        if (optInt3 <= 0) {
                            optInt3 = randomColorIndex();
                        }
                        calendarEventModel.mEventColorIndex = optInt3;
                    }
                    String optString10 = jSONObject6.optString("duration");
                    if (!TextUtils.isEmpty(optString10)) {
                        calendarEventModel.mDuration = optString10;
                    }
                    calendarEventModel.mUid2445 = jSONObject6.optString("uid2445");
                    JSONArray optJSONArray3 = jSONObject6.optJSONArray("extendedProperties");
                    if (optJSONArray3 != null) {
                        CalLog.debug(logTag, "addLocalData extendedJSONArray:" + optJSONArray3);
                        for (int i2 = 0; i2 < optJSONArray3.length(); i2++) {
                            JSONObject jSONObject7 = optJSONArray3.getJSONObject(i2);
                            String optString11 = jSONObject7.optString("name");
                            if (TextUtils.equals("online_meeting_url", optString11)) {
                                calendarEventModel.mMeetingUrl = jSONObject7.optString("value");
                            } else if (TextUtils.equals("vivo_meeting_status", optString11)) {
                                calendarEventModel.mMeetingStatus = jSONObject7.optInt("value");
                            } else if (TextUtils.equals("bpm_event_id", optString11)) {
                                calendarEventModel.mBpmEventId = jSONObject7.optString("value");
                            } else if (TextUtils.equals("disturb_checked", optString11)) {
                                calendarEventModel.mDisturbChecked = jSONObject7.optInt("value");
                            } else if (TextUtils.equals("birthday_special_year", optString11)) {
                                calendarEventModel.mIsBirthdaySpecialYear = jSONObject7.optInt("value");
                            } else if (TextUtils.equals("lesson_start", optString11)) {
                                calendarEventModel.mLessonStart = jSONObject7.optInt("value");
                            } else if (TextUtils.equals("lesson_end", optString11)) {
                                calendarEventModel.mLessonEnd = jSONObject7.optInt("value");
                            }
                        }
                    }
                    calendarEventModel.mAlertType = jSONObject6.optInt("reminderAlertType");
                    if (jSONObject6.optInt("hasAlarm") == 1) {
                        JSONArray optJSONArray4 = jSONObject6.optJSONArray("reminderList");
                        ArrayList<CalendarEventModel.ReminderEntry> arrayList6 = new ArrayList<>();
                        if (optJSONArray4 != null) {
                            for (int i3 = 0; i3 < optJSONArray4.length(); i3++) {
                                JSONObject jSONObject8 = optJSONArray4.getJSONObject(i3);
                                arrayList6.add(CalendarEventModel.ReminderEntry.valueOf(jSONObject8.optInt("minutes"), jSONObject8.optInt("method")));
                            }
                        }
                        calendarEventModel.mReminders = arrayList6;
                        calendarEventModel.normalizeReminders();
                    }
                    calendarEventModel.mStart = jSONObject6.optLong("dtStart");
                    if (!TextUtils.isEmpty(optString4)) {
                        calendarEventModel.mEnd = calendarEventModel.mStart;
                    } else {
                        calendarEventModel.mEnd = jSONObject6.optLong("dtEnd");
                    }
                    String orCreateCalendarId = getOrCreateCalendarId(calendarEventModel, this.resolver);
                    long j;
                    try {
                        j = Long.parseLong(orCreateCalendarId);
                    } catch (NumberFormatException e6) {
                        CalLog.error(logTag, "parse Long calendarId ", e6);
                        j = 0;
                    }
                    // A calendar that could not be found or created gives result 1 with the guid
                    // but no local id.
                    if (j == 0) {
                        commitResult2.setResult(1);
                        commitResult2.setGuid(dataContent2.getGuid());
                        arrayList2.add(commitResult2);
                        CalLog.debug(logTag, "addLocalData Events1 commitResult : " + dataContent2.getData() + "  guid:" + dataContent2.getGuid());
                    } else {
                        calendarEventModel.mCalendarId = j;
                        // The version parse here expects a numeric sync_data8; a non-numeric one
                        // throws and ends the call with error 400.
                        if (isCourseEventChanged(j, calendarEventModel.mLessonStart, calendarEventModel.mLessonEnd, Long.parseLong(calendarEventModel.mSyncData8), calendarEventModel.mRrule, calendarEventModel.mStart, calendarEventModel.mTimezone)) {
                            calendarEventModel.mEventStatus = 2;
                            arrayList4.add(String.valueOf(dataContent2.getGuid()));
                        }
                        commitResult2.setGuid(dataContent2.getGuid());
                        // Example: if the first event produced three operations, it sits at key 0
                        // and the second event at key 3, so applyBatch result 3 holds the second
                        // event's new row URI.
                        linkedHashMap.put(Integer.valueOf(arrayList3.size()), commitResult2);
                        arrayList3.addAll(eventOperationBuilder.buildEventOperations(calendarEventModel, null, 3, arrayList3.size(), true));
                        CalLog.debug(logTag, "eventCommitResult size : " + linkedHashMap.size());
                        // At 100 pending events the batch is applied and both collections are
                        // cleared, which restarts the operation positions at 0.
                        if (linkedHashMap.size() >= 100) {
                            ContentProviderResult[] contentProviderResultArr = this.resolver.applyBatch("com.android.calendar", arrayList3);
                            for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                                CommitResult commitResult3 = (CommitResult) entry.getValue();
                                // A result array shorter than the recorded position, or a null
                                // URI, marks that event failed. Otherwise the new row id becomes
                                // "<id>_event" with result 0.
                                if (contentProviderResultArr != null && contentProviderResultArr.length > ((Integer) entry.getKey()).intValue()) {
                                    Uri uri = contentProviderResultArr[((Integer) entry.getKey()).intValue()].uri;
                                    if (uri != null) {
                                        commitResult3.setLocalId(ContentUris.parseId(uri) + "_event");
                                        commitResult3.setResult(0);
                                        CalLog.debug(logTag, "addLocalData Events commitResult : " + ContentUris.parseId(uri));
                                    } else {
                                        commitResult3.setResult(1);
                                        CalLog.debug(logTag, "addLocalData Events uri error commitResult : " + commitResult3.getGuid());
                                    }
                                } else {
                                    commitResult3.setResult(1);
                                    CalLog.debug(logTag, "addLocalData Events applyBatch error commitResult : " + commitResult3.getGuid());
                                }
                                arrayList2.add(commitResult3);
                            }
                            arrayList3.clear();
                            linkedHashMap.clear();
                        }
                    }
                } catch (Exception e7) {
                    CalLog.error(logTag, "addLocaleventData ", e7);
                    iDataOperationCallback.onError(400, e7.getMessage());
                    return;
                }
            }
            try {
                // Applies what remains after the loop, matched to results the same way.
                if (linkedHashMap.size() != 0) {
                    ContentProviderResult[] applyBatch = this.resolver.applyBatch("com.android.calendar", arrayList3);
                    for (Map.Entry entry2 : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                        CommitResult commitResult4 = (CommitResult) entry2.getValue();
                        if (applyBatch != null && applyBatch.length > ((Integer) entry2.getKey()).intValue()) {
                            Uri uri2 = applyBatch[((Integer) entry2.getKey()).intValue()].uri;
                            if (uri2 != null) {
                                commitResult4.setLocalId(ContentUris.parseId(uri2) + "_event");
                                commitResult4.setResult(0);
                                CalLog.debug(logTag, "addLocalData Events commitResult : " + ContentUris.parseId(uri2));
                            } else {
                                commitResult4.setResult(1);
                                CalLog.debug(logTag, "addLocalData Events uri error commitResult : " + commitResult4.getGuid());
                            }
                        } else {
                            commitResult4.setResult(1);
                            CalLog.debug(logTag, "addLocalData Events applyBatch error commitResult : " + commitResult4.getGuid());
                        }
                        arrayList2.add(commitResult4);
                    }
                    arrayList3.clear();
                    linkedHashMap.clear();
                }
                // Courses flagged by isCourseEventChanged are removed by their guids after the
                // events have been written.
                if (arrayList4.size() > 0) {
                    CourseUtils.deleteCoursesBySyncIds(this.context, arrayList4);
                }
            } catch (Exception e9) {
                CalLog.error(logTag, "addLocaleventData ", e9);
                iDataOperationCallback.onError(400, e9.getMessage());
                return;
            }
        }
        CalLog.debug(logTag, "dataContentAddList: " + list.size() + "  commitResults: " + arrayList2.size());
        // Results hold calendar outcomes, skipped and failed events, then batch outcomes in order.
        iDataOperationCallback.onResult(arrayList2);
        int size = list.size();
        int size2 = arrayList2.size();
        VcdTracker.getInstance(this.context).reportSyncCounts(String.valueOf(size), "0", "0", String.valueOf(size2), String.valueOf(this.eventCount));
    }

    /**
     * Clears _sync_id on every calendar and event whose guid is in the list, calendars first.
     * Errors are only logged, and an empty list changes nothing.
     */
    private void clearGuids(List list) {
        String[] strArr = (String[]) list.stream().map(String::valueOf).toArray(String[]::new);
        for (String str : strArr) {
            CalLog.debug(logTag, "clearGuid args : " + str);
        }
        StringBuilder sb = new StringBuilder();
        int length = strArr.length;
        if (length > 0) {
            sb.append(" IN (?");
            for (int i = 1; i < length; i++) {
                sb.append(",?");
            }
            sb.append(")");
            ContentValues contentValues = new ContentValues();
            Uri build = AccountUriBuilder.appendLocalAccount(CalendarContract.Events.CONTENT_URI.buildUpon()).build();
            Uri build2 = AccountUriBuilder.appendLocalAccount(CalendarContract.Calendars.CONTENT_URI.buildUpon()).build();
            try {
                // The same empty value is put again after clear() so the event update gets
                // identical values.
                contentValues.put("_sync_id", "");
                int update = this.resolver.update(build2, contentValues, "_sync_id" + sb.toString(), strArr);
                contentValues.clear();
                contentValues.put("_sync_id", "");
                int update2 = this.resolver.update(build, contentValues, "_sync_id" + sb.toString(), strArr);
                CalLog.debug(logTag, "clearGuid count : " + update + "  " + update2);
            } catch (Exception e) {
                CalLog.error(logTag, "clearGuid error:", e);
            }
        } else {
            CalLog.info(logTag, "clearGuid guid is null");
        }
    }

    /**
     * Event deletions become batched delete-by-guid operations, 100 per batch. An operation that
     * matched nothing falls back to deleting by the local row id. Calendar deletions are gathered
     * by guid and run afterwards: first by guid, then by row id, both limited to three account
     * names. A built-in local calendar that cannot be deleted ends the call with error 90223.
     */
    private void deleteLocalData(List list, List list2, IDataOperationCallback iDataOperationCallback) {
        CalLog.debug(logTag, "deleteLocalData");
        ArrayList arrayList = new ArrayList();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        ArrayList arrayList2 = new ArrayList();
        LinkedHashMap linkedHashMap2 = new LinkedHashMap();
        for (int i = 0; i < list2.size(); i++) {
            CacheData cacheData = (CacheData) list2.get(i);
            String localId = cacheData.getLocalId();
            String valueOf = String.valueOf(cacheData.getGuid());
            if (TextUtils.isEmpty(localId)) {
                CalLog.info(logTag, "deleteLocalData localId is null, continue");
            } else if (TextUtils.isEmpty(valueOf)) {
                CalLog.info(logTag, "deleteLocalData guid is null, continue");
            } else {
                String[] split = localId.split("_");
                if (split.length == 2) {
                    String str = split[0];
                    // Ids with any suffix other than event, including calendar, take the calendar
                    // branch.
                    if ("event".equals(split[1])) {
                        CommitResult commitResult = new CommitResult();
                        commitResult.setLocalId(localId);
                        long j;
                        try {
                            j = Long.parseLong(split[0]);
                        } catch (NumberFormatException e) {
                            CalLog.error(logTag, "parse Long eventId ", e);
                            j = 0;
                        }
                        // A zero or non-numeric event id is reported failed without touching the
                        // provider.
                        if (j == 0) {
                            commitResult.setResult(1);
                            arrayList2.add(commitResult);
                        } else {
                            // The key is the operation's position in the pending batch, so result
                            // n belongs to the n-th queued delete.
                            linkedHashMap.put(Integer.valueOf(arrayList.size()), commitResult);
                            CalLog.debug(logTag, "deleteLocalData,eventId = " + j + "  guid = " + valueOf);
                            Uri build = AccountUriBuilder.appendLocalAccount(CalendarContract.Events.CONTENT_URI.buildUpon()).build();
                            arrayList.add(ContentProviderOperation.newDelete(build).withSelection("_sync_id=?", new String[]{valueOf}).build());
                            try {
                                // A count of 0 means no row carried that guid; the fallback then
                                // deletes the row named in the local id.
                                if (linkedHashMap.size() >= 100) {
                                    ContentProviderResult[] applyBatch = this.resolver.applyBatch("com.android.calendar", arrayList);
                                    for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                                        CommitResult commitResult2 = (CommitResult) entry.getValue();
                                        if (applyBatch == null || applyBatch.length <= ((Integer) entry.getKey()).intValue()) {
                                            commitResult2.setResult(1);
                                        } else if (applyBatch[((Integer) entry.getKey()).intValue()].count.intValue() > 0) {
                                            commitResult2.setResult(0);
                                        } else {
                                            // nothing matched the guid, retry by local event id
                                            long parseLong = Long.parseLong(commitResult2.getLocalId().split("_")[0]);
                                            CalLog.warn(logTag, "deleteLocalEventData to id : " + parseLong);
                                            Uri build2 = AccountUriBuilder.appendLocalAccount(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, parseLong).buildUpon()).build();
                                            if (this.resolver.delete(build2, null, null) > 0) {
                                                commitResult2.setResult(0);
                                            } else {
                                                CalLog.warn(logTag, "deleteLocalEventData failed id : " + parseLong);
                                                commitResult2.setResult(1);
                                            }
                                        }
                                        arrayList2.add(commitResult2);
                                    }
                                    arrayList.clear();
                                    linkedHashMap.clear();
                                }
                            } catch (Exception e2) {
                                iDataOperationCallback.onError(400, e2.getMessage());
                                CalLog.error(logTag, "deleteLocalEventData failed ", e2);
                                return;
                            }
                        }
                    } else {
                        // The placeholder id is resolved by custom account and display name; when
                        // no row matches, 999999 stays as the id.
                        if (TextUtils.equals(str, "999999")) {
                            Cursor cursor = null;
                            try {
                                cursor = this.resolver.query(CalendarContract.Calendars.CONTENT_URI, calendarBriefProjection, "account_name = ? AND calendar_displayName = ?", new String[]{"Vivo custom", this.calendarDisplayName}, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    str = String.valueOf(cursor.getLong(0));
                                }
                            } catch (Exception e3) {
                                iDataOperationCallback.onError(400, e3.getMessage());
                                CalLog.error(logTag, "deleteLocalCalendarData failed ", e3);
                                return;
                            } finally {
                                closeCursor(cursor);
                            }
                        }
                        // Keyed by guid, so a guid listed twice is deleted once and keeps the last
                        // local id given.
                        linkedHashMap2.put(valueOf, str);
                    }
                }
            }
        }
        try {
            if (!linkedHashMap.isEmpty()) {
                ContentProviderResult[] applyBatch2 = this.resolver.applyBatch("com.android.calendar", arrayList);
                for (Map.Entry entry2 : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                    CommitResult commitResult3 = (CommitResult) entry2.getValue();
                    if (applyBatch2 == null || applyBatch2.length <= ((Integer) entry2.getKey()).intValue()) {
                        commitResult3.setResult(1);
                    } else if (applyBatch2[((Integer) entry2.getKey()).intValue()].count.intValue() > 0) {
                        commitResult3.setResult(0);
                    } else {
                        long parseLong2 = Long.parseLong(commitResult3.getLocalId().split("_")[0]);
                        CalLog.warn(logTag, "deleteLocalEventData to id : " + parseLong2);
                        Uri build3 = AccountUriBuilder.appendLocalAccount(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, parseLong2).buildUpon()).build();
                        if (this.resolver.delete(build3, null, null) > 0) {
                            commitResult3.setResult(0);
                        } else {
                            CalLog.warn(logTag, "deleteLocalEventData failed id : " + parseLong2);
                            commitResult3.setResult(1);
                        }
                    }
                    arrayList2.add(commitResult3);
                }
                arrayList.clear();
                linkedHashMap.clear();
            }
        } catch (Exception e4) {
            CalLog.error(logTag, "addLocaleventData ", e4);
            iDataOperationCallback.onError(400, e4.getMessage());
            return;
        }
        if (!linkedHashMap2.isEmpty()) {
            for (Map.Entry entry3 : (Set<Map.Entry>) linkedHashMap2.entrySet()) {
                String str2 = (String) entry3.getValue();
                String str3 = (String) entry3.getKey();
                CommitResult commitResult4 = new CommitResult();
                int delete;
                try {
                    // Only rows of the three named sync accounts can be deleted by guid or by id.
                    delete = this.resolver.delete(CalendarContract.Calendars.CONTENT_URI, "_sync_id = ? AND account_name IN (?,?,?) ", new String[]{str3, "Vivo custom", "vivo Default", "Course account"});
                    CalLog.debug(logTag, "deleteLocalData,calendarId = " + str2 + "  guid = " + str3);
                    if (delete <= 0) {
                        CalLog.debug(logTag, "deleteLocalData calendar guid : " + delete);
                        delete = this.resolver.delete(CalendarContract.Calendars.CONTENT_URI, "_id = ? AND account_name IN (?,?,?) ", new String[]{str2, "Vivo custom", "vivo Default", "Course account"});
                        CalLog.debug(logTag, "deleteLocalData calendar calendarId: " + delete);
                        if (delete <= 0) {
                            // The lookup only decides whether to raise 90223; in any other case
                            // the calendar is reported with result 1.
                            Cursor query = this.resolver.query(CalendarContract.Calendars.CONTENT_URI, calendarProjection, " _id = ?", new String[]{str2}, null);
                            try {
                                if (query.moveToNext()) {
                                    String string = query.getString(2);
                                    // built-in local calendars cannot be deleted
                                    if (TextUtils.equals(query.getString(4), "LOCAL") && ("Local account".equals(string) || "Birthday".equals(string) || "Vivo Anniversary".equals(string) || "Vivo Days Matter".equals(string) || "Assistant".equals(string))) {
                                        CalLog.info(logTag, "deleteLocalData calendar error : " + string);
                                        iDataOperationCallback.onError(90223, str2 + "_calendar " + string);
                                        return;
                                    }
                                }
                            } finally {
                                closeCursor(query);
                            }
                        }
                    }
                } catch (Exception e5) {
                    iDataOperationCallback.onError(400, e5.getMessage());
                    CalLog.error(logTag, "deleteLocalCalendarData failed ", e5);
                    return;
                }
                // The result uses the count of the last delete that ran; any positive count gives
                // result 0.
                CalLog.debug(logTag, "Content delete Result: " + delete);
                commitResult4.setLocalId(str2 + "_calendar");
                commitResult4.setResult(delete > 0 ? 0 : 1);
                arrayList2.add(commitResult4);
            }
        }
        CalLog.debug(logTag, "localIdDeleteList: " + list.size() + "commitResult: " + arrayList2.size());
        iDataOperationCallback.onResult(arrayList2);
        int size = list.size();
        int size2 = arrayList2.size();
        VcdTracker.getInstance(this.context).reportSyncCounts("0", "0", String.valueOf(size), String.valueOf(size2), String.valueOf(this.eventCount));
    }

    /**
     * Binds guids to local rows for added cache entries. Calendars get _sync_id, and events get
     * _sync_id plus a new sync_data8 on their exception rows. It then deletes every event row
     * carrying a guid from the delete list. Each part is applied as one batch, and errors are only
     * logged, so the SDK receives no result.
     */
    private void applyLocalCacheUpdates(List list, List list2, List list3) {
        ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
        ArrayList arrayList2 = new ArrayList();
        for (CacheData cacheData : (List<CacheData>) list) {
            Uri eventsUri = CalendarContract.Events.CONTENT_URI;
            Uri build = AccountUriBuilder.appendLocalAccount(eventsUri.buildUpon()).build();
            Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;
            Uri build2 = AccountUriBuilder.appendLocalAccount(calendarsUri.buildUpon()).build();
            String localId = cacheData.getLocalId();
            if (TextUtils.isEmpty(localId)) {
                CalLog.info(logTag, "updateLocalCacheData addList localId is null, continue");
                continue;
            }
            String[] split = localId.split("_");
            if (split.length == 2) {
                ContentValues contentValues = new ContentValues();
                String str = split[0];
                if (!TextUtils.isEmpty(str)) {
                    if ("calendar".equals(split[1])) {
                        CalLog.debug(logTag, "updateLocalCacheData calendar : " + cacheData.getGuid() + "  " + str);
                        boolean z = true;
                        Cursor cursor = null;
                        try {
                            // A guid already bound to exactly this row is skipped; a failed query
                            // leaves the update queued.
                            cursor = resolver.query(calendarsUri, null, "_id = ? AND _sync_id = ?", new String[]{str, cacheData.getGuid() + ""}, null);
                            if (cursor != null && cursor.getCount() == 1) {
                                z = false;
                            }
                        } catch (Exception e) {
                            CalLog.info(logTag, "updateLocalCacheData query calendar error : " + e.getMessage());
                        } finally {
                            closeCursor(cursor);
                        }
                        // The placeholder id updates the custom calendar found by account and
                        // display name instead of a row id.
                        if (z) {
                            contentValues.put("_sync_id", Long.valueOf(cacheData.getGuid()));
                            if (TextUtils.equals(str, "999999")) {
                                arrayList.add(ContentProviderOperation.newUpdate(build2).withValues(contentValues).withSelection("account_name = ? AND calendar_displayName = ?", new String[]{"Vivo custom", this.calendarDisplayName}).build());
                            } else {
                                arrayList.add(ContentProviderOperation.newUpdate(build2).withValues(contentValues).withSelection("_id = ? ", new String[]{str}).build());
                            }
                        }
                    } else {
                        CalLog.debug(logTag, "updateLocalCacheData event : " + cacheData.getGuid() + "  " + str);
                        boolean z2 = true;
                        Cursor cursor3 = null;
                        try {
                            cursor3 = resolver.query(eventsUri, null, "_id = ? AND _sync_id = ?", new String[]{str, cacheData.getGuid() + ""}, null);
                            if (cursor3 != null && cursor3.getCount() == 1) {
                                z2 = false;
                            }
                        } catch (Exception e2) {
                            CalLog.info(logTag, "updateLocalCacheData query event error : " + e2.getMessage());
                        } finally {
                            closeCursor(cursor3);
                        }
                        if (z2) {
                            contentValues.put("_sync_id", Long.valueOf(cacheData.getGuid()));
                            arrayList.add(ContentProviderOperation.newUpdate(build).withValues(contentValues).withSelection("_id = ? ", new String[]{str}).build());
                            contentValues.clear();
                            // Exception rows whose original_id is this event get the current time
                            // as sync_data8, which changes their versions in the next compare
                            // pass.
                            contentValues.put("sync_data8", Long.valueOf(System.currentTimeMillis()));
                            arrayList.add(ContentProviderOperation.newUpdate(build).withValues(contentValues).withSelection("original_id = ? ", new String[]{str}).build());
                        }
                    }
                }
            } else {
                CalLog.debug(logTag, "updateLocalCacheData failed error : " + cacheData.getLocalId());
            }
        }
        if (arrayList.size() > 0) {
            try {
                this.resolver.applyBatch("com.android.calendar", arrayList);
            } catch (Exception e3) {
                CalLog.info(logTag, "updateLocalCacheData addList error : " + e3.getMessage());
            }
        }
        Cursor cursor4 = null;
        // Events are looked up by guid, and each match is deleted by its row id; one guid can
        // remove several rows.
        for (int i = 0; i < list3.size(); i++) {
            String str2 = "" + ((CacheData) list3.get(i)).getGuid();
            if (TextUtils.isEmpty(str2)) {
                CalLog.warn(logTag, "updateLocalCacheData deleteList guid is null, continue");
            } else {
                try {
                    cursor4 = this.resolver.query(CalendarContract.Events.CONTENT_URI, eventSyncProjection, "_sync_id = ?", new String[]{str2}, null);
                    if (cursor4 != null) {
                        while (cursor4.moveToNext()) {
                            arrayList2.add(ContentProviderOperation.newDelete(AccountUriBuilder.appendLocalAccount(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, cursor4.getLong(0)).buildUpon()).build()).build());
                        }
                    }
                } catch (Exception e4) {
                    CalLog.info(logTag, "updateLocalCacheData deleteList error : " + e4.getMessage());
                } finally {
                    closeCursor(cursor4);
                }
            }
        }
        CalLog.debug(logTag, "updateLocalCacheData deleteOps : " + arrayList2.size());
        if (arrayList2.size() > 0) {
            try {
                this.resolver.applyBatch("com.android.calendar", arrayList2);
            } catch (Exception e5) {
                CalLog.info(logTag, "updateLocalCacheData deleteList error : " + e5.getMessage());
            }
        }
    }

    /**
     * For each duplicate group the first entry's type decides the handling. A calendar group with
     * id 999999 merges all custom calendars of that name. Other calendar groups merge into the
     * lowest id. An event group keeps its first entry and deletes the rest. Event deletions from
     * all groups run in one batch at the end, and failures are logged.
     */
    private void deduplicateLocalData(Map map) {
        ArrayList arrayList = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            List list = (List) entry.getValue();
            if (list.size() > 0) {
                String[] split = ((LocalCompareInfo) list.get(0)).getLocalId().split("_");
                if ("calendar".equals(split[1])) {
                    String str = split[0];
                    new ArrayList();
                    CalLog.debug(logTag, "deduplicateLocalData calendar : " + str);
                    if (TextUtils.equals(str, "999999")) {
                        deduplicateCustomCalendars();
                    } else {
                        deleteCalendarsByRemaining(list);
                    }
                } else if ("event".equals(split[1])) {
                    CalLog.debug(logTag, "deduplicateLocalData event!");
                    List arrayList2 = new ArrayList();
                    // The loop starts at 1, so the first event in each group survives.
                    for (int i = 1; i < list.size(); i++) {
                        String[] split2 = ((LocalCompareInfo) list.get(i)).getLocalId().split("_");
                        if (split2.length == 2) {
                            arrayList2.add(split2[0]);
                        }
                    }
                    String[] strArr = (String[]) arrayList2.toArray(new String[arrayList2.size()]);
                    if (strArr.length > 0) {
                        for (int i2 = 1; i2 < strArr.length; i2++) {
                        }
                        for (String str2 : strArr) {
                            CalLog.debug(logTag, "deduplicateLocalData id : " + str2);
                        }
                    }
                    Iterator it = arrayList2.iterator();
                    while (it.hasNext()) {
                        String str3 = (String) it.next();
                        long j;
                        try {
                            j = Long.parseLong(str3);
                        } catch (NumberFormatException e) {
                            CalLog.error(logTag, "deduplicateLocalData parse Long eventId ", e);
                            j = 0;
                        }
                        // Non-numeric ids are skipped rather than deleting row 0.
                        if (j != 0) {
                            arrayList.add(ContentProviderOperation.newDelete(AccountUriBuilder.appendLocalAccount(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, j).buildUpon()).build()).build());
                        }
                    }
                }
            }
        }
        try {
            if (arrayList.size() > 0) {
                CalLog.debug(logTag, "deduplicateEvents applyBatch : " + arrayList.size());
                this.resolver.applyBatch("com.android.calendar", arrayList);
            }
        } catch (Exception e2) {
            CalLog.error(logTag, "deduplicateLocalData error:", e2);
        }
    }

    /**
     * Lists the custom calendars with this display name by ascending _id. When there are more than
     * one, all their events, including those of the first, are copied into the first calendar, and
     * the other calendars are deleted.
     */
    private void deduplicateCustomCalendars() {
        ArrayListValuedHashMap arrayListValuedHashMap = new ArrayListValuedHashMap();
        Cursor query = null;
        Cursor cursor = null;
        Cursor cursor2 = null;
        try {
            query = resolver.query(CalendarContract.Calendars.CONTENT_URI, calendarBriefProjection, "account_name = ? AND calendar_displayName = ?", new String[]{"Vivo custom", this.calendarDisplayName}, "_id ASC");
            if (query != null && query.getCount() > 1 && query.moveToFirst()) {
                // keep the oldest calendar and move the events of the others into it
                long j = query.getLong(0);
                List arrayList = new ArrayList();
                arrayList.add(String.valueOf(j));
                while (query.moveToNext()) {
                    arrayList.add(query.getString(0));
                }
                if (arrayList.size() < 2) {
                    CalLog.info(logTag, "deduplicateVCalendars calendarIds is error!");
                    return;
                }
                StringBuilder sb = new StringBuilder();
                String[] strArr = (String[]) arrayList.toArray(new String[arrayList.size()]);
                if (strArr.length > 0) {
                    sb.append(" IN (?");
                    for (int i = 1; i < strArr.length; i++) {
                        sb.append(",?");
                    }
                    sb.append(")");
                    CalLog.debug(logTag, "deduplicateVCalendars eventCursor : " + sb + "  " + Arrays.toString(strArr));
                    // The event query covers the kept calendar too, so its events are re-inserted
                    // and their old rows deleted.
                    cursor = resolver.query(CalendarContract.Events.CONTENT_URI, eventProjection, "calendar_id" + sb.toString(), strArr, null);
                    cursor2 = resolver.query(CalendarContract.Reminders.CONTENT_URI, reminderProjection, null, null, "minutes ASC");
                    while (cursor2 != null && cursor2.moveToNext()) {
                        arrayListValuedHashMap.put(cursor2.getLong(3), cursor2.getString(1) + "_" + cursor2.getString(2));
                    }
                    copyEventData(cursor, j, arrayListValuedHashMap);
                    // The kept id is removed by value, leaving only the calendars to delete.
                    arrayList.remove(String.valueOf(j));
                    String[] strArr2 = (String[]) arrayList.toArray(new String[arrayList.size()]);
                    if (strArr2.length > 0) {
                        sb.setLength(0);
                        sb.append(" IN (?");
                        for (int i2 = 1; i2 < strArr2.length; i2++) {
                            sb.append(",?");
                        }
                        sb.append(")");
                        resolver.delete(CalendarContract.Calendars.CONTENT_URI, "_id" + sb.toString(), strArr2);
                    } else {
                        CalLog.info(logTag, "deduplicateVCalendars id is null");
                    }
                } else {
                    CalLog.info(logTag, "deduplicateVCalendars id is null");
                }
            }
        } catch (Exception e) {
            CalLog.error(logTag, "deduplicateVCalendars failed ", e);
        } finally {
            closeCursor(query);
            closeCursor(cursor);
            closeCursor(cursor2);
        }
    }

    /**
     * Rebuilds each event from the given cursor as a new row in calendar j. The copy keeps sync
     * id, reminders and extended properties, and the old row is deleted in the same batch. Each
     * event is applied separately, so one failing event is logged and the rest continue. The map
     * must hold "minutes_method" strings keyed by event id.
     */
    private void copyEventData(Cursor cursor, long j, ArrayListValuedHashMap arrayListValuedHashMap) {
        if (cursor != null) {
            CalLog.debug(logTag, "copyEventData! : " + cursor.getCount());
            ArrayList arrayList = new ArrayList();
            EventOperationBuilder eventOperationBuilder = new EventOperationBuilder(this.context, true);
            while (cursor.moveToNext()) {
                CalendarEventModel calendarEventModel = new CalendarEventModel();
                long j3 = cursor.getLong(0);
                // The guid is carried over, so the copy stays bound to the same cloud record.
                calendarEventModel.mSyncId = cursor.getString(6);
                String string = cursor.getString(2);
                if (!TextUtils.isEmpty(string)) {
                    calendarEventModel.mRrule = string;
                }
                String string2 = cursor.getString(29);
                if (!TextUtils.isEmpty(string2)) {
                    calendarEventModel.mTitle = string2;
                }
                calendarEventModel.mAllDay = cursor.getInt(4) != 0;
                calendarEventModel.mVIVOInsert = cursor.getString(34);
                String string3 = cursor.getString(8);
                if (!TextUtils.isEmpty(string3)) {
                    calendarEventModel.mDescription = string3;
                }
                String string4 = cursor.getString(9);
                if (!TextUtils.isEmpty(string4)) {
                    calendarEventModel.mLocation = string4;
                }
                calendarEventModel.mSyncData8 = cursor.getString(1);
                calendarEventModel.mSyncData10 = cursor.getString(33);
                calendarEventModel.mOwnerAccount = cursor.getString(38);
                calendarEventModel.mAccountName = cursor.getString(39);
                calendarEventModel.mOrganizer = cursor.getString(13);
                // Copies are always written with account type LOCAL, whatever the source row had.
                calendarEventModel.mAccountType = "LOCAL";
                calendarEventModel.mCalendarDisplayName = cursor.getString(40);
                calendarEventModel.mOriginalTime = Long.valueOf(cursor.getLong(30));
                calendarEventModel.mOriginalSyncId = cursor.getString(21);
                calendarEventModel.mEventType = cursor.getInt(36);
                calendarEventModel.mEventStatus = cursor.getInt(31);
                calendarEventModel.mHasAttendeeData = cursor.getInt(12) != 0;
                // For exception rows, the original's new _id is found through its sync id.
                if (!TextUtils.isEmpty(calendarEventModel.mOriginalSyncId) && !"0".equals(calendarEventModel.mOriginalSyncId)) {
                    Cursor cursor4 = null;
                    try {
                        cursor4 = resolver.query(CalendarContract.Events.CONTENT_URI, eventSyncProjection, "_sync_id = ?", new String[]{calendarEventModel.mOriginalSyncId}, null);
                        if (cursor4.getCount() > 0) {
                            cursor4.moveToFirst();
                            calendarEventModel.mOriginalId = cursor4.getInt(0);
                        }
                    } catch (Exception e) {
                        CalLog.error(logTag, "queryOriginalSyncId ", e);
                    } finally {
                        closeCursor(cursor4);
                    }
                }
                calendarEventModel.mDirty = cursor.getInt(32);
                int i2;
                try {
                    i2 = Integer.parseInt(cursor.getString(11));
                } catch (NumberFormatException e2) {
                    CalLog.error(logTag, "parseIntcolor ", e2);
                    i2 = -1;
                }
                calendarEventModel.mCalendarColor = i2;
                // BirthdayState 2 means lunar, matching the payload path.
                calendarEventModel.mLunarEvent = cursor.getInt(22) == 2;
                calendarEventModel.mBirthFebaddDays = cursor.getInt(25);
                calendarEventModel.mStart = cursor.getLong(5);
                calendarEventModel.mEnd = cursor.getLong(19);
                calendarEventModel.mAccessLevel = cursor.getInt(10);
                calendarEventModel.mAvailability = 0;
                calendarEventModel.mGDEventState = cursor.getInt(28);
                calendarEventModel.mTimezone = cursor.getString(7);
                String string5 = cursor.getString(20);
                if (!TextUtils.isEmpty(string5)) {
                    calendarEventModel.mDuration = string5;
                }
                // Reminders are copied only when hasAlarm is 1; malformed entries are skipped.
                if (cursor.getInt(14) == 1) {
                    ArrayList<CalendarEventModel.ReminderEntry> arrayList2 = new ArrayList<>();
                    for (String reminder : (List<String>) arrayListValuedHashMap.get(Long.valueOf(j3))) {
                        String[] split2 = reminder.split("_");
                        if (split2.length != 2) {
                            continue;
                        }
                        String str = split2[0];
                        String str2 = split2[1];
                        try {
                            arrayList2.add(CalendarEventModel.ReminderEntry.valueOf(Integer.parseInt(str), Integer.parseInt(str2)));
                        } catch (Exception e3) {
                            CalLog.info(logTag, "copyEventData Integer.parseInt error : " + e3.getMessage());
                        }
                    }
                    calendarEventModel.mReminders = arrayList2;
                    calendarEventModel.normalizeReminders();
                }
                if (!TextUtils.isEmpty(string)) {
                    calendarEventModel.mEnd = calendarEventModel.mStart;
                }
                // Every copied event is moved into the target calendar, whatever its source.
                calendarEventModel.mCalendarId = j;
                calendarEventModel.mUid2445 = cursor.getString(41);
                // arrayList.size() is the base index for back references inside the ops. It is 0
                // here, since the list is cleared after every event's batch.
                arrayList.addAll(eventOperationBuilder.buildEventOperations(calendarEventModel, null, 3, arrayList.size(), true));
                Cursor cursor5 = null;
                try {
                    cursor5 = resolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, extendedPropertiesProjection, "event_id=?", new String[]{j3 + ""}, null);
                    while (cursor5 != null && cursor5.moveToNext()) {
                        // The event insert is expected at index 0 of the batch. The list is
                        // cleared after every apply, so each copied event starts a
                        // fresh batch.
                        arrayList.add(ContentProviderOperation.newInsert(CalendarContract.ExtendedProperties.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", "Local account").appendQueryParameter("account_type", "LOCAL").build()).withValue("name", cursor5.getString(2)).withValue("value", cursor5.getString(3)).withValueBackReference("event_id", 0).build());
                    }
                    // The old row is deleted through a URI built for the event's own account, in
                    // the same batch as its copy.
                    arrayList.add(ContentProviderOperation.newDelete(AccountUriBuilder.appendAccount(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, j3).buildUpon(), calendarEventModel.mAccountName).build()).build());
                    for (int i3 = 0; i3 < arrayList.size(); i3++) {
                        ContentProviderOperation contentProviderOperation = (ContentProviderOperation) arrayList.get(i3);
                        CalLog.debug(logTag, "operation : " + arrayList.size() + "  " + contentProviderOperation.toString());
                    }
                    this.resolver.applyBatch("com.android.calendar", arrayList);
                    arrayList.clear();
                } catch (Exception e4) {
                    CalLog.info(logTag, "copyEventData error : " + e4.getMessage());
                } finally {
                    arrayList.clear();
                    closeCursor(cursor5);
                }
            }
        }
    }

    /**
     * Parses the group's calendar ids, keeps the smallest and copies all events of the group into
     * it, then deletes the other calendars. Fewer than two valid ids leaves everything unchanged.
     */
    private void deleteCalendarsByRemaining(List list) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            String[] split = ((LocalCompareInfo) list.get(i)).getLocalId().split("_");
            if (split.length == 2) {
                long j;
                try {
                    j = Long.parseLong(split[0]);
                } catch (NumberFormatException e) {
                    CalLog.error(logTag, "deduplicateCalendars parse Long calendarId ", e);
                    j = 0;
                }
                if (j > 0) {
                    arrayList.add(Long.valueOf(j));
                }
            }
        }
        if (arrayList.size() < 2) {
            CalLog.info(logTag, "deduplicateCalendars calendarIds is error!");
            return;
        }
        Long[] lArr = (Long[]) arrayList.toArray(new Long[arrayList.size()]);
        // Example: ids 14, 9 and 22 sort to 9, 14, 22, so calendar 9 is kept.
        Arrays.sort(lArr);
        Long keptId = lArr[0];
        long longValue = keptId;
        String[] strArr = (String[]) arrayList.stream().map(String::valueOf).toArray(String[]::new);
        ArrayListValuedHashMap arrayListValuedHashMap = new ArrayListValuedHashMap();
        Cursor cursor = null;
        Cursor cursor3 = null;
        try {
            new ContentValues().put("calendar_id", keptId);
            StringBuilder sb = new StringBuilder();
            int length = strArr.length;
            if (length > 0) {
                sb.append(" IN (?");
                for (int i2 = 1; i2 < length; i2++) {
                    sb.append(",?");
                }
                sb.append(")");
                CalLog.debug(logTag, "deduplicateCalendars eventCursor : " + sb + "  " + Arrays.toString(strArr));
                cursor = resolver.query(CalendarContract.Events.CONTENT_URI, eventProjection, "calendar_id" + sb.toString(), strArr, null);
                cursor3 = resolver.query(CalendarContract.Reminders.CONTENT_URI, reminderProjection, null, null, "minutes ASC");
                while (cursor3 != null && cursor3.moveToNext()) {
                    arrayListValuedHashMap.put(cursor3.getLong(3), cursor3.getString(1) + "_" + cursor3.getString(2));
                }
                copyEventData(cursor, longValue, arrayListValuedHashMap);
                // keptId is a Long, so remove(Object) deletes that value instead of the element at
                // an index.
                arrayList.remove(keptId);
                String[] strArr2 = (String[]) arrayList.stream().map(String::valueOf).toArray(String[]::new);
                if (strArr2.length > 0) {
                    sb.setLength(0);
                    sb.append(" IN (?");
                    for (int i3 = 1; i3 < strArr2.length; i3++) {
                        sb.append(",?");
                    }
                    sb.append(")");
                    this.resolver.delete(CalendarContract.Calendars.CONTENT_URI, "_id" + sb.toString(), strArr2);
                } else {
                    CalLog.info(logTag, "deduplicateVCalendars id is null");
                }
            } else {
                CalLog.info(logTag, "deduplicateVCalendars id is null");
            }
        } catch (Exception e2) {
            CalLog.error(logTag, "deduplicateCalendars failed ", e2);
        } finally {
            closeCursor(cursor);
            closeCursor(cursor3);
        }
    }

    /**
     * Returns the second column of EventOperationBuilder.EXTENDED_PROPERTIES_PROJECTION for the
     * event's location property row, or "" when there is none or the query fails.
     */
    String getVivoLbsInfo(ContentResolver contentResolver, long j) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EventOperationBuilder.EXTENDED_PROPERTIES_PROJECTION, "event_id=? AND name=?", new String[]{Long.toString(j), "vivoLbs"}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return "";
            }
            return cursor.getString(1);
        } catch (Exception e) {
            CalLog.error(logTag, "fail to get alert type, exception is ", e);
            return "";
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Expects "name|address|longitude|latitude", such as "Home|1 Main St|116.3|39.9". Any other
     * part count returns null; trailing empty parts are dropped by split, so "a|b||" also gives
     * null. Non-numeric coordinates are logged, and the object is returned without them.
     */
    public static LocationInfo parseLocationInfo(String str) {
        String[] split = str.split("\\|");
        if (split.length != 4) {
            return null;
        }
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.setName(split[0]);
        locationInfo.setFormatAddress(split[1]);
        try {
            locationInfo.setLongitude(Double.parseDouble(split[2]));
            locationInfo.setLatitude(Double.parseDouble(split[3]));
        } catch (NumberFormatException e) {
            CalLog.error(logTag, "getLocationInfoError : ", e);
        }
        return locationInfo;
    }

    /**
     * Returns 32 lowercase hex digits of the UTF-8 MD5, or "" for empty input or when MD5 is
     * unavailable.
     */
    public String computeMd5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // OR-ing 256 keeps three hex digits so the two kept ones carry a leading zero:
                // byte 0x0A gives "10a", then "0a", and byte -1 gives "1ff", then "ff".
                String hexString = Integer.toHexString(b & 255 | 256);
                if (hexString.length() > 2) {
                    sb.append(hexString.substring(1, 3));
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            CalLog.error(logTag, "fail to create Md5, exception is ", e);
            return "";
        }
    }

    public int randomColorIndex() {
        // Uniform in 1..12, the range the payload path accepts for event color indexes.
        return this.random.nextInt(12) + 1;
    }

    /**
     * Numeric when both parse as long, so "9" sorts before "10". Otherwise the comparison is
     * lexical, where "a9" sorts after "a10".
     */
    private static int compareVersions(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /**
     * Finds a calendar by display name, account type, owner and account name, or inserts one as
     * that account's sync adapter. It returns the row id as a string, or "" if both fail; callers
     * parse it and treat a failure as 0.
     */
    public String getOrCreateCalendarId(CalendarEventModel calendarEventModel, ContentResolver contentResolver) {
        ArrayList arrayList = new ArrayList();
        arrayList.add("calendar_displayName = ?");
        arrayList.add("account_type = ?");
        arrayList.add("ownerAccount = ?");
        arrayList.add("account_name = ?");
        // String.valueOf turns a null model field into the text "null", which is then matched
        // literally.
        String[] selectionArgs = {String.valueOf(calendarEventModel.mCalendarDisplayName), String.valueOf(calendarEventModel.mAccountType), String.valueOf(calendarEventModel.mOwnerAccount), String.valueOf(calendarEventModel.mAccountName)};
        String str = "";
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < arrayList.size(); i++) {
            if (i == 0) {
                sb.append((String) arrayList.get(0));
            } else {
                sb.append(" and ");
                sb.append((String) arrayList.get(i));
            }
        }
        Cursor cursor = null;
        try {
            Uri uri = CalendarContract.Calendars.CONTENT_URI;
            cursor = contentResolver.query(uri, calendarProjection, sb.toString(), selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                CalLog.debug(logTag, "calendarId1: " + "" + " not exist, so insert...");
                ContentValues contentValues = new ContentValues();
                contentValues.put("account_name", calendarEventModel.mAccountName);
                contentValues.put("account_type", calendarEventModel.mAccountType);
                contentValues.put("calendar_displayName", calendarEventModel.mCalendarDisplayName);
                contentValues.put("calendar_color", Integer.valueOf(calendarEventModel.mCalendarColor));
                contentValues.put("ownerAccount", calendarEventModel.mOwnerAccount);
                contentValues.put("calendar_access_level", Integer.valueOf(calendarEventModel.mAccessLevel));
                contentValues.put("sync_events", "1");
                contentValues.put("maxReminders", Integer.valueOf(calendarEventModel.mCalendarMaxReminders));
                long currentTimeMillis = System.currentTimeMillis();
                // cal_sync10 takes the payload's sync_data10 when it is positive and falls back to
                // the current time otherwise.
                long parseLong = TextUtils.isEmpty(calendarEventModel.mSyncData10) ? currentTimeMillis : Long.parseLong(calendarEventModel.mSyncData10);
                contentValues.put("cal_sync10", Long.valueOf(parseLong > 0 ? parseLong : currentTimeMillis));
                Uri insert = contentResolver.insert(uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", calendarEventModel.mAccountName).appendQueryParameter("account_type", calendarEventModel.mAccountType).build(), contentValues);
                if (insert != null) {
                    str = insert.getLastPathSegment();
                    // A new calendar gets an empty extension property object saved under its id.
                    saveCalendarExtProperties(Long.parseLong(str), new JSONObject());
                }
            } else {
                str = cursor.getString(0);
                CalLog.debug(logTag, "has calendarId1: " + str);
            }
        } catch (Exception e) {
            CalLog.error(logTag, "queryEventIsExistError", e);
        } finally {
            closeCursor(cursor);
        }
        CalLog.debug(logTag, "calendarId: " + str);
        return str;
    }
}
