/*
 * Supplies the text for a scrolling year, month or day column over the inclusive range startValue
 * to endValue, for a CacheList. Position and value match one to one, except in a lunar MONTH
 * column with a leap entry, where one extra slot follows the leap month and getCount, getValueAt,
 * getLabel and getPositionOfValue all take that shift into account. Labels come from
 * CalendarManager's lunar texts, Buddhist-era years, localized month names or plain digits. Labels
 * and label-plus-suffix items are kept in two bounded position-keyed caches, which are emptied
 * whenever the range, lunar mode or suffix changes.
 */
package com.evmerel.calendar.dialog;

import android.content.Context;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.util.CacheList;

import app.util.LocaleUtils;
import calendar.util.CalendarHelper;

import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScrollNumberYMDAdapter implements CacheList.CacheAdapter {
    private boolean useLunar = false;
    private CalendarManager lunarCalendar;
    private final Type type;
    /**
     * 0 means no leap month; it is set only through setLeapRange.
     */
    private int leapMonth = 0;
    private int startValue;
    private int endValue;
    /**
     * Position-to-label cache in insertion order (accessOrder false); once it holds more than 31
     * entries the oldest inserted entry is dropped.
     */
    private LinkedHashMap labelCache = new LinkedHashMap<Integer, String>(5, 0.75F, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return this.size() > 31;
        }
    };
    /**
     * Same bound as labelCache, but it holds the label with the suffix appended.
     */
    private LinkedHashMap itemCache = new LinkedHashMap<Integer, String>(5, 0.75F, false) {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return this.size() > 31;
        }
    };
    private boolean useThaiYear;
    private String leapPrefix;
    private String suffix = "";
    private NumberFormat numberFormat;
    private boolean hasEndBoundary;
    private boolean hasStartBoundary;
    private int selectedValue;
    private boolean highlighted;
    private boolean isBirthday;
    private Context context;

    public ScrollNumberYMDAdapter(Context context, int start, int end, ScrollNumberYMDAdapter.Type type) {
        this.lunarCalendar = CalendarManager.getInstance(context);
        this.numberFormat = NumberFormat.getInstance();
        // Grouping is off so values such as 2000 print as "2000", without a locale separator.
        this.numberFormat.setGroupingUsed(false);
        this.type = type;
        this.leapPrefix = context.getString(R.string.leap_month_prefix);
        // Buddhist-era years are used only when both checks pass; the result is read once here,
        // not again later.
        this.useThaiYear = "TH".equals(CalendarHelper.getNarrowWeekdayPattern()) && Utils.isThaiCalendar(context);
        this.context = context;
        this.startValue = start;
        this.endValue = end;
        this.leapMonth = 0;
        this.hasStartBoundary = false;
        this.hasEndBoundary = false;
    }

    private void clearCaches() {
        this.labelCache.clear();
        this.itemCache.clear();
    }

    /**
     * True only for a lunar MONTH column, and then if either boundary flag is set or leapMonth
     * lies strictly between start and end; e.g. range 1..12 with leapMonth 4 gives true, while
     * leapMonth 12 gives false unless a boundary flag is set.
     */
    private boolean hasLeapItem() {
        return this.type == Type.MONTH && this.useLunar && (this.hasStartBoundary || this.hasEndBoundary || this.leapMonth > 0 && this.leapMonth > this.startValue && this.leapMonth < this.endValue);
    }

    public int getCount() {
        // E.g. range 1..12 gives 12 items, or 13 with the leap slot; a start past the end is
        // clamped to 0 items.
        int count = hasLeapItem() ? this.endValue - this.startValue + 2 : this.endValue - this.startValue + 1;
        return Math.max(count, 0);
    }

    @Override
    public String getItem(int position) {
        // Items are keyed by position only, so a cached string stays valid only until the range or
        // mode changes, which clears the cache.
        String item = (String) this.itemCache.get(position);
        if (item == null) {
            item = getLabel(position) + this.getSuffix();
            this.itemCache.put(position, item);
        }
        return item;
    }

    /**
     * Positions outside the list are clamped to the range ends, so a bad index still gives a valid
     * value.
     */
    public int getValueAt(int position) {
        if (position < 0) {
            return this.startValue;
        } else if (position >= this.getCount()) {
            return this.endValue;
        } else {
            if (hasLeapItem()) {
                int logicalValue = this.startValue + position;
                // With start 1 and leapMonth 4, positions 3 and 4 both give 4 (the regular month
                // and its leap slot), and position 5 gives 5.
                return logicalValue <= this.leapMonth ? logicalValue : logicalValue - 1;
            }
            return this.startValue + position;
        }
    }

    public String getLabel(int position) {
        String label = (String) this.labelCache.get(position);
        if (label == null) {
            if (this.useLunar) {
                switch (this.type) {
                    case YEAR:
                        // In lunar mode, YEAR and DAY labels are the lunar texts for the value
                        // itself, with no leap shift.
                        label = this.lunarCalendar.getLunarYearText(this.startValue + position);
                        break;
                    case MONTH:
                        // With start 1 and leapMonth 4, positions 0-3 are months 1-4, position 4
                        // is the leap prefix plus month 4, and position 5 is month 5.
                        if (hasLeapItem()) {
                            if (this.startValue + position <= this.leapMonth) {
                                label = this.lunarCalendar.getLunarMonthText(this.startValue + position);
                            } else if (this.startValue + position == this.leapMonth + 1) {
                                label = this.leapPrefix + this.lunarCalendar.getLunarMonthText(this.leapMonth);
                            } else {
                                label = this.lunarCalendar.getLunarMonthText(this.startValue + position - 1);
                            }
                        } else {
                            label = this.lunarCalendar.getLunarMonthText(this.startValue + position);
                        }
                        break;
                    case DAY:
                        label = this.lunarCalendar.getLunarDayText(this.startValue + position);
                        break;
                }
            } else if (this.type == ScrollNumberYMDAdapter.Type.YEAR && this.useThaiYear) {
                // Thai Buddhist era year
                label = this.numberFormat.format(this.startValue + position + 543);
            } else if (this.type == ScrollNumberYMDAdapter.Type.MONTH && !LocaleUtils.isChineseLanguage()) {
                // Month names are looked up at value - 1, so value 1 uses index 0, and values past
                // the array fall back to digits.
                if (this.startValue + position - 1 < Utils.monthNameResIds.length) {
                    label = this.context.getString(Utils.monthNameResIds[this.startValue + position - 1]);
                } else {
                    label = this.numberFormat.format(this.startValue + position);
                }
            } else {
                // Every other case, including Chinese-language months, is plain digits.
                label = this.numberFormat.format(this.startValue + position);
            }
            this.labelCache.put(position, label);
        }

        return label;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Ignores the leap slot and clamps out-of-range values to the first or last position.
     */
    public int getPositionOf(int value) {
        if (value < this.startValue) {
            return 0;
        } else
            return value > this.endValue ? this.getCount() - 1 : value - this.startValue;
    }

    /**
     * Takes the leap slot into account; forDate picks between a leap month's two slots.
     */
    public int getPositionOfValue(int value, boolean forDate) {
        if (value < this.startValue) {
            return 0;
        } else if (value > this.endValue) {
            return this.getCount() - 1;
        } else if (hasLeapItem()) {
            // With start 1 and leapMonth 4: value 3 gives position 2, value 4 gives 3 (or 4 when
            // forDate), and value 5 gives 5.
            if (value < this.leapMonth) {
                return value - this.startValue;
            } else if (value == this.leapMonth) {
                int normalPos = value - this.startValue;
                return forDate ? normalPos + 1 : normalPos;
            } else {
                return value - this.startValue + 1;
            }
        } else {
            return value - this.startValue;
        }
    }

    /**
     * True only for the leap slot itself; e.g. start 1, leapMonth 4, position 4 and value 4.
     */
    public boolean isSelectedLeapEnd(int position, int value) {
        return value == this.startValue + position - 1 && value == this.leapMonth;
    }

    /**
     * Marks the list as part of a birthday's date picker.
     */
    public void setIsBirthday(boolean isBirthday) {
        this.isBirthday = isBirthday;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Only the item cache is cleared, because labels never include the suffix.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
        this.itemCache.clear();
    }

    /**
     * Caches are cleared only when the mode actually changes.
     */
    public void setLunar(boolean lunar) {
        if (lunar != this.useLunar) {
            this.useLunar = lunar;
            clearCaches();
        }
    }

    public void setSelectedValue(int value) {
        this.selectedValue = value;
    }

    public void setValueRange(int start, int end) {
        // Resets the leap data to none (leapMonth 0, both boundary flags false), so hasLeapItem()
        // becomes false.
        this.setLeapRange(start, end, 0, false, false);
    }

    /**
     * Replaces all range and leap state at once and empties both caches, since cached strings are
     * keyed by position.
     */
    public void setLeapRange(int start, int end, int leapMonth, boolean hasStartBoundary, boolean hasEndBoundary) {
        this.startValue = start;
        this.endValue = end;
        this.leapMonth = leapMonth;
        this.hasStartBoundary = hasStartBoundary;
        this.hasEndBoundary = hasEndBoundary;
        clearCaches();
    }

    @Override
    public int size() {
        return this.getCount();
    }

    public enum Type {
        YEAR,
        MONTH,
        DAY
    }
}
