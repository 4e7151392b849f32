/*
 * Shows the detail page for one synced account, named by the account_name and account_type
 * arguments. From it the user can sync now, delete the account and open related pages, and for the
 * com.android.calendar account type can also pick a periodic sync interval. onCreate loads strings
 * and preferences, and onCreateView builds the rows for AccountListAdapter, collects the system
 * sync adapters for the account type and re-applies the saved interval. The chosen interval index
 * is kept per account as a name#index entry in a string set. A StatusObserver, registered from
 * onResume to onPause, shows a toast once a sync the user started has finished.
 */
package app.calendaraccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SyncAdapterType;
import android.content.SyncStatusObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evmerel.calendar.CalendarAccountFragment;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.torviria.core.utils.ViewHelper;
import com.torviria.widget.button.VBaseButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.VFastNestedScrollView;
import com.torviria.widget.vlinearmenu.LinearMenuItem;
import com.torviria.widget.vlinearmenu.VLinearMenuView;

import app.analytics.FfpmReporter;
import app.analytics.VcdTracker;
import app.controller.BasePermissionFragment;
import app.listener.NavigationCallback;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.MMKVUtils;
import app.util.NetUtils;

import accountui.ThirdAgendaFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Acts as the adapter's item listener, and onCreateView registers it through setListener.
 */
public class AddAccountDetailFragment extends BasePermissionFragment implements AccountListAdapter.OnItemClickListener {

    private String addAccountKey;
    /**
     * Marks the spacer row in menuItems. AccountListAdapter compares each row's text against this
     * exact value.
     */
    public String addKey = "add";
    private String calendarDetailKey;
    private String frequencyKey;

    /**
     * frequencyLabels and frequencyMinutes are parallel arrays. The index the user picks from the
     * labels indexes the minutes, so the label array must not be longer than the five minute
     * values.
     */
    private String[] frequencyLabels;
    private int[] frequencyMinutes;
    public String packageKey;
    /**
     * Tells showChoiceDialog to build the delete-account confirmation. Any other type builds the
     * interval chooser.
     */
    private final String eventTypeKey = "event_type";
    private final String syncFrequencyKey = "sync_frequency";

    /**
     * Preference key of the string set that holds the name#index entries.
     */
    private final String indexKey = "index";
    private final String separator = "#";
    private final String deleteKey = "delete";
    private final String saveKey = "save";
    private String syncValueKey = "sync_value";

    /**
     * Row titles in display order. AccountListAdapter's card positions assume this order.
     */
    private ArrayList menuItems = new ArrayList();
    private String accountType;
    private String accountName;
    private String syncTag;
    /**
     * Sync adapters whose account type matches this account. Filled in onCreateView and used by
     * the manual sync, by the periodic sync setup and by isSyncBusy.
     */
    private ArrayList syncAdapterTypes = new ArrayList();
    private VRecyclerView recyclerView;
    private AccountListAdapter adapter;
    private String titleName;
    private VLinearMenuView syncMenu;
    private Account account;
    private SharedPreferences syncPrefs;
    private Handler dismissHandler;
    /**
     * Handle returned by addStatusChangeListener, needed to unregister in onPause.
     */
    private Object statusHandle;
    /**
     * Set when the user taps sync and read and cleared inside the observer callback, hence
     * volatile. It limits the finished toast to syncs the user asked for.
     */
    private volatile boolean syncRequested = false;

    private com.torviria.widget.dialog.AlertDialogBuilder dialogBuilder;

    private AccountManager accountManager;
    private boolean isEmailAccount;

    /**
     * Index into frequencyMinutes and the checked item of the interval dialog. It stays 1 (15
     * minutes) until a saved value or a new choice replaces it.
     */
    private int selectedIndex = 1;
    /**
     * Fallback passed to getStringSet for when nothing is stored yet.
     */
    private Set defaultIndexSet = new HashSet();
    private SyncStatusObserver statusObserver = new AddAccountDetailFragment.StatusObserver(this);
    private VBaseButton actionButton;
    private VFastNestedScrollView scrollView;

    public AddAccountDetailFragment() {
    }

