/*
 * Shared base for the calendar's page fragments. It fetches a daily weather forecast off the main
 * thread, keeps display flags read from settings, and builds the exit animator used when the host
 * swaps pages. onCreate starts WeatherQueryTask, and so does onResume while isWeatherLoaded is
 * false; the result reaches the subclass through onQueryResult. A broadcast receiver, registered
 * between onResume and onPause, restarts the query when weather data changes.
 * createTransitionAnimator pairs this outgoing page with hostFragment.newFragment as
 * transitionTarget and returns a 600 ms animator whose listeners call the overridable
 * onTransition* hooks on both pages. The nested task, receiver and listeners reach the fragment
 * only through weak references, which onDetach clears along with mainActivity.
 */
package com.evmerel.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.calendar.cards.CardListAdapter;
import app.calendar.year.YearFragment;
import app.util.CalLog;
import app.util.SettingsUtils;
import app.util.TimeZoneUtils;
import weatherquery.WeatherQuery;
import weatherquery.WeatherQueryFactory;
import weatherrequest.WeatherFilter;
import weatherrequest.WeatherRequest;
import weatherresponse.WeatherResponse;

import com.evmerel.calendar.agenda.AgendaFragment;
import com.evmerel.calendar.month.AniBoxMonthView;
import com.evmerel.calendar.month.AniCaculator;
import com.evmerel.calendar.month.MonthBoxGrid;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.month.MonthWeatherInfo;
import com.evmerel.calendar.month.WeatherInfo2;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar2.net.models.responsebean.WeatherInfo;
import com.vivo.weathersdk.bean.info.DayBean;
import com.vivo.weathersdk.bean.info.DetailBean;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public abstract class BaseCalendarFragment extends Fragment implements CardListAdapter.OnPositionChangedListener {

    private static final String TAG = "BaseCalendarFragment";
    /**
     * Length of the page-switch animator in milliseconds. TransitionUpdateListener also reports
     * this value as the elapsed time on the final frame, so subclasses see the exact end time.
     */
    private static final int ANIM_TIME_TRANSPAGE = 600;
    public boolean isActive = false;
    /**
     * Set by refreshDisplayFlags to true only when the platform type setting equals "3".
     */
    public boolean isReady;
    /**
     * Animator last returned by onCreateAnimator for an exit. onCreateAnimator resets it on every
     * call, and cancelAnimator cancels it and sets it to null.
     */
    public Animator currentAnimator;
    public GestureDetector gestureDetector;
    public boolean showLunarDate;
    public boolean showWeekNumber;
    /**
     * Set by refreshDisplayFlags to true only when the platform type setting equals "2".
     */
    public boolean isTouchEnabled;
    /**
     * Taken from mainActivity.fragmentList in onAttach. The assignment shares the activity's list
     * object, and the field stays null when the host is not a MainActivity.
     */
    public ArrayList activityFragments;
    /**
     * Enter flag of the most recent onCreateAnimator call, so it becomes false once this page is
     * animated out.
     */
    public boolean isShown = true;
    /**
     * Parent fragment, when it is a MainContentFragment. Its oldFragment and newFragment fields
     * tell which page is leaving and which is arriving. isAgendaPage, isSimpleAnimation and
     * createTransitionAnimator all fall back when it is null.
     */
    public MainContentFragment hostFragment;
    protected ViewGroup contentContainer;
    public boolean isTransitioning = false;
    public MainActivity mainActivity = null;
    /**
     * AsyncTasks in flight. Each task is added in onPreExecute and removed in onPostExecute, or by
     * doWeatherQuery when a newer query replaces it.
     */
    protected ArrayList runningTasks = new ArrayList();
    /**
     * Incoming page of the current transition. It is set in createTransitionAnimator and cleared
     * on that method's early-return paths and in onAnimationEnd.
     */
    private BaseCalendarFragment transitionTarget;
    private TransitionUpdateListener transitionUpdateListener;
    private TransitionAnimatorAdapter transitionAnimatorAdapter;
    /**
     * Play time recorded in onAnimationStart. Later frames subtract it, so frame times count from
     * the moment the animation started.
     */
    private long transitionStartTime;
    // weather related
    private WeatherQueryTask weatherQueryTask;
    /**
     * Keeps register and unregister paired. This prevents double registration and prevents
     * unregistering a receiver that was never registered, which Context.unregisterReceiver reports
     * with an exception.
     */
    private boolean isWeatherReceiverRegistered = false;
    /**
     * Only read in this class. While it stays false, every onResume repeats the weather query.
     */
    protected boolean isWeatherLoaded = false;
    private WeatherChangeReceiver weatherReceiver = new WeatherChangeReceiver(this);

    /**
     * Hook for subclasses to expose their month grids, keyed by Integer, for the shared-grid
     * animation. A null return leaves the final map passed to the month view empty.
     */
    public HashMap getTransitionViews() {
        return null;
    }

    /**
     * Called only after the month view has accepted the maps, and only when the first map is
     * non-null. This lets a subclass adjust both maps before any frame runs.
     */
    public void prepareTransitionMaps(HashMap monthBoxMapSecond,
                                             HashMap monthBoxMapFinal) {
    }

    /**
     * Nulls the field after cancelling, so repeated calls do nothing and onCreateAnimator starts
     * fresh.
     */
    public void cancelAnimator() {
        CalLog.d(TAG, "cancleAnimator");
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
    }

    /**
     * Runs on the shared thread pool. A new query cancels the previous one, so the field holds
     * the only live task, and that is the one q3 cancels. Requires mainActivity to be set, since the task takes
     * its application context from it.
     */
    protected void doWeatherQuery() {
        CalLog.d(TAG, "doWeatherQuery");
        // Captured when the query is issued. Forecast days before this day are dropped, and the
        // task later moves this time into the forecast city's time zone.
        CalendarTime baseTime = new CalendarTime();
        if (weatherQueryTask != null) {
            // cancel(true) keeps the old task's onPostExecute from running. Clearing its weak
            // reference first drops its hold on this fragment.
            weatherQueryTask.clearReference();
            weatherQueryTask.cancel(true);
            removeTask(weatherQueryTask);
        }
        weatherQueryTask = new WeatherQueryTask(this,baseTime);
        weatherQueryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Receives the forecast on the main thread. data is null when there is no application context
     * or no city, or when the city has no days. Otherwise data lists the days on or after
     * baseTime's day, and the hottest day or days are highlighted.
     */
    protected void onQueryResult(CalendarTime baseTime,ArrayList<WeatherInfo2> data){

    }

    public void addTask(AsyncTask task) {
        runningTasks.add(task);
    }

    public void removeTask(AsyncTask task) {
        runningTasks.remove(task);
    }

    @Override
    public void onAttach(Activity activity) {
        // Caches the host activity and parent. onCreate, the button setters and WeatherQueryTask's
        // constructor read mainActivity, so they depend on the host being a MainActivity.
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
            activityFragments = mainActivity.fragmentList;
        }
        if (getParentFragment() instanceof MainContentFragment) {
            hostFragment = (MainContentFragment) getParentFragment();
        }
    }

    public abstract int getPageCount();

    public abstract int getPageType();

    public abstract boolean isPageVisible();

    public abstract boolean isDateSelectable();

    public void setButtonEnable(boolean enable) {
        // Skipped when the activity is gone or this page is hidden, so a hidden page cannot change
        // the shared buttons.
        if (!Utils.isActivityAlive(mainActivity) || isHidden()) return;
        CalLog.d(TAG,"setButtonEnable : " + enable);
        mainActivity.setButtonsEnabled(enable);
    }

    public void setMenuEnable(boolean enable) {
        if (!Utils.isActivityAlive(mainActivity) || isHidden()) return;
        mainActivity.setInterceptTouch(enable);
    }

    public void setTitleButtonClickable(boolean enable) {
        if (!Utils.isActivityAlive(mainActivity) || isHidden()) return;
        CalLog.d(TAG,"setTitleBtClickable : " + enable);
        mainActivity.setFloatButtonsClickable(enable);
        mainActivity.setClickableButtons(enable);
    }

    /**
     * Linear month number with 1901 as year zero: (year - 1901) * 12 + getMonth(). The same month
     * one year later differs by 12; for example, 1902 with month 3 gives 15, and 1903 with month 3
     * gives 27.
     */
    public int getMonthIndex(CalendarTime time) {
        return (time.getYear() - 1901) * 12 + time.getMonth();
    }

    public int getWeekRow(CalendarTime time) {
        // Julian day number of the time in its own GMT offset.
        int julianDay = CalendarTime.julianDayOffset(time.getMillis(true), time.getGmtOffset());
        // Turns the first-day-of-week setting into an index for WEEK_START_CODES.
        int firstDayOfWeek = Utils.getFirstDayOfWeek() - 1;
        // Subtracting the week-start code before dividing by 7 makes all days of one displayed
        // week share a row number, whatever weekday the user starts on.
        return (julianDay - MonthFragment.WEEK_START_CODES[firstDayOfWeek]) / 7;
    }

    public boolean isAgendaPage() {
        if (hostFragment == null) return false;
        // Tests the page being left, not this fragment.
        return hostFragment.oldFragment instanceof AgendaFragment;
    }

    /**
     * Called on the incoming page as its last transition step: when the exit animation ends, when
     * the activity is already gone, or after onTransitionInStart when the month view refuses to
     * start.
     */
    public void onTransitionOutStart() {

    }

    /**
     * Called on the incoming page when the animator starts, while the host still names an incoming
     * page.
     */
    public void onTransitionInStart() {

    }

    /**
     * Position value used to choose the animation direction. createTransitionAnimator subtracts
     * the outgoing page's value from the incoming page's value, and only the sign of the result is
     * used.
     */
    public int getTransitionOffset() {
        return 0;
    }

    /**
     * Per-frame callback on the incoming page, given the elapsed milliseconds and the interpolated
     * progress.
     */
    public void onTransitionProgress(long time, float progress) {

    }

    /**
     * Called on this outgoing page when the animation ends, or at once when the activity is
     * already gone.
     */
    public void onTransitionOutPrepare() {

    }

    /**
     * Called on this outgoing page when the animator starts, before the incoming page's
     * onTransitionInStart.
     */
    public void onTransitionAnimStart() {

    }

    /**
     * Per-frame callback on this outgoing page. direction is 0 when both pages report the same
     * offset, 1 when the incoming page's offset is larger, and 2 when it is smaller. newPos is the
     * weather offset, and origPos is the base offset minus the weather offset.
     */
    public void onTransitionFrame(long currentTime, float progress, float newPos, float origPos, int direction) {

    }

    public void onTransitionOffset(float offset) {

    }

    public void onTransitionReset() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the first weather query. It relies on onAttach having set mainActivity, and
        // refreshDisplayFlags reads settings through the same activity.
        mainActivity.getController().prepare();
        doWeatherQuery();

        refreshDisplayFlags();
    }


    @Override
    public void onPause() {
        super.onPause();
        // The receiver is live only while the page is resumed, so broadcasts that arrive in the
        // background start no query.
        unregisterWeatherChangeReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerWeatherChangeReceiver();

        // Repeats the query on each resume until isWeatherLoaded is set.
        if (!isWeatherLoaded) {
            doWeatherQuery();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        isShown = enter;

        // Cleared first, so an enter call or an unlisted code leaves no old animator for
        // cancelAnimator to cancel.
        currentAnimator = null;

        if (enter) {
            return null;
        }

        // Codes 6, 7 and 13, negative codes and codes above 14 fall through and return null.
        switch (Utils.getPendingCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
                currentAnimator = ValueAnimator.ofFloat(0f, 0f).setDuration(60 * 1000);
                break;
        }
        return currentAnimator;
    }

    public Animator createTransitionAnimator(final MainActivity activity, final HashMap monthBoxMapFirst) {
        // Returns null, meaning no custom transition, in three cases: the incoming page is not a
        // BaseCalendarFragment, the activity is gone, or the month view refuses to start.
        // monthBoxMapFirst is passed unchanged to the month view and to prepareTransitionMaps, and
        // it may be null.
        if(hostFragment !=null&&(hostFragment.newFragment instanceof BaseCalendarFragment)){
            transitionTarget = (BaseCalendarFragment) hostFragment.newFragment;
        }else {
            return null;
        }

        if (!Utils.isActivityAlive(mainActivity)) {
            // If destroyed
            onTransitionOutPrepare();
            if (transitionTarget != null) {
                transitionTarget.onTransitionOutStart();
                transitionTarget = null;
            }
            Utils.setPendingFlag(false, -1);
            return null;
        }
        // Only the sign reaches the direction choice in TransitionUpdateListener. For example, an
        // incoming offset of 2 and an outgoing offset of 0 give 2, which becomes direction code 1.
        int offset = transitionTarget.getTransitionOffset() - getTransitionOffset();
        // Looked up on both paths and handed to the listeners. On the simple path the listeners
        // never touch it, because they check isSimpleAnimation first.
        final AniBoxMonthView aniBoxView = activity.findViewById(R.id.month_view);
        CalLog.v(TAG,"transitionOutStart,useSimpleAnimation = " + isSimpleAnimation());
        // The simple path (a tablet host with a year page on either side) skips the grid morph and
        // runs only the timed callbacks.
        if (!isSimpleAnimation()) {
            applyTransitionMargins(activity, aniBoxView);
            // prepare animate config
            AniBoxMonthView.AnimateConfig config = new AniBoxMonthView.AnimateConfig();
            configureTransitionWays(config, activity);

            HashMap monthBoxMapSecond = getTransitionViews();
            // Final state for the morph, built from this page's grids.
            HashMap monthBoxMapFinal = new HashMap();
            if (monthBoxMapSecond != null) {
                Iterator entries = monthBoxMapSecond.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    Object key = entry.getKey();
                    MonthBoxGrid value = (MonthBoxGrid) entry.getValue();
                    // Each grid's scale is set to -1 before the grid is cloned into the final map
                    // under the same key. The casts require Integer keys and MonthBoxGrid values
                    // from getTransitionViews.
                    value.getEnvironment().scale = -1f;
                    monthBoxMapFinal.put((Integer) key, (MonthBoxGrid) value.clone());
                }
            }
            // If the month view cannot start, everything is undone here. The view is reset, the
            // animator dropped and the buttons re-enabled. When isAdded() holds on the target, its in
            // and out starts still run so it reaches its settled state.
            if (!aniBoxView.startAnimation(activity, monthBoxMapFirst, monthBoxMapFinal, config)){
                aniBoxView.resetAnimation();
                cancelAnimator();
                setButtonEnable(true);
                if (transitionTarget.isAdded()) {
                    transitionTarget.onTransitionInStart();
                    transitionTarget.onTransitionOutStart();
                }
                transitionTarget = null;
                return null;
            }
            if (monthBoxMapFirst != null) {
                prepareTransitionMaps(monthBoxMapFirst, monthBoxMapFinal);
            }
        }

        float weatherOffset = getWeatherOffset();
        // Both values stay fixed for the whole animation. For example, a base offset of 300 and a
        // weather offset of 80 give 220 as the start and 80 as the end on every frame.
        float startOffset = activity.baseOffset - weatherOffset;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_TIME_TRANSPAGE);
        // The listeners are kept in fields so onDetach can clear their weak references if the
        // fragment goes away mid-animation.
        transitionUpdateListener = new TransitionUpdateListener(this, aniBoxView, offset, startOffset, weatherOffset);
        animator.addUpdateListener(transitionUpdateListener);
        transitionAnimatorAdapter = new TransitionAnimatorAdapter(this, aniBoxView);
        animator.addListener(transitionAnimatorAdapter);
        return animator;
    }

    private void applyTransitionMargins(MainActivity activity, AniBoxMonthView aniBoxView) {
        // Edits the month view's existing layout params in place before it animates. In layoutMode
        // 1 the bottom margin is removed.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) aniBoxView.getLayoutParams();
        params.topMargin = CalendarViewStyle.monthViewTopMargin;
        if (activity.layoutMode == 1) {
            params.bottomMargin = 0;
        } else {
            params.bottomMargin = CalendarViewStyle.monthViewBottomMargin;
        }
    }

    /**
     * Default configuration: every alpha layer uses KeepHide and the main animation uses
     * MonthKeep. Because the method is public and non-final, a subclass can override it to change
     * single layers.
     */
    public void configureTransitionWays(AniBoxMonthView.AnimateConfig config, MainActivity activity) {
        config.secondCalendarWay = AniCaculator.AlphaVariationWay.KeepHide;
        config.festivalWay = AniCaculator.AlphaVariationWay.KeepHide;
        config.weatherWay = AniCaculator.AlphaVariationWay.KeepHide;
        config.eventWay = AniCaculator.AlphaVariationWay.KeepHide;
        config.eventDotWay = AniCaculator.AlphaVariationWay.KeepHide;
        config.weekNumWay = AniCaculator.AlphaVariationWay.KeepHide;
        config.weekTitleWay = AniCaculator.AlphaVariationWay.KeepHide;
        config.mainAniWay = AniCaculator.AniVariationWay.MonthKeep;
        config.monthTitleWay = AniCaculator.AlphaVariationWay.KeepHide;
        config.selectRectWay = AniCaculator.AlphaVariationWay.KeepHide;
        config.eventViewBgWay = AniCaculator.AlphaVariationWay.KeepHide;
        config.lunarUnderScoreWay = AniCaculator.AlphaVariationWay.KeepHide;
    }

    public boolean isSimpleAnimation(){
        if(hostFragment == null) return false;
        // True only on a tablet host when either page in the swap is a YearFragment. With no host
        // the result is false, so the full grid animation is used.
        return hostFragment.isTablet && (hostFragment.newFragment instanceof YearFragment || hostFragment.oldFragment instanceof YearFragment);
    }

    public float getWeatherOffset() {
        // Returns 0 once the activity is gone, so a late call during teardown still yields a
        // number.
        if (Utils.isActivityAlive(mainActivity)) {
            return mainActivity.getWeatherOffset();
        }
        return 0f;
    }

    @Override
    public void onDetach() {
        // Teardown: cancel the hold animator, drop the activity, then cut each helper's weak
        // reference. This makes the receiver and the update listener return early if a callback
        // still arrives.
        super.onDetach();
        cancelAnimator();
        mainActivity = null;

        if (weatherQueryTask != null) {
            weatherQueryTask.clearReference();
            weatherQueryTask.cancel(true);
            weatherQueryTask = null;
        }
        if (weatherReceiver != null) {
            weatherReceiver.clearReference();
            weatherReceiver = null;
        }
        if (transitionUpdateListener != null) {
            transitionUpdateListener.clearReference();
            transitionUpdateListener = null;
        }
        if (transitionAnimatorAdapter != null) {
            transitionAnimatorAdapter.clearReference();
            transitionAnimatorAdapter = null;
        }
    }

    protected void refreshDisplayFlags() {
        // The mask comes from settings and is read through mainActivity, so this must run after
        // onAttach.
        int addInfoFlags = CalendarSettingsFragment2.getAddInfoFlags(mainActivity);
        // Each flag tests one bit. A mask holding only the lunar bit sets showLunarDate to true
        // and showWeekNumber to false, because showWeekNumber follows HOLIDAY_INFO_FLAG.
        showLunarDate = (addInfoFlags & CalendarSettingsFragment2.LUNAR_INFO_FLAG) == CalendarSettingsFragment2.LUNAR_INFO_FLAG;
        showWeekNumber = (addInfoFlags & CalendarSettingsFragment2.HOLIDAY_INFO_FLAG) == CalendarSettingsFragment2.HOLIDAY_INFO_FLAG;
        // The calendar type picks the names under the dates: "2" the lunar days, "3" the Islamic ones.
        String platform = SettingsUtils.getPlatformType(mainActivity);
        isTouchEnabled = "2".equals(platform);
        isReady = "3".equals(platform);

    }

    private void registerWeatherChangeReceiver() {
        // Registers at most once, and only while attached to a context. RECEIVER_EXPORTED lets
        // broadcasts sent by other apps reach the receiver.
        Context context = getContext();
        if (!isWeatherReceiverRegistered && context != null) {
            CalLog.d(TAG, "registerWeatherChangeReceiver+++: " + weatherReceiver);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.vivo.weather.data.change");
            context.registerReceiver(weatherReceiver, filter, Context.RECEIVER_EXPORTED);
            isWeatherReceiverRegistered = true;
        }
    }

    private void unregisterWeatherChangeReceiver() {
        // A failure is logged instead of thrown, so onPause always completes.
        Context context = getContext();
        if (isWeatherReceiverRegistered && context != null) {
            try {
                CalLog.d(TAG, "unregisterWeatherChangeReceiver---: " + weatherReceiver);
                context.unregisterReceiver(weatherReceiver);
                isWeatherReceiverRegistered = false;
            } catch (Exception e) {
                CalLog.e(TAG, "fail to unregister weather change receiver, exception is ", e);
            }
        }
    }

    public abstract void updateData(ArrayList monthEntrysets, List infos,
            boolean reloadData);

    /**
     * Static class holding a weak reference, so a registration that outlives the fragment does not
     * keep the fragment in memory.
     */
    private static class WeatherChangeReceiver extends BroadcastReceiver {
        private WeakReference fragmentRef;

        WeatherChangeReceiver(BaseCalendarFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        public void clearReference() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseCalendarFragment fragment = (BaseCalendarFragment) fragmentRef.get();
            if (fragment == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.vivo.weather.data.change".equals(action)) {
                CalLog.d(TAG, "WeatherDataChanged");
                // Any matching broadcast starts a full new query, which replaces any query still
                // in flight.
                fragment.doWeatherQuery();
            }
        }
        
    }


    /**
     * Fetches forecast days from the weather SDK on a pool thread and builds WeatherInfo2 rows.
     * appContext and iconArray are captured on the calling thread in the constructor, so the
     * background work does not read the fragment.
     */
    private static class WeatherQueryTask extends AsyncTask<Void, Void, ArrayList<WeatherInfo2>> {

        private WeakReference fragmentRef = null;

        private CalendarTime baseTime;
        private Context appContext;
        private int[] iconArray;

        WeatherQueryTask(BaseCalendarFragment fragment,CalendarTime baseTime) {
            fragmentRef = new WeakReference(fragment);
            this.baseTime = baseTime;
            // Reads fragment.mainActivity on the calling thread, so mainActivity must be non-null
            // when the task is built.
            appContext = fragment.mainActivity.getApplicationContext();
            iconArray = WeatherInfo.sIconArray;
        }


        private int getDayIndex(CalendarTime time){
            // Julian day in the time's own zone, so two times compare by calendar day rather than
            // by instant.
            return CalendarTime.julianDayOffset(time.toMillis(),time.getGmtOffset());
        }

        @Override
        protected ArrayList doInBackground(Void... voids) {
            ArrayList<WeatherInfo2> futureEntryList = null;
            if (appContext != null) {

                // 创建查询对象
                WeatherQuery queryOperation = WeatherQueryFactory.create(appContext.getApplicationContext());
                // 创建请求对象
                WeatherRequest request = new WeatherRequest();
                request.setType(1);
                // 创建过滤器
                WeatherFilter filter = new WeatherFilter();
                filter.setFields(127);
                // 发起请求
                WeatherResponse response = queryOperation.query(request, filter);
                // Only code 0 yields a map. The first city is looked up under the Integer key 0. A
                // non-zero code, an empty map or a missing key all end in a null result.
                int result = response.getCode();
                Map map = null;
                com.vivo.weathersdk.bean.info.WeatherInfo weatherInfo =null;
                if(result == 0){
                    map = response.getWeatherMap();
                }
                if ( map != null && ! map.isEmpty()) {
                    weatherInfo = (com.vivo.weathersdk.bean.info.WeatherInfo) map.get(0);
                }
                CalLog.d(TAG, "doInBackground: result " + result + "   weather info " + (weatherInfo==null));

                if(weatherInfo == null){
                    return null;
                }
                MonthWeatherInfo monthWeatherInfo = new MonthWeatherInfo(weatherInfo);
                List<DayBean> dayBeans = monthWeatherInfo.getDayBeans();
                if(dayBeans != null && !dayBeans.isEmpty()){
                    String timeZone = weatherInfo.getCityBean().getTimeZone();
                    // Moves baseTime into the forecast city's time zone so the cut-off day matches
                    // the forecast dates. The same object is later passed to onQueryResult.
                    baseTime.setTimeZoneById(timeZone);
                    futureEntryList = new ArrayList<WeatherInfo2>();

                    int firstDayIndex = getDayIndex(baseTime);
                    // -999 is a floor below any parsed high. An unparsable high counts as 0 in the
                    // comparison, but its text is still stored.
                    int highestTemperature = -999;
                    CalendarTime anotherTime = new CalendarTime(timeZone);
                    int dayIndex = 0;
                    int length = dayBeans.size();
                    int dayIndex2;
                    while (dayIndex < length) {
                        // anotherTime is reused and overwritten by each day's date before the day
                        // index comparison. With a base index of 100, days 100 and 101 are kept
                        // and day 99 is dropped.
                        Utils.parseWeatherDate(anotherTime, dayBeans.get(dayIndex).getDate());
                        // skip days before the base day
                        if(getDayIndex(anotherTime) >= firstDayIndex){
                            WeatherInfo2 tmpWeatherInfo = new WeatherInfo2();
                            tmpWeatherInfo.setDate(dayBeans.get(dayIndex).getDate());//设置日期
                            String highTempStr = dayBeans.get(dayIndex).getHighTemp();
                            tmpWeatherInfo.setHighTemp(highTempStr);//设置温度

                            // dayIndex2 is reused: first it holds the parsed high temperature,
                            // then the icon id.
                            dayIndex2 = 0;
                            try {
                                dayIndex2 = Integer.valueOf(highTempStr);
                            } catch (Exception e) {
                                CalLog.e(TAG, "Weather highTempStr parse error!");
                            }
                            if (dayIndex2 > highestTemperature) {
                                highestTemperature = dayIndex2;//找最高气温
                            }

                            dayIndex2 = dayBeans.get(dayIndex).getNewIcon();
                            tmpWeatherInfo.setWeatherIconId(dayIndex2);//设置图标id
                            tmpWeatherInfo.setDescription(dayBeans.get(dayIndex).getCondition());

                            // Rows with icon id -1, or an id at or past the end of iconArray, get
                            // no drawable. Ids 0 and 1 switch to night drawables when isDaytime
                            // returns false.
                            if(dayIndex2 != -1 && dayIndex2 < iconArray.length){
                                if(dayIndex2 == 0){
                                    if(isDaytime(monthWeatherInfo)){//白天，设置白天图标
                                        tmpWeatherInfo.setWeatherIcon(appContext.getResources().getDrawable(iconArray[dayIndex2], null));
                                    }else{//夜晚，设置夜晚图标
                                        tmpWeatherInfo.setWeatherIcon(appContext.getResources().getDrawable(R.drawable.widget_weather_0_night, null));
                                    }
                                }else if(dayIndex2 == 1){
                                    if(isDaytime(monthWeatherInfo)){//白天，设置白天图标
                                        tmpWeatherInfo.setWeatherIcon(appContext.getResources().getDrawable(iconArray[dayIndex2], null));
                                    }else{//夜晚，设置夜晚图标
                                        tmpWeatherInfo.setWeatherIcon(appContext.getResources().getDrawable(R.drawable.widget_icon_calendar_clear_night, null));
                                    }
                                }else{
                                    tmpWeatherInfo.setWeatherIcon(appContext.getResources().getDrawable(iconArray[dayIndex2], null));
                                }
                            }

                            futureEntryList.add(tmpWeatherInfo);
                        }
                        dayIndex++;
                    }

                    // A second pass is needed because the maximum is known only after the first
                    // loop. Every day whose high text equals the maximum is marked, so ties are
                    // all highlighted: highs "25", "28", "28" mark the last two.
                    dayIndex = 0;
                    length = futureEntryList.size();
                    while (dayIndex < length) {
                        WeatherInfo2 tmpFutureWeatherInfo = futureEntryList.get(dayIndex);
                        if (TextUtils.equals(tmpFutureWeatherInfo.getHighTemp(), String.valueOf(highestTemperature))) {
                            tmpFutureWeatherInfo.setHighlighted(true);//标记最高气温
                        }
                        dayIndex++;
                    }
                } else {
                    CalLog.w(TAG, "Weather futureEntryList null!");
                }
            }
            // Null when there is no context, no city or no days. Otherwise the list can be empty
            // if every day comes before the base day.
            return futureEntryList;
        }
        private boolean isDaytime(MonthWeatherInfo info){//白天true， 夜间false
            // Returns true when the current time lies between sunrise and sunset, both bounds
            // included. Returns true by default when there is no detail bean or a ParseException
            // occurs.
            boolean ret = true;
            DetailBean weatherInfo = info.getWeatherInfo().getDetailBean();
            if(weatherInfo == null){
                return ret;
            }
            String sunriseStr = weatherInfo.getSunRise();
            String sunSetStr = weatherInfo.getSunSet();
            try{
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
                // Both times are parsed in the zone that TimeZoneUtils returns for null arguments,
                // not in the city's zone read earlier.
                TimeZone alarmTimeZone= TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null));
                format.setTimeZone(alarmTimeZone);
                CalendarTime sunriseTime = new CalendarTime();
                sunriseTime.setFromDate(format.parse(sunriseStr));
                CalendarTime sunsetTime = new CalendarTime();
                sunsetTime.setFromDate(format.parse(sunSetStr));

                CalendarTime time = new CalendarTime();
                ret = CalendarTime.compareTime(sunriseTime, time) <= 0 && CalendarTime.compareTime(sunsetTime, time) >= 0;
            }catch (ParseException e){
                CalLog.e(TAG,"parseDateError" ,e);
            }
            return ret;
        }

        public  void clearReference(){
            if(fragmentRef != null){
                fragmentRef.clear();
                this.fragmentRef = null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<WeatherInfo2> data) {
            // Runs on the main thread. removeTask runs before onQueryResult, so the list no longer
            // holds this task when the subclass receives the data.
            BaseCalendarFragment fragment = (BaseCalendarFragment) fragmentRef.get();
            CalLog.d(TAG, "MonthQueryTask onPostExecute: " + fragment);
            if (fragment != null) {
                fragment.removeTask(this);
                fragment.onQueryResult(baseTime,data);
            } else {
                CalLog.d(TAG, "MonthFragment is null, MonthQueryTask onPostExecute do nothing");
            }
        }

        @Override
        protected void onPreExecute() {
            // Adds the task to runningTasks on the main thread before the background work begins.
            BaseCalendarFragment fragment = (BaseCalendarFragment) fragmentRef.get();
            if (fragment != null) {
                fragment.addTask(this);
            }
        }
    }


    /**
     * Start and end listener of the exit animator. It holds the month view strongly and the
     * fragment weakly.
     */
    private static class TransitionAnimatorAdapter extends AnimatorListenerAdapter {
        private WeakReference fragmentRef;
        AniBoxMonthView monthView;

        TransitionAnimatorAdapter(BaseCalendarFragment fragment, AniBoxMonthView aniBoxMonthView) {
            fragmentRef = new WeakReference(fragment);
            monthView = aniBoxMonthView;
        }

        public void clearReference() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // ValueAnimator calls this on cancel as well as on normal completion. It cancels the
            // hold animator from onCreateAnimator, so the fragment removal can finish, and then
            // runs the out-hooks on both pages.
            CalLog.v(TAG,"TransOutAnimAdapter,onAnimationEnd");
            if (fragmentRef == null) {
                CalLog.v(TAG,"onAnimationEnd,weakReference is null");
                return;
            }
            BaseCalendarFragment fragment = (BaseCalendarFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                if (!fragment.isSimpleAnimation()) {
                    monthView.resetAnimation();
                }
                fragment.cancelAnimator();
                fragment.onTransitionOutPrepare();
                if (fragment.transitionTarget != null && fragment.hostFragment.newFragment != null) {
                    fragment.transitionTarget.onTransitionOutStart();
                    // With newFragment cleared, the update listener stops forwarding progress to
                    // the incoming page.
                    fragment.hostFragment.newFragment = null;
                }
                fragment.transitionTarget = null;
                Utils.setPendingFlag(false, -1);
            } else {
                CalLog.v(TAG,"onAnimationEnd,fragment is null");
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            CalLog.v(TAG,"TransOutAnimAdapter,onAnimationStart");
            BaseCalendarFragment fragment = (BaseCalendarFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                // Stored so TransitionUpdateListener can report frame times relative to this
                // moment.
                fragment.transitionStartTime = ((ValueAnimator) animation).getCurrentPlayTime();
                fragment.onTransitionAnimStart();
                if (fragment.hostFragment.newFragment != null) {
                    fragment.transitionTarget.onTransitionInStart();
                }
            } else {
                CalLog.v(TAG,"TransOutAnimAdapter,fragment is null");
            }
        }
    }

    private static class TransitionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        AniBoxMonthView monthView;
        int direction;
        float startValue;
        float endValue;
        private WeakReference fragmentRef;
        /**
         * Shapes the raw 0-to-1 fraction before it reaches the month view and both pages' hooks.
         */
        private final Interpolator interpolator = Utils.createSpringLikeInterpolator();

        TransitionUpdateListener(BaseCalendarFragment fragment, AniBoxMonthView aniBoxMonthView, int i, float start, float end) {
            fragmentRef = new WeakReference(fragment);
            monthView = aniBoxMonthView;
            direction = i;
            startValue = start;
            endValue = end;
        }

        public void clearReference() {
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }


        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (fragmentRef == null) {
                return;
            }
            BaseCalendarFragment fragment = (BaseCalendarFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.mainActivity)) {
                float progress = animation.getAnimatedFraction();
                float progressInter = interpolator.getInterpolation(progress);
                // The last frame reports exactly 600 ms. Earlier frames report the play time since
                // onAnimationStart: a play time of 250 with a start of 0 gives 250.
                long currentTime = (progress == 1) ? ANIM_TIME_TRANSPAGE : animation.getCurrentPlayTime() - fragment.transitionStartTime;
                if (!fragment.isSimpleAnimation()) {
                    monthView.setAnimateProgress(progressInter, currentTime);
                    monthView.invalidate();
                }
                // direction holds the raw offset difference; only its sign picks code 0, 1 or 2.
                if (direction == 0) {
                    fragment.onTransitionFrame(currentTime, progressInter, endValue, startValue, 0);
                } else if (direction > 0) {
                    fragment.onTransitionFrame(currentTime, progressInter, endValue, startValue, 1);
                } else {
                    fragment.onTransitionFrame(currentTime, progressInter, endValue, startValue, 2);
                }
                if (fragment.transitionTarget != null && fragment.hostFragment.newFragment != null) {
                    fragment.transitionTarget.onTransitionProgress(currentTime, progressInter);
                }
            }

        }
    }
}
