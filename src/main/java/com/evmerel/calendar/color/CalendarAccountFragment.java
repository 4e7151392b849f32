/*
 * Lists the calendars of one account, or all local calendars, with switches that change each
 * calendar's visibility. onCreate reads the account from the saved arguments and sets up an async
 * query handler. queryCalendars then builds the selection, starts the query, may request a sync,
 * and registers a content observer so provider changes trigger a new query. When a result arrives
 * it goes to the adapter, and any calendar not yet syncing is switched to sync. Static tokens link
 * the async operations: sPendingToken holds the latest one, which lets the observer skip the
 * change caused by the fragment's own visibility update.
 */
package com.evmerel.calendar.color;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarQueryHandler;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.view.NavigationBarFakeView;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.scrollbar.VFastListView;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vlinearmenu.LinearMenuItem;
import com.torviria.widget.vlinearmenu.VLinearMenuView;

import app.analytics.FfpmReporter;
import app.analytics.VcdTracker;
import app.controller.BasePermissionFragment;
import calendar.util.CalendarHelper;
import widget.ClickListenerWrapper;
import calendar.permission.PermissionProxy;
import app.util.AccountUriBuilder;
import app.util.AppUtils;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.SystemServices;

import java.lang.ref.WeakReference;

public class CalendarAccountFragment extends BasePermissionFragment implements CalendarAccountAdapter.OnItemToggleListener {
    /**
     * The "primary" column is computed in the query itself. It is true where the account name
     * equals the owner account.
     */
    private static final String[] PROJECTION = new String[]{"_id", "account_name", "account_type", "ownerAccount", "calendar_displayName", "calendar_color", "calendar_color_index", "visible", "sync_events", "(account_name=ownerAccount) AS \"primary\"", "calendar_access_level"};
    private static final String TAG = "CalendarAccountFragment";
    /**
     * These tokens are shared by every instance, and -1 means no operation has started yet.
     * sPendingToken copies whichever of the other three tokens was started most recently.
     */
    private static int sSyncToken = -1;
    private static int sQueryToken = -1;
    private static int sVisibilityToken = -1;
    private static int sPendingToken = -1;
    private final ContentObserver contentObserver = new CalendarChangeObserver(new Handler(), this);
    private CalendarQueryHandler queryHandler;
    private String accountName;
    private String accountType;
    private String addAccountName;
    private VLinearMenuView menuView;
    private String selection;
    private String[] selectionArgs;
    private CalendarAccountAdapter adapter;
    private VFastListView listView;
    private boolean isObserverRegistered = false;
    private Cursor cursor;
    /**
     * While true, the "Assistant" account stays in the local selection. onCreateView recomputes it
     * before the first query.
     */
    private boolean showAssistantFilter = true;
    /**
     * Holds the value adapter.swapCursor returns for the latest query result. openAddAccount
     * refuses to open the editor once this reaches 30.
     */
    private int accountCount = 0;
    private boolean hasScrolledToTop = false;
    private boolean isCardMode;
    private CompatDialog syncDialog;
    /**
     * Set in onCreate so that the first onResume starts no query. Every later resume does query.
     */
    private boolean isFirstResume = false;

