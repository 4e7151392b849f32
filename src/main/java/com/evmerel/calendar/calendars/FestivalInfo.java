/*
 * Carries one holiday's configuration: names in several forms and regional variants, recurrence
 * and date data, display flags and ranking values. compareTo orders entries by month and then by
 * day only. copyFrom overwrites this object's fields from another instance through its getters and
 * returns this for chaining. FestivalRank reads the protected name and recommend fields directly
 * from the same package.
 */
package com.evmerel.calendar.calendars;

import androidx.annotation.NonNull;

public class FestivalInfo implements Comparable<FestivalInfo> {
    private String iconUrl;
    private String slogan;
    private String rrule;
    private String startDate;
    private int lunar;
    /**
     * Protected so same-package classes such as FestivalRank can read it without the getter.
     */
    protected String nameShort;
    protected String nameLong;
    protected String nameExt;
    private int showUnderDate;
    private int priority;
    private int holidayId;
    private int holidayCategory;
    private int defaultState;
    /**
     * Starts at 4 and, like annoying, is not copied by copyFrom, so a copy keeps its own values of
     * both.
     */
    public int mCornerType = 4;
    protected int recommend;
    private int annoying;
    private String holidayJuliandays;
    /**
     * zh_hk and zh_tw variants of nameShort and nameLong; no method here picks among them by
     * locale.
     */
    private String zh_hk_nameShort;
    private String zh_tw_nameShort;
    private String zh_hk_nameLong;
    private String zh_tw_nameLong;
    private int state;
    /**
     * Single int value, set independently of the holidayJuliandays string; copyFrom copies both.
     */
    private int holidayJulianDay;
    /**
     * month and day are the only fields compareTo looks at.
     */
    private int month;
    private int day;


    @Override
    public int compareTo(@NonNull FestivalInfo info) {
        // Month difference first, then day: month 3 day 5 against month 3 day 9 gives -4, so the
        // earlier date sorts first. Entries sharing a month and day compare equal whatever their
        // names, so a sorted set would keep only one of them.
        return this.month != info.month ? this.month - info.month : this.day - info.day;
    }

    /**
     * Leaves every field at its Java default except mCornerType, which starts at 4.
     */
    public FestivalInfo() {
    }

    /**
     * The source must be non-null. Copies every field except annoying and mCornerType, and string
     * fields end up referring to the same objects as the source's.
     */
    public FestivalInfo copyFrom(FestivalInfo info) {
        nameShort = info.getNameShort();
        nameLong = info.getNameLong();
        nameExt = info.getNameExt();
        lunar = info.getLunar();
        startDate = info.getStartDate();
        rrule = info.getRrule();
        iconUrl = info.getIconUrl();
        slogan = info.getSlogan();
        showUnderDate = info.getShowUnderDate();
        priority = info.getPriority();
        holidayId = info.getHolidayId();
        holidayCategory = info.getHolidayCategory();
        defaultState = info.getDefaultState();
        recommend = info.getRecommend();
        holidayJuliandays = info.getHolidayJuliandays();
        zh_hk_nameShort = info.getZh_hk_nameShort();
        zh_tw_nameShort = info.getZh_tw_nameShort();
        zh_hk_nameLong = info.getZh_hk_nameLong();
        zh_tw_nameLong = info.getZh_tw_nameLong();
        state = info.getState();
        holidayJulianDay = info.getHolidayJulianDay();
        month = info.getMonth();
        day = info.getDay();
        // Returning this lets a caller write new FestivalInfo().copyFrom(other) in one expression.
        return this;
    }

    public int getAnnoying() {
        return annoying;
    }

    public int getDay() {
        return day;
    }

    public int getDefaultState() {
        return defaultState;
    }

    public int getHolidayCategory() {
        return holidayCategory;
    }

    public int getHolidayId() {
        return holidayId;
    }

    public int getHolidayJulianDay() {
        return holidayJulianDay;
    }

    public String getHolidayJuliandays() {
        return holidayJuliandays;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getLunar() {
        return lunar;
    }

    public int getMonth() {
        return month;
    }

    public String getNameExt() {
        return nameExt;
    }

    public String getNameLong() {
        return nameLong;
    }

    public String getNameShort() {
        return nameShort;
    }

    public int getPriority() {
        return priority;
    }

    public int getRecommend() {
        return recommend;
    }

    public String getRrule() {
        return rrule;
    }

    public int getShowUnderDate() {
        return showUnderDate;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getState() {
        return state;
    }

    public String getZh_hk_nameLong() {
        return zh_hk_nameLong;
    }

    public String getZh_hk_nameShort() {
        return zh_hk_nameShort;
    }

    public String getZh_tw_nameLong() {
        return zh_tw_nameLong;
    }

    public String getZh_tw_nameShort() {
        return zh_tw_nameShort;
    }

    public void setAnnoying(int annoying) {
        this.annoying = annoying;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDefaultState(int defaultState) {
        this.defaultState = defaultState;
    }

    public void setHolidayCategory(int holidayCategory) {
        this.holidayCategory = holidayCategory;
    }

    public void setHolidayId(int holidayId) {
        this.holidayId = holidayId;
    }

    public void setHolidayJulianDay(int holidayJulianDay) {
        this.holidayJulianDay = holidayJulianDay;
    }

    public void setHolidayJuliandays(String holidayJuliandays) {
        this.holidayJuliandays = holidayJuliandays;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLunar(int lunar) {
        this.lunar = lunar;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setNameExt(String nameExt) {
        this.nameExt = nameExt;
    }

    public void setNameLong(String nameLong) {
        this.nameLong = nameLong;
    }

    public void setNameShort(String nameShort) {
        this.nameShort = nameShort;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setShowUnderDate(int showUnderDate) {
        this.showUnderDate = showUnderDate;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setZh_hk_nameLong(String zh_hk_nameLong) {
        this.zh_hk_nameLong = zh_hk_nameLong;
    }

    public void setZh_hk_nameShort(String zh_hk_nameShort) {
        this.zh_hk_nameShort = zh_hk_nameShort;
    }

    public void setZh_tw_nameLong(String zh_tw_nameLong) {
        this.zh_tw_nameLong = zh_tw_nameLong;
    }

    public void setZh_tw_nameShort(String zh_tw_nameShort) {
        this.zh_tw_nameShort = zh_tw_nameShort;
    }
}
