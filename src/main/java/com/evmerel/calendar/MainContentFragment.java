/*
 * Hosts the calendar's main pane, where child pages are tagged with their view type number and are
 * hidden, shown or added in child transactions as the user switches views, followed by one
 * combined animator set for the switch. The shared controller time is written by switchView before
 * updateMainViewType reads it to build or reposition the target page. A global pending code and
 * the oldFragment/newFragment pair tie the switch to the animations and to the split view
 * handling. Local broadcasts and a system dialog broadcast lead to several reactions: month pages
 * are refreshed, the pane is rebuilt after a week start change, a holiday check is queued or the
 * activity is recreated. Responsive layout callbacks move the screen into or out of the landscape
 * week layout and set the split pane state. Helper classes hold the fragment weakly and are
 * cleared in onDetach, and actions from external card intents and from EventBus quick-create
 * results run through the same controller and activity.
 */
package com.evmerel.calendar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.agenda.AgendaFragment;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.disturb.activity.DisturbManagerActivity;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.event.QuickCreateEventActivity;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.month.MonthPagerFragment;
import com.evmerel.calendar.month.MonthTypeBFragment;
import com.evmerel.calendar.month.MonthTypeCFragment;
import com.evmerel.calendar.selectcalendars.AddAccountDetailActivity;
import com.evmerel.calendar.splitview.SplitStateProvider;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.weekview.WeekViewFragment;

