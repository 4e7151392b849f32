/*
 * Sync SDK data handler for module 33, which EventSyncInterface also reports, covering the local
 * calendars named in getAccountFilter. The course-specific hooks do nothing. Saving and updating
 * extended properties are empty, compareCalendarExtProperties and createCalendar return 0,
 * isCourseEventChanged returns false, and getCalendarExtProperties and getEventColors return null.
 * The active parts are the precondition check, calendar colours and the query selections.
 */
package calendar.sync;

import android.content.Context;
import android.content.res.Resources;

import com.evmerel.calendar.R;
import util.LogUtils2;

import calendar.permission.PermissionProxy;

import org.json.JSONObject;

public class EventDataHandler extends CalendarDataHandler {
    public EventDataHandler(Context context) {
        super(context);
    }

    @Override
    public String getLogTag() {
        return "EventDataHandler";
    }

    @Override
    public void saveCalendarExtProperties(long calendarId, JSONObject properties) {
    }

    @Override
    public void updateCalendarExtProperties(JSONObject properties, long calendarId, int syncSwitch) {
    }

    /**
     * When sync is locked, this also marks sync as pending, so that SyncLock.unlock by the lock
     * holder later starts both the event and the course scheduler. Returns null when sync may
     * proceed.
     */
    @Override
    public String checkPrecondition() {
        LogUtils2.debug("EventDataHandler", "checkPrecondition");
        if (SyncLock.getInstance().isLocked()) {
            SyncLock.getInstance().setSyncPending(true);
            LogUtils2.error("EventDataHandler", "checkPrecondition: sync_locked");
            return "sync_locked";
        }
        if (!PermissionProxy.checkBasicPermission(this.context)) {
            LogUtils2.error("EventDataHandler", "checkPrecondition: sync_no_calendar_permission");
            return "sync_no_calendar_permission";
        }
        return null;
    }

    @Override
    public int compareCalendarExtProperties(long calendarId, JSONObject jSONObject) {
        return 0;
    }

    @Override
    public int getModuleId() {
        return 33;
    }

    @Override
    public long createCalendar(String name, String accountName, JSONObject properties, long clearTime, int isSyncable, int syncEvent) {
        return 0L;
    }

    @Override
    public boolean isCourseEventChanged(long calendarId, int lessonStart, int lessonEnd, long latestRestoreTime, String week, long startTime, String timeZone) {
        return false;
    }

    /**
     * Eight account-name placeholders plus one account-type placeholder, matching the nine entries
     * of getAccountFilter.
     */
    @Override
    public String getCalendarSelection() {
        return "account_name IN (?,?,?,?,?,?,?,?) AND account_type = ?";
    }

    @Override
    public int[] getCalendarColors() {
        // The same eight select colours, in the same order, that CourseDataHandler.getCourseColors
        // lists after its course colour.
        int[] iArr = new int[8];
        Resources resources = this.context.getResources();
        iArr[0] = resources.getColor(R.color.calendar_color_select_first, null);
        iArr[1] = resources.getColor(R.color.calendar_color_select_second, null);
        iArr[2] = resources.getColor(R.color.calendar_color_select_third, null);
        iArr[3] = resources.getColor(R.color.calendar_color_select_fourth, null);
        iArr[4] = resources.getColor(R.color.calendar_color_select_fifth, null);
        iArr[5] = resources.getColor(R.color.calendar_color_select_sixth, null);
        iArr[6] = resources.getColor(R.color.calendar_color_select_seventh, null);
        iArr[7] = resources.getColor(R.color.calendar_color_select_ninth, null);
        return iArr;
    }

    @Override
    public JSONObject getCalendarExtProperties(long calendarId) {
        return null;
    }

    @Override
    public int[] getEventColors() {
        return null;
    }

    @Override
    public String getEventSelection() {
        return "account_name IN (?,?,?,?,?,?,?,?) AND account_type = ? AND Bir_phoneid = 0 AND deleted <> 1 AND (original_id is null OR original_sync_id is not null OR original_id > _id)";
    }

    /**
     * The first eight values fill the account-name IN list, and the ninth, "LOCAL", fills the
     * account-type placeholder.
     */
    @Override
    public String[] getAccountFilter() {
        return new String[]{"Local account", "Birthday", "Vivo Anniversary", "Vivo Days Matter", "Vivo Others", "Vivo custom", "vivo Default", "Assistant", "LOCAL"};
    }
}
