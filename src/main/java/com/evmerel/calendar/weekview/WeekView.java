/*
 * Shows one week row of day cells and fills each cell's secondary text from lunar or festival data
 * keyed by Julian day. Calling setFestivalInfoList stores the festival list, reloads the maps for
 * dayCount days starting at firstJulianDay, and then writes text into the first seven child cells.
 * LunarUtils holiday mode decides whether lunar or holiday data is loaded, and the SourceSettings
 * value decides where the festival data comes from.
 */
package com.evmerel.calendar.weekview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import common.SourceSettings;

import com.evmerel.calendar.R;
import com.evmerel.calendar.calendars.CalendarDataManager;
import com.evmerel.calendar.calendars.FestivalInfo;
import com.evmerel.calendar.holiday.HolidayManager;
import app.util.SettingsUtils;
import com.evmerel.calendar.util.ScreenUtils;
import festival.FestivalUtils;
import lunar.LunarUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WeekView extends LinearLayout {
    /**
     * 本周第几周
     */
    private String weekNum;
    private String month;
    private String year;
    private Context context;
    private LinearLayout weekDateContainer;
    /**
     * Number of days requested from each data source in loadData, counted from firstJulianDay.
     */
    protected int dayCount = 1;
    protected int firstJulianDay;
    private NumberFormat numberFormat;
    protected int position = -1;
    protected int tipJulianDay;
    /**
     * Maps filled by loadData and keyed by Julian day; fillLunarText looks values up with
     * firstJulianDay + i boxed as an Integer.
     */
    private HashMap lunarMap;
    private HashMap holidayMap;
    private HashMap festivalMap;
    private String[] weekNames;
    /**
     * Two-digit month pattern in the default locale.
     */
    SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
    private List festivalInfoList;
    /**
     * Passed to queryFestivalInfo when the source is "2"; as a field, it lives as long as this
     * view and is reused on every reload.
     */
    private HashMap cache = new HashMap<>();

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * @description 初始化布局、数字格式和星期名称
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.week_view, this);
        weekDateContainer = (LinearLayout) findViewById(R.id.week_date_container);
        numberFormat = NumberFormat.getInstance();
        // With grouping off, a value such as 2024 formats as "2024" rather than "2,024".
        numberFormat.setGroupingUsed(false);

        // The context must be an Activity for this cast to succeed; compact screens get the short
        // weekday name array.
        if (ScreenUtils.isCompact(ScreenUtils.getScreenState((Activity) context))) {
            weekNames = context.getResources().getStringArray(R.array.shortWeekdays);
        } else {
            weekNames = context.getResources().getStringArray(R.array.weekdaysArray);
        }
    }

    /**
     * @description 为一周七天填充农历信息，农历为空且默认视图不是4或5时改用节日信息
     */
    private void fillLunarText() {
        // Read on every fill; default views 4 and 5 turn off the festival fallback below.
        int defaultView = SettingsUtils.getPreferences(context)
                .getInt("preference_default_month_view", 0);
        for (int i = 0; i < 7; i++) {//因为是一周所以最多是7天
            // Expects the container to hold at least seven children, all WeekDateView; the cast
            // fails for any other child type.
            WeekDateView dataView = (WeekDateView) weekDateContainer.getChildAt(i);
            String lunarInfo = null;
            // In holiday mode the lunar lookup is skipped, so a cell can only get festival text.
            if (!LunarUtils.isHolidayMode() && lunarMap != null) {
                lunarInfo = (String) lunarMap.get(firstJulianDay + i);
            }

            if (defaultView != 4 && defaultView != 5) {
                if (TextUtils.isEmpty(lunarInfo) && festivalMap != null) {
                    // For example, with firstJulianDay 2460000 and i = 3, both maps are looked up
                    // with key 2460003, and festival text is used only when that day has no lunar
                    // text.
                    lunarInfo = (String) festivalMap.get(firstJulianDay + i);
                }
            }
            // Empty results leave the cell's earlier lunar text in place rather than clearing it.
            if (!TextUtils.isEmpty(lunarInfo)) {
                dataView.setLunar(lunarInfo);
            }
        }
    }

    /**
     * @description 加载本周的节假日或农历数据以及节日数据
     */
    protected void loadData() {
        String langCode = LunarUtils.getLanguageCode();//获取当前语言方案
        CalendarDataManager dataManager = CalendarDataManager.getInstance(context);

        // Only one of holidayMap or lunarMap is refreshed per call; the other keeps whatever it
        // held before.
        if (LunarUtils.isHolidayMode()) {
            holidayMap = HolidayManager.getInstance(context).queryHolidays(
                    firstJulianDay, dayCount, langCode);
        } else {
            lunarMap = dataManager.queryLunarInfo(firstJulianDay, dayCount, LunarUtils.getLunarOption(),
                    festivalInfoList);
        }

        // Source "2" reads festivals through the data manager with the cache, and "3" reads them
        // through FestivalUtils; any other source leaves festivalMap as it was.
        if (SourceSettings.getSource(context).equals("2")) {
            festivalMap = dataManager.queryFestivalInfo(
                    firstJulianDay, dayCount, cache);
        } else if (SourceSettings.getSource(context).equals("3")) {
            festivalMap = FestivalUtils.queryFestivals(context,
                    firstJulianDay, dayCount);
        }
    }

    public int getFirstJulianDay() {
        return firstJulianDay;
    }

    public String getMonth() {
        return month;
    }

    public int getPosition() {
        return position;
    }

    public int getTipJulianDay() {
        return tipJulianDay;
    }

    public String getWeekNum() {
        return weekNum;
    }

    public String getYear() {
        return year;
    }

    public void setFestivalInfoList(List<FestivalInfo> festivalInfoList) {
        this.festivalInfoList = festivalInfoList;
        // Loading must come before filling, because fillLunarText reads the maps that loadData
        // sets, and the lunar query uses the list stored just above.
        loadData();

        fillLunarText();
    }
}