import adapter.MonthAdapter;
import app.analytics.VcdTracker;
import app.attachment.AppNameCache;
import app.attachment.DisturbAgendaJudgeUtil;
import app.callback2.CameraResultListener;
import app.callback2.DefaultHost;
import callback.UpdateCallback;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.EventShareUtil;
import display.DensityUtil;
import calendar.util.CalendarHelper;
import calendar.responsive.ResponsiveConfig;
import calendar.responsive.ResponsiveLayoutHelper;
import calendar.responsive.ResponsiveListener;
import calendar.sync.CourseSyncInterface;
import tortetor.TorteTorUtil;
import app.calendar.year.YearFragment;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainContentFragment extends Fragment implements HolidayUpdater.HolidayUpdateListener,
        ResponsiveListener {
    /**
     * Static, so all instances and any other class read the values from the latest onCreate that
     * got past the land week early return; they stay 0 until then.
     */
    public static int mainPaddingA;
    public static int mainPaddingB;
    private static int weekCellWidth;
    private static int weekCellHeight;
    /**
     * Reloaded in onConfigurationChanged as well as in onCreate, so it follows the dimension of
     * the current configuration.
     */
    public static int landWeekWidth;
    //私信去打扰对象
    private long selectedEventId;
    /**
     * Created on the first HOLIDAY_CHECK message whose update state is 0 and shown again on later
     * such messages; onDestroy dismisses it if it is still showing.
     */
    private com.torviria.widget.dialog.CompatDialog progressDialog;

    /**
     * Set in onAttach by casting the host, so a host that is not MainActivity fails there with a
     * ClassCastException; set back to null in onDetach, which is why updateMainViewTypeInternal
     * checks it.
     */
    private MainActivity mainActivity;
    /**
     * 存放Fragment的Map
     */
    public HashMap fragmentCache;
    /**
     * The pair of pages being switched, read by startViewAnimation and SwitchAnimatorListener to
     * choose animators and the split full mode; oldFragment is cleared when the animator set ends
     * or when no animator is built, and both are cleared in onDetach.
     */
    public Fragment oldFragment;
    public Fragment newFragment;
    /**
     * 发送消息的Handler
     */
    private MainHandler mainHandler;
    /**
     * 日历管理相关的管理类
     */
    private CalendarController calendarManager;
    public TimeStamps calendarPrefs;
    /**
     * 共享参数
     */
    private SharedPreferences sharedPreferences;
    /**
     * Registered in onResume only while it has no config, and given each configuration change; it
     * is what calls onBindResponsive and onResponsiveLayout back.
     */
    private final ResponsiveLayoutHelper responsiveHelper = new ResponsiveLayoutHelper();
    private NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Built lazily by updateHolidays with the application context; onDestroy removes its listener
     * and drops the reference.
     */
    private HolidayUpdater holidayUpdater = null;
    /**
     * 当前时间，用于比较年份
     */
    private CalendarTime mainViewConfig;
    /**
     * Created anew by each registerSystemDialogReceiver call from onResume and unregistered in
     * onPause; onDetach clears its weak reference.
     */
    private SystemDialogReceiver systemDialogReceiver;
    /**
     * Registered once in onCreate and unregistered in onDestroy, so local broadcasts are handled
     * for the whole span between them, also while paused or stopped.
     */
    private LocalEventReceiver localEventReceiver;
    /**
     * 私信去打扰回调
     */
    private ViewCallback viewCallback;
    /**
     * 获取本地广播的类
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * 一个集合，用于管理动画
     */
    private AnimatorSet viewSwitchAnimator;
    /**
     * 动画监听者
     */
    private SwitchAnimatorListener switchAnimatorListener;
    /**
     * Cleared when the handler runs a queued switch message with code 0.
     */
    public boolean switchPending = false;
    //私信去打扰
    private EventShareUtil disturbDataLoader;
    public final int switchDurationLong = 600;
    public final int switchDurationMid = 600;
    public final int switchDurationShort = 400;
    public final int switchDurationMinimal = 200;
    /**
     * Set in onCreate: true when CommonUtils.getFontScaleLevel returns 6 or more, false otherwise.
     */
    public boolean isTablet = false;
    /**
     * Taken from CommonUtils.isFoldableHalfState in onCreate and onConfigurationChanged;
     * startViewAnimation adds the split button animator only when it is true and the screen style
     * is Normal.
     */
    private boolean isLandscape = false;
    /**
     * Stays -1 until onCreate or onConfigurationChanged reads the configuration's orientation.
     */
    private int orientation = -1;

    /**
     * The helpers are built here because they need only this; each holds the fragment through a
     * WeakReference, so a pending message, broadcast or animator does not keep it reachable.
     */
    public MainContentFragment() {
        viewCallback = new ViewCallback(this);
        switchAnimatorListener = new SwitchAnimatorListener(this);
    }

    /**
     * 日历初始化相关信息
     */
    private void initCalendarReminder() {
        // Runs only on the onCreate path outside the land week layout, since that branch returns
        // before initCalendarReminder is reached.
        TorteTorUtil.loadLocalData(mainActivity);
    }

    /**
     * 获取切换视图时使用的时间，年视图取其选中日期
     * @param viewType 当前视图的类型
     * @return 时间毫秒值
     */
    private long getTimeForViewType(int viewType) {
        // The default is the shared controller time; only when the outgoing view type is 6 is it
        // replaced by the year page's selected date, so leaving the year view opens the next page
        // on the day picked there.
        long millis = calendarManager.getTimeMillis();
        Fragment fragment;
        switch (viewType) {
            case 6: //年视图
                fragment = getChildFragmentManager().findFragmentByTag(String.valueOf(viewType));
                // instanceof also covers a missing page: findFragmentByTag returns null, the test
                // fails and the controller time is kept.
                if (fragment instanceof YearFragment) {
                    CalendarTime selectedTime = ((YearFragment) fragment).getSelectedDate();
                    millis = selectedTime.getMillisTruncated();
                }
                break;
        }
        return millis;
    }

    //跳转账户详情
    private void openAccountDetail(Event event) {
        // The account detail screen gets the event's account name, account type and cal_sync2
        // value; handleExternalIntent calls this for non-LOCAL accounts in operation 3.
        Bundle bundle = new Bundle();
        bundle.putString("account_name", event.accountName);
        bundle.putString("account_type", event.accountType);
        bundle.putString("cal_sync2", event.calSync2);
        mainActivity.startWithBundle(bundle, AddAccountDetailActivity.class);
    }

    /**
     * 注册系统对话框关闭广播
     */
    private void registerSystemDialogReceiver() {
        // Called from onResume and undone in onPause, so the receiver is registered only while the
        // fragment is resumed; each call builds a new receiver object.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        systemDialogReceiver = new SystemDialogReceiver(this);
        mainActivity.registerReceiver(systemDialogReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * 注册本地广播监听器
     */
    private void registerLocalReceiver() {
        // The filter is registered on the LocalBroadcastManager, so only intents sent through that
        // manager inside this process reach LocalEventReceiver, even for actions named like system
        // ones.
        IntentFilter filter = new IntentFilter("android.intent.action.FOCUS_DISPLAY_CHANGED");
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction("com.evmerel.calendar.week_start_change");
        filter.addAction("com.vivo.action.calendar.CALENDAR_TYPE_CHANGE");
        filter.addAction("com.vivo.action.calendar.REST_DAY_CHANGE");
        filter.addAction("update_disturb_action");
        filter.addAction("com.vivo.action.calendar.HAS_INTERNET_PERMISSION");
        filter.addAction("com.evmerel.calendar.almanac_start_main_change");
        filter.addAction("com.vivo.action.calendar.LOCAL_TIMEZONE_CHANGED");
        localEventReceiver = new LocalEventReceiver(this);
        localBroadcastManager.registerReceiver(localEventReceiver, filter);
    }

    /**
     * 取消注册系统对话框关闭广播
     */
    private void unregisterSystemDialogReceiver() {
        // Guards onPause running before any onResume created the receiver.
        if (null != systemDialogReceiver) {
            mainActivity.unregisterReceiver(systemDialogReceiver);
        }
    }

    /**
     * 取消注册本地广播监听器
     */
    private void unregisterLocalReceiver() {
        // Skips unregistering when no receiver was created.
        if (null != localEventReceiver) {
            localBroadcastManager.unregisterReceiver(localEventReceiver);
        }
    }

    /**
     * Rebuilds the whole pane in one transaction that removes every child page, hidden pages of
     * other view types included, and adds a fresh page for the current type; pages for other types
     * are built again by updateMainViewTypeInternal when their tag is no longer found. Nothing
     * happens while the activity reports interaction disabled.
     */
    private void onWeekStartChanged() {
        if (mainActivity.isInteractionDisabled()) {
            return;
        }
        int viewType = mainActivity.getViewTypeManager().getViewType();
        String viewTypeString = String.valueOf(viewType);
        Fragment fragment;
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        for (Fragment item : fragmentList) {
            ft.remove(item);
        }
        // Same type-to-page mapping as updateMainViewTypeInternal: 9 agenda, 8 and 7 week pages
        // with 1 or 7 cells, 6 year, 4 and 0 month pager, 1 and 2 the other month pages, anything
        // else a month pager without view_type; here every page starts at the controller time
        // rather than at getTimeForViewType.
        if (viewType == 9) {
            fragment = new AgendaFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("beginTime", calendarManager.getTimeMillis());
            bundle.putLong("ControllerTime", calendarManager.getTimeMillis());
            // The agenda gets the activity's pending event id under _id; unlike
            // updateMainViewTypeInternal, this path does not reset pendingEventId for other types.
            long id = mainActivity.pendingEventId;
            bundle.putLong("_id", id);
            fragment.setArguments(bundle);
        } else if (viewType == 8) {
            fragment = new WeekViewFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("beginTime", calendarManager.getTimeMillis());
            bundle.putInt("weekCell", 1);
            fragment.setArguments(bundle);
        } else if (viewType == 7) {
            fragment = new WeekViewFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("beginTime", calendarManager.getTimeMillis());
            bundle.putInt("weekCell", 7);
            fragment.setArguments(bundle);
        } else if (viewType == 6) {
            fragment = new YearFragment(calendarManager.getTimeMillis(), this);
        } else if (viewType == 4 || viewType == 0) {
            fragment = new MonthPagerFragment(calendarManager.getTime(), false, this);
            Bundle bundle = new Bundle();
            bundle.putInt("view_type", viewType);
            fragment.setArguments(bundle);
        } else if (viewType == 1) {
            fragment = new MonthTypeBFragment(calendarManager.getTimeMillis(), false, this);
        } else if (viewType == 2) {
            fragment = new MonthTypeCFragment(calendarManager.getTimeMillis(), false, this);
        } else {
            fragment = new MonthPagerFragment(calendarManager.getTime(), false, this);
        }
        // The date header is set fully opaque before the new page is added.
        mainActivity.dateHeaderView.setAlpha(1);
        // Tagged with the view type string, the key that getCurrentFragment and
        // getFragmentByViewType look up.
        ft.add(R.id.main_pane, fragment, viewTypeString);
        ft.commit();
    }

    private void sendUnifiedConfigBroadcast() {
        // setPackage limits delivery to this app's own package; sent from onCreate and again when
        // the internet permission broadcast arrives.
        Intent i = new Intent("com.vivo.action.calendar.UPDATE_UNIFIEDCONFIG_CALENDAR");
        i.setPackage(mainActivity.getPackageName());
        mainActivity.sendBroadcast(i);
    }

    private void updateHolidays() {
        // The checkbox default comes from a boolean resource; when the setting is off the method
        // returns before any updater is created.
        boolean autoUpdateHoliday = sharedPreferences.getBoolean(
                "preferences_updateholiday_checkbox",
                getResources().getBoolean(R.bool.preferences_updateholiday_default));
        if (!autoUpdateHoliday) {
            return;
        }
        // The updater is built once and reused; startUpdate(false) is called on each HOLIDAY_CHECK
        // that reports a positive state.
        if (null == holidayUpdater) {
            holidayUpdater = new HolidayUpdater(mainActivity.getApplicationContext());
            holidayUpdater.setListener(this);
        }
        holidayUpdater.startUpdate(false);
    }

    @Override
    public void onHolidaysUpdated() {
        // The controller event is sent first, and only when a controller is set; the broadcast
        // after it is addressed to a single other package through setPackage.
        if (null != calendarManager) {
            calendarManager.sendEvent(this, 131072L, null, null, -1L, 0);
        }
        CalLog.debug("MainContentFragment", "onHolidayUpdated!");
        Intent intent = new Intent();
        intent.setAction("com.vivo.action.calendar.FESTIVAL_ADDED");
        intent.setPackage("com.vivo.globalsearch");
        mainActivity.sendBroadcast(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the controller time is saved; onCreate reads it back under the same key and sets it
        // on the controller before the first page is built.
        outState.putLong("bundle_key_restore_time", calendarManager.getTimeMillis());
    }

    /**
     * Forwards only when the shown page is an AgendaFragment and the stored view type is 9; in any
     * other state the request is dropped.
     */
    public void updateAgendaEvent(long begin, long end, long id) {
        int viewType = mainActivity.getViewTypeManager().getViewType();
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof AgendaFragment && viewType == 9) {
            AgendaFragment agendaFragment = (AgendaFragment) fragment;
            agendaFragment.jumpToEvent(begin, end, id);
        }
    }

    /**
     * The current page is the child tagged with the view type manager's type; null comes back when
     * the fragment is not added or no child has that tag, so callers test with instanceof.
     */
    public Fragment getCurrentFragment() {
        if (!isAdded()) {
            return null;
        }
        FragmentManager fm = getChildFragmentManager();
        String viewTypeString = String.valueOf(mainActivity.getViewTypeManager().getViewType());
        return fm.findFragmentByTag(viewTypeString);
    }

    /**
     * Month pages are collected in fragment manager order; the contains check keeps a page listed
     * twice from being added twice, and the list is empty when no month page exists.
     */
    public ArrayList getMonthFragments() {
        ArrayList fragments = new ArrayList();
        List allFragments = getChildFragmentManager().getFragments();
        int N = allFragments.size();
        for (int i = 0; i < N; i++) {
            Fragment fragment = (Fragment) allFragments.get(i);
            if ((fragment instanceof MonthFragment) && (!fragments.contains(fragment))) {
                fragments.add(fragment);
            }
        }

        return fragments;
    }

    /**
     * Returns null when not added, because getChildFragmentManager throws when the fragment has no
     * host.
     */
    public Fragment getFragmentByViewType(int viewType) {
        if (!isAdded()) {
            return null;
        }
        return getChildFragmentManager().findFragmentByTag(String.valueOf(viewType));
    }

    /**
     * Returns null when the activity is no longer alive; otherwise the view is drawn at its
     * current size into an ARGB_8888 bitmap whose density comes from the display metrics. The view
     * must be laid out, since Bitmap.createBitmap rejects a zero width or height.
     */
    public Bitmap captureViewBitmap(View view) {
        if (!Utils.isActivityAlive(mainActivity)) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(mainActivity.getResources().getDisplayMetrics(), width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * operation picks the action for the event named by the intent: 0 opens the share dialog, 1
     * deletes, 2 edits, 3 opens the account detail or the disturb manager, anything else does
     * nothing. A null intent, or one missing any of id, begin or end, returns with no action and
     * no report.
     */
    public void handleExternalIntent(Intent intent, int operation, Event event) {
        if (null == intent) {
            return;
        }
        // from starts empty but becomes null if the extra is absent; it is only used through
        // "month".equals, which handles null.
        String from = "";
        long id = -1;
        long begin = -1;
        long end = -1;
        String cardName = null;
        String from2 = null;
        // If reading an extra throws, the values read so far stay and the rest keep -1, so the
        // check below returns unless id, begin and end were all read.
        try {
            id = intent.getLongExtra("id", -1);
            begin = intent.getLongExtra("begin", -1);
            end = intent.getLongExtra("end", -1);
            cardName = intent.getStringExtra("cardName");
            from2 = intent.getStringExtra("calDisplayName");
            from = intent.getStringExtra("from");
        } catch (Exception e) {
            CalLog.error("MainContentFragment", "intent get extra error");
        }
        String subFrom;
        // subFrom classifies the source calendar for the reports: "1" for Assistant, "4" when
        // calDisplayName equals the local account name, "2" otherwise, including a null name.
        if ("Assistant".equals(from2)) {
            subFrom = "1";
        } else if (AccountTypeUtils.getLocalAccountName(mainActivity).equals(from2)) {
            subFrom = "4";
        } else {
            subFrom = "2";
        }
        if (-1 == id || -1 == begin || -1 == end) {
            return;
        }

        // Each tracked action reports a category code with the card name and subFrom: "3" for
        // share, "2" for delete, "1" for edit; operation 3 is reported separately.
        switch (operation) {
            case 0: {
                // The id is stored first because ViewCallback.onConfirm reads selectedEventId from
                // the fragment rather than taking it as an argument.
                selectedEventId = id;
                // 调用免打扰
                viewCallback.onConfirm();
                ((CalendarApplication) mainActivity.getApplicationContext()).getLazyHelper().getVcdTracker().reportCategoryClick(cardName, "3", subFrom);
                break;
            }

            case 1: {
                // Only events of the course account start a course sync, after the event is deleted.
                final boolean isCourseAccount = "Course account".equals(event.accountName);
                // event.accountName is read before the delete starts, so operation 1 needs a
                // non-null event; the result is held in a final local for the runnable.
                new DeleteEventHelper(mainActivity, mainActivity, false).prepareDelete(begin, end, id, -1, new Runnable() {
                    @Override
                    public void run() {
                        if (isCourseAccount) {
                            CourseSyncInterface.getInstance().startSync();
                        }
                    }
                }, false);
                ((CalendarApplication) mainActivity.getApplicationContext()).getLazyHelper().getVcdTracker().reportCategoryClick(cardName, "2", subFrom);
                break;
            }

            case 2: {
                calendarManager.editEvent(id, begin, end, 1);
                ((CalendarApplication) mainActivity.getApplicationContext()).getLazyHelper().getVcdTracker().reportCategoryClick(cardName, "1", subFrom);
                break;
            }

            case 3: {
                // Four outcomes: another app's package with a non-LOCAL account opens account
                // detail; another app's package with a LOCAL account opens the disturb manager for
                // that package and reports it; an empty or own package with a non-LOCAL account
                // opens account detail; an empty or own package with a LOCAL account does nothing.
                if (!TextUtils.isEmpty(event.packageName)
                        && !"com.evmerel.calendar".equals(event.packageName)) {
                    if (!"LOCAL".equals(event.accountType)) {
                        openAccountDetail(event);
                    } else {
                        Intent intent1 = new Intent(mainActivity, DisturbManagerActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("app_name", event.packageName);
                        bundle.putString("from_tag", "2");
                        intent1.putExtra("data", bundle);
                        startActivity(intent1);
                        String appName = AppNameCache.getAppName(mainActivity, event.packageName);
                        // Reports "1" when the intent came from "month" and "3" for any other or
                        // missing source, together with the app's display name.
                        VcdTracker.getInstance(mainActivity).reportAppFrom77(
                                "month".equals(from) ? "1" : "3", appName);
                    }
                } else {
                    if (!"LOCAL".equals(event.accountType)) {
                        openAccountDetail(event);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only the current page is invalidated; hidden month pages are not touched.
     */
    public void refreshMonthView() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof MonthFragment) {
            MonthFragment monthFragment = (MonthFragment) fragment;
            monthFragment.invalidateWeekView();
        }
    }

    /**
     *更新月视图
     */
    public void refreshMonthFragments() {
        // Calls onCollapse on every month child page, hidden or shown, in fragment manager order.
        List fragments = getChildFragmentManager().getFragments();
        int N = fragments.size();
        for (int i = 0; i < N; i++) {
            Fragment fragment = (Fragment) fragments.get(i);
            if (fragment instanceof MonthFragment) {
                ((MonthFragment) fragment).onCollapse();
            }
        }
    }

    /**
     *切换视图
     */
    public void switchViewType(int viewType) {
        // Keeps the controller time and passes animate true, so switchView goes ahead even when
        // the type is unchanged.
        long now = calendarManager.getTimeMillis();
        switchView(viewType, now, true);
    }

    @Override
    public void onAttach(Activity activity) {
        // EventBus registration here is paired with unregistration in onDetach, so
        // onReceiveEditEventResult only receives while attached.
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public Activity getResponsiveSubject() {
        // The responsive helper watches the activity returned here, which is null before onAttach
        // and after onDetach.
        return getActivity();
    }

    /** The first page gets its side pane as a switch to it would, then the layout's split state. */
    @Override
    public void onBindResponsive(ResponsiveConfig config) {
        mainActivity.showSplitFragment(getCurrentFragment() instanceof MonthFragment ? MainActivity.splitTypeAgenda : MainActivity.splitTypeEvent, false);
        onResponsiveLayout(getResources().getConfiguration(), config, false);
    }

    /**
     * Handles two message codes on the looper of the thread that built it in onCreate: 0 runs a
     * queued view switch and 4 runs the holiday check; any other code is ignored. It holds the
     * fragment weakly, so queued messages do not keep it reachable.
     */
    private static class MainHandler extends Handler {
        private WeakReference fragmentRef = null;

        MainHandler(MainContentFragment mainContentFragment) {
            fragmentRef = new WeakReference<MainContentFragment>(mainContentFragment);
        }

        /**
         * Called from onDetach; onDestroy, which comes before it, has already removed queued
         * messages and callbacks.
         */
        public void clear() {
            if (null != fragmentRef) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void handleMessage(Message message) {
            MainContentFragment fragment = (MainContentFragment) fragmentRef.get();
            if (null == fragment) {
                return;
            }

            switch (message.what) {
                // arg1 holds the target view type and obj a boxed Long time; the cast unboxes it,
                // so the message must carry a non-null Long.
                case 0: { // MSG_SWITCH_VIEWTYPE
                    // A detached fragment drops the switch, and switchPending is then left as it
                    // was.
                    if (!fragment.isDetached()) {
                        fragment.switchPending = false;
                        fragment.switchView(message.arg1, (Long) message.obj, true);
                    }

                    break;
                }

                case 4: { // HOLIDAY_CHECK
                    // The holiday flow runs only for countries HolidayUpdater supports, judged
                    // from the narrow weekday pattern.
                    if (!HolidayUpdater.isSupportedCountry(CalendarHelper.getNarrowWeekdayPattern())) {
                        break;
                    }
                    // A positive state starts an update, 0 asks through a dialog, and a negative
                    // state does nothing. Example: state 0 on the first check builds the dialog;
                    // state 0 on a later check shows the same dialog again.
                    final int flag = DefaultHost.getHolidayUpdateState(fragment.mainActivity);
                    if (flag > 0) {
                        fragment.updateHolidays();
                    } else if (0 == flag) {
                        if (null == fragment.progressDialog) {
                            fragment.progressDialog = DefaultHost.createUpdateDialog(
                                    fragment.mainActivity, new UpdateCallback() {
                                    });
                        } else {
                            fragment.progressDialog.show();
                        }
                    }

                    break;
                }

                default:
                    break;
            }
        }

    }

    /**
     * 私信去打扰回调
     */
    private static class ViewCallback implements CameraResultListener {
        private WeakReference fragmentRef;

        ViewCallback(MainContentFragment fragment) {
            fragmentRef = new WeakReference<MainContentFragment>(fragment);
        }

        public void clear() {
            if (null != fragmentRef) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        /**
         * Opens the share dialog for the one event held in selectedEventId, with source code "4",
         * only while the activity is alive; it returns when the fragment has been collected.
         */
        @Override
        public void onConfirm() {
            MainContentFragment fragment = (MainContentFragment) fragmentRef.get();
            if (null == fragment) {
                return;
            }
            if (Utils.isActivityAlive(fragment.getActivity())) {
                long[] array = new long[1];
                array[0] = fragment.selectedEventId;
                // The loader is built on first use and kept; onPause calls its onDestroy each time
                // the fragment pauses.
                if (fragment.disturbDataLoader == null)
                {
                    fragment.disturbDataLoader = new EventShareUtil();
                }
                fragment.disturbDataLoader.showShareDialog(fragment.getActivity(), array, "4");
            }
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 该类监听了系统对话框关闭广播，按下Home键时保存升级状态
     */
    private static class SystemDialogReceiver extends BroadcastReceiver {

        private WeakReference fragmentRef = null;
        SystemDialogReceiver(MainContentFragment fragment) {
            fragmentRef = new WeakReference<MainContentFragment>(fragment);
        }

        public void clear() {
            if (null != fragmentRef) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        /**
         * Saves the upgrade state only for a close-system-dialogs broadcast whose reason extra is
         * "homekey"; other reasons and a dead activity are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            MainContentFragment fragment = (MainContentFragment) fragmentRef.get();
            if (null == fragment) {
                return;
            }
            if (Utils.isActivityAlive(fragment.mainActivity)) {
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra("reason");
                    if ("homekey".equals(reason)) {
                        UpgradeChecker.getInstance(fragment.mainActivity).saveUpgradeState();
                    }
                }
            }
        }
    }

    /**
     * One instance serves every animator set built by startViewAnimation. It disables the
     * activity's buttons for the length of a switch, moves the split view into or out of main full
     * mode when the year page is involved, and restores title, buttons and split mode at the end.
     */
    private static class SwitchAnimatorListener extends AnimatorListenerAdapter {
        private WeakReference fragmentRef;

        SwitchAnimatorListener(MainContentFragment fragment) {
            fragmentRef = new WeakReference<MainContentFragment>(fragment);
        }

        public void clear() {
            if (null != fragmentRef) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        public void onAnimationStart(Animator animation) {
            // fragmentRef is null after clear() in onDetach, so callbacks from an animator that
            // outlives the fragment do nothing.
            if (null == fragmentRef) {
                return;
            }

            MainContentFragment fragment = (MainContentFragment) fragmentRef.get();
            if (null != fragment) {
                if (!Utils.isActivityAlive(fragment.getActivity())) {
                    return;
                }
                // Buttons stay disabled until onAnimationEnd enables them again.
                fragment.mainActivity.setButtonsEnabled(false);
                if (fragment.mainActivity.isSplitEnabled()) {
                    // Leaving the year page exits main full mode and entering it enters main full
                    // mode, both over 600 ms, after any running split holder animation is
                    // cancelled. A switch without the year page leaves the split view alone.
                    if (fragment.oldFragment instanceof YearFragment) {
                        com.vivo.rxui.view.splitview.impl.SplitViewHolder splitViewHolder = fragment.mainActivity.getSplitView()
                                .getSplitViewHolder();
                        if (splitViewHolder != null && splitViewHolder.isSplitShown()) {
                            splitViewHolder.cancelAnimations();
                        }
                        fragment.mainActivity.getSplitView()
                                .exitMainFullMode(fragment.mainActivity.getSplitInterpolator(), 600);
                    } else if (fragment.newFragment instanceof YearFragment) {
                        com.vivo.rxui.view.splitview.impl.SplitViewHolder splitViewHolder = fragment.mainActivity.getSplitView()
                                .getSplitViewHolder();
                        if (splitViewHolder != null && splitViewHolder.isSplitShown()) {
                            splitViewHolder.cancelAnimations();
                        }
                        fragment.mainActivity.getSplitView()
                                .enterMainFullMode(fragment.mainActivity.getSplitInterpolator(), 600);
                    }
                }
            }
        }

        public void onAnimationCancel(Animator animation) {
            if (null == fragmentRef) {
                return;
            }

            MainContentFragment fragment = (MainContentFragment) fragmentRef.get();
            if (null != fragment) {
                if (!Utils.isActivityAlive(fragment.getActivity())) {
                    return;
                }
                if (fragment.mainActivity.isSplitEnabled()) {
                    // While a switch is still marked running and neither side of the last switch
                    // is the year type 6, the cancel is ignored. Example: a running 0 to 7 switch
                    // that is cancelled returns here; a running 6 to 0 switch goes on to cancel
                    // the split holder animations.
                    boolean animRunning = fragment.animationRunning;
                    if (animRunning && fragment.lastOldViewType != 6 && fragment.lastNewViewType != 6) {
                        return;
                    }
                    if ((fragment.oldFragment instanceof YearFragment)
                            || (fragment.newFragment instanceof YearFragment)) {
                        com.vivo.rxui.view.splitview.impl.SplitViewHolder splitViewHolder = fragment.mainActivity.getSplitView()
                                .getSplitViewHolder();
                        if (splitViewHolder != null && splitViewHolder.isSplitShown()) {
                            splitViewHolder.cancelAnimations();
                        }
                    }
                }
            }
        }

        /**
         * AnimatorSet calls this after onAnimationCancel too, so a cancelled switch also gets
         * oldFragment cleared, buttons enabled again and the pending flag reset.
         */
        public void onAnimationEnd(Animator animation) {
            if (null == fragmentRef) {
                return;
            }

            MainContentFragment fragment = (MainContentFragment) fragmentRef.get();
            if (null != fragment) {
                fragment.oldFragment = null;
                if (Utils.isActivityAlive(fragment.mainActivity)) {
                    fragment.mainActivity.setButtonsEnabled(true);
                    // The second argument is false for the agenda type 9 and the year type 6 and
                    // true for every other current type.
                    fragment.mainActivity.updateTitleDate(fragment.calendarManager.getTime(),
                            (fragment.mainActivity.currentViewType != 9)
                                    && (fragment.mainActivity.currentViewType != 6));
                    // In split mode the end state is set directly: a month page leaves main full
                    // mode, a year page enters it, any other page leaves the mode as it is.
                    if (fragment.mainActivity.isSplitEnabled()) {
                        Fragment currentFragment = fragment.getCurrentFragment();
                        if (currentFragment instanceof MonthFragment) {
                            if (fragment.mainActivity.getSplitView().isMainFullMode()) {
                                fragment.mainActivity.getSplitView().setMainFullMode(false);
                            }
                        } else if (currentFragment instanceof YearFragment) {
                            if (!fragment.mainActivity.getSplitView().isMainFullMode()) {
                                fragment.mainActivity.getSplitView().setMainFullMode(true);
                            }
                        }
                    }
                }
            }
            // Runs even when the fragment has been collected, so an ended animation always resets
            // the global pending flag.
            Utils.setPendingFlag(false, -1);
        }
    }

    /**
     * Dispatches the local broadcasts from registerLocalReceiver by action. A focus display change
     * adjusts the top margin; timezone, local timezone and calendar type changes recreate the
     * activity; the rest refresh month pages, rebuild the pane, start the holiday check or update
     * disturb state.
     */
    private static class LocalEventReceiver extends BroadcastReceiver {

        private WeakReference fragmentRef = null;
        LocalEventReceiver(MainContentFragment fragment) {
            fragmentRef = new WeakReference<MainContentFragment>(fragment);
        }

        public void clear() {
            if (null != fragmentRef) {
                fragmentRef.clear();
                fragmentRef = null;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MainContentFragment fragment = (MainContentFragment) fragmentRef.get();
            if (null == fragment) {
                return;
            }
            // Every action is dropped when the activity is no longer alive.
            if (!Utils.isActivityAlive(fragment.mainActivity)) {
                return;
            }
            String eventStr = intent.getAction();
            CalLog.info("MainContentFragment", "LocalReceiver----onReceive---" + eventStr);
            if ("android.intent.action.FOCUS_DISPLAY_CHANGED".equals(eventStr)) {
                fragment.mainActivity.adjustTopMargin();
            } else if (!Intent.ACTION_TIMEZONE_CHANGED.equals(eventStr)
                    && !"com.vivo.action.calendar.CALENDAR_TYPE_CHANGE".equals(eventStr)
                    && !"com.vivo.action.calendar.LOCAL_TIMEZONE_CHANGED".equals(eventStr)) {
                // Reached for every action other than focus display and the three that recreate
                // the activity; an action matching none of the branches below does nothing.
                if ("com.vivo.action.calendar.REST_DAY_CHANGE".equals(eventStr)) {
                    // A rest day change only needs a redraw, so every month page, hidden ones
                    // included, is invalidated.
                    ArrayList fragments = fragment.getMonthFragments();
                    for (int i = 0; i < fragments.size(); i++) {
                        Fragment item = (Fragment) fragments.get(i);
                        if (item instanceof MonthFragment) {
                            ((MonthFragment) item).invalidateWeekView();
                        }
                    }
                } else if ("com.evmerel.calendar.week_start_change".equals(eventStr)) {
                    fragment.onWeekStartChanged();
                } else if ("com.vivo.action.calendar.HAS_INTERNET_PERMISSION".equals(eventStr)) {
                    // The same pair of steps as in onCreate: the unified config broadcast, then a
                    // queued HOLIDAY_CHECK.
                    fragment.sendUnifiedConfigBroadcast();
                    fragment.mainHandler.sendEmptyMessage(4);
                } else if ("com.evmerel.calendar.almanac_start_main_change".equals(eventStr)) {
                    // Month pages rebind their list adapters here rather than just redrawing.
                    ArrayList fragments = fragment.getMonthFragments();
                    for (int i = 0; i < fragments.size(); i++) {
                        Fragment item = (Fragment) fragments.get(i);
                        if (item instanceof MonthFragment) {
                            ((MonthFragment) item).refreshListAdapter();
                        }
                    }
                } else if ("update_disturb_action".equals(eventStr)) {
                    // The update_disturb_key extra picks the work: "disturb_data" clears edit
                    // state and refreshes disturb state; "disturb_delete_status" marks the current
                    // month adapter as updating and refreshes the event hint for that page; any
                    // other value, null included, refreshes disturb state only while a query is
                    // running and then marks the adapter.
                    String eventData = intent.getStringExtra("update_disturb_key");
                    if ("disturb_data".equals(eventData)) {
                        fragment.mainActivity.clearEditState();
                        fragment.mainActivity.refreshDisturbState();
                    } else if ("disturb_delete_status".equals(eventData)) {
                        Fragment fragment1 = fragment.getCurrentFragment();
                        if (fragment1 instanceof MonthFragment) {
                            MonthAdapter adapter =
                                    ((MonthFragment) fragment1).getCurrentAdapter();
                            if (adapter != null) {
                                adapter.setUpdating(true);
                            }
                            // The tag is the view type string the page was added under.
                            String fragName = fragment1.getTag();
                            fragment.mainActivity.refreshEventHint(false, fragName);
                        }
                    } else {
                        if (DisturbAgendaJudgeUtil.getInstance().queryRunning) {
                            fragment.mainActivity.refreshDisturbState();
                        }
                        Fragment fragment1 = fragment.getCurrentFragment();
                        if (fragment1 instanceof MonthFragment) {
                            MonthAdapter adapter =
                                    ((MonthFragment) fragment1).getCurrentAdapter();
                            if (adapter != null) {
                                adapter.setUpdating(true);
                            }
                        }
                    }
                }
            } else {
                // Timezone, local timezone and calendar type changes recreate the whole activity,
                // so every page is built again from scratch.
                fragment.mainActivity.recreate();
            }
        }
    }

    /**
     * Passes a transition progress to every child page; a page that is both a BaseCalendarFragment
     * and a MonthFragment receives both calls, in that order.
     */
    public void updateMonthFragmentsProgress(float progress) {
        List fragments = getChildFragmentManager().getFragments();
        int N = fragments.size();
        for (int i = 0; i < N; i++) {
            Fragment fragment = (Fragment) fragments.get(i);
            if (fragment instanceof BaseCalendarFragment) {
                ((BaseCalendarFragment) fragment).onTransitionOffset(progress);
            }
            if (fragment instanceof MonthFragment) {
                MonthFragment monthFragment = (MonthFragment) fragment;
                monthFragment.setSlideProgress(progress);
            }
        }
    }

    /**
     * The x scale comes from startScale and the y scale from endScale, each moved away from 1 by
     * factor: scale = (s - 1) * factor + 1. Example: startScale 1.5 with factor 0.5 gives 1.25,
     * factor 0 gives 1 and factor 1 gives 1.5. The given matrix is overwritten and set on the
     * image; a null image returns untouched.
     */
    public void applyScaleAnimation(ImageView img, Matrix matrix, float startScale,
            float endScale, float factor, float pivotX, float pivotY, int pivotOffset) {
        if (null == img) {
            return;
        }

        float scale = (startScale - 1) * factor + 1;
        matrix.setScale(scale, (endScale - 1) * factor + 1, pivotX, pivotY);
        img.setImageMatrix(matrix);
    }

    /**
     *@param viewType 视图类型
     *@param wantTime 目标调整到的时间
     *@param animate  判断是否添加动画
     *功能描述 切换视图
     */
    public void switchView(int viewType, long wantTime, boolean animate) {
        // Only a non-animated request for the type already shown is dropped; otherwise the
        // controller time is set first, because updateMainViewType reads it when it builds or
        // repositions the target page, and the switch runs as a user switch outside land week.
        if (!animate && (mainActivity.getViewTypeManager().getViewType() == viewType)) {
            return;
        }
        calendarManager.setTimeMillis(wantTime);
        updateMainViewType(mainActivity.getViewTypeManager().getViewType(), viewType, false);
    }

    /**
     * 播放视图切换动画
     */
    public void startViewAnimation(HashMap params) {
        // Animators are gathered into one list and played together; which ones are added depends
        // on the oldFragment and newFragment pair.
        List<Animator> animations = new ArrayList<Animator> ();

        // The outgoing page's own transition animator is added only when params are given; the
        // call from updateMainViewTypeInternal passes null, so that switch gets none.
        Animator animator = oldFragment instanceof BaseCalendarFragment && params != null ?
                ((BaseCalendarFragment) oldFragment).createTransitionAnimator(mainActivity, params) : null;
        if (animator != null) {
            animations.add(animator);
        }

        //事项提醒
        if (newFragment instanceof AgendaFragment && !(oldFragment instanceof YearFragment)) {
            // Agenda entered from anything but the year page, or left for anything but the year
            // page, animates the title alpha, plus its colour when the controller year equals the
            // year captured in onCreateView. Example: agenda to month within that year adds two
            // animators.
            animations.add(mainActivity.createTitleAlphaAnimator(true));
            if (calendarManager.getTime().getYear() == mainViewConfig.getYear()) {
                animations.add(mainActivity.createTitleColorAnimator(true));
            }
        } else if (oldFragment instanceof AgendaFragment && !(newFragment instanceof YearFragment)) {
            animations.add(mainActivity.createTitleAlphaAnimator(false));
            if (calendarManager.getTime().getYear() == mainViewConfig.getYear()) {
                animations.add(mainActivity.createTitleColorAnimator(false));
            }
        }

        //年视图
        if (newFragment instanceof YearFragment) {
            // The year page adds its own alpha animator plus the title animators, except when the
            // other side is the agenda.
            if (!(oldFragment instanceof AgendaFragment)) {
                animations.add(((YearFragment) newFragment).createAlphaAnimator());
                animations.add(mainActivity.createTitleAlphaAnimator(true));
                if (calendarManager.getTime().getYear() == mainViewConfig.getYear()) {
                    animations.add(mainActivity.createTitleColorAnimator(true));
                }
            }
        } else if (oldFragment instanceof YearFragment) {
            if (!(newFragment instanceof AgendaFragment)) {
                animations.add(((YearFragment) oldFragment).createAlphaAnimator());
                animations.add(mainActivity.createTitleAlphaAnimator(false));
                if (calendarManager.getTime().getYear() == mainViewConfig.getYear()) {
                    animations.add(mainActivity.createTitleColorAnimator(false));
                }
            }
        }
        // Entering a month page from a non-month page adds the button and split animators with
        // false; leaving a month page for a non-month page adds them with true; month to month
        // adds neither.
        if (newFragment instanceof MonthFragment) {
            if (!(oldFragment instanceof MonthFragment)) {
                animations.add(mainActivity.createButtonAlphaAnimator(false));
                animations.add(mainActivity.createSplitAnimator(false));
            }
        } else if ((oldFragment instanceof MonthFragment) && !(newFragment instanceof MonthFragment)) {
            animations.add(mainActivity.createButtonAlphaAnimator(true));
            animations.add(mainActivity.createSplitAnimator(true));
        }
        // In landscape half state on a Normal screen the split button animator is added with
        // isClickShow true, unless the new page is the year page or a month page whose date is
        // selectable; a null animator is skipped.
        if (isLandscape && mainActivity.getScreenStyle() == ScreenUtils.ScreenStyle.Normal) {
            boolean isClickShow = false;
            if (!(newFragment instanceof YearFragment) && !(newFragment instanceof MonthFragment && ((MonthFragment) newFragment).isDateSelectable())) {
                isClickShow = true;
            }
            ValueAnimator splitBtnAnim = mainActivity.createSplitButtonAnimator(isClickShow);
            if (splitBtnAnim != null) {
                animations.add(splitBtnAnim);
            }
        }
        // The float button is updated 400 ms later through the handler, using the view type
        // current at that time; onDestroy removes the runnable if it has not run yet.
        if (newFragment instanceof AgendaFragment || oldFragment instanceof AgendaFragment) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainActivity.updateFloatButton(mainActivity.currentViewType);
                }
            }, 400);
        }
        // With no animator there are no listener callbacks, so the end work is done here. The
        // pending flag is kept only for agenda after year: a 6 to 9 switch set code 15 in
        // updateMainViewTypeInternal, none of the blocks above adds an animator for that pair
        // outside landscape half state, so the flag stays 15.
        if (animations.isEmpty()) {
            mainActivity.setButtonsEnabled(true);
            if (!(newFragment instanceof AgendaFragment) || !(oldFragment instanceof YearFragment)) {
                Utils.setPendingFlag(false, -1);
            }
            oldFragment = null;
            return;
        }

        // A new set is built for each switch, with a linear interpolator and the shared listener;
        // updateMainViewTypeInternal and onStop cancel it when a later switch or a stop comes
        // while it runs.
        viewSwitchAnimator = new AnimatorSet();
        viewSwitchAnimator.setInterpolator(new LinearInterpolator());
        viewSwitchAnimator.addListener(switchAnimatorListener);
        viewSwitchAnimator.playTogether(animations);
        viewSwitchAnimator.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The year compared in startViewAnimation is fixed here, once per view creation.
        mainViewConfig = new CalendarTime();
        mainViewConfig.setNow();
        mainViewConfig.getMillis(true);
        return inflater.inflate(R.layout.fragment_main_content, container, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cached orientation, half state and land week width are updated before the change is
        // passed to the responsive helper.
        orientation = newConfig.orientation;
        isLandscape = CommonUtils.isFoldableHalfState(mainActivity);
        landWeekWidth = getResources().getDimensionPixelSize(R.dimen.main_content_land_week_width);
        CalLog.debug("MainContentFragment", "onConfigurationChanged,orientation = " + newConfig.orientation);
        responsiveHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are not restored: the first updateMainViewType below builds the page for the
        // restored time and the turned screen (the land week in layout 3).
        super.onCreate(null);
        CalLog.verbose("MainContentFragment", "MainContentFragment----onCreate---");
        // Controller and preferences come first: the restore below writes the saved time into the
        // controller, and the first updateMainViewType reads both.
        calendarManager = CalendarController.getInstance(mainActivity);
        sharedPreferences = CalendarSettingsFragment2.getPreferences(mainActivity);
        calendarPrefs = new TimeStamps();
        // The saved time replaces the controller time only when the key exists, so the getLong
        // default is not used in practice.
        if ((null != savedInstanceState)
                && savedInstanceState.containsKey("bundle_key_restore_time")) {
            long time = savedInstanceState
                    .getLong("bundle_key_restore_time", System.currentTimeMillis());
            calendarManager.setTimeMillis(time);
        }
        numberFormat.setGroupingUsed(false);
        // The handler and the local receiver are set up before the layout branch, so both exist on
        // the land week path that returns early.
        mainHandler = new MainHandler(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(mainActivity);
        registerLocalReceiver();
        // In main layout 3 the fragment starts straight in the land week: full screen, a type 7
        // page built with isShowLandWeek true (no animation, no saved preference), and a return
        // that skips reminder init, the holiday check and the dimension loads below.
        if (DensityUtil.mainLayout == 3) {
            ScreenUtils.applyFullScreen(mainActivity.getWindow());
            updateMainViewType(mainActivity.getViewTypeManager().getViewType(), 7, true);
            mainActivity.getViewTypeManager().setLandWeekMode(true);
            mainActivity.enterLandWeekLayout();
            mainActivity.setTopPadding(0);
            return;
        } else {
            // Old and new type are equal, so no pending code or animation is set; the page for the
            // saved type is just added, or shown if it already exists.
            updateMainViewType(mainActivity.getViewTypeManager().getViewType(),
                    mainActivity.getViewTypeManager().getViewType(), false);
            mainActivity.setTopPadding(ScreenUtils.getStatusBarHeight());
        }

        initCalendarReminder();

        sendUnifiedConfigBroadcast();
        // Queued rather than run directly, so the holiday check happens after onCreate returns.
        mainHandler.sendEmptyMessage(4);
        isLandscape = CommonUtils.isFoldableHalfState(mainActivity);
        orientation = getResources().getConfiguration().orientation;
        mainPaddingA = getResources().getDimensionPixelSize(R.dimen.main_content_main_padding_a);
        mainPaddingB = getResources().getDimensionPixelSize(R.dimen.main_content_main_padding_b);
        isTablet = CommonUtils.getFontScaleLevel(mainActivity) >= 6;
        weekCellWidth = getResources().getDimensionPixelSize(R.dimen.main_content_week_cell_width);
        weekCellHeight = getResources().getDimensionPixelSize(R.dimen.main_content_week_cell_height);
        landWeekWidth = getResources().getDimensionPixelSize(R.dimen.main_content_land_week_width);
    }

    @Override
    public void onDestroy() {
        // Unregisters the local receiver, drops the holiday listener, removes every queued message
        // and delayed runnable, and dismisses the update dialog if it is still showing and the
        // activity is alive.
        super.onDestroy();
        unregisterLocalReceiver();

        if (holidayUpdater != null) {
            holidayUpdater.setListener(null);
            holidayUpdater = null;
        }
        if (null != mainHandler) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (Utils.isActivityAlive(mainActivity) && (null != progressDialog)) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The system dialog receiver is registered per resume, so it is undone per pause; the
        // share loader is torn down each pause and reused on its next use.
        unregisterSystemDialogReceiver();
        //私信去打扰
        if (null != disturbDataLoader) {
            disturbDataLoader.onDestroy(mainActivity);
        }
    }

    //单元调用新建事项页面返回处理
    @org.greenrobot.eventbus.Subscribe
    public void onReceiveEditEventResult(ActivityResultHolder message) {
        // Acts only on request code 24 with data and extras; 600 ms later it opens the quick
        // create screen with the event's times, all-day flag, title and account tab. All five
        // extras must be present with those types, since the casts unbox them and a missing one
        // throws when the runnable runs.
        int requestCode = message.getRequestCode();
        Intent data = message.getData();
        if (requestCode == 24 && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // Posted on mainHandler, so onDestroy removes it if the fragment is destroyed
                // within the delay.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long eventTime = (Long) extras.get("event_time");
                        long eventEndTime = (Long) extras.get("event_end_time");
                        boolean eventAllDay = (Boolean) extras.get("event_all_day");
                        String eventTitle = (String) extras.get("event_title");
                        int eventAccountTab = (Integer) extras.get("event_account_tab");
                        Intent intent = new Intent(mainActivity, QuickCreateEventActivity.class);
                        intent.putExtra("beginTime", eventTime);//起始时间
                        intent.putExtra("endTime", eventEndTime);
                        intent.putExtra("is_all_day", eventAllDay);
                        intent.putExtra("event_title", eventTitle);
                        intent.putExtra("event_account_tab", eventAccountTab);
                        mainActivity.startActivity(intent);
                    }
                }, 600);

            }
        }

    }

    @Override
    public void onResponsiveLayout(Configuration newConfig, ResponsiveConfig responsiveConfig,
            boolean configChange) {
        CalLog.debug("MainContentFragment", "onResponsiveLayout: " + responsiveConfig
                + ", change=" + configChange);
        // DensityUtil.mainLayout picks the outcome: 3 enters the land week and returns, 1 follows
        // the page's split state, 2 forces the split on, and any other value turns it off.
        int mainLayout = DensityUtil.mainLayout;
        CalLog.debug("MainContentFragment", "onResponsiveLayout mainLayout=" + mainLayout);
        if (mainLayout == 3) {
            ScreenUtils.applyFullScreen(mainActivity.getWindow());
            // Same land week entry as in onCreate, plus a float button update for type 7.
            updateMainViewType(mainActivity.getViewTypeManager().getViewType(), 7, true);
            mainActivity.getViewTypeManager().setLandWeekMode(true);
            mainActivity.enterLandWeekLayout();
            mainActivity.setTopPadding(0);
            mainActivity.updateFloatButton(7);

            return;
        }

        int viewType = mainActivity.getViewTypeManager().getViewType();

        CalLog.debug("MainContentFragment", "onResponsiveLayout,isShowLandWeek = " + mainActivity.getViewTypeManager().isShowLandWeek() +
                ",viewType = " + viewType);
        // Leaving the land week switches back to the stored view type at the controller time, then
        // restores status bar, title bar and top padding and clears the land week mode last.
        if (mainActivity.getViewTypeManager().isShowLandWeek()) {
            switchView(viewType, calendarManager.getTimeMillis(), true);
            mainActivity.landWeekShown = false;
            ScreenUtils.clearFullScreen(mainActivity);
            ScreenUtils.updateStatusBar(mainActivity);
            mainActivity.exitLandWeekLayout();
            mainActivity.titleBar.setVisibility(View.VISIBLE);
            mainActivity.setTopPadding(ScreenUtils.getStatusBarHeight());

            mainActivity.updateFloatButton(viewType);
            mainActivity.getViewTypeManager().setLandWeekMode(false);
        } else {
            // When no land week was shown, an agenda page only rebinds its list so its rows lay
            // out again for the new configuration.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(String.valueOf(viewType));
            if (fragment instanceof AgendaFragment) {
                RecyclerView.Adapter adapter = ((AgendaFragment) fragment).getAgendaAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Looked up after any switch above, so it is the page now shown for the stored type.
        Fragment oldfragment = getChildFragmentManager().findFragmentByTag(String.valueOf(viewType));

        if (mainLayout == 1) {
            if (oldfragment instanceof SplitStateProvider) {
                // Example: a month page reporting isSplitActive false gives setSplitState(false,
                // false, true) and a hidden split button; a page reporting true restores the saved
                // sp_nex_month_split_states value, default true, without animation and shows the
                // button.
                boolean isUp = ((SplitStateProvider) oldfragment).isSplitActive();
                boolean isNeedAnimation = (oldfragment instanceof MonthFragment && !isUp) ? true : false;
                mainActivity.setSplitState(!isUp ? false : sharedPreferences.getBoolean("sp_nex_month_split_states", true), false, isNeedAnimation);
                mainActivity.setSplitButtonVisible(!isUp ? View.GONE : View.VISIBLE);
            }
        } else if (mainLayout == 2) {
            // Layout 2 always shows the split without animation and hides the button; a month page
            // is also collapsed.
            mainActivity.setSplitState(true, false, false);
            mainActivity.setSplitButtonVisible(View.GONE);
            if (oldfragment instanceof MonthFragment) {
                ((MonthFragment) oldfragment).onCollapse();
            }
        } else {
            mainActivity.setSplitState(false, false, false);
            mainActivity.setSplitButtonVisible(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerSystemDialogReceiver();
        // Once, when the pages are in place: the split state of the window's layout.
        if (responsiveHelper.getConfig() == null) {
            responsiveHelper.register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The running flag is cleared before cancelling, so onAnimationCancel skips its early
        // return and cancels split holder animations when the year page is involved;
        // onAnimationEnd then restores buttons and the pending flag.
        animationRunning = false;
        if (null != viewSwitchAnimator) {
            if (viewSwitchAnimator.isRunning()) {
                viewSwitchAnimator.cancel();
            }
        }
    }

    @Override
    public void onDetach() {
        // Drops the activity and page references and clears the weak reference inside each helper
        // before releasing it.
        super.onDetach();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        mainActivity = null;
        oldFragment = null;
        newFragment = null;
        if (null != systemDialogReceiver) {
            systemDialogReceiver.clear();
            systemDialogReceiver = null;
        }
        if (null != mainHandler) {
            mainHandler.clear();
            mainHandler = null;
        }
        if (null != viewCallback) {
            viewCallback.clear();
            viewCallback = null;
        }
        if (null != localEventReceiver) {
            localEventReceiver.clear();
            localEventReceiver = null;
        }
        if (null != switchAnimatorListener) {
            switchAnimatorListener.clear();
            switchAnimatorListener = null;
        }
    }

    /**
     * Counts every call as a user switch, so a type change is saved and given a pending code.
     */
    public void updateMainViewType(int oldViewType, int newViewType, boolean isShowLandWeek) {
        updateMainViewTypeInternal(oldViewType, newViewType, isShowLandWeek, true);
    }

    /**
     * State of the last switch, read by onAnimationCancel to decide whether a cancel may touch the
     * split view; onStop resets animationRunning.
     */
    private boolean animationRunning = false;
    private int lastOldViewType = -1;
    private int lastNewViewType = -1;

    public void updateMainViewTypeInternal(int oldViewType, int newViewType, boolean isShowLandWeek, boolean isSwitchByUser){
        CalLog.debug("MainContentFragment", "updateMainViewType,newType = " + newViewType + ",oldType = " + oldViewType
                + ",landWeek = " + isShowLandWeek + ", switchByUser = " + isSwitchByUser);
        // Nothing is done when the activity is gone or the fragment is not added, since the child
        // fragment manager is needed.
        if ((null == mainActivity) || !isAdded()) {
            return;
        }

        lastOldViewType = oldViewType;
        lastNewViewType = newViewType;
        // A switch counts as running only when the types differ outside land week. A previous
        // animator that is still running is cancelled here, and its end callback clears
        // oldFragment and the pending flag before the new values are set below.
        animationRunning = oldViewType == newViewType || isShowLandWeek ? false : true;
        if (null != viewSwitchAnimator) {
            if (viewSwitchAnimator.isRunning()) {
                viewSwitchAnimator.cancel();
                animationRunning = false;
            }
        }
        String oldFragmentTag = String.valueOf(oldViewType);//当前视图的tag
        String newFragmentTag = String.valueOf(newViewType);
        Fragment oldFragment1;
        androidx.fragment.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();//得到一个FragmentTransaction对象来开启一个Fragment事务处理
        boolean isNeedAnimation = false;

        // In land week mode the outgoing page is the type 7 page, whatever oldViewType says.
        if (mainActivity.getViewTypeManager().isShowLandWeek()) {
            oldFragment1 = getChildFragmentManager().findFragmentByTag(String.valueOf(7));
        } else {
            oldFragment1 = getChildFragmentManager().findFragmentByTag(oldFragmentTag);
        }
        // Only a user switch between different types saves the new type, except in land week, and
        // resets and then picks the global pending code from the old and new pair; a pair not
        // listed keeps the reset flag and gets no animation.
        if (oldViewType != newViewType && isSwitchByUser) {
            if (!isShowLandWeek) {
                sharedPreferences.edit().putInt("preference_calendar_view_type", newViewType).apply();
            }
            Utils.setPendingFlag(false, 13);
            if (oldViewType == 0 || oldViewType == 1 || oldViewType == 2) {
                if (oldFragment1 instanceof MonthFragment) {
                    if (newViewType == 6) {
                        MonthFragment monthFragment = (MonthFragment) oldFragment1;
                        // For month to year the page count picks the code: 0 gives 1, 1 gives 3, 2
                        // gives 4 after split mode is turned off; any other count sets no code and
                        // no animation.
                        int pageCount = monthFragment.getPageCount();

                        if (pageCount == 0) {
                            Utils.setPendingFlag(true, 1);
                            isNeedAnimation = true;
                        } else if (pageCount == 1) {
                            Utils.setPendingFlag(true, 3);
                            isNeedAnimation = true;
                        } else if (pageCount == 2) {
                            monthFragment.setSplitMode(false);
                            Utils.setPendingFlag(true, 4);
                            isNeedAnimation = true;
                        }
                    } else if (newViewType == 0 || newViewType == 1 || newViewType == 2) {
                        // Month to month gives 10 when the old page's date is selectable and 8
                        // otherwise.
                        Utils.setPendingFlag(true, ((MonthFragment) oldFragment1).isDateSelectable() ?
                                10 : 8);
                        isNeedAnimation = true;
                    } else if (newViewType == 7 || newViewType == 8) {
                        // Month to a week type gives 9; month to agenda sets nothing.
                        Utils.setPendingFlag(true, 9);
                        isNeedAnimation = true;
                    }
                }
            } else if (oldViewType == 6) {
                if (oldFragment1 instanceof YearFragment) {
                    // Year to month types 0, 1 and 2 gives 0, 2 and 5; another type the manager
                    // counts as month gets no code. Year to week gives 12, and year to agenda 15
                    // without animation.
                    boolean supportYearView = mainActivity.getViewTypeManager().isMonthViewType(newViewType);//判断是否支持切换视图
                    if (supportYearView) {
                        if (newViewType == 0) {
                            Utils.setPendingFlag(true, 0);
                            isNeedAnimation = true;
                        } else if (newViewType == 1) {
                            Utils.setPendingFlag(true, 2);
                            isNeedAnimation = true;
                        } else if (newViewType == 2) {
                            Utils.setPendingFlag(true, 5);
                            isNeedAnimation = true;
                        }
                    } else {
                        if (newViewType == 7 || newViewType == 8) {
                            Utils.setPendingFlag(true, 12);
                            isNeedAnimation = true;
                        } else if (newViewType == 9) {
                            // 切换到事项提醒不播放动画
                            Utils.setPendingFlag(true, 15);
                        }
                    }
                }
            } else if (oldViewType == 7 || oldViewType == 8) {
                // Week to month gives 10, to year 11, to either week type 14; week to agenda sets
                // nothing.
                if (newViewType == 0 || newViewType == 1 || newViewType == 2) {
                    Utils.setPendingFlag(true, 10);
                    isNeedAnimation = true;
                } else if (newViewType == 6) {
                    Utils.setPendingFlag(true, 11);
                    isNeedAnimation = true;
                } else if (newViewType == 7 || newViewType == 8) {
                    Utils.setPendingFlag(true, 14);
                    isNeedAnimation = true;
                }
            }
            mainActivity.viewSwitchPending = false;
        }

        // Land week overrides everything above: the flag is reset and no animation is played.
        if (isShowLandWeek) {
            Utils.setPendingFlag(false, -1);
            isNeedAnimation = false;
        }

        // Pages are cached by tag: an existing page is repositioned and shown, otherwise a new one
        // is built and added.
        Fragment newTypeFragment = getChildFragmentManager().findFragmentByTag(newFragmentTag);
        if (null == newTypeFragment) {
            // Type 9 builds the agenda with the controller time and the pending event id.
            if (newViewType == 9) {
                newTypeFragment = new AgendaFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("beginTime", calendarManager.getTimeMillis());
                bundle.putLong("ControllerTime", calendarManager.getTimeMillis());
                long id = mainActivity.pendingEventId;
                bundle.putLong("_id", id);
                newTypeFragment.setArguments(bundle);
            } else {
                // Only the agenda reads pendingEventId; every other new page resets it to -1, so a
                // later agenda page does not open on that event.
                mainActivity.pendingEventId = -1;
                if (newViewType == 8) {
                    newTypeFragment = new WeekViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("beginTime", calendarManager.getTimeMillis());
                    bundle.putInt("weekCell", 1);
                    newTypeFragment.setArguments(bundle);
                } else if (newViewType == 7) {
                    newTypeFragment = new WeekViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("beginTime", calendarManager.getTimeMillis());
                    bundle.putInt("weekCell", 7);
                    // Only a land week page gets the land_week argument; an existing type 7 page
                    // gets the state through setLandWeek instead.
                    if (isShowLandWeek) {
                        bundle.putBoolean("land_week", true);
                    }
                    newTypeFragment.setArguments(bundle);
                } else if (newViewType == 6) {
                    newTypeFragment = new YearFragment(calendarManager.getTimeMillis(), this);
                } else if (newViewType == 4 || newViewType == 0) {
                    // Month pages start at getTimeForViewType(oldViewType), which differs from the
                    // controller time only when leaving the year page.
                    newTypeFragment = new MonthPagerFragment(getTimeForViewType(oldViewType),
                            false, this);
                    Bundle bundle = new Bundle();
                    bundle.putInt("view_type", newViewType);
                    newTypeFragment.setArguments(bundle);
                } else if (newViewType == 1) {
                    newTypeFragment = new MonthTypeBFragment(getTimeForViewType(oldViewType), false, this);
                } else if (newViewType == 2) {
                    newTypeFragment = new MonthTypeCFragment(getTimeForViewType(oldViewType), false, this);
                } else {
                    newTypeFragment = new MonthPagerFragment(
                            getTimeForViewType(oldViewType), false, this);
                }
            }
            CalLog.debug("MainContentFragment", "updateMainViewType-add");
            ft.add(R.id.main_pane, newTypeFragment, newFragmentTag);
        } else {
            if (newTypeFragment instanceof MonthFragment) {
                MonthFragment monthFragment = (MonthFragment) newTypeFragment;
                // A cached month page is moved to the same time a new one would start at and then
                // reloaded.
                monthFragment.setSelectedTime2(getTimeForViewType(oldViewType));
                monthFragment.reloadData();
            } else if (newTypeFragment instanceof YearFragment) {
                YearFragment yearFragment = (YearFragment) newTypeFragment;
                yearFragment.resetToDate(calendarManager.getTimeMillis());
            } else if (newTypeFragment instanceof WeekViewFragment) {
                WeekViewFragment weekViewFragment = (WeekViewFragment) newTypeFragment;
                weekViewFragment.clearSelectedDate();
                // A cached week page is reset for the target: cell count 1 for type 8 and 7 for
                // type 7, the controller time and the land week state.
                weekViewFragment.setWeekCell(newViewType == 8 ?
                        1 : 7);
                weekViewFragment.setNowTime(calendarManager.getTimeMillis());
                weekViewFragment.setLandWeek(isShowLandWeek);
                weekViewFragment.updateLayoutParams();
            }
            CalLog.debug("MainContentFragment",
                    "updateMainViewType-show");
            ft.show(newTypeFragment);
        }
        CalLog.debug("MainContentFragment",
                "updateMainViewType,fragment = " + newTypeFragment + ",fragmentOld = " + oldFragment1
                + ",showAnimation = " + isNeedAnimation);
        // When the old page exists and differs from the new one, the activity's current type is
        // updated, the side pane is chosen and the old page is hidden; when both are the same
        // page, as in a same-type call, it is only shown.
        if ((null != oldFragment1) && (newTypeFragment != oldFragment1)) {
            mainActivity.currentViewType = newViewType;
            if (isNeedAnimation) {
                // With pending code -1 the transaction gets transition 4099 when split screen is
                // enabled and fragmentCache is dropped; otherwise the pair is recorded for the
                // animators.
                if (Utils.getPendingCode() == -1) {
                    if (Utils.isSplitScreenEnabled()) {
                        ft.setTransition(4099);
                    }
                    fragmentCache = null;
                } else {
                    // 记录新旧视图，以便动画中正确处理主按钮和分屏栏
                    oldFragment = oldFragment1;
                    newFragment = newTypeFragment;
                }
                // Month pages get the agenda side pane and week pages the event side pane; other
                // pages keep the current one.
                if (newTypeFragment instanceof MonthFragment) {
                    mainActivity.showSplitFragment(MainActivity.splitTypeAgenda, false);
                } else if (newTypeFragment instanceof WeekViewFragment) {
                    mainActivity.showSplitFragment(MainActivity.splitTypeEvent, false);
                }
            } else {
                CalLog.debug("MainContentFragment", "updateMonthViewType setButtonEnable false");
                // oldFragment is kept only for a real type change, so startViewAnimation sees no
                // outgoing page when the type is unchanged.
                oldFragment = oldViewType != newViewType ? oldFragment1 : null;
                newFragment = newTypeFragment;
                if (newTypeFragment instanceof MonthFragment) {
                    mainActivity.showSplitFragment(MainActivity.splitTypeAgenda, false);
                } else if (newTypeFragment instanceof WeekViewFragment && !isShowLandWeek) {
                    mainActivity.showSplitFragment(MainActivity.splitTypeEvent, false);
                } else if (newTypeFragment instanceof AgendaFragment) {
                    mainActivity.showSplitFragment(MainActivity.splitTypeEvent, false);
                }
                // don't start animation if the view type hasn't changed
                if ((null != oldFragment1) && (oldViewType != newViewType)
                        && !isShowLandWeek) {
                    // The only call of startViewAnimation in this class, with null params;
                    // animated switches do not reach it here.
                    startViewAnimation(null);
                }
            }

            // Hidden rather than removed, so the page stays cached under its tag for the next
            // switch.
            ft.hide(oldFragment1);
        }
        // The activity's land week flag is set on every pass, whether or not the page changed.
        mainActivity.landWeekShown = isShowLandWeek;
        ft.commit();

        if (newViewType != mainActivity.lastViewType) {
            mainActivity.lastViewType = newViewType;
        }

        // The floating button is hidden only on the agenda type 9.
        mainActivity.setFloatButtonVisible(newViewType != 9);

        // newTypeFragment is not null here: it was either found by tag or built above.
        CalLog.info("MainContentFragment", "select : " + newTypeFragment.toString());
    }

}