    /**
     * A sync is requested only when all three conditions hold: an active network is connected, the
     * "sp_key_calendar_policy" preference is true, and contacts permission is granted. If any one
     * fails, nothing happens.
     */
    private void syncIfOnline() {
        NetworkInfo activeNetworkInfo = SystemServices.getInstance(hostActivity).getConnectivityManager().getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED && CalendarSettingsFragment2.getPreferences(hostActivity).getBoolean("sp_key_calendar_policy", false) && PermissionProxy.hasContactsPermission(hostActivity)) {
            syncAllAccounts();
        }
    }

    /**
     * A non-local account is matched by both its name and its type. For "LOCAL", every local
     * calendar with sync enabled is matched, except "Subscribe account", and "Assistant" is also
     * left out when showAssistantFilter is false. For example, with the filter false the arguments
     * become {"1", "LOCAL", "Subscribe account", "Assistant"}.
     */
    private void buildSelection() {
        if (!"LOCAL".equals(accountType)) {
            selection = "sync_events=? AND account_name=? AND account_type =?";
            selectionArgs = new String[]{"1", accountName, accountType};
            return;
        }
        if (showAssistantFilter) {
            selection = "sync_events=? AND account_type =? AND account_name NOT IN (?) ";
            selectionArgs = new String[]{"1", accountType, "Subscribe account"};
            return;
        }
        selection = "sync_events=? AND account_type =? AND account_name NOT IN (?,?) ";
        selectionArgs = new String[]{"1", accountType, "Subscribe account", "Assistant"};
    }

    /**
     * Maps the toggled calendar's display name to a tracker code. The localized holiday name gives
     * "1", the literal "Birthdays" gives "2", and any other name gives "3".
     */
    private void saveDisplayType(String str) {
        String str2;
        if (TextUtils.equals(getString(R.string.chinese_holiday), str)) {
            str2 = "1";
        } else if ("Birthdays".equals(str)) {
            str2 = "2";
        } else {
            str2 = "3";
        }
        VcdTracker.getInstance(hostActivity).reportBtmClick53_5(str2);
    }

    /**
     * Returns early while an earlier dialog is still showing, so repeated calls never stack
     * dialogs. The positive button opens the system sync settings screen.
     */
    private void showSyncDialog() {
        CompatDialog dialog = this.syncDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        com.torviria.widget.dialog.AlertDialogBuilder builder = new com.torviria.widget.dialog.AlertDialogBuilder(this.hostActivity, -1);
        builder.setTitle(R.string.account_sync_title).setMessage(R.string.acct_not_synced).setPositiveButton(R.string.go_to, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.settings.SYNC_SETTINGS");
                CalendarAccountFragment.this.startActivity(intent);
            }
        })).setNegativeButton(R.string.dialog_btn_cancel, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }));
        CompatDialog shownDialog = builder.show();
        this.syncDialog = shownDialog;
        CommonUtils.applyDialogDefaults(this.hostActivity, shownDialog);
    }

    private void openAddAccount() {
        // Once 30 calendars are listed, a toast replaces the editor page.
        if (this.accountCount >= 30) {
            Toast.makeText(this.hostActivity, getString(R.string.toast_create_color_limit), Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("flag", 603979776);
        hostCallback.startPage(bundle, EditCalendarColorFragment.class);
    }

    /**
     * Does nothing until onCreate has created the handler. The flag ensures the observer is
     * registered at most once, matching the single unregister in onPause or onHiddenChanged.
     */
    private void queryCalendars() {
        if (this.queryHandler == null) {
            return;
        }
        sQueryToken = this.queryHandler.nextToken();
        // The pending token now differs from the visibility token, so any change notified after
        // this starts a new query instead of being consumed.
        sPendingToken = sQueryToken;
        buildSelection();
        this.queryHandler.startQuery(sQueryToken, null, Calendars.CONTENT_URI, PROJECTION, this.selection, this.selectionArgs, "_id");
        // Each query may also request a sync; syncIfOnline checks its own conditions.
        syncIfOnline();
        if (!this.isObserverRegistered) {
            this.hostActivity.getContentResolver().registerContentObserver(Calendars.CONTENT_URI, true, this.contentObserver);
            this.isObserverRegistered = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer is detached while paused. onResume queries again so that changes made in
        // the meantime are not missed.
        if (this.isObserverRegistered) {
            this.hostActivity.getContentResolver().unregisterContentObserver(this.contentObserver);
            this.isObserverRegistered = false;
        }
        reportPageDuration();
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (isCardMode) {
            CommonUtils.setCardBackground(getActivity(), this.contentView);
            this.listView.setGridIndent(!isDialogMode);
            this.listView.setGridIndent(!isDialogMode);
            this.listView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(this.listView);
            }
            this.listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            super.applyFullColumn(this.listView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is inset by the toolbar height only while the toolbar is
        // shown.
        if (this.toolbar.getVisibility() == View.VISIBLE) {
            this.listView.setScrollBarInsets(this.toolbar.getVToolbarMeasureHeight(), 0);
        }
        // The first resume after onCreate skips the query and only clears the flag. Every later
        // resume with basic permission queries again.
        if (!this.isFirstResume && PermissionProxy.checkBasicPermission(this.hostActivity)) {
            queryCalendars();
        }
        this.isFirstResume = false;
    }

    @Override
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        // Hiding the fragment only detaches the observer. Showing it again requeries, which also
        // registers the observer again.
        if (z) {
            if (this.isObserverRegistered) {
                this.hostActivity.getContentResolver().unregisterContentObserver(this.contentObserver);
                this.isObserverRegistered = false;
                return;
            }
            return;
        }
        if (PermissionProxy.checkBasicPermission(this.hostActivity)) {
            queryCalendars();
        }
    }

    /**
     * Requests a forced sync for every account known to AccountManager, not just the account shown
     * here, on the calendar provider's authority.
     */
    public void syncAllAccounts() {
        Account[] accounts = AccountManager.get(this.hostActivity).getAccounts();
        CalLog.debug(TAG, "Refreshing " + accounts.length + " accounts");
        String authority = CalendarContract.Calendars.CONTENT_URI.getAuthority();
        for (int i = 0; i < accounts.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("force", true);
            ContentResolver.requestSync(accounts[i], authority, bundle);
        }
    }

    /**
     * Setting the pending token to the visibility token makes the observer consume the next change
     * notification instead of requerying. When the update completes, onUpdateComplete redraws the
     * list from the adapter. The current time is written into cal_sync10 along with the new
     * visible flag.
     */
    public void setCalendarVisible(View view, long j, boolean z) {
        sVisibilityToken = this.queryHandler.nextToken();
        sPendingToken = sVisibilityToken;
        Uri build = AccountUriBuilder.appendLocalAccount(ContentUris.withAppendedId(Calendars.CONTENT_URI, j).buildUpon()).build();
        ContentValues contentValues = new ContentValues();
        contentValues.put("visible", Integer.valueOf(z ? 1 : 0));
        contentValues.put("cal_sync10", Long.valueOf(System.currentTimeMillis()));
        this.queryHandler.startUpdate(sVisibilityToken, null, build, contentValues, null, null, 0L);
        view.announceForAccessibility(getResources().getString(z ? R.string.talk_back_on : R.string.talk_back_off));
    }

    @Override
    public void onPermissionCheck() {
        CalLog.debug(TAG, "permissionRequestOK called");
        queryCalendars();
    }

    @Override
    public void onItemToggled(int i) {
        // Rows whose itemType is 2 or 3 are ignored. For any other row, the item's own visible
        // flag is written as the calendar's new visibility.
        CalendarAccountAdapter.AccountItem accountItem = (CalendarAccountAdapter.AccountItem) this.listView.getItemAtPosition(i);
        if (accountItem == null) {
            return;
        }
        int i2 = accountItem.itemType;
        if (i2 != 2 && i2 != 3) {
            setCalendarVisible(this.listView, accountItem.calendarId, accountItem.visible);
            saveDisplayType(accountItem.displayName);
        }
    }

    public boolean scrollToTop() {
        VFastListView view = this.listView;
        if (view == null) {
            return false;
        }
        CommonUtils.scrollToTop(view);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // When removeContentView() returns true, the view already built is returned as it is, and
        // none of the setup below runs again.
        if (removeContentView()) {
            return this.contentView;
        }
        View inflate = layoutInflater.inflate(R.layout.fragment_calendar_account, null);
        this.contentView = inflate;
        this.navBarView = (NavigationBarFakeView) inflate.findViewById(R.id.fake_nav_bar);
        this.toolbar = (VToolbar) this.contentView.findViewById(R.id.title_layout);
        // Local calendars get a fixed localized title; any other account is titled with
        // addAccountName from the arguments.
        if ("LOCAL".equals(this.accountType)) {
            this.pageTag = getString(R.string.local_event_calendar_name);
        } else {
            this.pageTag = this.addAccountName;
        }
        this.toolbar.setTitle(this.pageTag);
        this.toolbar.setNavigationIcon(3859);
        this.toolbar.setNavigationContentDescription(getResources().getString(R.string.talk_back_back));
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalendarAccountFragment.this.hostActivity.onBackPressed();
            }
        });
        // True only when the assistant app is installed and CalendarHelper reports that local
        // calendars are available.
        this.showAssistantFilter = AppUtils.isAppInstalled(this.hostActivity, "com.vivo.assistant") && CalendarHelper.isLocalAvailable();
        this.menuView = (VLinearMenuView) this.contentView.findViewById(R.id.menu_view);
        // Only the local page gets the bottom menu. It holds one item, at index 0, which opens the
        // add-calendar editor.
        if ("LOCAL".equals(this.accountType)) {
            this.menuView.setVisibility(View.VISIBLE);
            LinearMenuItem menuItem = new LinearMenuItem(DrawableUtils.createIconDrawable(this.hostActivity, 1061011, R.drawable.ic_menu_add_type, false, true, 20, 400), getResources().getString(R.string.add_color_type), 0);
            this.menuView.setShowPopItemIcon(true);
            this.menuView.addMenuItem(menuItem);
            this.menuView.setLinearMenuType(0);
            this.menuView.setMenuListener(new VLinearMenuView.MenuItemListener() {
                @Override
                public void onItemOrderChanged(int i) {
                    if (i == 0) {
                        CalendarAccountFragment.this.openAddAccount();
                    }
                }
            });
            this.menuView.setMode(3);
            this.menuView.setSeletedState(false);
            this.menuView.rebuildMenus();
            this.menuView.setMaxItems(5);
        }
        CalLog.debug(TAG, "onCreateView called , mAdapter is " + (this.adapter == null));
        VFastListView vFastListView = (VFastListView) this.contentView.findViewById(android.R.id.list);
        this.listView = vFastListView;
        vFastListView.setDividerHeight(0);
        View inflate2 = layoutInflater.inflate(R.layout.calendar_account_list_footer, null);
        // The footer is added as not selectable, so taps on it produce no item events.
        this.listView.addFooterView(inflate2, null, false);
        CalendarAccountAdapter calendarAccountAdapter = this.adapter;
        if (calendarAccountAdapter != null) {
            calendarAccountAdapter.setOnItemToggleListener(this);
            this.listView.setAdapter(this.adapter);
        }
        this.listView.setOnScrollListener(this);
        this.listView.setOnScrollChangeListener(this);
        this.listView.setScrollBarEnabled(true);
        // Posting makes the scroll bar appear only after the list has been laid out.
        this.listView.post(new Runnable() {
            @Override
            public void run() {
                CalendarAccountFragment.this.listView.setScrollBarShow(true);
            }
        });
        setContentPaddingRelative(this.listView, 0, this.hostActivity.getResources().getDimensionPixelSize(R.dimen.calendar_account_list_padding_top));
        // In card mode this replaces the top padding set on the line above and also sets a bottom
        // padding.
        if (isCardMode) {
            VFastListView vFastListView2 = this.listView;
            vFastListView2.setPadding(vFastListView2.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.event_info_top_margin), this.listView.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.caldav_login_padding_bottom));
        }
        // When the listener reports new paddings, the scroll bar insets follow them.
        setupListenerLayout(this.listView, null, new CalendarBaseFragment.PaddingListener() {
            @Override
            public void onPaddingChanged(int i, int i2) {
                CalendarAccountFragment.this.listView.setScrollBarInsets(i, i2);
            }
        }, this.toolbar);
        this.toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalendarAccountFragment.this.scrollToTop();
            }
        });
        return this.contentView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without saved arguments the page falls back to all local calendars, with empty names.
        Bundle bundle2 = this.savedArgs;
        if (bundle2 != null) {
            this.accountName = bundle2.getString("account_name");
            this.accountType = this.savedArgs.getString("account_type");
            this.addAccountName = this.savedArgs.getString("add_account_name");
        } else {
            this.accountName = "";
            this.accountType = "LOCAL";
            this.addAccountName = "";
        }
        this.isCardMode = CommonUtils.isCardStyleEnabled();
        CalLog.debug(TAG, "onCreate called");
        this.adapter = new CalendarAccountAdapter(this.hostActivity, R.layout.item_calendar_account, null, this.accountType);
        this.adapter.editMode = this.isCardMode;
        this.hasScrolledToTop = false;
        this.isFirstResume = true;
        // Query results and update completions both arrive through this handler. It is created
        // here so that queryCalendars and setCalendarVisible can use it later.
        this.queryHandler = new CalendarQueryHandler(this.hostActivity) {
            @Override
            protected void onQueryComplete(int i, Object obj, Cursor cursor) {
                if (!CalendarAccountFragment.this.isDetached()) {
                    // Results that arrive after the fragment is detached are dropped, and the
                    // cursor is not swapped in.
                    CalendarAccountFragment.this.accountCount = CalendarAccountFragment.this.adapter.swapCursor(cursor);
                    CalendarAccountFragment.this.cursor = cursor;
                    // With no cursor or at most one row, only the launch report runs. The
                    // sync-enable update and the scroll to the top are both skipped.
                    if (CalendarAccountFragment.this.cursor == null || CalendarAccountFragment.this.cursor.getCount() <= 1) {
                        FfpmReporter.fromContext(CalendarAccountFragment.this.hostActivity).reportLaunch();
                        return;
                    }
                    CalendarAccountFragment.sSyncToken = CalendarAccountFragment.this.queryHandler.nextToken();
                    CalendarAccountFragment.sPendingToken = CalendarAccountFragment.sSyncToken;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("sync_events", 1);
                    contentValues.put("cal_sync10", Long.valueOf(System.currentTimeMillis()));
                    // Enables syncing on every calendar whose sync_events is 0 at this URI. The
                    // change this causes does not match the visibility token, so the observer
                    // queries again afterwards.
                    CalendarAccountFragment.this.queryHandler.startUpdate(CalendarAccountFragment.sSyncToken, null, AccountUriBuilder.appendLocalAccount(Calendars.CONTENT_URI.buildUpon()).build(), contentValues, "sync_events== 0", null, 0L);
                    // Jumps to the first row only once per fragment instance, so later requeries
                    // keep the user's scroll position.
                    if (!CalendarAccountFragment.this.hasScrolledToTop) {
                        CalendarAccountFragment.this.listView.setSelection(0);
                        CalendarAccountFragment.this.hasScrolledToTop = true;
                    }
                }
            }

            @Override
            protected void onUpdateComplete(int i, Object obj, int i2) {
                super.onUpdateComplete(i, obj, i2);
                // Only visibility updates trigger a redraw. The sync-enable update is reflected
                // through the observer's requery instead.
                if (i == CalendarAccountFragment.sVisibilityToken) {
                    CalendarAccountFragment.this.adapter.notifyDataSetChanged();
                }
            }
        };
        // For an account the calendar provider can sync, the dialog appears when either global
        // auto-sync or this account's auto-sync is off.
        if (!"LOCAL".equals(this.accountType)) {
            Account account = new Account(this.accountName, this.accountType);
            if (ContentResolver.getIsSyncable(account, "com.android.calendar") > 0 && (!ContentResolver.getMasterSyncAutomatically() || !ContentResolver.getSyncAutomatically(account, "com.android.calendar"))) {
                showSyncDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter lets go of the cursor before it is closed, so it never reads from a closed
        // cursor.
        if (this.cursor != null) {
            this.adapter.swapCursor(null);
            this.cursor.close();
            this.cursor = null;
        }
    }

    /**
     * Holds the fragment only weakly, so a registered observer never keeps a destroyed fragment in
     * memory. Notifications are ignored once the fragment has been collected or its activity is no
     * longer alive.
     */
    private static class CalendarChangeObserver extends ContentObserver {
        WeakReference fragmentRef;

        CalendarChangeObserver(Handler handler, CalendarAccountFragment calendarAccountFragment) {
            super(handler);
            this.fragmentRef = new WeakReference<>(calendarAccountFragment);
        }

        @Override
        public void onChange(boolean z) {
            CalendarAccountFragment calendarAccountFragment = (CalendarAccountFragment) this.fragmentRef.get();
            if (calendarAccountFragment != null && Utils.isActivityAlive(calendarAccountFragment.hostActivity)) {
                // A change following the fragment's own visibility update is consumed once: the
                // pending token is reset to -1, so the next change requeries. Any other change
                // cancels the outstanding query and starts a new one with the current selection
                // under a fresh token.
                if (CalendarAccountFragment.sPendingToken == CalendarAccountFragment.sVisibilityToken) {
                    CalendarAccountFragment.sPendingToken = -1;
                } else if (calendarAccountFragment.queryHandler != null) {
                    calendarAccountFragment.queryHandler.cancelOperation(CalendarAccountFragment.sQueryToken);
                    CalendarAccountFragment.sQueryToken = calendarAccountFragment.queryHandler.nextToken();
                    CalendarAccountFragment.sPendingToken = CalendarAccountFragment.sQueryToken;
                    calendarAccountFragment.queryHandler.startQuery(CalendarAccountFragment.sQueryToken, null, Calendars.CONTENT_URI, CalendarAccountFragment.PROJECTION, calendarAccountFragment.selection, calendarAccountFragment.selectionArgs, "_id");
                }
            }
        }
    }
}
