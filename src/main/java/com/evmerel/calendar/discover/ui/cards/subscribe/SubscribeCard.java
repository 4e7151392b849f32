/*
 * Collects several per-day information entries into one sortable group of list rows: almanac,
 * weather, constellation, today in history, daily text and festival solar data. loadCardData turns
 * each subscribed subject into a placeholder wrapper, sets one bit per expected result in
 * pendingFlags, and then starts the matching presenter with this object as its view. Each
 * presenter callback finds its placeholder by view type, then fills it or drops it, and clears its
 * bit. Once no bits remain, notifyCardDataChanged sorts the working list and publishes it to
 * items, which getItem, getItemType, getCount and getHeight read. The lifecycle observer pauses
 * and resumes weather refresh, and on destroy it detaches every presenter.
 */
package com.evmerel.calendar.discover.ui.cards.subscribe;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import discover.adapter.SubscribeCardAdapter;
import almanac2.AlmanacPresenter;
import cards.SortableItem;
import constellation.ConstellationPresenter;
import app.calendar.dailytext.DailyTextPresenter;
import app.history.TodayInHistoryPresenter;
import caldav.model.AccountInfo;
import solar.SolarPresenter;
import almanac.ui.SubjectsFragment;
import app.util.CalLog;
import app.util.MMKVUtils;
import weather.WeatherPresenter;
import app.history.view.TodayInHistoryView;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.Festival;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.bean.response.CalendarWeatherInfo;
import com.evmerel.calendar.discover.bean.response.ConstellationData;
import com.evmerel.calendar.discover.bean.response.SolarData;
import com.evmerel.calendar.discover.bean.response.TodayInHistoryInfo;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;

import contract.AlmanacContract;
import contract.ConstellationView;
import contract.DailyContract;
import base2.LoadingView;
import contract.NetStateListener;
import contract.SolarView;

import java.util.ArrayList;
import java.util.Collections;

