/*
 * Shows the calendars in the calendar provider next to a count of their qualifying events, with
 * pull-to-refresh that asks the system to sync accounts. Loading runs asynchronously through one
 * CalendarQueryHandler: a calendars query finishes, its cursor is kept, and an events query
 * starts; when that returns, both cursors go to the adapter together. A ContentObserver,
 * registered by loadCalendars and removed on pause or hide, restarts the calendars query whenever
 * the provider changes. A refresh passes a policy check and a permission callback, then checks the
 * network and queries for syncing calendars of non-local accounts before requesting sync. The
 * static token fields tell onQueryComplete which query a result belongs to.
 */
package app.calendaraccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.analytics.VcdTracker;
import app.callback2.ActionCallback;
import app.callback2.PolicyPermissionHandler;
import app.controller.NetBaseActivity;
import calendar.permission.PermissionProxy;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.MMKVUtils;
import app.util.SystemServices;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarQueryHandler;
import com.evmerel.calendar.CalendarScrollListener;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.view.ClassicHeaderView;
import com.torviria.widget.recyclerview.VRecyclerView;

import refresh.RefreshLayout;
import oa.OnRefreshListener;

import java.lang.ref.WeakReference;

public class SelectVisibleCalendarsFragment extends NetBaseActivity {

    private static final String TAG = "SelectVisibleCalendarsFragment";

    /**
     * The last entry is an SQL expression, not a column name: it yields a column aliased "primary"
     * that is true when the calendar's account name equals its owner account.
     */
    private static final String[] CALENDAR_PROJECTION = new String[] {Calendars._ID,
            Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE, Calendars.OWNER_ACCOUNT,
            Calendars.CALENDAR_DISPLAY_NAME, Calendars.CALENDAR_COLOR,
            Calendars.VISIBLE, Calendars.SYNC_EVENTS, Calendars.CAL_SYNC2,
            "(" + Calendars.ACCOUNT_NAME + "=" + Calendars.OWNER_ACCOUNT + ") AS \"primary\""};

    /**
     * Bound to the selection in syncCalendars, in order: SYNC_EVENTS must equal "1" and
     * ACCOUNT_TYPE must differ from the local account type.
     */
    private static final String[] SYNC_VISIBLE_ARGS = new String[] {
            ("1"),  // sync events
            CalendarContract.ACCOUNT_TYPE_LOCAL,
    };

    private static final String[] ACCOUNT_LABELS = new String[] {
        "Subscribe account",
        "bbknotes",
        "Birthday",
        "Assistant",
        "Vivo Anniversary",
        "Vivo Days Matter",
        "Vivo Others",
        "Vivo custom",
    };

    /**
     * onQueryComplete compares each incoming token with these to route the result, and -1 means no
     * query has been started. They are static so the static CalendarObserver can replace
     * calendarsToken and eventsToken; every new query takes a fresh value from nextToken.
     */
    private static int updateToken = -1;
    private static int calendarsToken = -1;
    private static int eventsToken = -1;
    private static int syncQueryToken = -1;

    private String fromSource;
    private Cursor calendarCursor;
    private SelectCalendarsAdapter adapter;
    private VRecyclerView recyclerView;
    private CalendarQueryHandler queryHandler;
    /**
     * Set on each resume or unhide and cleared by the next events result, so the selected-names
     * report is sent once per showing.
     */
    private boolean needsPresetApply = false;
    /**
     * True between resume or unhide and pause or hide; gates the account-click report in
     * onQueryComplete.
     */
    private boolean resumed;
    private ClassicHeaderView headerView4;

    /**
     * Both helpers hold the fragment only through a weak reference, so a callback that arrives
     * after the fragment is gone finds null and does nothing.
     */
    private final CalendarObserver observer = new CalendarObserver(new Handler(), this);
    private final RefreshListener refreshCallback = new RefreshListener(this);

    // whether the observer was registered
    private boolean observerRegistered = false;

    private static final int MODE_NONE = 0;
    private static final int MODE_SYNC = 1;

