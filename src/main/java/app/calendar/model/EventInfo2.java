/*
 * Mutable holder for one event's display fields (titles, people, place, reminder, codes, links and
 * two calendar times), filled through setters and read back through getters. Beyond plain storage,
 * getLocalizedText returns a name looked up in an attached ShichenNameTable for an hour value. It
 * falls back to a preset text when no table is attached or the table has no name.
 */
package app.calendar.model;

import android.text.TextUtils;

import com.evmerel.calendar.CalendarTime;

public class EventInfo2 {
    private String title;
    private String category;
    private CalendarTime primaryCalendar;
    private CalendarTime secondaryCalendar;
    private String organizer;
    private String location;
    private String detail;
    private String reminder;
    private String account;
    private String note;
    private String extra;
    private String code;
    private String subject;
    private String status;
    private String tag;
    private String summary;
    /**
     * Stored as int but returned as long by getCreateTime, so values beyond the int range cannot
     * be kept.
     */
    private int createTime;
    /**
     * Optional lookup table; while null, getLocalizedText always returns fallbackText.
     */
    private ShichenNameTable textProvider;
    /**
     * Returned when no table is set or the lookup yields an empty or null name; may itself be
     * null.
     */
    private String fallbackText;
    private String url;
    private String link;

    public void setNote(String note) {
        this.note = note;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFallbackText(String fallbackText) {
        this.fallbackText = fallbackText;
    }

    public String getOrganizer() {
        return organizer;
    }

    public String getAccount() {
        return account;
    }

    public String getLocation() {
        return location;
    }

    public String getLink() {
        return link;
    }
    public String getReminder() {
        return reminder;
    }
    public String getNote() {
        return note;
    }

    public String getExtra() {
        return extra;
    }

    public String getDetail() {
        return detail;
    }

    public String getCode() {
        return code;
    }

    public String getSubject() {
        return subject;
    }

    public String getTag() {
        return tag;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Widens the stored int to long; the value never exceeds the int range.
     */
    public long getCreateTime() {
        return createTime;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    /**
     * index is treated as an hour of the day, 0 to 23; e.g. 13 maps to slot 7 of the table's fixed
     * category, and an hour outside 0 to 23 gives null and so the fallback.
     */
    public String getLocalizedText(int index) {
        String ret = fallbackText;
        if (textProvider != null) {
            String text = textProvider.getNameForHour("cxfgod", index);
            if (!TextUtils.isEmpty(text)) {
                ret = text;
            }
        }
        return ret;
    }

    /**
     * Replaces any earlier table; passing null restores fallback-only behaviour.
     */
    public void setTextProvider(ShichenNameTable textProvider) {
        this.textProvider = textProvider;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setPrimaryCalendar(CalendarTime primaryCalendar) {
        this.primaryCalendar = primaryCalendar;
    }

    public void setSecondaryCalendar(CalendarTime secondaryCalendar) {
        this.secondaryCalendar = secondaryCalendar;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }
}
