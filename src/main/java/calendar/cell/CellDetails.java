/*
 * Holds the text and layout state for one calendar cell: grid position, bounds, enabled and today
 * flags, and a map of text fields keyed by the FIELD_ constants. The setters store or remove
 * entries in that map, several of them wrapping the value in CalendarViewStyle labels, and
 * updateTitle formats the title from a Julian day. getSummary joins every non-empty field in a
 * fixed order into one string, so it reflects only the setters that ran before it.
 */
package calendar.cell;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.month.WeatherInfo2;
import com.evmerel.calendar.util.CalendarViewStyle;

import util.LogUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public class CellDetails {

    /**
     * Keys into the fields map; getSummary reads them in its own order, not in numeric order.
     */
    public static final int FIELD_TITLE = 1;
    public static final int FIELD_LOCATION = 2;
    public static final int FIELD_ORGANIZER = 4;
    public static final int FIELD_LUNAR = 5;
    public static final int FIELD_EVENT_STATUS = 6;
    public static final int FIELD_DESCRIPTION = 7;
    public static final int FIELD_ALMANAC_DETAILS = 8;
    public static final int FIELD_ALMANAC_SUMMARY = 9;
    public static final int FIELD_WEEKDAY_AND_NUMBER = 10;

    public int rowIndex;
    public int columnIndex;
    private int index;
    private int positionX;
    private int positionY;
    private boolean enabled;
    private boolean today;
    private Rect bounds;
    private Context context;
    /**
     * Raw map from a FIELD_ constant, boxed as an Integer, to its String text; getSummary skips
     * absent or empty entries.
     */
    private HashMap fields = new HashMap();
    public int dayIndex;

    /**
     * Read by setEnabled, so set it before calling setEnabled; changing the tag later does not
     * change enabled.
     */
    public String tag = "";

    public CellDetails(Context context) {
        this.context = context;
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getPositionY() {
        return positionY;
    }

    public int getPositionX() {
        return positionX;
    }

    /**
     * Appends the non-empty fields in this order: title, event status, location, organizer, lunar,
     * almanac summary, description, almanac details, weekday-and-number. Each is followed by a
     * full-width comma, so any non-empty result ends with one; with only title "A" and location
     * "B" set, it returns "A，B，".
     */
    public String getSummary() {
        StringBuilder s = new StringBuilder();
        String title = (String) fields.get(FIELD_TITLE);
        if (!TextUtils.isEmpty(title)) {
            s.append(title);
            s.append("，");
        }
        String temperature = (String) fields.get(FIELD_EVENT_STATUS);
        if (!TextUtils.isEmpty(temperature)) {
            s.append(temperature);
            s.append("，");
        }

        String location = (String) fields.get(FIELD_LOCATION);
        if (!TextUtils.isEmpty(location)) {
            s.append(location);
            s.append("，");
        }
        String organizer = (String) fields.get(FIELD_ORGANIZER);
        if (!TextUtils.isEmpty(organizer)) {
            s.append(organizer);
            s.append("，");
        }
        String lunarText = (String) fields.get(FIELD_LUNAR);
        if (!TextUtils.isEmpty(lunarText)) {
            s.append(lunarText);
            s.append("，");
        }
        String almanacs = (String) fields.get(FIELD_ALMANAC_SUMMARY);
        if (!TextUtils.isEmpty(almanacs)) {
            s.append(almanacs);
            s.append("，");
        }
        String desc = (String) fields.get(FIELD_DESCRIPTION);
        if (!TextUtils.isEmpty(desc)) {
            s.append(desc);
            s.append("，");
        }

        String detail = (String) fields.get(FIELD_ALMANAC_DETAILS);
        if (!TextUtils.isEmpty(detail)) {
            s.append(detail);
            s.append("，");
        }

        String weekDayAndNum = (String) fields.get(FIELD_WEEKDAY_AND_NUMBER);
        if (!TextUtils.isEmpty(weekDayAndNum)) {
            s.append(weekDayAndNum);
            s.append("，");
        }
        return s.toString();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Stores the given Rect itself, so later changes the caller makes to it show through
     * getBounds.
     */
    public void setBounds(Rect rect) {
        this.bounds = rect;
    }

    public void setPositionY(int y) {
        this.positionY = y;
    }

    /**
     * Leaves the title unchanged when no Context is set. When isAlone, the title shows weekday and
     * date, adding the year only if it differs from that of a second, freshly built CalendarTime,
     * and prefixing the today string when month and day also match; otherwise the title shows only
     * month and year.
     */
    public void updateTitle(int julianDay, boolean isAlone) {
        if (context == null) {
            LogUtils2.debug("VirtualView", " Context is null");
            return;
        }
        CalendarTime time = new CalendarTime();
        CalendarTime currentTime = new CalendarTime();
        // setJulianDay returns the millisecond value that the formatting calls below use.
        long millis = time.setJulianDay(julianDay);
        String todayStr = context.getResources().getString(R.string.action_today_new);
        if (isAlone) {
            if (currentTime.getYear() == time.getYear()) {
               String dayOfMonth = Utils.formatDateTime(context, millis,
                       DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
                if ((time.getMonth() == currentTime.getMonth()) &&
                        (time.getDayOfMonth() == currentTime.getDayOfMonth())) {
                    dayOfMonth = todayStr + "," + dayOfMonth;
                }
                fields.put(FIELD_TITLE, dayOfMonth);
            } else {
                String date = Utils.formatDateTime(context, millis,
                        DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                                | DateUtils.FORMAT_SHOW_WEEKDAY);
                fields.put(FIELD_TITLE, date);
            }
        } else {
            String date = Utils.formatDateTime(context, millis,
                    DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
            fields.put(FIELD_TITLE, date);
        }
    }

    public void setTitle(String title) {
        fields.put(FIELD_TITLE, title);
    }

    // Marks the cell that shows today's date.
    public void setToday(boolean today) {
        this.today = today;
    }

    public void setEnabled(boolean enabled) {
        // The tag year_month_speak_tag forces the cell disabled, whatever value is passed.
        if (!TextUtils.isEmpty(tag) && tag.equals("year_month_speak_tag")) {
            this.enabled = false;
        } else {
            this.enabled = enabled;
        }

    }

    public void setDetail(String detail) {
        fields.put(FIELD_ALMANAC_DETAILS, detail);
    }

    /**
     * Prefixes headerLabel10 to the text; setEventsInfo writes the same key, so whichever runs
     * last wins.
     */
    public void setDescription(StringBuilder buffer) {
        fields.put(FIELD_DESCRIPTION, CalendarViewStyle.headerLabel10 + buffer.toString());
    }

    /**
     * Picks the description from four cases. With hasEvent and a non-empty list, it is
     * headerLabel10 followed by "," and each event title, so titles A and B give headerLabel10 +
     * ",A,B". With hasEvent false and a non-empty list, it is headerLabel5. A null or empty list
     * gives headerLabel6 whatever hasEvent is.
     */
    public void setEventsInfo(boolean hasEvent, ArrayList<Event> drawLayout) {
        if (hasEvent) {
            if (drawLayout != null && drawLayout.size() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(CalendarViewStyle.headerLabel10);
                for (int i = 0; i < drawLayout.size(); i++) {
                    sb.append(",");
                    sb.append(drawLayout.get(i).getTitle());
                }
                fields.put(FIELD_DESCRIPTION, sb.toString());
            } else {
                fields.put(FIELD_DESCRIPTION, CalendarViewStyle.headerLabel6);
            }
        } else {
            if (drawLayout != null && drawLayout.size() > 0) {
                fields.put(FIELD_DESCRIPTION, CalendarViewStyle.headerLabel5);
            } else {
                fields.put(FIELD_DESCRIPTION, CalendarViewStyle.headerLabel6);
            }
        }
    }

    public void setLunarText(String lunarText) {
        fields.put(FIELD_LUNAR, lunarText);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void refreshTitle(int julianDay, boolean isAlone) {
        updateTitle(julianDay, isAlone);
    }

    public void setLocation(String location) {
        fields.put(FIELD_LOCATION, location);
    }

    public void setPositionX(int x) {
        this.positionX = x;
    }

    public void setOrganizer(String creator) {
        fields.put(FIELD_ORGANIZER, creator);
    }

    /**
     * A null rule removes the summary so getSummary skips it. Otherwise the summary is
     * headerLabel11, the description, a comma, the high temperature and headerLabel12.
     */
    public void setRepeatRule(WeatherInfo2 rule) {
        if (rule != null) {
            String weather = rule.getDescription();
            if (!TextUtils.isEmpty(weather)) {
                if (weather.contains("*")) {
                    // Limit -1 keeps trailing empty pieces, so "a*" still yields two elements and
                    // index 1 exists. Only the first two pieces are used, so "a*b*c" becomes a +
                    // headerLabel9 + b.
                    String[] weatherInfo = weather.split("\\*", -1);
                    weather = weatherInfo[0] + CalendarViewStyle.headerLabel9 + weatherInfo[1];
                }
            } else {
                // A null or empty description becomes "", so concatenation below never inserts the
                // text "null".
                weather = "";
            }
            fields.put(FIELD_ALMANAC_SUMMARY, CalendarViewStyle.headerLabel11 + weather + "," + rule.getHighTemp()
                    + CalendarViewStyle.headerLabel12);
        } else {
            fields.remove(FIELD_ALMANAC_SUMMARY);

        }
    }

    /**
     * Only -1 and 1 store a label; any other status removes the entry, so getSummary omits it.
     */
    public void setStatus(int status) {
        if (status == -1) {
            fields.put(FIELD_EVENT_STATUS, CalendarViewStyle.headerLabel4);
        } else if (status == 1) {
            fields.put(FIELD_EVENT_STATUS, CalendarViewStyle.headerLabel3);
        } else {
            fields.remove(FIELD_EVENT_STATUS);
        }
    }

}