    /**
     * Both RefreshListener callbacks act only while this equals MODE_NONE, which the refresh
     * listener sets just before registering the callback.
     */
    private int refreshMode;

    /**
     * Permission callback for a pull-to-refresh: confirming continues to syncCalendars, cancelling
     * just ends the refresh animation.
     */
    private static class RefreshListener implements ActionCallback {
        private WeakReference refstr;

        RefreshListener(SelectVisibleCalendarsFragment fragment) {
            refstr = new WeakReference<>(fragment);
        }

        @Override
        public void onConfirm() {
            SelectVisibleCalendarsFragment fragment = (SelectVisibleCalendarsFragment) refstr.get();
            if (fragment == null) {
                return;
            }
            if (fragment.refreshMode == SelectVisibleCalendarsFragment.MODE_NONE) {
                fragment.syncCalendars();
            }
        }

        @Override
        public void onCancel() {
            SelectVisibleCalendarsFragment fragment = (SelectVisibleCalendarsFragment) refstr.get();
            if (fragment == null) {
                return;
            }
            if (fragment.refreshMode == SelectVisibleCalendarsFragment.MODE_NONE) {
                fragment.stopRefreshing(false);
            }
        }
    }

    /**
     * Needs an active network in the CONNECTED state; otherwise it shows a toast and ends the
     * refresh at once. Pending calendars and events queries are cancelled so their results cannot
     * interleave with the sync check. The sync query's result is handled in the first branch of
     * onQueryComplete, which decides whether to request sync.
     */
    private void syncCalendars() {
        final NetworkInfo networkInfo = SystemServices.getInstance(hostActivity)
                .getConnectivityManager()
                .getActiveNetworkInfo();
        if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            Toast.makeText(hostActivity, getString(R.string.sync_set_net_failure),
                    Toast.LENGTH_SHORT).show();
            stopRefreshing(false);
            return;
        }

