/*
 * Holds one festival's display data, parsed from comma-separated name strings, and orders
 * festivals by ascending sort order. The sort order defaults to 7. setName and setShortName can
 * each overwrite it with the optional number after the comma, so whichever of the two runs last
 * with a valid number decides it.
 */
package com.evmerel.calendar.calendars;

import android.text.TextUtils;

import com.evmerel.calendar.CalendarTime;

import util.LogUtils2;

public class Festival implements Comparable {

    public String festivalId = "0";//ID
    private String name;//名字
    private String shortName;//名字
    private String description;//描述
    private String iconName;//icon
    private String note;//备注
    private int cornerType;//角标类型
    private int rank;//排名
    private int level = 4;//优先级
    private int type; //节日的类型
    private int sortOrder = 7;
    private CalendarTime solarDate;

    /**
     * Ascending by sortOrder: a festival with order 2 sorts before one with the default 7, and
     * equal orders give 0.
     */
    public int compareSortOrder(Festival f) {
        if (this.sortOrder == f.sortOrder) {
            return 0;
        }
        return this.sortOrder < f.sortOrder ? -1 : 1;
    }

    public int getCornerType() {
        return this.cornerType;
    }

    public String getIconName() {
        return this.iconName;
    }

    /**
     * Casts its argument, so comparing with anything but a Festival throws ClassCastException.
     */
    public int compareTo(Object festival) {
        return this.compareSortOrder((Festival) festival);
    }

    public int getType() {
        return this.type;
    }

    public String getDescription() {
        return this.description;
    }

    public int getRank() {
        return this.rank;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Falls back to the full name when the short name is null or empty, for example after
     * setShortName(null).
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(this.shortName)) {
            return this.name;
        } else {
            return this.shortName;
        }
    }

    public String getNote() {
        return this.note;
    }

    public CalendarTime getSolarDate() {
        return this.solarDate;
    }


    public void setCornerType(int cornerType) {
        this.cornerType = cornerType;
    }

    public void setIconName(String value) {
        // Keeps only the text before the first comma, so "a,b" stores "a"; a null value throws
        // from split.
        String[] parts = value.split(","); // 使用逗号分隔
        this.iconName = parts[0];
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * 格式 “名字,排序”，排序部分可省略
     *
     * @param value
     */
    public void setName(String value) {
        // Example: "Spring,3" stores the name "Spring" and sortOrder 3. "Spring,x" logs the parse
        // error, leaves sortOrder unchanged and still stores "Spring".
        String[] parts = value.split(","); // 使用逗号分隔
        String festivalName = parts[0];
        try {
            if (parts.length > 1) {
                int order = Integer.parseInt(parts[1]);
                setSortOrder(order);
            }
        } catch (NumberFormatException e) {
            LogUtils2.error("Festival", "setFestivalName: " + e.getMessage());
        }
        this.name = festivalName;
    }

    /**
     * 格式 “缩写,排序”，排序部分可省略
     *
     * @param value
     */
    public void setShortName(String value) {
        // Unlike setName, null is accepted here and clears the short name, which makes
        // getDisplayName return the full name.
        if (value != null) {
            String[] parts = value.split(","); // 使用逗号分隔
            String festivalName = parts[0];
            try {
                if (parts.length > 1) {
                    int order = Integer.parseInt(parts[1]);
                    setSortOrder(order);
                }
            } catch (NumberFormatException e) {
                LogUtils2.error("Festival", "setFestivalNameShort: " + e.getMessage());
            }
            this.shortName = festivalName;
        } else {
            shortName = value;
        }
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSolarDate(CalendarTime solarDate) {
        this.solarDate = solarDate;
    }
}