    /**
     * Holds the fragment weakly so the static ContentResolver registration does not keep a
     * finished fragment in memory.
     */
    private static class StatusObserver implements SyncStatusObserver {

        WeakReference fragmentRef;

        StatusObserver(AddAccountDetailFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onStatusChanged(int which) {
            AddAccountDetailFragment fragment = (AddAccountDetailFragment) this.fragmentRef.get();
            // Shows the toast only after the user asked for a sync and no sync is current, pending
            // or active for this account's adapters. Clearing syncRequested first stops a later
            // callback from showing the toast again.
            if (fragment != null && Utils.isActivityAlive(fragment.hostActivity) &&
                    ContentResolver.getCurrentSync() == null && fragment.syncRequested && !fragment.isSyncBusy()) {
                fragment.syncRequested = false;
                // Status callbacks are not tied to the UI thread, so the toast is posted to the
                // activity's UI thread.
                fragment.hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(fragment.hostActivity,
                                fragment.getResources().getString(R.string.accounts_unionPay_text), Toast.LENGTH_SHORT).show();
                    }
                });
                CalLog.debug("AddAccountDetailFragment", "Synchronization succeeded");
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.accountName = arguments.getString("account_name");
            this.accountType = arguments.getString("account_type");
            this.syncTag = arguments.getString("cal_sync2");
        }