        if (queryHandler != null) {
            // 停止正在进行的日历或事件查询
            queryHandler.cancelOperation(calendarsToken);
            queryHandler.cancelOperation(eventsToken);

            // 启动同步账号查询
            syncQueryToken = queryHandler.nextToken();
            queryHandler.startQuery(syncQueryToken,
                    null,
                    CalendarContract.Calendars.CONTENT_URI,
                    null,
                    CalendarContract.Calendars.SYNC_EVENTS + "=? AND " +
                            CalendarContract.Calendars.ACCOUNT_TYPE + "!=?",
                    SYNC_VISIBLE_ARGS,
                    null);
        }
    }

    /**
     * Ends the pull-to-refresh header animation; each path out of the refresh flow reaches this.
     */
    private void stopRefreshing(boolean hasSynced) {
        refreshLayout.finishRefresh();
    }

    /**
     * Restarts the calendars query whenever anything under Calendars.CONTENT_URI changes, but only
     * while the host activity is alive and the handler exists.
     */
    private static class CalendarObserver extends ContentObserver {
        private WeakReference fragemnt;

        CalendarObserver(Handler handler,
                SelectVisibleCalendarsFragment selectVisibleCalendarsFragment) {
            super(handler);
            fragemnt = new WeakReference<>(selectVisibleCalendarsFragment);
        }

        @Override
        public void onChange(boolean selfChange) {
            SelectVisibleCalendarsFragment fragment = (SelectVisibleCalendarsFragment) fragemnt
                    .get();
            if (fragment != null && Utils.isActivityAlive(fragment.getActivity())
                    && fragment.queryHandler != null) {
                fragment.queryHandler.cancelOperation(calendarsToken);
                calendarsToken = fragment.queryHandler.nextToken();
                fragment.queryHandler.startQuery(calendarsToken, null,
                        Calendars.CONTENT_URI, CALENDAR_PROJECTION, null,
                        null, CalendarContract.Calendars._ID);
                // Replacing eventsToken means an events query already in flight no longer matches,
                // so its cursor is closed on arrival instead of reaching the adapter; the fresh
                // calendars result then starts a new events query.
                eventsToken = fragment.queryHandler.nextToken();
                fragment.queryHandler.cancelOperation(eventsToken);
            }
        }
    }

    /**
     * Called from onPermissionCheck, onResume and onHiddenChanged, so the flag keeps the observer
     * from being registered more than once; pause and hide clear it again.
     */
    private void loadCalendars() {
        calendarsToken = queryHandler.nextToken();
        queryHandler.startQuery(calendarsToken, null, Calendars.CONTENT_URI,
                CALENDAR_PROJECTION, null, null, Calendars._ID);
        checkAndRefresh();
        if (!observerRegistered) {
            hostActivity.getContentResolver().registerContentObserver(
                    Calendars.CONTENT_URI, true, observer);
            observerRegistered = true;
        }
    }

    /**
     * Requests a sync only when the network is connected and the "sp_key_calendar_policy"
     * preference is true; a missing preference counts as false.
     */
    private void checkAndRefresh() {
        final NetworkInfo networkInfo = SystemServices.getInstance(hostActivity)
                .getConnectivityManager()
                .getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            SharedPreferences sp = CalendarSettingsFragment2.getPreferences(hostActivity);
            boolean isAutoSync = sp.getBoolean("sp_key_calendar_policy", false);
            if (isAutoSync) {
                requestSyncAll();
            }
        }
    }


    /**
     * Requests a manual sync of the calendar authority for every account AccountManager returns,
     * whatever its type; with no accounts it only logs a count of 0.
     */
    public void requestSyncAll() {
        Account accounts[] = AccountManager.get(hostActivity).getAccounts();
        CalLog.debug(TAG, "Refreshing " + accounts.length + " accounts");
        String authority = Calendars.CONTENT_URI.getAuthority();
        for (int i = 0; i < accounts.length; i++) {
            Bundle extras = new Bundle();
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            ContentResolver.requestSync(accounts[i], authority, extras);
        }
    }


    /**
     * Applies card styling only when card style is enabled; in dialog mode the list gets
     * horizontal padding instead of grid indent and card style.
     */
    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();

        if (CommonUtils.isCardStyleEnabled()) {
            recyclerView.setGridIndent(!isDialogMode);
            recyclerView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(recyclerView);
            }

            CommonUtils.setCardBackground(getActivity(), contentView);
            recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            super.applyFullColumn(recyclerView);
        }
    }

    /**
     * When removeContentView returns true the existing content view is returned unchanged and none
     * of the setup below runs again.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (removeContentView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.calendar_list_account2, null);
        navBarView = contentView.findViewById(R.id.navigation_view);
        refreshLayout = contentView.findViewById(R.id.refreshLayout_calendar_list);
        headerView4 = contentView.findViewById(R.id.header_calendar_list);
        headerView4.setAgendaList(false);

        refreshLayout.setDragRate(1);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh continues only if the policy check confirms; the permission callback
                // then decides whether to sync or stop.
                runAfterCheck(new PolicyPermissionHandler.PolicyCallback() {
                    @Override
                    public void onConfirm() {
                        refreshMode = MODE_NONE;
                        registerPermissionListener(refreshCallback);
                    }

                    @Override
                    public void onCancel() {
                        stopRefreshing(false);
                    }
                });
            }
        });

        recyclerView = contentView.findViewById(R.id.calendar_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelectCalendarsAdapter(hostActivity, null, null);
        recyclerView.setAdapter(adapter);

        fastScrollbar = createScrollbar(recyclerView);
        fastScrollbar.j0(true);

        recyclerView.addOnScrollListener(new CalendarScrollListener(this));

        // Routes every completion by token: the sync check returns early, an events result fills
        // the adapter, a calendars result triggers the events query, and any other cursor is only
        // closed.
        queryHandler = new CalendarQueryHandler(hostActivity) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                if (token == syncQueryToken) {
                    // Only the row count matters here, so the cursor is closed at once. For
                    // example, if only local calendars exist, the count is 0 and the user sees a
                    // toast instead of a sync request.
                    boolean hasSynced = cursor != null && cursor.getCount() > 0;
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (hasSynced) {
                        requestSyncAll();
                    } else {
                        if (Utils.isActivityAlive(hostActivity)) {
                            Toast.makeText(hostActivity,
                                    hostActivity.getString(R.string.all_registerd_no_account),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    stopRefreshing(hasSynced);
                    return;
                }

                if (token == eventsToken) {
                    // Pairs the new events cursor with the calendar cursor kept from the calendars
                    // result that started this events query.
                    adapter.swapCursors(calendarCursor, cursor);
                    String stringBuilder = "onQueryEventsComplete:"
                            + (cursor == null ? "cursor = null" : "cursor count = " + cursor.getCount());
                    CalLog.debug(TAG, stringBuilder);
                    // The adapter copies the rows, so the events cursor is not needed any more.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (needsPresetApply) {
                        needsPresetApply = false;
                        if (!TextUtils.isEmpty(fromSource)) {
                            VcdTracker.getInstance(hostActivity).reportAppNameFrom(adapter.getSelectedNames(), fromSource);
                        }
                    }
                } else if (token == calendarsToken) {
                    // The previous calendar cursor is closed before being replaced; the new one
                    // stays open because the adapter receives it when the events result arrives.
                    if (calendarCursor != null) {
                        calendarCursor.close();
                    }
                    calendarCursor = cursor;
                    queryEvents();
                } else if (cursor != null) {
                    cursor.close();
                }
                // Runs after every completion except the sync check, which has already returned.
                if (resumed) {
                    VcdTracker.getInstance(hostActivity).reportAccountClick(adapter.getAccountSignature(), String.valueOf(adapter.getCalendarCount()));
                }
                // Needs more than one calendar row: with exactly one calendar no update is issued,
                // with two or more every row whose SYNC_EVENTS is 0 is set to 1.
                if (calendarCursor != null && calendarCursor.getCount() > 1) {
                    // turn on event syncing for every calendar that has it off
                    updateToken = queryHandler.nextToken();
                    ContentValues values = new ContentValues();
                    values.put(Calendars.SYNC_EVENTS, 1);
                    queryHandler.startUpdate(updateToken, null, Calendars.CONTENT_URI,
                            values, "sync_events== 0", null, 0);
                }
            }
        };
        toolbar = contentView.findViewById(R.id.calendar_list_toolbar);
        pageTag = getString(R.string.calendar_landing_list_tag);
        toolbar.setTitle(pageTag);
        toolbar.setEditMode(false);
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.P(false);
            }
        });
        toolbar.setNavigationContentDescription(getResources()
                .getString(R.string.navi_back));
        toolbar.setNavigationIcon(3859);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostActivity.onBackPressed();
            }
        });

        headerView4.setTextFinish(getString(R.string.calendar_refresh_header_pressed));

        if (CommonUtils.isCardStyleEnabled()) {
            // 修改标题栏和列表间距
            Resources res = getResources();
            recyclerView.setPadding(recyclerView.getPaddingStart(),
                    res.getDimensionPixelSize(R.dimen.agenda_padding_top_calendar_list),
                    recyclerView.getPaddingEnd(), 0);
        }

        // Keeps the refresh header's start inset equal to the list's top padding whenever that
        // padding changes.
        setContentLayout(recyclerView, 0, null, new CalendarBaseFragment.PaddingListener() {
            @Override
            public void onPaddingChanged(int top, int originPadding) {
                if (refreshLayout != null) {
                    refreshLayout.setHeaderInsetStart(top);
                }
            }
        }, toolbar, fastScrollbar);

        // Clears the "sp_event_import_show" flag every time the view is created.
        SharedPreferences sp = MMKVUtils.getPreferencesByScope("com.evmerel.calendar_preferences", true);
        sp.edit().putBoolean("sp_event_import_show", false).apply();
        // Must run after the adapter exists, because readArguments and the next line pass
        // fromSource to it.
        readArguments(savedArgs);
        adapter.setTrackingId(fromSource);
        return contentView;
    }


    /**
     * If reading "from" throws, for example when args is null, the error is logged and fromSource
     * stays empty, so the referrer fallback decides. Three referrer packages map to fixed codes,
     * and any other referrer leaves fromSource empty. An empty referrer returns before setFromTag
     * is called, so the adapter's from tag is then left unset.
     */
    private void readArguments(Bundle args) {
        try {
            fromSource = args.getString("from");
        } catch (Exception e) {
            CalLog.error(TAG, "get extra error.");
        }
        if (TextUtils.isEmpty(fromSource)) {
            String referrer = Utils.reflectGetReferrer(hostActivity);
            if (TextUtils.isEmpty(referrer)) {
                return;
            }
            if (TextUtils.equals(referrer, "com.vivo.Tips")) {
                fromSource = "3";
            } else if (TextUtils.equals(referrer, "com.android.settings")) {
                fromSource = "4";
            } else if (TextUtils.equals(referrer, "com.vivo.globalsearch")) {
                fromSource = "5";
            }
        }
        adapter.setFromTag(fromSource);
    }

    /**
     * The selection drops events whose vivo_insert equals the app's package, deleted events,
     * events with negative dtstart, cancelled events (eventStatus 2) and invisible ones, keeps a
     * null eventStatus, and drops rows whose Bir_privacy is 2.
     */
    private void queryEvents() {
        eventsToken = queryHandler.nextToken();
        queryHandler.startQuery(eventsToken, null, CalendarContract.Events.CONTENT_URI,new String[]{CalendarContract.Events._ID, "vivo_insert",CalendarContract.Events.ACCOUNT_TYPE},
                "vivo_insert!=? and deleted!=? and dtstart >=0 and ( eventStatus <>2 or eventStatus is null ) and visible<>0 and Bir_privacy <>2",
                new String[]{"com.evmerel.calendar", "1"}, null);
    }

    /**
     * The adapter's cursors are cleared before the calendar cursor is closed, so the adapter holds
     * no closed cursor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (calendarCursor != null) {
            adapter.swapCursors(null, null);
            calendarCursor.close();
            calendarCursor = null;
        }
    }

    @Override
    public boolean initData() {
        return false;
    }

    /**
     * The first load happens once the base class has finished its permission check.
     */
    @Override
    public void onPermissionCheck() {
        super.onPermissionCheck();
        loadCalendars();
    }

    /**
     * Unregistering here means provider changes while paused cause no queries; the next resume
     * reloads instead.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (observerRegistered) {
            hostActivity.getContentResolver().unregisterContentObserver(observer);
            observerRegistered = false;
        }

        reportPageDuration();
    }

    /**
     * needsPresetApply and resumed are set before the first-resume check, so they hold even when
     * nothing is loaded here; later resumes reload only if calendar permission is granted.
     */
    @Override
    public void onResume() {
        super.onResume();
        needsPresetApply = true;
        resumed = true;
        if (isFirstResume()) {
            return;
        }
        boolean isCalendarGranted = PermissionProxy.hasCalendarPermission(hostActivity);
        if (isCalendarGranted) {
            loadCalendars();
        }
    }

    /**
     * Mirrors pause when hidden and resume when shown, including the observer removal and the
     * permission-gated reload.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            resumed = false;
            if (observerRegistered) {
                hostActivity.getContentResolver().unregisterContentObserver(observer);
                observerRegistered = false;
            }
        } else {
            needsPresetApply = true;
            resumed = true;
            boolean isCalendarGranted = PermissionProxy.hasCalendarPermission(hostActivity);
            if (isCalendarGranted) {
                loadCalendars();
            }
        }
    }

    /**
     * Nothing is done on network changes; syncCalendars and checkAndRefresh read connectivity
     * themselves whenever they run.
     */
    @Override
    public void onNetworkChanged(boolean isNetAvailable) {
    }
}
