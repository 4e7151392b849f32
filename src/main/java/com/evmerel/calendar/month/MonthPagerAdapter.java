/*
 * Supplies one BoxMultiMonthsView per month to a ListView, with positions counted in months from
 * the start of 1901. getView sets each view's selected time. It then pushes cached festival and
 * event data from monthDataMap when present, or clears the view and asks the fragment to query
 * that month. updateEvents replaces the cache and refreshes only the rows on screen, which needs
 * setListView to have been called.
 */
package com.evmerel.calendar.month;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.CalendarTime;

import app.util.TimeZoneUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MonthPagerAdapter extends BaseAdapter {

    protected CalendarController calendar;
    protected Context context;
    protected String timeZone;
    protected ArrayList spareBoxes = null;
    protected CalendarTime tempTime;
    protected CalendarTime todayTime;
    protected ArrayList boxes = new ArrayList();
    ListView listView;
    private boolean needsRefresh = false;
    private long lastClickTime = 0;

    /**
     * Must be a MonthTypeBFragment, as createMonthView and getView cast it.
     */
    private MonthFragment listener;

    /**
     * The context cast to MainActivity in the constructor, so the adapter needs an activity of
     * that type.
     */
    private MainActivity activity;
    /**
     * 获取事件数据的map
     */
    private HashMap monthDataMap;
    /**
     * Position of the month containing today, captured when initState runs.
     */
    private int todayPosition = 0;

    public MonthPagerAdapter(final Context context, final HashMap monthDataMap,
                             final MonthFragment listener) {
        this.context = context;
        activity = (MainActivity) context;
        this.monthDataMap = monthDataMap;
        this.listener = listener;
        initState();
    }

    /**
     * Inverse of positionForMonth: position 25 gives 25 / 12 = 2 years past 1901 and month 25 % 12
     * = 1, on day 1 at hour 6. Minutes and seconds stay at the values from setNow, and the time is
     * built without timeZone, unlike todayTime.
     */
    public CalendarTime monthForPosition(final int pos) {
        CalendarTime time = new CalendarTime();
        time.setNow();
        // 位置0对应1901年1月
        int year = pos / 12 + 1901;
        int month = pos % 12;
        time.setYear(year);
        time.setMonth(month);
        time.setDay(1);
        time.setHour(6);
        time.getMillis(true);
        return time;
    }

    /**
     * Months since the start of 1901, in getMonth's numbering; results outside 0 to 2387 fall
     * outside getCount.
     */
    public int positionForMonth(final CalendarTime time) {
        int year = time.getYear();
        int month = time.getMonth();
        return (year - 1901) * 12 + month;
    }

    /**
     * Called by the constructor; a later call refreshes todayTime and todayPosition.
     */
    public void initState() {
        calendar = CalendarController.getInstance(context);
        timeZone = TimeZoneUtils.getTimeZoneId(context, null);
        todayTime = new CalendarTime(timeZone);
        todayTime.setNow();
        todayPosition = positionForMonth(todayTime);
        tempTime = new CalendarTime(timeZone);
    }

    /**
     * Each new view gets the controller and listener, with the listener also as touch listener and
     * the activity as accessibility listener.
     */
    public BoxMultiMonthsView createMonthView() {
        BoxMultiMonthsView bmmView = new BoxMultiMonthsView(activity, calendar, listener);
        bmmView.setOnViewTouchListener((MonthTypeBFragment)listener);
        bmmView.setAccessibilityListener(activity);
        return bmmView;
    }

    /**
     * Drops the fragment and activity; createMonthView and getView use them, so neither should run
     * after this.
     */
    public void release() {
        listener = null;
        activity = null;
    }

    /**
     * 刷新事件标识
     */
    public void updateEvents(HashMap monthDataMap) {
        this.monthDataMap = monthDataMap;
        if (listView != null) {
            // Only attached child views are visited; off-screen months get the new data when
            // getView binds them.
            int lastVisPos = listView.getChildCount();
            for (int i = 0; i < lastVisPos; i++) {
                View v = listView.getChildAt(i);
                if (v != null) {
                    int pos = listView.getPositionForView(v);
                    // Positions missing from the map keep the data their view already shows; a key
                    // mapped to null clears festival info and events.
                    if (monthDataMap != null && monthDataMap.containsKey(pos)) {
                        MonthEventsData monthData = (MonthRange) monthDataMap.get(pos);
                        ((BoxMultiMonthsView) v).setFestivalInfoList((monthData == null) ? null
                                : monthData.getFestivalInfoList());
                        ((BoxMultiMonthsView) v).setEvent((monthData == null) ? null : monthData
                                .getDayEventMap());
                    }
                }
            }
        }
    }

    public void setListView(ListView lv) {
        listView = lv;
    }

    /**
     * 1901年至2099年，共2388个月
     */
    @Override
    public int getCount() {
        return 2388;
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        BoxMultiMonthsView v = null;
        if (convertView != null) {
            v = (BoxMultiMonthsView) convertView;
            int position = v.getId();
            // A recycled view already bound to this position is returned as is, without refreshing
            // its selected time or data.
            if (pos == position) {
                return v;
            }
        } else {
            v = createMonthView();
        }

        v.setTag(Integer.valueOf(pos));
        v.setId(pos);
        // The month holding the controller's selected time takes priority over today's month;
        // other months start at their first day.
        if(pos == positionForMonth(calendar.getTime())){
            // 对选择日所在的月设置时间
            v.setSelectedTime(calendar.getTime());
        } else if (pos == todayPosition) {
            // 对今日所在的月设置时间
            v.setSelectedTime(todayTime);
        } else {
            v.setSelectedTime(monthForPosition(pos));
        }
        v.setWeather(listener.activityFragments);
        if (monthDataMap != null && monthDataMap.containsKey((Object) pos)) {
            MonthEventsData monthData = (MonthRange) monthDataMap.get((Object) pos);
            v.setFestivalInfoList((monthData == null) ? null : monthData.getFestivalInfoList());
            v.setEvent((monthData == null) ? null : monthData.getDayEventMap());
        } else {
            // 没有事件才去请求数据
            v.clearEventFlag();
            ((MonthTypeBFragment)listener).startMonthQuery(pos, Math.min(2388, pos + 1));
        }
        return v;
    }

}