public class SubscribeCard extends SortableItem implements AlmanacContract, NetStateListener, ConstellationView, LoadingView, DailyContract, Cloneable, LifecycleEventObserver, SolarView,
        TodayInHistoryView, WeatherPresenter.WeatherView {
    private static final String TAG = "SubscribeCard";
    /**
     * Each TASK_ value is a distinct single bit, so several outstanding loads can be OR-ed into
     * pendingFlags and cleared one at a time.
     */
    private static final int TASK_DAILY_TEXT = 512;
    private static final int TASK_FESTIVAL = 1024;
    private static final int TASK_INFO_ALMANAC = 1;
    private static final int TASK_INFO_CONSTELLATION = 32;
    private static final int TASK_INFO_TODAY_HISTORY = 128;
    private static final int TASK_INFO_WEATHER = 8;
    private ArrayList<Subject> subjects;
    /**
     * Working list built during a load; presenter callbacks edit it in place, and only
     * notifyCardDataChanged copies it into the inherited items list that the adapter methods read.
     */
    private ArrayList items2;
    /**
     * Only used by getSortKey to place this group among other sortable items.
     */
    private int position;
    private Context context;
    private AlmanacPresenter almanacPresenter;
    private WeatherPresenter weatherPresenter;
    private ConstellationPresenter constellationPresenter;
    private TodayInHistoryPresenter todayInHistoryPresenter;
    private DailyTextPresenter dailyTextPresenter;
    private SolarPresenter subjectPresenter;
    private CalendarTime calendarDate;
    private boolean fromMainActivity;
    private int constellationIndex;
    /**
     * Bitmask of loads still awaiting a callback; zero means idle, and loadCardData refuses to
     * start while it is non-zero.
     */
    private int pendingFlags = 0;

    public SubscribeCard(Context context) {
        items2 = new ArrayList<>();
        this.context = context;
    }

    public SubscribeCard(Context context, int order) {
        super(order);
        items2 = new ArrayList<>();
        this.context = context;
    }

    @Override
    public void onNetUnAvailable() {
        CalLog.error(TAG, "onNetUnAvailable");
    }

    @Override
    public void onTomorrowDataLoaded(ConstellationData data) {
        // do nothing
    }

    @Override
    public void onWeekDataLoaded(ConstellationData data) {
        // do nothing
    }

    @Override
    public void onMonthDataLoaded(ConstellationData data) {
        // do nothing
    }

    @Override
    public void onYearDataLoaded(ConstellationData data) {
        // do nothing
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void onAlmanacListLoaded(ArrayList data) {
        // do nothing
    }

    /**
     * Compares only day, month and year with the current clock, so any time of day on the current
     * date counts; a card that has never loaded a date gives false.
     */
    private boolean isDateToday() {
        if (calendarDate == null) {
            return false;
        }
        CalendarTime dateTime = new CalendarTime();
        dateTime.setMillis(System.currentTimeMillis());

        return calendarDate.getDayOfMonth() == dateTime.getDayOfMonth() &&
                calendarDate.getMonth() == dateTime.getMonth() &&
                calendarDate.getYear() == dateTime.getYear();
    }

    public CalendarTime getCalendarDate() {
        return calendarDate;
    }

    public ArrayList<Subject> getSubjects() {
        return subjects;
    }

    /**
     * Runs in two passes over subjects. The first pass builds every placeholder and sets every
     * pending bit. The second pass starts the presenters. Setting all bits before any load begins
     * means a callback that returns immediately cannot bring pendingFlags to zero while other
     * loads are still unstarted.
     */
    public void loadCardData(CalendarTime calendarDate, boolean fromMainActivity) {

        // A second call while results are outstanding is ignored entirely, including its new date
        // and fromMainActivity value.
        if (pendingFlags != 0) {
            CalLog.debug(TAG, "loadCardData has tasks running");
            return;
        }
        this.fromMainActivity = fromMainActivity;
        // Clearing here means an empty or null subject list publishes items as null, which hides
        // the group.
        items2.clear();

        // One CalendarTime instance is kept across loads and refilled through copyFrom; every
        // presenter below receives this instance rather than the caller's argument.
        if (this.calendarDate == null) {
            this.calendarDate = new CalendarTime();
        }
        this.calendarDate.copyFrom(calendarDate);

        if (subjects != null && !subjects.isEmpty()) {
            CardItemWrapper item;
            for (int i = 0; i < subjects.size(); i++) {
                Subject subject = subjects.get(i);
                int subjectId = subject.getSubjectId();
                item = null;
                // The view type depends on fromMainActivity, and every callback rebuilds the same
                // choice to find its placeholder. Flipping the flag between load and callback
                // would make the lookup miss. Subject ids without a case here create no item and
                // no pending bit.
                switch (subjectId) {
                    case 3:
                        item = new CardItemWrapper(null,
                                fromMainActivity ? SubscribeCardAdapter.CardType.ALMANAC : SubjectsFragment.CardType.ALMANAC_CARD);
                        pendingFlags |= TASK_INFO_ALMANAC;
                        break;
                    case 4:
                        item = new CardItemWrapper(null,
                                fromMainActivity ? SubscribeCardAdapter.CardType.WEATHER : SubjectsFragment.CardType.WEATHER_CARD);
                        pendingFlags |= TASK_INFO_WEATHER;
                        break;
                    case 5:
                        item = new CardItemWrapper(null,
                                fromMainActivity ? SubscribeCardAdapter.CardType.CONSTELLATION : SubjectsFragment.CardType.CONSTELLATION_CARD);
                        pendingFlags |= TASK_INFO_CONSTELLATION;
                        break;
                    case 7:
                        item = new CardItemWrapper(null,
                                fromMainActivity ? SubscribeCardAdapter.CardType.TODAY_HISTORY : SubjectsFragment.CardType.TODAY_HISTORY_CARD);
                        pendingFlags |= TASK_INFO_TODAY_HISTORY;
                        break;
                    case 9:
                        item = new CardItemWrapper(null,
                                fromMainActivity ? SubscribeCardAdapter.CardType.DAILY_TEXT : SubjectsFragment.CardType.DAILY_TEXT_CARD);
                        pendingFlags |= TASK_DAILY_TEXT;
                        break;
                    // The festival entry is created only when the subject carries a Festival, and
                    // it always uses the SubjectsFragment view type whatever fromMainActivity
                    // says; onSolarDataLoaded looks it up with that same type.
                    case 10:
                        if (subject.calendarInfo != null) {
                            item = new CardItemWrapper(null,
                                     SubjectsFragment.CardType.FESTIVAL_CARD);
                            pendingFlags |= TASK_FESTIVAL;
                        }
                        break;
                }
                if (item != null) {
                    // Example: lessonCount 2 gives order 102 and lessonCount 5 gives 105, so after
                    // sorting the first sits above the second.
                    item.order = subject.getLessonCount() + 100; // subject orders are offset by 100
                    items2.add(item);
                }
            }
        } else {
            notifyCardDataChanged();
            return;
        }

        // Reached when subjects exist but none produced an item, for example only unknown ids. No
        // bit was set, so publishing now empties the group instead of waiting for callbacks that
        // will never come.
        if (items2.isEmpty()) {
            notifyCardDataChanged();
            return;
        }

        // Computed once so every presenter in this pass gets the same answer even if the clock
        // passes midnight during the loop.
        boolean today = isDateToday();
        for (int i = 0; i < subjects.size(); i++) {
            Subject subject = subjects.get(i);
            int subjectId = subject.getSubjectId();
            CalLog.debug(TAG, "loadCardData " + "mSubjects : " + subjects.size() + "  " + subjectId);
            // Presenters are created lazily and reused across loads; refresh() nulls them, so the
            // next load builds fresh ones attached to this object.
            switch (subjectId) {
                case 3:
                    if (almanacPresenter == null) {
                        almanacPresenter = new AlmanacPresenter(this);
                    }
                    CalLog.debug(TAG, "loadAlmanacInfo");
                    almanacPresenter.loadAlmanacInfo(this.calendarDate);
                    break;
                case 4:
                    if (weatherPresenter == null) {
                        weatherPresenter = new WeatherPresenter(this);
                    }
                    CalLog.debug(TAG, "loadWeatherInfo");
                    weatherPresenter.loadWeather(this.calendarDate);
                    break;
                case 5:
                    if (constellationPresenter == null) {
                        constellationPresenter = new ConstellationPresenter(this);
                    }
                    CalLog.debug(TAG, "loadConstellation");
                    // The selected constellation index comes from a stored preference, with 0 used
                    // when nothing has been saved.
                    SharedPreferences sharedPreferences = MMKVUtils.getSharedPreferences2(context, "http_request_time");
                    constellationIndex = sharedPreferences.getInt("discover_cons_select", 0);
                    constellationPresenter.selectConstellation(today, constellationIndex, 0);
                    break;
                case 7:
                    if (todayInHistoryPresenter == null) {
                        todayInHistoryPresenter = new TodayInHistoryPresenter(this);
                    }
                    CalLog.debug(TAG, "loadTodayInHistoryInfo");
                    todayInHistoryPresenter.getCardData(today, this.calendarDate);
                    break;
                case 9:
                    if (dailyTextPresenter == null) {
                        dailyTextPresenter = new DailyTextPresenter(this);
                    }
                    CalLog.debug(TAG, "loadDailyText");
                    // The month gets 1 added, and no field is zero-padded, so single-digit months
                    // and days appear as one digit.
                    String yyyyMMddDate = this.calendarDate.getYear() + "-" + (this.calendarDate.getMonth() + 1) + "-" + this.calendarDate.getDayOfMonth();
                    dailyTextPresenter.loadDailyText(today, yyyyMMddDate);
                    break;
                case 10:
                    if (subjectPresenter == null) {
                        subjectPresenter = new SolarPresenter(this);
                    }
                    // Re-checked because the first pass skipped the placeholder and its bit when
                    // calendarInfo was null; loading anyway would produce a callback with nothing
                    // to fill.
                    Festival festival = subject.calendarInfo;
                    if (festival != null) {
                        subjectPresenter.loadSolar(festival.getName());
                    }

                    break;
            }
        }
    }

    /**
     * Called either when the last pending bit clears or directly when there is nothing to load.
     * Sorting uses CardItemWrapper.compareTo, that is, ascending order values. Publishing a copy
     * keeps later edits to items2 from reaching the adapter until the next notify.
     */
    public void notifyCardDataChanged() {
        if (!items2.isEmpty()) {
            Collections.sort(items2);
            items = new ArrayList<>(this.items2);
        } else {
            items = null; // set null so that the card won't show
        }
        CalLog.debug(TAG, "notifyCardDataChanged: " + this.items);
        if (listener != null) {
            listener.onItemUpdate(this);
        }
    }

    public void setSubjects(ArrayList<Subject> subjects) {
        this.subjects = subjects;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onSolarDataLoaded(SolarData solarData) {
        // equals compares only viewType, so this data-less wrapper serves as a key that finds the
        // placeholder made in loadCardData. If there is no such placeholder, the method returns
        // early and leaves pendingFlags unchanged.
        CardItemWrapper wrapper = new CardItemWrapper(null, SubjectsFragment.CardType.FESTIVAL_CARD);
        int index = items2.indexOf(wrapper);
        if (index == -1) {
            return;
        }
        wrapper = (CardItemWrapper) items2.get(index);

        // A null result removes the placeholder, so the group shows only entries that actually
        // received data.
        if (solarData != null) {
            wrapper.data = solarData;
        } else {
            items2.remove(index);
        }
        // The group is published only when this was the last outstanding bit; earlier callbacks
        // just edit items2 and wait.
        pendingFlags &= ~TASK_FESTIVAL;
        if (pendingFlags == 0) {
            notifyCardDataChanged();
        }
    }

    @Override
    public void onTopEventUpdated(TodayInHistoryInfo info) {
        // The logged flag is derived from getOrder(), not from the fromMainActivity field that
        // picks the view type below.
        CalLog.info(TAG, "show today history card, isFromMainActivity : " + (getOrder() == 0));

        CardItemWrapper item = new CardItemWrapper(null,
                fromMainActivity ? SubscribeCardAdapter.CardType.TODAY_HISTORY : SubjectsFragment.CardType.TODAY_HISTORY_CARD);
        int index = items2.indexOf(item);
        if (index == -1) {
            return;
        }
        item = (CardItemWrapper) items2.get(index);

        if (info != null) {
            item.data = info;
        } else {
            items2.remove(index);
        }
        pendingFlags &= ~TASK_INFO_TODAY_HISTORY;
        if (pendingFlags == 0) {
            notifyCardDataChanged();
        }
    }

    @Override
    public void showTopEvent(TodayInHistoryInfo info) {
        // do nothing
    }


    @Override
    public void showDailyText(ArrayList list) {
        CalLog.info(TAG, "show daily text card, isFromMainActivity : " + (getOrder() == 0));

        CardItemWrapper item = new CardItemWrapper(null,
                fromMainActivity ? SubscribeCardAdapter.CardType.DAILY_TEXT : SubjectsFragment.CardType.DAILY_TEXT_CARD);
        int index = items2.indexOf(item);
        if (index == -1) {
            return;
        }
        item = (CardItemWrapper) items2.get(index);

        // An empty or null list drops the entry. Otherwise the loop searches for the entry dated
        // on the current clock day, ignoring the card's calendarDate.
        if (list == null || list.isEmpty()) {
            items2.remove(index);
        } else {
            CalendarTime current = new CalendarTime();
            current.setMillis(System.currentTimeMillis());
            CalendarTime accountTime = new CalendarTime();
            // Each entry's code is read as a Julian day in this fixed zone. The current date is
            // taken from a CalendarTime with no zone set explicitly.
            accountTime.setTimeZoneById("Asia/Shanghai");
            //取当日的句子显示，没有则不显示该卡片
            int originLevel = 0;
            boolean findTodaySentence = false;
            for (int i = 0; i < list.size(); i++) {
                AccountInfo accountInfo = (AccountInfo) list.get(i);

                accountTime.setJulianDay(accountInfo.getCode());

                // Counts every entry examined, so with no match before it, the third entry
                // matching gives level 3.
                originLevel++;
                if (accountTime.getDayOfMonth() == current.getDayOfMonth() &&
                        accountTime.getMonth() == current.getMonth() &&
                        accountTime.getYear() == current.getYear()) {
                    findTodaySentence = true;
                    accountInfo.setLevel(originLevel); // 1-based position in the list
                    item.data = accountInfo;
                    break;
                }
            }
            // When no entry falls on today, the placeholder is removed so no daily-text row
            // appears.
            if (!findTodaySentence) {
                items2.remove(index);
            }
        }
        pendingFlags &= ~TASK_DAILY_TEXT;
        if (pendingFlags == 0) {
            notifyCardDataChanged();
        }
    }

    @Override
    public void onLoadFailed() {
        // do nothing
    }

    @Override
    public void onNetworkNotConnected() {
        // do nothing
    }

    @Override
    public void onNetworkError() {
        // do nothing
    }

    @Override
    public void showEvents(ArrayList events) {
        // do nothing
    }

    @Override
    public void showSourceIcons(String festivalIcon, String historyIcon, String weatherIcon) {
        // do nothing
    }

    @Override
    public void showNetError() {
        // do nothing
    }

    @Override
    public void onLoadStart() {
        // do nothing
    }

    @Override
    public void onLoadError() {
        // do nothing
    }

    @Override
    public void onSubscribeStateChanged(int position, boolean subscribed) {
        // do nothing
    }

    @Override
    public void onSubscribeResult(int position, boolean subscribed) {
        // do nothing
    }

    @Override
    public void onLoadFinish() {
        // do nothing
    }

    @Override
    public void onShareInfoLoaded(String value, String value1, String value2) {
        // do nothing
    }

    @Override
    public void onFestivalLoaded(String date, String position) {
        // do nothing
    }

    @Override
    public void onSubjectChanged(Subject subject) {
        // do nothing
    }

    @Override
    public void onSubjectLoaded(Subject subject) {
        // do nothing
    }

    @Override
    public void showLoading() {
        // do nothing
    }

    @Override
    public void dismissLoading() {
        // do nothing
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void onInfosLoaded(ArrayList list) {
        CalLog.info(TAG, "onAlmanacLoaded, isFromMainActivity : " + (getOrder() == 0));


        CardItemWrapper item = new CardItemWrapper(null,
                fromMainActivity ? SubscribeCardAdapter.CardType.ALMANAC : SubjectsFragment.CardType.ALMANAC_CARD);
        int index = items2.indexOf(item);
        if (index == -1) {
            return;
        }
        item = (CardItemWrapper) items2.get(index);
        // Only the first element of the list becomes the row data; the rest are ignored.
        if (list != null && list.size() > 0) {
            item.data = list.get(0);
        } else {
            items2.remove(index);
        }
        pendingFlags &= ~TASK_INFO_ALMANAC;
        if (pendingFlags == 0) {
            notifyCardDataChanged();
        }
    }

    @Override
    public void onWeatherLoaded(CalendarTime time, CalendarWeatherInfo info) {
        CalLog.info(TAG, "onWeatherLoaded, isFromMainActivity : " + (getOrder() == 0));

        CardItemWrapper item = new CardItemWrapper(null,
                fromMainActivity ? SubscribeCardAdapter.CardType.WEATHER : SubjectsFragment.CardType.WEATHER_CARD);
        int index = items2.indexOf(item);
        if (index == -1) {
            return;
        }
        item = (CardItemWrapper) items2.get(index);
        if (info != null) {
            item.data = info;
            // Periodic weather refresh starts only after a successful first load; onStateChanged
            // later stops or restarts it on pause and resume.
            if (weatherPresenter != null) {
                weatherPresenter.startRefresh();
            }
        } else {
            items2.remove(index);
        }
        pendingFlags &= ~TASK_INFO_WEATHER;
        if (pendingFlags == 0) {
            notifyCardDataChanged();
        }
    }

    @Override
    public void onTodayDataLoaded(ConstellationData data) {
        CalLog.info(TAG, "showTodayCons, isFromMainActivity : " + (getOrder() == 0));

        CardItemWrapper item = new CardItemWrapper(null,
                fromMainActivity ? SubscribeCardAdapter.CardType.CONSTELLATION : SubjectsFragment.CardType.CONSTELLATION_CARD);
        int index = items2.indexOf(item);
        if (index == -1) {
            return;
        }
        item = (CardItemWrapper) items2.get(index);

        if (data != null) {
            item.data = data;
        } else {
            items2.remove(index);
        }
        pendingFlags &= ~TASK_INFO_CONSTELLATION;
        if (pendingFlags == 0) {
            notifyCardDataChanged();
        }
    }

    /**
     * Registered as a lifecycle observer. Destroy runs refresh(), which detaches all presenters
     * and also clears listener and context, so the card cannot publish again until both are
     * supplied anew.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                if (weatherPresenter != null) {
                    weatherPresenter.startRefresh();
                }
                break;
            case ON_PAUSE:
                if (weatherPresenter != null) {
                    weatherPresenter.stopRefresh();
                }
                break;
            case ON_DESTROY:
                refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Converts the adapter-wide position to an index within this group by subtracting getIndex().
     * Beyond the end of items, or when items is null, it returns null instead of row data.
     */
    @Override
    public Object getItem(int position) {
        int subPos = position - getIndex();
        if (items != null && items.size() > subPos) {
            CardItemWrapper item = (CardItemWrapper) items.get(subPos);
            return item.data;
        } else {
            return null;
        }
    }

    /**
     * Falls back to an empty-row layout and logs the miss when the position lies past the
     * published rows, for example while items is null after an empty load.
     */
    @Override
    public int getItemType(int position) {
        int subPos = position - getIndex();
        if (items != null && items.size() > subPos) {
            CardItemWrapper item = (CardItemWrapper) items.get(subPos);
            return item.viewType;
        } else {
            CalLog.error(TAG, "error getCardItemViewType position: " + position + ", subPos: " + subPos + " ," + items);
            return R.layout.card_item_null;
        }
    }

    /**
     * Example: position 1 yields key 100, placing the group relative to other items by that
     * offset.
     */
    @Override
    public int getSortKey() {
        return position + 99;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns a code for the row's place in the group. A lone row gets 3. Otherwise the first gets
     * 0, the last gets 2 and any middle row gets 1. For three rows, positions 0, 1 and 2 return 0,
     * 1 and 2.
     */
    @Override
    public int getHeight(int position) {
        int itemPos = position - getIndex();

        if (getCount() == 1) {
            return 3;
        } else {
            if (itemPos == 0) {
                return 0;
            } else if (itemPos == getCount() - 1) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    /**
     * Weather refresh is stopped before detaching so its periodic updates end together with the
     * view link. Resetting pendingFlags lets a later loadCardData proceed even if callbacks were
     * still outstanding.
     */
    @Override
    public void refresh() {
        if (weatherPresenter != null) {
            weatherPresenter.stopRefresh();
            weatherPresenter.detachView();
            weatherPresenter = null;
        }
        if (almanacPresenter != null) {
            almanacPresenter.detachView();
            almanacPresenter = null;
        }
        if (constellationPresenter != null) {
            constellationPresenter.detachView();
            constellationPresenter = null;
        }
        if (todayInHistoryPresenter != null) {
            todayInHistoryPresenter.detachView();
            todayInHistoryPresenter = null;
        }
        if (dailyTextPresenter != null) {
            dailyTextPresenter.detachView();
            dailyTextPresenter = null;
        }
        if (subjectPresenter != null) {
            subjectPresenter.detachView();
            subjectPresenter = null;
        }
        listener = null;
        context = null;
        pendingFlags = 0;

    }

    /**
     * Pairs a row's data with the view type used to render it and an order used for sorting.
     * Identity is defined by view type alone, which lets callbacks locate a placeholder with a
     * fresh key. With two wrappers of the same type in one list, indexOf always returns the first.
     */
    static class CardItemWrapper implements Comparable {
        Object data;
        int viewType;
        int order;

        CardItemWrapper(Object data, int viewType) {
            this.data = data;
            this.viewType = viewType;
        }

        @Override
        public int compareTo(Object other) {
            if (other instanceof CardItemWrapper)
                return order - ((CardItemWrapper) other).order;
            else
                return -1;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof CardItemWrapper &&
                    viewType == ((CardItemWrapper) obj).viewType;
        }

        /**
         * Kept consistent with equals: wrappers equal by viewType share the same hash.
         */
        @Override
        public int hashCode() {
            return viewType;
        }

        @Override
        public String toString() {
            return "SubDataWrap{" +
                    "itemData=" + data +
                    ", viewType=" + viewType +
                    ", order=" + order +
                    '}';
        }
    }
}
