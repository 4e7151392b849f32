/*
 * Loads a date range's events and holidays off the main thread and hands the result to a week view
 * fragment. onPreExecute registers the task with the fragment, and doInBackground builds a
 * WeekEventLayout for the range. onPostExecute then unregisters the task and passes the layout on
 * unless the task was cancelled.
 */
package com.evmerel.calendar.weekview;

import android.content.Context;
import android.os.AsyncTask;

import com.evmerel.calendar.Event;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.holiday.HolidayDao;

import app.util.CalLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class WeekQueryTask extends AsyncTask<Void, Void, WeekEventLayout> {

    private EventItem dataFilter;
    private final int startJulian;
    /**
     * Held weakly so a pending task does not keep a closed fragment alive; each use checks for
     * null.
     */
    private WeakReference fragmentRef = null;
    private Context context;
    private int dayCount = 7;
    private boolean lunarEnabled;
    private boolean loadEvents = false;

    WeekQueryTask(Context context2, WeekViewFragment weekViewFragment, int julianStart, int days, boolean hasEventData, EventItem eventItem) {
        this.fragmentRef = new WeakReference<>(weekViewFragment);
        this.startJulian = julianStart;
        this.dayCount = days;
        this.context = context2;
        this.loadEvents = hasEventData;
        // Read once, at construction on the calling thread, before any background work starts.
        this.lunarEnabled = Utils.hasHolidayProvider(context2);
        this.dataFilter = eventItem;
    }

    protected WeekEventLayout loadWeekData(Void... voidArr) {
        WeekEventLayout newEventLayout = new WeekEventLayout(this.startJulian, this.dayCount, this.loadEvents);
        newEventLayout.setSelectedItem(this.dataFilter);
        ArrayList<Event> events = new ArrayList<>();
        Event.loadEvents(this.context, events, newEventLayout.getStartDay(), newEventLayout.getDayCount());
        // The holiday query runs from startDay to startDay + dayCount, so 7 days from day S end at
        // S + 7.
        List festivalInfos = HolidayDao.queryHolidaysInRange(this.context, newEventLayout.getStartDay(), newEventLayout.getStartDay() + newEventLayout.getDayCount(), this.lunarEnabled);
        newEventLayout.setEvents(events);
        newEventLayout.setFestivalInfoList(festivalInfos);
        return newEventLayout;
    }

    /**
     * The task is removed from the fragment before the cancel check, so a cancelled task is still
     * unregistered. Nothing happens if the fragment is gone.
     */
    protected void deliverResult(WeekEventLayout weekEventLayout) {
        WeekViewFragment weekViewFragment = (WeekViewFragment) this.fragmentRef.get();
        if (weekViewFragment == null) {
            CalLog.error("EventQueryTask", "WeekQueryTask weekViewFragment is null, onPostExecute do nothing");
            return;
        }
        weekViewFragment.removeTask(this);
        if (isCancelled()) {
            CalLog.warn("EventQueryTask", "WeekQueryTask is cancelled, onPostExecute do nothing");
        } else {
            weekViewFragment.onDataLoaded(this.startJulian, weekEventLayout);
        }
    }

    @Override
    protected WeekEventLayout doInBackground(Void... voidArr) {
        return loadWeekData(voidArr);
    }

    @Override
    protected void onPostExecute(WeekEventLayout weekEventLayout) {
        deliverResult(weekEventLayout);
    }

    @Override
    protected void onPreExecute() {
        // If the fragment is already gone, the task is never registered.
        WeekViewFragment weekViewFragment = (WeekViewFragment) this.fragmentRef.get();
        if (weekViewFragment != null) {
            weekViewFragment.addTask(this);
        }
    }
}