        // Both account_name and account_type are required. Without them the host activity is
        // finished and none of the fields below are set.
        if (!TextUtils.isEmpty(this.accountName) && !TextUtils.isEmpty(this.accountType)) {
            this.addAccountKey = this.getResources().getString(R.string.acount_add);
            this.packageKey = this.getResources().getString(R.string.acount_third);
            this.frequencyKey = this.getResources().getString(R.string.acount_time_title_text);
            this.frequencyLabels = this.getResources().getStringArray(R.array.sync_frequency);
            this.calendarDetailKey = this.getResources().getString(R.string.acount_calendar_detail);
            // Minutes for each interval choice. Index 0 is 0 minutes and means periodic sync is
            // turned off, not set to zero.
            this.frequencyMinutes = new int[]{0, 15, 60, 240, 720};
            // Preferences named by syncValueKey that hold the per-account interval set read by
            // getSavedFrequency.
            this.syncPrefs = MMKVUtils.getSharedPreferences2(hostActivity, this.syncValueKey);
            // Created on the thread running onCreate, so DismissDialogRunnable is run on that
            // thread.
            this.dismissHandler = new Handler();
        } else {
            hostActivity.finish();
        }

    }

    /**
     * Opens CalendarAccountFragment with this account and the tapped row's text, then reports the
     * click. For an email account the report carries the domain (user@host gives host); otherwise
     * it carries an empty domain.
     */
    private void startAddAccount(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("account_name", this.accountName);
        bundle.putString("account_type", this.accountType);
        bundle.putString("add_account_name", str);
        bundle.putInt("flag", 603979776);
        ((NavigationCallback) this.hostActivity).startPage(bundle, com.evmerel.calendar.color.CalendarAccountFragment.class);
        if (this.isEmailAccount && this.accountName.contains("@")) {
            String[] strArr = this.accountName.split("@");
            VcdTracker.getInstance(this.hostActivity).reportEmailPageClick("1", strArr[1], "1");
        } else {
            VcdTracker.getInstance(this.hostActivity).reportEmailPageClick("1", "", "2");
        }
    }

    /**
     * Adds the single delete-account menu entry and wires the sync button. The sync click uses
     * syncAdapterTypes, which onCreateView fills after this call, so taps that come later see the
     * full list.
     */
    private void setupSyncMenu() {
        this.accountManager = AccountManager.get(this.hostActivity);
        this.syncMenu.setVisibility(View.VISIBLE);
        Drawable drawable = DrawableUtils.createStyledDrawable(
                this.hostActivity, 1060956, R.drawable.vigour_pop_timer_icon, false, false, 16, 350);
        LinearMenuItem linearMenuItem = new LinearMenuItem(drawable, this.getResources().getString(R.string.delete_account), 0);
        this.syncMenu.setShowPopItemIcon(true);
        this.syncMenu.addMenuItem(linearMenuItem);
        this.syncMenu.setLinearMenuType(0);
        this.syncMenu.setMode(3);
        this.syncMenu.setSeletedState(false);
        this.syncMenu.rebuildMenus();
        final int defaultItems = 3;
        this.syncMenu.setMaxItems(defaultItems);
        this.syncMenu.setMenuListener(new VLinearMenuView.MenuItemListener() {
            @Override
            public void onItemOrderChanged(int index) {
                // Index 0 is the only entry added above, the delete-account item.
                if (index == 0) {
                    AddAccountDetailFragment.this.showChoiceDialog(AddAccountDetailFragment.this.eventTypeKey);
                    if (AddAccountDetailFragment.this.isEmailAccount && AddAccountDetailFragment.this.accountName.contains("@")) {
                        String[] strArr = AddAccountDetailFragment.this.accountName.split("@");
                        VcdTracker.getInstance(AddAccountDetailFragment.this.hostActivity).reportEmailPageClick("4", strArr[1], "1");
                    } else {
                        VcdTracker.getInstance(AddAccountDetailFragment.this.hostActivity).reportEmailPageClick("4", "", "2");
                    }
                }

            }
        });
        // In card style, onFitModeChanged makes the button itself non-clickable and styles its
        // parent as the card, so the click handler goes on the parent.
        View actionButtonView = this.actionButton;
        if (CommonUtils.isCardStyleEnabled()) {
            actionButtonView = (View) this.actionButton.getParent();
        }

        actionButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline taps only show a message and log a reason code. No sync is requested and
                // syncRequested stays unset.
                if (!NetUtils.isNetworkConnected(AddAccountDetailFragment.this.hostActivity)) {
                    Toast.makeText(AddAccountDetailFragment.this.hostActivity, R.string.no_internet_text, Toast.LENGTH_SHORT).show();
                    FfpmReporter.fromContext(AddAccountDetailFragment.this.hostActivity).reportSubTypeWithReason("10009_22_1");
                } else {
                    // Set before the requests so the observer can tie the finishing sync to this
                    // tap.
                    AddAccountDetailFragment.this.syncRequested = true;
                    Toast.makeText(AddAccountDetailFragment.this.hostActivity,
                            R.string.account_syning_text, Toast.LENGTH_SHORT).show();
                    for (int i = 0; i < AddAccountDetailFragment.this.syncAdapterTypes.size(); i++) {
                        SyncAdapterType type = (SyncAdapterType) AddAccountDetailFragment.this.syncAdapterTypes.get(i);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("force", true);
                        // The force extra asks for an immediate sync for each matching authority.
                        // With no matching adapters nothing is requested, but the toast still
                        // shows.
                        ContentResolver.requestSync(AddAccountDetailFragment.this.account, type.authority, bundle);
                    }

                    if (AddAccountDetailFragment.this.isEmailAccount && AddAccountDetailFragment.this.accountName.contains("@")) {
                        String[] strArr = AddAccountDetailFragment.this.accountName.split("@");
                        VcdTracker.getInstance(AddAccountDetailFragment.this.hostActivity).reportEmailPageClick("3", strArr[1], "1");
                    } else {
                        VcdTracker.getInstance(AddAccountDetailFragment.this.hostActivity).reportEmailPageClick("3", "", "2");
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause with the saved handle.
        this.statusHandle = ContentResolver.addStatusChangeListener(7, this.statusObserver);
        // Reports page type 2 for the com.android.calendar account type and 1 for every other
        // type.
        if ("com.android.calendar".equals(this.accountType)) {
            VcdTracker.getInstance(this.hostActivity).reportTypeClick53("2");
        } else {
            VcdTracker.getInstance(this.hostActivity).reportTypeClick53("1");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ContentResolver.removeStatusChangeListener(this.statusHandle);
        reportPageDuration();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // When the base class's removeContentView returns true, the existing contentView is
        // returned and none of the setup below runs again.
        if (super.removeContentView()) {
            return this.contentView;
        } else {
            this.contentView = layoutInflater.inflate(R.layout.account_detail, (ViewGroup) null);
            // The activity is finished only if it is still alive. Otherwise setup goes on with the
            // empty values.
            if (TextUtils.isEmpty(this.accountName) || TextUtils.isEmpty(this.accountType)) {
                Activity activity = this.getActivity();
                if (Utils.isActivityAlive(activity)) {
                    activity.finish();
                    return null;
                }
            }

            this.initViews(this.contentView);
            this.menuItems.clear();
            // This order must match the position checks in AccountListAdapter.bindItem. The
            // calendar type gets five rows and other types get three.
            if (TextUtils.equals(this.accountType, "com.android.calendar")) {
                this.menuItems.add(this.calendarDetailKey);
                this.menuItems.add(this.packageKey);
                this.menuItems.add(this.addKey);
                this.menuItems.add(this.addAccountKey);
                this.menuItems.add(this.frequencyKey);
            } else {
                this.menuItems.add(this.packageKey);
                this.menuItems.add(this.addKey);
                this.menuItems.add(this.addAccountKey);
            }

            // Decides whether click reports carry the email domain. The name is trimmed only for
            // this check.
            this.isEmailAccount = AccountTypeUtils.isValidEmail(this.accountName.trim());
            this.actionButton = (VBaseButton) this.contentView.findViewById(R.id.action_button);
            if (!CommonUtils.isCardStyleEnabled()) {
                ViewHelper.E0(this.actionButton);
            }

            this.syncMenu = (VLinearMenuView) this.contentView.findViewById(R.id.acount_set_menu);
            this.recyclerView = (VRecyclerView) this.contentView.findViewById(R.id.recyclerView);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.hostActivity));
            this.adapter = new AccountListAdapter(this.hostActivity, this.menuItems, this);
            // Set before setAdapter so the first bind already uses the right card positions.
            this.adapter.isCalendarAccount = TextUtils.equals(this.accountType, "com.android.calendar");
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.setListener(this);
            this.setupSyncMenu();
            this.account = new Account(this.accountName, this.accountType);
            // Keeps only the system sync adapters whose account type equals this account's. Every
            // later sync request targets their authorities.
            SyncAdapterType[] syncAdapterTypes = ContentResolver.getSyncAdapterTypes();
            this.syncAdapterTypes.clear();
            SyncAdapterType[] adapterTypes = syncAdapterTypes;
            int count = syncAdapterTypes.length;

            for (int index = 0; index < count; ++index) {
                SyncAdapterType type = adapterTypes[index];
                if (type.accountType.equals(this.accountType)) {
                    this.syncAdapterTypes.add(type);
                }
            }

            if (TextUtils.equals(this.accountType, "com.android.calendar")) {
                // For calendar accounts, the saved interval is applied again on every view
                // creation. The default "1" gives 15 minutes, which is a period of 900 seconds.
                String frequency = this.getSavedFrequency();
                try {
                    this.selectedIndex = Integer.parseInt(frequency);
                    this.applyPeriodicSync((long) this.frequencyMinutes[this.selectedIndex], this.selectedIndex == 0);
                } catch (NumberFormatException e) {
                    CalLog.error("AddAccountDetailFragment", "integer parse error " + e.getMessage());
                }
            }

            this.scrollView = contentView.findViewById(R.id.scroll_view);
            this.scrollView.setOnScrollChangeListener(this);
            nestedScrollLayout = contentView.findViewById(R.id.nestedScrollLayout_edit);
            nestedScrollLayout.setNestedListener(this);
            if (isNightMode && !isDialogMode) {
                scrollView.setPadding(scrollView.getPaddingLeft(), 0, scrollView.getPaddingRight(), 0);
            }

            this.setupGroup(scrollView, null, toolbar);
            return this.contentView;
        }
    }


    /**
     * Runs when a row of the interval dialog is picked, and stores, applies and reports the new
     * choice.
     */
    private void onFrequencyChosen(DialogInterface dialog, int which) {
        this.selectedIndex = which;
        if (this.syncPrefs != null) {
            // Stored as accountName#which, so index 3 for account a becomes a#3. updateSavedIndex
            // first drops any earlier entry for the account.
            String sb = this.accountName + "#" + which;
            this.updateSavedIndex(sb, "save");
        }

        // Closes the dialog 200 ms later through dismissHandler. onDestroyView removes the pending
        // runnable if the view is destroyed first.
        this.dismissHandler.postDelayed(new DismissDialogRunnable(this), 200L);
        int minutes = this.frequencyMinutes[which];
        // Index 0 turns periodic sync off. Other indexes set a period of minutes times 60 seconds,
        // so index 3 gives 240 minutes, which is 14400 seconds.
        this.applyPeriodicSync(minutes, which == 0);
        int reportValue = 2;
        // The reported value is which plus one, so the five choices report 1 to 5.
        switch (which) {
            case 0:
                reportValue = 1;
                break;
            case 1:
                reportValue = 2;
                break;
            case 2:
                reportValue = 3;
                break;
            case 3:
                reportValue = 4;
                break;
            case 4:
                reportValue = 5;
        }

        VcdTracker.getInstance(this.hostActivity).reportType53(String.valueOf(reportValue));
    }

    /**
     * For each matching authority this does one of two things. It either marks the authority
     * syncable, turns on automatic sync for it and for the whole device, and adds a periodic sync
     * with the minutes converted to seconds, or it removes the periodic sync, matched by account,
     * authority and the same empty extras.
     */
    private void applyPeriodicSync(long minutes, boolean disable) {
        for (int i = 0; i < this.syncAdapterTypes.size(); ++i) {
            SyncAdapterType type = (SyncAdapterType) this.syncAdapterTypes.get(i);
            if (!disable) {
                ContentResolver.setIsSyncable(this.account, type.authority, 1);
                ContentResolver.setSyncAutomatically(this.account, type.authority, true);
                ContentResolver.setMasterSyncAutomatically(true);
                ContentResolver.addPeriodicSync(this.account, type.authority, Bundle.EMPTY, 60L * minutes);
            } else {
                ContentResolver.removePeriodicSync(this.account, type.authority, Bundle.EMPTY);
            }
        }
    }

    /**
     * True when any of this account's adapters has a sync pending or running. The observer waits
     * for false before reporting success.
     */
    private boolean isSyncBusy() {
        for (int i = 0; i < this.syncAdapterTypes.size(); i++) {
            SyncAdapterType type = (SyncAdapterType) this.syncAdapterTypes.get(i);
            if (ContentResolver.isSyncPending(this.account, type.authority)
                    || ContentResolver.isSyncActive(this.account, type.authority)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();

        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(this.getActivity(), this.contentView);
            scrollView.I(!isDialogMode);
            scrollView.setGridIndent(!isDialogMode);
            scrollView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(scrollView);
            }
            scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            super.applyFullColumn(scrollView);
            //底部菜单栏
            this.actionButton.setEnableAnim(false);
            this.actionButton.setBackground((Drawable) null);
            this.actionButton.setDrawType(1);
            this.actionButton.setClickable(false);
            //底部菜单栏添加卡片样式
            CardBackgroundUtils.applyCardBackgroundSimple((View) this.actionButton.getParent(), false, true, true);
            this.actionButton.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_16), 0, getResources().getDimensionPixelSize(R.dimen.dp_16), getResources().getDimensionPixelSize(R.dimen.dp_28));
            //SyncMenu添加卡片样式
            final View targetView = this.contentView.findViewById(R.id.linear_settings_layout);
            final int verticalPadding = this.hostActivity.getResources().getDimensionPixelOffset(R.dimen.dp_36);
            // The container's height can only be set once the menu has been measured. So the
            // listener waits for a layout pass and removes itself on its first call, which makes
            // it run once per registration.
            this.syncMenu.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            AddAccountDetailFragment.this.syncMenu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int measuredHeight = AddAccountDetailFragment.this.syncMenu.getMeasuredHeight();
                            LinearLayout.LayoutParams layoutParams =
                                    (LinearLayout.LayoutParams) targetView.getLayoutParams();
                            // The height is the menu's measured height plus dp_36 above and below,
                            // so a 180 px menu with 36 px padding gives 252 px.
                            layoutParams.height = measuredHeight + verticalPadding * 2;
                            targetView.setLayoutParams(layoutParams);
                        }
                    }
            );
        }
    }

    /**
     * The current dialog. DismissDialogRunnable reads it and onDestroyView clears it.
     */
    com.torviria.widget.dialog.CompatDialog dialog;

    /**
     * Builds and shows one of two dialogs. For eventTypeKey it is a delete-account confirmation;
     * for any other type it is the sync interval chooser with selectedIndex checked.
     */
    public void showChoiceDialog(final String type) {
        if (!Utils.isActivityAlive(hostActivity)) {
            return;
        }

        // 检查并设置Dialog主题
        boolean accountTypeDialog = eventTypeKey.equals(type);
        final int resid = accountTypeDialog ? -3 : -4;
        dialogBuilder = new com.torviria.widget.dialog.AlertDialogBuilder(hostActivity, resid);
        if (accountTypeDialog) {
            dialogBuilder.setTitle(getResources().getString(R.string.acount_type_title));
            dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (AddAccountDetailFragment.this.dialog != null) {
                        AddAccountDetailFragment.this.dialog.dismiss();
                    }
                }
            });
            dialogBuilder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Ignores the tap if the fragment is no longer active, so removal never starts
                    // from a detached page.
                    if (!Utils.isFragmentActive(AddAccountDetailFragment.this)) {
                        return;
                    }
                    // Removes this account's saved interval entry before the account itself. The
                    // delete tag adds nothing back.
                    AddAccountDetailFragment.this.updateSavedIndex("", deleteKey);
                    // Removal is asynchronous, and the dialog stays open until the callback runs.
                    // The callback closes it, leaves the page and notifies observers of the
                    // calendar events URI of the change.
                    AddAccountDetailFragment.this.accountManager.removeAccount(
                            AddAccountDetailFragment.this.account, AddAccountDetailFragment.this.hostActivity, new AccountManagerCallback() {
                                @Override
                                public void run(AccountManagerFuture future) {
                                    if (AddAccountDetailFragment.this.dialog != null) {
                                        AddAccountDetailFragment.this.dialog.dismiss();
                                    }
                                    if (!Utils.isActivityAlive(AddAccountDetailFragment.this.hostActivity)) {
                                        return;
                                    }
                                    AddAccountDetailFragment.this.hostActivity.onBackPressed();
                                    ContentResolver cr = AddAccountDetailFragment.this.hostActivity.getContentResolver();
                                    cr.notifyChange(CalendarContract.Events.CONTENT_URI, null);
                                }
                            }, null);
                }
            });
        } else {
            dialogBuilder.setTitle(getResources().getString(R.string.calendar_sync_view_title));
            // Picking an item goes straight to onFrequencyChosen, with no confirm step.
            dialogBuilder.setSingleChoiceItems(frequencyLabels, selectedIndex, (di, which) -> onFrequencyChosen(di, which));
            dialogBuilder.setNegativeButton(R.string.acount_time_content, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel
                    if (AddAccountDetailFragment.this.dialog != null) {
                        AddAccountDetailFragment.this.dialog.dismiss();
                    }
                }
            });
        }

        dialogBuilder.setCancelable(true);

        dialog = dialogBuilder.create();

        // The delete dialog does not close on outside touches and has auto dismissal turned off.
        // Its cancel button and the removal callback dismiss it explicitly.
        if (eventTypeKey.equals(type)) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setAutoDismiss(false);
        }

        // A newly created dialog is not showing yet, so the activity check is what decides whether
        // it appears.
        if (!dialog.isShowing() && Utils.isActivityAlive(hostActivity)) {
            dialog.show();

            // Only the interval chooser gets the extra theme pass, and only after it is shown.
            if (!eventTypeKey.equals(type)) {
                CommonUtils.applyDialogTheme(hostActivity, dialog, -2);
            }

            // Exposure is reported only when the chooser was opened with syncFrequencyKey.
            if (syncFrequencyKey.equals(type)) {
                VcdTracker.getInstance(hostActivity).reportExposure53_8();
            }
        }
    }


    /**
     * Returns the index part of the first name#index entry whose name equals accountName, or "1"
     * if there is none. For entries {b#2, a#4}, account a gets "4". updateSavedIndex keeps at most
     * one entry per account, so set order does not matter.
     */
    public String getSavedFrequency() {
        Set set = this.syncPrefs.getStringSet(this.indexKey, this.defaultIndexSet);
        String index = "1";
        if (!set.isEmpty()) {
            Iterator iterator = set.iterator();

            while (iterator.hasNext()) {
                String[] parts = ((String) iterator.next()).split("#");
                if (TextUtils.equals(parts[0], this.accountName)) {
                    index = parts[1];
                    break;
                }
            }
        }

        return index;
    }

    public void initViews(View contentView2) {
        this.navBarView = contentView2.findViewById(R.id.activity_navigation_view);
        // 同步页面Toolbar
        this.toolbar = contentView2.findViewById(R.id.tool_bar);
        // The display name becomes both the toolbar title and the page tag, and is later passed to
        // ThirdAgendaFragment as title_name.
        this.titleName = this.pageTag = AccountTypeUtils.getAccountDisplayName(this.hostActivity, this.accountName, this.accountType, this.syncTag);
        this.toolbar.setTitle(this.titleName);
        this.toolbar.setNavigationIcon(3859);
        this.toolbar.setNavigationContentDescription(this.getResources().getString(R.string.app_back));
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddAccountDetailFragment.this.hostActivity.onBackPressed();
            }
        });
    }

    /**
     * Drops every entry for accountName, adds key only when tag is save, then writes the whole set
     * back, so with delete the account ends up with no entry. key must be a name#index string for
     * getSavedFrequency to find it.
     */
    public void updateSavedIndex(String key, String tag) {
        Set tempIndex = this.syncPrefs.getStringSet(this.indexKey, this.defaultIndexSet);
        if (!tempIndex.isEmpty()) {
            Iterator iterator = tempIndex.iterator();

            while (iterator.hasNext()) {
                String[] parts = ((String) iterator.next()).split("#");
                if (TextUtils.equals(parts[0], this.accountName)) {
                    iterator.remove();
                }
            }
        }

        if (this.saveKey.equals(tag)) {
            tempIndex.add(key);
        }

        this.syncPrefs.edit().putStringSet(this.indexKey, tempIndex).apply();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.dismissHandler != null) {
            // Drops a pending DismissDialogRunnable so it cannot reach a dialog after the view is
            // gone.
            this.dismissHandler.removeCallbacksAndMessages((Object) null);
        }

        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }

    }

    @Override
    public void onItemClick(int position, String title) {
        // Rows are told apart by comparing their title with the resource strings loaded in
        // onCreate. The position is not used, and the add spacer row never calls here.
        if (TextUtils.equals(this.calendarDetailKey, title)) {
            Bundle bundle = new Bundle();
            bundle.putString("account_name", this.accountName);
            bundle.putString("cal_sync2", this.syncTag);
            bundle.putInt("flag", 603979776);
            ((NavigationCallback) this.hostActivity).startPage(bundle, CalendarAccountFragment.class);
        } else if (TextUtils.equals(this.addAccountKey, title)) {
            this.startAddAccount(title);
        } else if (this.frequencyKey.equals(title)) {
            this.showChoiceDialog(this.syncFrequencyKey);
            if (this.isEmailAccount && this.accountName.contains("@")) {
                String[] strArr = this.accountName.split("@");
                VcdTracker.getInstance(this.hostActivity).reportEmailPageClick("2", strArr[1], "2");
            } else {
                VcdTracker.getInstance(this.hostActivity).reportEmailPageClick("2", "", "2");
            }
        } else if (this.packageKey.equals(title)) {
            Bundle bundle2 = new Bundle();
            // The account name is passed as package_name.
            bundle2.putString("package_name", this.accountName);
            bundle2.putString("title_name", this.titleName);
            bundle2.putString("from_tag", "non_tripartite");
            ((NavigationCallback) this.hostActivity).startPage(bundle2, ThirdAgendaFragment.class);
            if (this.isEmailAccount && this.accountName.contains("@")) {
                String[] strArr2 = this.accountName.split("@");
                VcdTracker.getInstance(this.hostActivity).reportEmailPageClick("5", strArr2[1], "1");
            } else {
                VcdTracker.getInstance(this.hostActivity).reportEmailPageClick("5", "", "2");
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.hostActivity = null;
    }

}
