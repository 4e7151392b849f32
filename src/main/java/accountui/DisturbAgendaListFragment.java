/*
 * Lists the calendar events that other apps inserted, grouped per app, and lets the user delete
 * one app's events or every listed app's events, optionally also turning off that app's permission
 * through a bound remote service. onResume starts an asynchronous query through
 * CalendarQueryHandler. onQueryComplete keeps the cursor and hands it to EventQueryRunnable on the
 * thread pool, which groups rows by package, counts occurrences, sorts and posts the result back
 * to the UI thread. A row action or the bottom button opens showDisturbDialog, which fills
 * selectedPackages; its positive button starts a batch delete, and the batch callback either
 * finishes the activity or drops one app from the list. queryToken and deleteToken tell the
 * handler callbacks apart, and the handler, service binding and cursor are released in
 * onDestroyView.
 */
package accountui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.calendarcommon2.DateException;
import com.evmerel.calendar.CalendarQueryHandler;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.disturb.adapter.AllAppDisturbAgendaListAdapter;
import com.evmerel.calendar.disturb.adapter.CompactDisturbAgendaAdapter;
import com.evmerel.calendar.disturb.bean.DisturbAgendaListBean;
import com.evmerel.calendar.disturb.bean.ModulePermission;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.event.RecurrenceExpander;
import com.evmerel.calendar.event.RecurrenceParams;
import com.evmerel.calendar.event.repeat.RepeatTextUtils;
import com.evmerel.calendar.util.ScreenUtils;
import com.google.gson.Gson;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.button.VBaseButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.selection.VCheckBox;

import app.analytics.VcdTracker;
import app.attachment.AppIconLoader;
import app.attachment.AppNameCache;
import app.attachment.DisturbAgendaJudgeUtil;
import app.controller.BasePermissionFragment;
import app.permission.PermissionOperationService;
import app.threading.ThreadPoolUtil;
import app.util.AppUtils;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.TextPaintUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment holds one live cursor at a time and shares it with a background runnable, so the
 * cursor field is written only on the UI thread in onQueryComplete and closed there or in
 * onDestroyView.
 */
public class DisturbAgendaListFragment extends BasePermissionFragment {
    private final String TAG = "DisturbAgendaListFragment";
    /**
     * Action and package used together in bindPermissionService to reach the permission service
     * explicitly.
     */
    private final String ACTION_OPERATE_PERMISSION = "com.vivo.permissionmanager.action.OPERATE_PERMISSION";
    private final String PERMISSION_PACKAGE = "com.vivo.permissionmanager";
    /**
     * String values passed to setPermissionStatus; only VALUE_OFF is sent in the shown code, when
     * the dialog checkbox is checked.
     */
    private final String VALUE_OFF = "0";
    private final String VALUE_ON = "1";

    /**
     * Reusable buffer for setPermissionStatus; it is cleared on each call, so it only ever holds
     * the single package being changed.
     */
    private ArrayList modulePermissions;
    private Gson gson;
    private int itemHeight;
    /**
     * Packages covered by the dialog currently shown, rebuilt by each showDisturbDialog call and
     * read later by the positive button, the height logic, the refresh methods and the
     * batch-delete callback.
     */
    private String[] selectedPackages;
    private VBlurLinearLayout blurLayout5;
    private TextView titleView;
    private VCheckBox allCheckBox;
    private VRecyclerView dialogRecyclerView;
    private AllAppDisturbAgendaListAdapter agendaAdapter;
    private CompactDisturbAgendaAdapter packageListAdapter;
    private View emptyView;
    private VRecyclerView agendaRecyclerView;
    private LinearLayout bottomLayout;
    private VProgressBar progressBar;
    private AlertDialogBuilder dialogBuilder;
    private CompatDialog permissionDialog;
    private ScreenUtils.ScreenStyle screenStyle;
    /**
     * The same list object is handed to agendaAdapter, so it is refilled in place with clear and
     * addAll rather than replaced.
     */
    private List<DisturbAgendaListBean> agendaList = new ArrayList<>();
    private VBaseButton confirmButton;

    private boolean hasPermission;  //Whether any of the selected apps is still installed
    private String selectedPackage; //The package name of the app that is currently disturbing the agenda and is performing the operation
    private String appPackageName;
    private boolean showCheckBox;

    private DisturbAgendaJudgeUtil dataManager;
    /**
     * Callback handed to dataManager.checkDisturbAgenda; it re-runs the event query when the
     * manager reports back.
     */
    private DataChangeListener dataChangeListener = new DataChangeListener(this);

    /**
     * Read from the arguments in onCreateView and posted back with RESULT_OK from onDestroy.
     */
    private int requestCode;
    private int bottomLayoutHeight;

    /**
     * Latest query result; owned by this fragment, read by queryRunnable on the thread pool, and
     * closed when replaced or in onDestroyView.
     */
    private Cursor cursor;
    /**
     * One runnable instance is reused for every query; it always reads whatever cursor is stored
     * at the time it runs.
     */
    private EventQueryRunnable queryRunnable = new EventQueryRunnable(this);

    // Once the bottom bar is laid out, pad the list for the blur header and the bottom bar
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Both heights are read after layout, since before the first layout pass getHeight
            // returns 0.
            int blurHeight = blurLayout5.getHeight();
            int bottomHeight = bottomLayout.getHeight();
            bottomLayoutHeight = bottomHeight;
            // Top padding keeps the first row clear of the blur header, bottom padding keeps the
            // last row clear of the bottom bar.
            setContentPaddingRelative(agendaRecyclerView, blurHeight, bottomHeight);
            agendaRecyclerView.scrollBy(0, -blurHeight);
            // Removed after one pass so the padding is not reapplied on every layout; data updates
            // register it again.
            bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * Token of the newest event query; onResume takes a fresh one so stale query results can be
     * recognised and dropped.
     */
    private int queryToken;

    /**
     * Token of the latest batch delete, set by the dialog's positive button and matched in
     * onBatchComplete.
     */
    private int deleteToken;
    private boolean isCreated;  //Record whether it is the first time to query data in this fragment

    private float textSize;
    private Context appContext;

    /**
     * Held in a field so onDestroyView can unbind it and then null it out.
     */
    private ServiceConnection serviceConnection = new PermissionServiceConnection(this);
    /**
     * Null until onServiceConnected runs and again after a disconnect; setPermissionStatus does
     * nothing while it is null.
     */
    private PermissionOperationService permissionService;

    private CalendarQueryHandler queryHandler;

    /**
     * Binds with an explicit package on the application context, so the binding is not tied to the
     * activity; failures to bind are only logged and leave permissionService null.
     */
    private void bindPermissionService() {
        Intent intent = new Intent(ACTION_OPERATE_PERMISSION);
        intent.setPackage(PERMISSION_PACKAGE);
        try {
            appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            CalLog.debug(TAG, "binding failure exception is, e " + e.getMessage());
        }
    }

    /**
     * Sets showCheckBox to true when any selected package reports a permission result of 1,
     * stopping at the first match. With a null or empty selectedPackages the previous value is
     * kept, because nothing resets it first.
     */
    private void refreshShowCheckBox() {
        if (selectedPackages != null && selectedPackages.length > 0) {
            int permissionResult;
            for (String selectedPackage : selectedPackages) {
                permissionResult = Utils.getAppPermissionResult(selectedPackage);
                // Overwritten on every iteration, so after the loop it reflects the first matching
                // package or, with no match, the last one checked.
                showCheckBox = permissionResult == 1;
                if (showCheckBox) {
                    break;
                }
            }
        }
    }

    /**
     * Sizes the dialog list to exactly fit its rows: the row height times the number of selected
     * packages. For example three packages with 56px rows give 168px.
     */
    private void adjustListHeight(View listItem) {
        if (listItem != null) {
            itemHeight = listItem.getMeasuredHeight();
            // A measured row is on screen, so its height is cached in itemHeight for later calls.
            dialogRecyclerView.getLayoutParams().height = itemHeight * selectedPackages.length;
        } else if (itemHeight > 0) {
            // No row is laid out yet, but an earlier call cached the height, so that value is
            // reused.
            dialogRecyclerView.getLayoutParams().height = itemHeight * selectedPackages.length;
        } else {
            // To prevent listItem being empty, wait for layout completion and obtain the height of the list item
            dialogRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener waits until the first child exists; until then it stays
                    // registered and keeps checking on each layout pass.
                    View newListItem = dialogRecyclerView.getChildAt(0);
                    if (newListItem != null) {
                        // Removed before changing the height, because requestLayout below would
                        // trigger this listener again.
                        dialogRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        itemHeight = newListItem.getMeasuredHeight();
                        dialogRecyclerView.getLayoutParams().height = itemHeight * selectedPackages.length;
                        // Manually trigger measurement and layout
                        dialogRecyclerView.requestLayout();
                    }
                }
            });
        }
    }

    private void refreshPermissionState() {
        // Reset first, so with no selected packages the checkbox ends up disabled.
        hasPermission = false;
        if (selectedPackages != null && selectedPackages.length > 0) {
            for (String selectedPackage : selectedPackages) {
                //Determine whether the installation package of the app corresponding to the package name exists,
                //if exists, the operation is allowed.
                hasPermission = AppUtils.isAppInstalled(hostActivity, selectedPackage);
                if (hasPermission) {
                    break;
                }
            }
        }
    }

    /**
     * Finds the views, sets up the main list and its adapter, wires the toolbar and bottom button,
     * binds the permission service and creates the query handler whose callbacks drive the rest of
     * the screen.
     */
    private void initViews(View root) {
        blurLayout5 = root.findViewById(R.id.blur_layout5);
        blurLayout5.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        toolbar = root.findViewById(R.id.collapsing_tb);
        emptyView = root.findViewById(R.id.emptyView);
        // Looked up on contentView, which onCreateView assigns before calling this method with the
        // same view.
        progressBar = contentView.findViewById(R.id.progress_bar);
        titleView = root.findViewById(R.id.disturb_dialog_title);
        agendaRecyclerView = root.findViewById(R.id.recycler_view);
        bottomLayout = root.findViewById(R.id.bottom_layout);
        confirmButton = root.findViewById(R.id.confirm_btn);
        confirmButton.setTypeface(TextPaintUtil.getWeightTypeface(80));

        toolbar.setTitle(getString(R.string.disturb_agenda_title));
        toolbar.setNavigationContentDescription(getString(R.string.description_back));
        toolbar.setNavigationIcon(3859);
        titleView.setTypeface(TextPaintUtil.getWeightTypeface(60));

        // The empty view is shown up front; EventQueryRunnable hides it once at least one app is
        // found.
        if (agendaList == null || agendaList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
        int size = getResources().getDimensionPixelSize(R.dimen.sp_16);
        // Text size for the dialog checkbox, scaled from a 16sp dimension and applied in
        // showDisturbDialog.
        textSize = CommonUtils.scaleFontSize(hostActivity, 3, size);
        agendaRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));

        setupGroup(agendaRecyclerView, bottomLayout, blurLayout5);

        agendaAdapter = new AllAppDisturbAgendaListAdapter(hostActivity, agendaList);
        // A row action opens the dialog for that single app and remembers the package so
        // onBatchComplete can remove the right row afterwards.
        agendaAdapter.setActionListener(new AllAppDisturbAgendaListAdapter.OnPackageActionListener() {
            @Override
            public void onPackageAction(String pkgName) {
                selectedPackage = pkgName;
                showDisturbDialog(false, pkgName);
            }
        });
        agendaRecyclerView.setHasFixedSize(true);
        agendaRecyclerView.setAdapter(agendaAdapter);

        nestedScrollLayout = contentView.findViewById(R.id.nestedScrollLayout);
        nestedScrollLayout.setNestedListener(this);

        // Back navigation only runs while the host activity is alive, since the click can arrive
        // while it is finishing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isActivityAlive(hostActivity)) {
                    hostActivity.onBackPressed();
                }
            }
        });

        // The bottom button opens the dialog for every listed app; showDisturbDialog returns the
        // '&'-joined package names, which are reported with the click.
        confirmButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String deleName= showDisturbDialog(true, null);
                VcdTracker.getInstance(appContext).reportAppNameClick(
                        (TextUtils.isEmpty(appPackageName) ? '1' : '2') + "",
                        '2' + "", '1' + "", deleName);
            }
        });

        // Shared manager that supplies the package keys to query and can check for changes through
        // checkDisturbAgenda.
        dataManager = DisturbAgendaJudgeUtil.getInstance();
        bindPermissionService();
        // The handler's two callbacks are told apart by token: onBatchComplete handles the delete
        // started from the dialog, onQueryComplete handles the event query started in onResume or
        // by DataChangeListener.
        queryHandler = new CalendarQueryHandler(hostActivity) {
            @Override
            protected void onBatchComplete(final int token, Object cookie,
                                           ContentProviderResult[] results) {
                super.onBatchComplete(token, cookie, results);
                // Results can arrive after the activity starts finishing; nothing is touched then.
                if (!Utils.isActivityAlive(hostActivity)) {
                    return;
                }
                if (token == deleteToken) {
                    // When the dialog covered as many packages as the list holds, everything shown
                    // was deleted and the else branch finishes the activity. Otherwise only the
                    // package in selectedPackage is removed, e.g. a list of 3 apps after a
                    // single-app delete drops to 2.
                    if (selectedPackages.length != agendaList.size()) {
                        for (DisturbAgendaListBean listBean : agendaList) {
                            // Matching by package name; the loop stops at the first match, so only
                            // one row is removed.
                            if (listBean.pkgName.equals(selectedPackage)) {
                                agendaList.remove(listBean);
                                break;
                            }
                        }
                        // No app left, so the screen closes with RESULT_OK rather than showing an
                        // empty list.
                        if (agendaList.isEmpty()) {
                            hostActivity.setResult(Activity.RESULT_OK);
                            hostActivity.finish();
                        } else {
                            agendaAdapter.updateItems(agendaList);
                        }
                        // Several apps keep the bottom bar for deleting all; a single app hides it
                        // and shows the navigation bar instead.
                        if (agendaList.size() > 1) {
                            titleView.setText(getString(R.string.disturb_agenda_dialog_title_all, agendaList.get(0).appName));
                            bottomLayout.setVisibility(View.VISIBLE);
                            setNavBarShow(false);
                        } else {
                            titleView.setText(getString(R.string.disturb_agenda_dialog_title_single, agendaList.get(0).appName));
                            bottomLayout.setVisibility(View.GONE);
                            setNavBarShow(true);
                        }
                        // Visibility of the bottom bar changed, so the list padding is recomputed
                        // after the next layout.
                        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                    } else {
                        hostActivity.setResult(Activity.RESULT_OK);
                        hostActivity.finish();
                    }
                }
            }

            @Override
            protected void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
                super.onQueryComplete(token, cookie, cursor);
                if (!Utils.isActivityAlive(hostActivity)) {
                    return;
                }

                // An empty or missing result means there is nothing left to show, so the activity
                // finishes with RESULT_OK.
                if (cursor == null || cursor.getCount() == 0) {
                    hostActivity.setResult(Activity.RESULT_OK);
                    hostActivity.finish();
                }

                // onResume makes a new queryToken each time, so results from an earlier resume are
                // closed unread. The cursor is kept in a field, parsed on the thread pool and closed
                // when a newer one replaces it or in onDestroyView.
                if (token == queryToken) {
                    // The previous cursor is closed only when it is a different object, so the one
                    // just stored is never closed by mistake.
                    if (DisturbAgendaListFragment.this.cursor != null && DisturbAgendaListFragment.this.cursor != cursor) {
                        DisturbAgendaListFragment.this.cursor.close();
                    }
                    DisturbAgendaListFragment.this.cursor = cursor;
                    // Parsing runs off the UI thread because it expands recurrences and issues a
                    // further query per repeating event.
                    ThreadPoolUtil.getInstance().execute(queryRunnable);
                } else if (cursor != null) {
                    // A result for an older token is closed here since it will never be read.
                    cursor.close();
                }
            }
        };
    }

    /**
     * Query events based on the list of specified application package names
     *
     * @param pkgKey App package name list
     */
    private void queryEventsForPackages(ArrayList pkgKey) {
        // Builds one placeholder per package, e.g. two packages give "?,?" with arguments [pkgA,
        // pkgB, "1"]; a null or empty list starts no query at all.
        StringBuilder builder = new StringBuilder();
        if (pkgKey != null && !pkgKey.isEmpty()) {
            List<String> selectionArgs = new ArrayList<>();
            for (int i = 0; i < pkgKey.size(); i++) {
                builder.append("?");
                selectionArgs.add(String.valueOf(pkgKey.get(i)));
                if (i != pkgKey.size() - 1) {
                    builder.append(",");
                }
            }
            // The final argument binds the deleted!=? condition, so it must be added after all
            // package arguments.
            selectionArgs.add("1");

            // Matches rows whose inserting-package column equals one of the keys exactly, skipping
            // deleted and hidden rows and those with privacy value 2.
            String selection = "vivo_insert in (" + builder + ") and deleted!=? and visible<>0 and Bir_privacy <>2 ";
            // Newest events come first, and this order survives the later sorts because List.sort
            // is stable for equal counts.
            queryHandler.startQuery(queryToken, null, CalendarContract.Events.CONTENT_URI, null, selection, selectionArgs.toArray(new String[0]), "createTime DESC");
        }
    }

    /**
     * Counts the cancelled exception instances of a recurring event
     * @return Number of cancelled instances
     */
    private int countRepeatedEvents(long eventId) {
        // Runs synchronously on the content resolver, so it must only be called off the UI thread,
        // as EventQueryRunnable does.
        int count = 0;
        // Build query conditions
        String selection = "original_id = ? AND eventStatus = ?";
        // The status value 2 is what CalendarContract defines as STATUS_CANCELED, matching the
        // cancelled exception rows of the given event.
        String[] selectionArgs = {String.valueOf(eventId), String.valueOf(2)};

        Cursor repeatedCursor = null;
        // Any query failure is logged and yields 0, so the occurrence count is simply not reduced.
        try {
            // Perform query
            repeatedCursor = appContext.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, selection, selectionArgs, null);
            // Get the number of records
            if (repeatedCursor != null) {
                count = repeatedCursor.getCount();
            }
        } catch (Exception e) {
            CalLog.warn(TAG, "queryExceptionCount exception " + e.getMessage());
        } finally {
            if (repeatedCursor != null) {
                repeatedCursor.close();
            }
        }
        return count;
    }

    /**
     * Picks a height cap from the values passed to DensityUtils.dp2Px. A font scale level above 3 takes the
     * smaller cap. On foldables, a screen wider than it is tall takes the larger pair. Several
     * packages on a normal, small-window, tablet, unfolded or style-3 screen get the fixed cap.
     * Otherwise the list fits its rows. This does nothing before the dialog has been shown.
     */
    private void updateLayoutHeight() {
        // dialogRecyclerView exists only after showDisturbDialog, so configuration changes before
        // that are ignored here.
        if (dialogRecyclerView == null || selectedPackages == null) return;
        View listItem = dialogRecyclerView.getChildAt(0);
        int style = ScreenUtils.getScreenMode(hostActivity);
        boolean isFold = Utils.isFoldableDevice();
        // size is 1 for large font scales and selects the smaller caps below.
        int size = CommonUtils.getFontScaleLevel(getContext()) > 3 ? 1 : 0;
        int maxHeight = 0;
        if (isFold) {
            // A foldable whose width exceeds its height takes the larger value of each pair, e.g.
            // 110dp instead of 60dp at normal font scale.
            boolean isBigFold = ScreenUtils.getScreenWidth(hostActivity) > ScreenUtils.getScreenHeight(hostActivity);
            if (size != 0) {
                maxHeight = DensityUtils.dp2Px(isBigFold ? 40 : 25);
            } else {
                maxHeight = DensityUtils.dp2Px(isBigFold ? 110 : 60);
            }
        } else {
            if (size != 0) {
                maxHeight = DensityUtils.dp2Px(50);
            } else {
                maxHeight = DensityUtils.dp2Px(110);
            }
        }

        // A single package always fits its one row; only several packages may be capped.
        if (selectedPackages.length > 1) {
            // On these screen modes the list gets the fixed cap; on the others it grows to fit all
            // rows via adjustListHeight.
            if (screenStyle == ScreenUtils.ScreenStyle.Normal || screenStyle == ScreenUtils.ScreenStyle.SmallWindow || ScreenUtils.isTabletMode(style) ||  ScreenUtils.isUnfoldedMode(style) || style == 3) {
                dialogRecyclerView.getLayoutParams().height = maxHeight;
            } else {
                adjustListHeight(listItem);
            }
        } else {
            adjustListHeight(listItem);
        }
    }

    /**
     * Set the status of the permission
     *
     * @param valueForSet "1":open "0":close
     * @param pkg package name of the app whose permission is set
     * @return whether the permission service accepted the change
     */
    private boolean setPermissionStatus(String valueForSet, String pkg) {
        // Returns false when the service is not bound or the call throws; callers in this class
        // ignore the result.
        boolean result = false;
        if (permissionService != null) {
            // The shared list is cleared so the JSON payload holds only this package.
            modulePermissions.clear();
            ModulePermission modulePermission = new ModulePermission();
            modulePermission.packageName = pkg;
            modulePermission.permissions = new int[]{26, 27};
            modulePermissions.add(modulePermission);
            // The payload is a JSON array with one ModulePermission object carrying the package
            // and its permission ids.
            String str = gson.toJson(modulePermissions);
            try {
                result = permissionService.checkPermission(valueForSet, str);
            } catch (Exception e) {
                CalLog.debug(TAG, "binding failure exception is, e " + e.getMessage());
                result = false;
            }
        }
        CalLog.debug(TAG, "Set the status of the permission to " + result + " and the corresponding value to " + valueForSet);
        return result;
    }

    /**
     * Pop-up window and set close operation
     */
    private String showDisturbDialog(boolean showAll, String formPkg) {
        // Inflated fresh for each dialog, so dialogRecyclerView and allCheckBox always point at
        // the views of the latest dialog.
        final View contentView = LayoutInflater.from(hostActivity).inflate(R.layout.disturb_dialog_content, null);
        dialogRecyclerView = contentView.findViewById(R.id.recycler_view);
        allCheckBox = contentView.findViewById(R.id.core_check_box);
        allCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        allCheckBox.changeCheckBoxType(6);
        dialogRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        List<DisturbAgendaListBean> currentAgendaList = new ArrayList<>();
        // For a single app only the first row with that package is taken; if none matches,
        // selectedPackages ends up empty.
        if (!showAll) {
            for (DisturbAgendaListBean itemBean : agendaList) {
                if (itemBean.pkgName.equals(formPkg)) {
                    currentAgendaList.add(itemBean);
                    break;
                }
            }
        } else {
            // Not a copy: the dialog works on the live list, so selectedPackages reflects every
            // app shown at this moment.
            currentAgendaList = agendaList;
        }

        // Package names are also joined with '&' for reporting, e.g. packages a and b give "a&b".
        selectedPackages = new String[currentAgendaList.size()];
        String deleName = null;
        StringBuilder nameBuilder = new StringBuilder();
        for (int i = 0; i < currentAgendaList.size(); i ++) {
            selectedPackages[i] = currentAgendaList.get(i).pkgName;
            nameBuilder.append(selectedPackages[i]);
            if (i != currentAgendaList.size() - 1) {
                nameBuilder.append("&");
            }
        }
        deleName = nameBuilder.toString();
        // The adapter is kept between dialogs and only its items are replaced.
        if (packageListAdapter == null) {
            packageListAdapter = new CompactDisturbAgendaAdapter(hostActivity, currentAgendaList);
        } else {
            packageListAdapter.updateItems(currentAgendaList);
        }
        dialogRecyclerView.setAdapter(packageListAdapter);

        // Both flags are recomputed for the packages just selected before the checkbox state is
        // set from them.
        refreshShowCheckBox();
        refreshPermissionState();

        allCheckBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        // In split screen the checkbox starts unchecked; elsewhere it starts checked when any
        // selected app is installed.
        if (screenStyle == ScreenUtils.ScreenStyle.SplitScreen) {
            allCheckBox.setChecked(false);
        } else {
            allCheckBox.setChecked(hasPermission);
        }
        // With no selected app installed the checkbox cannot be changed.
        allCheckBox.setEnabled(hasPermission);

        // The builder is shared across dialogs, so title, view and both buttons are set again on
        // every call.
        if (dialogBuilder == null) { // The builder is created once and reused afterwards
            dialogBuilder = new AlertDialogBuilder(hostActivity, -3);
        }
        // Effectively final copies so the button listeners can capture them.
        String finalDeleName = deleName;
        // "1" when no single app was passed in the arguments, "2" when one was; sent with each
        // click report.
        String fromType = TextUtils.isEmpty(appPackageName) ? '1' + "" : '2' + "";
        dialogBuilder.setTitle(showAll ? R.string.disturb_agenda_dialog_title2 : R.string.disturb_agenda_dialog_title3);
        dialogBuilder.setView(contentView);
        // Deletes every event of each selected package in one batch and, when the checkbox is
        // checked, also sends VALUE_OFF for each package before the batch starts.
        dialogBuilder.setPositiveButton(R.string.disturb_agenda_dialog_positive, new DialogInterface.OnClickListener() {
            private String deleName = finalDeleName;
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean checked = allCheckBox.isChecked();
                ArrayList pkgOpList = new ArrayList(selectedPackages.length);
                for (int i = 0; i < selectedPackages.length; i++) {
                    String pkg = String.valueOf(selectedPackages[i]);
                    // The selection matches a column value equal to the package or starting with
                    // the package followed by a comma, e.g. "x" and "x,y" but not "y,x".
                    pkgOpList.add(ContentProviderOperation.newDelete(CalendarContract.Events.CONTENT_URI).withSelection("vivo_insert = ? or vivo_insert like ?", new String[]{pkg, pkg + ",%"}).build());
                    if (checked) {
                        setPermissionStatus(VALUE_OFF, selectedPackages[i]);
                    }
                }
                // A fresh token lets onBatchComplete recognise this delete.
                deleteToken = queryHandler.nextToken();
                queryHandler.startBatch(deleteToken, null, CalendarContract.Events.CONTENT_URI.getAuthority(), pkgOpList, 0);
                // The dialog does not dismiss itself, since auto-dismiss is turned off below, so
                // each button closes it explicitly.
                dialog.dismiss();

                String isCheck = checked ? '1' + "" : '0' + "";
                if (showAll) {
                    VcdTracker.getInstance(appContext).reportSwitchClick88(fromType, '1' + "", isCheck, deleName);
                } else {
                    VcdTracker.getInstance(appContext).reportAppDisableClick(fromType ,'1' + "", isCheck, deleName);
                }

            }
        });
        // Cancelling only closes the dialog and reports the click with the current checkbox state.
        dialogBuilder.setNegativeButton(R.string.disturb_agenda_dialog_negtive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                String isCheck = allCheckBox.isChecked() ? '1' + "" : '0' + "";
                if (showAll) {
                    VcdTracker.getInstance(appContext).reportSwitchClick88(fromType , '2' + "", isCheck, finalDeleName);
                } else {
                    VcdTracker.getInstance(appContext).reportAppDisableClick(fromType ,'2' + "", isCheck, finalDeleName);
                }
            }
        });
        // Created before updateLayoutHeight so the new list view's height is set before the dialog
        // is shown.
        permissionDialog = dialogBuilder.create();

        updateLayoutHeight();
        if (permissionDialog != null) {
            // With auto-dismiss off, only the button handlers close the dialog, and touches
            // outside are ignored.
            permissionDialog.setAutoDismiss(false);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
        }
        return deleName;
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        // Card styling applies only when enabled; in dialog mode the grid indent and card style
        // are turned off and horizontal padding is used instead.
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(hostActivity, contentView);
            agendaRecyclerView.setGridIndent(!isDialogMode);
            agendaRecyclerView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(agendaRecyclerView);
            }
            super.applyFullColumn(agendaRecyclerView);
        }
    }

    /**
     * Passes the header alpha from scrolling to the blur layout, which may still be null before
     * the views exist.
     */
    @Override
    public void onTopAlphaChanged(float blurAlpha) {
        super.onTopAlphaChanged(blurAlpha);
        if (blurLayout5 != null) {
            blurLayout5.setBlurAlpha(blurAlpha);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        screenStyle = ScreenUtils.getScreenStyle(hostActivity);
        appContext = hostActivity.getApplicationContext();
        // Registration here pairs with the unregister in onDetach.
        EventBus.getDefault().register(this);
    }

    /**
     * Lets the owner release the shared manager; it is not called from within this class.
     */
    public void releaseDataManager() {
        if (dataManager != null) {
            dataManager.release();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built once per view creation, and the views, lists and Gson instance are
        // set up before the arguments are read.
        contentView = inflater.inflate(R.layout.disturb_agenda_dialog, null);
        modulePermissions = new ArrayList();
        gson = new Gson();
        initViews(contentView);
        if (savedArgs != null) {
            appPackageName = savedArgs.getString("app_package_name");
            // The package argument is reduced to its primary name, the same form
            // EventQueryRunnable uses to group rows.
            appPackageName = AppNameCache.getPrimaryName(appPackageName);
            requestCode = savedArgs.getInt("requestCode");
        }
        // Tags adapter actions with the same "1" or "2" source used in the click reports.
        agendaAdapter.setSourceTag(TextUtils.isEmpty(appPackageName) ?  '1' + "" : '2' + "");

        return contentView;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenStyle = ScreenUtils.getScreenStyle(hostActivity);
        // Split screen forces the checkbox off; otherwise it follows hasPermission from the last
        // refresh.
        if (screenStyle == ScreenUtils.ScreenStyle.SplitScreen) {
            if (allCheckBox != null) {
                allCheckBox.setChecked(false);
            }
        } else {
            if (allCheckBox != null) {
                allCheckBox.setChecked(hasPermission);
            }
        }
        // The dialog list height and the list padding listener both depend on the new screen
        // shape, so both are recomputed.
        updateLayoutHeight();
        registerGlobalLayoutListener();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the first onResume so it queries the manager's keys directly instead of asking the
        // manager to check first.
        isCreated = true;
    }

    /**
     * Runs on every destroy, including configuration changes, so a listener for requestCode always
     * receives RESULT_OK.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts a result with requestCode and RESULT_OK through EventBus.getDefault() on every destroy.
        EventBus.getDefault().post(new ActivityResultHolder(requestCode, Activity.RESULT_OK, null));
    }

    /**
     * Receive results from other dialogs or fragments
     *
     * @param event Information about the results of the page
     */
    @Subscribe
    public void onFragmentResult(ActivityResultHolder event) {
        // Only acts for request 1004 with RESULT_OK while a single app is listed.
        int requestCode = event.getRequestCode();
        int resultCode = event.getResultCode();
        if (requestCode == 1004
                && resultCode == Activity.RESULT_OK
                && agendaList.size() == 1) {
            if (Utils.isActivityAlive(hostActivity)) {

            }
        }
    }

    /**
     * The progress animation is stopped while the fragment is not visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progressBar != null) {
            progressBar.stopAnimation();
        }
    }

    /**
     * Refreshes the dialog checkbox from the current install state, then starts a new query; every
     * resume gets a fresh queryToken so results of earlier resumes are discarded.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshShowCheckBox();
        refreshPermissionState();
        if (allCheckBox != null) {
            allCheckBox.setEnabled(hasPermission);
            allCheckBox.setChecked(hasPermission);
            allCheckBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        }
        // The adapter's static row height is cleared so it is measured again after this resume.
        AllAppDisturbAgendaListAdapter.itemHeight = 0;

        VcdTracker.getInstance(appContext).reportExposure87();

        queryToken = queryHandler.nextToken();
        dataManager.setActivity(hostActivity);
        // A single package from the arguments is queried on its own; otherwise the manager's keys
        // are used.
        if (!TextUtils.isEmpty(appPackageName)) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(appPackageName);
            queryEventsForPackages(arrayList);
        } else {
            // First resume with the manager not enabled queries its keys right away; later resumes
            // go through checkDisturbAgenda, whose callback re-runs the query.
            if (isCreated && !dataManager.enabled) {
                isCreated = false;
                queryEventsForPackages(dataManager.disturbKeys);
            } else {
                dataManager.checkDisturbAgenda(dataChangeListener, null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pending handler messages are dropped and the handler nulled first, so no late query
        // result can store a new cursor after it is closed below, and DataChangeListener skips its
        // query.
        if (queryHandler != null) {
            queryHandler.removeCallbacksAndMessages(null);
            queryHandler = null;
        }
        // Unbinds whether or not the service connected. Nulling the connection prevents a second unbind.
        if (serviceConnection != null) {
            // Unbinding a connection that never bound throws IllegalArgumentException, which is
            // only logged.
            try {
                appContext.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                CalLog.debug(TAG, "unbind exception is, e " + e.getMessage());
            }
            serviceConnection = null;
        }
        // The stored cursor is closed last, once no callback can replace it.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity = null;
        // Pairs with the registration in onAttach; after this the fragment receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Parses the stored cursor into one DisturbAgendaListBean per package, with per-event repeat
     * text, time text and occurrence count, then publishes the list on the UI thread.
     */
    private static class EventQueryRunnable implements Runnable {
        /**
         * A weak reference so a queued run does not keep the fragment alive after it is gone.
         */
        private WeakReference fragmentRef;

        EventQueryRunnable(DisturbAgendaListFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void run() {
            DisturbAgendaListFragment fragment = (DisturbAgendaListFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.hostActivity)) {
                try {
                    RecurrenceExpander expander = new RecurrenceExpander();
                    CalendarTime calendarTime = new CalendarTime();
                    // Rewinds first because the same cursor can be parsed again by a later run.
                    fragment.cursor.moveToPosition(-1);
                    // LinkedHashMap keeps packages in the order they first appear in the query,
                    // which is newest first.
                    Map<String, List<DisturbAgendaListBean.DisturbAgendaItemBean>> eventsMap = new LinkedHashMap<>();

                    while (fragment.cursor.moveToNext()) {
                        // Cancelled rows are skipped; their count reduces the parent event through
                        // countRepeatedEvents instead.
                        int field = fragment.cursor.getInt(fragment.cursor.getColumnIndexOrThrow("eventStatus"));
                        if (field == 2) {
                            continue;
                        }

                        long eventId = fragment.cursor.getLong(fragment.cursor.getColumnIndexOrThrow("_id"));
                        String title = fragment.cursor.getString(fragment.cursor.getColumnIndexOrThrow("title"));
                        long start = fragment.cursor.getLong(fragment.cursor.getColumnIndexOrThrow("dtstart"));
                        long end = fragment.cursor.getLong(fragment.cursor.getColumnIndexOrThrow("dtend"));
                        String rrule = fragment.cursor.getString(fragment.cursor.getColumnIndexOrThrow("rrule"));
                        String insertRes = fragment.cursor.getString(fragment.cursor.getColumnIndexOrThrow("vivo_insert"));
                        // Rows are grouped by the primary name of the inserting package, so
                        // several raw values can fold into one app.
                        String pkgKey = AppNameCache.getPrimaryName(insertRes);
                        String duration = fragment.cursor.getString(fragment.cursor.getColumnIndexOrThrow(CalendarContract.Events.DURATION));
                        String timeZone = fragment.cursor.getString(fragment.cursor.getColumnIndexOrThrow("eventTimezone"));
                        boolean allDay = fragment.cursor.getInt(fragment.cursor.getColumnIndexOrThrow("allDay")) == 1;
                        boolean isBirthday = fragment.cursor.getInt(fragment.cursor.getColumnIndexOrThrow("BirthdayState")) == 2;

                        DisturbAgendaListBean.DisturbAgendaItemBean listItemBean = new DisturbAgendaListBean.DisturbAgendaItemBean();
                        listItemBean.pkgName = pkgKey;
                        listItemBean.title = title;
                        listItemBean.eventId = eventId;
                        listItemBean.start = start;
                        listItemBean.end = end;

                        // An empty repeat text marks a non-repeating event, which counts as one
                        // occurrence.
                        String repeatText = RepeatTextUtils.getEventRepeatText(fragment.appContext, rrule, start, end, timeZone, isBirthday);
                        if (!TextUtils.isEmpty(repeatText)) {
                            listItemBean.repeat = fragment.appContext.getString(R.string.disturb_agenda_repeat) + "\uff1a" + repeatText;
                            calendarTime.setMillis(start);
                            RecurrenceParams params = new RecurrenceParams(rrule, null, null, null);
                            // Expands the rule from the start time up to the fixed end bound and
                            // counts the resulting occurrences.
                            long[] millis = expander.expand(calendarTime, params, start, 4102415940001L);
                            // Occurrences minus cancelled exceptions, e.g. 10 expanded dates with
                            // 2 cancelled instances give a count of 8.
                            listItemBean.count = millis.length - fragment.countRepeatedEvents(eventId);
                        } else {
                            listItemBean.repeat = fragment.appContext.getString(R.string.disturb_agenda_repeat) + "\uff1a" + fragment.appContext.getString(R.string.disturb_agenda_no_repeat);
                            listItemBean.count = 1;
                        }

                        if (allDay) {
                            listItemBean.time = fragment.appContext.getString(R.string.disturb_agenda_all_day);
                        } else {
                            // With no end time the end is derived from the duration; e.g. start
                            // 1000 with a one-hour duration gives end 3601000.
                            if (end == 0) {
                                if (!TextUtils.isEmpty(duration)) {
                                    try {
                                        com.android.calendarcommon2.Duration temp = new com.android.calendarcommon2.Duration();
                                        temp.parse(duration);
                                        long d = temp.getMillis();
                                        long parsedEnd = d + start;
                                        // A duration that would move the end before the start is
                                        // logged and ignored.
                                        if (parsedEnd >= start) {
                                            end = parsedEnd;
                                        } else {
                                            CalLog.debug(fragment.TAG, "Invalid duration string: " + duration);
                                        }
                                    } catch (DateException e) {
                                        CalLog.error(fragment.TAG, "Error parsing duration string " + duration + "  " + e.getMessage());
                                    }
                                }
                                // Without a usable duration the end falls back to the start, so
                                // the event shows a single time.
                                if (end == 0) {
                                    end = start;
                                }
                            }
                            listItemBean.end = end;

                            // Equal start and end show one formatted time; otherwise a range
                            // joined with "-".
                            if (start == end) {
                                listItemBean.time = Utils.formatDateTime(fragment.appContext, start, 1);
                            } else {
                                listItemBean.time = Utils.formatDateTime(fragment.appContext, start, 1) + "-" + Utils.formatDateTime(fragment.appContext, end, 1);
                            }
                        }

                        // Each event is appended to its package's list, creating the list on first
                        // use.
                        eventsMap.computeIfAbsent(pkgKey, k -> new ArrayList()).add(listItemBean);
                    }

                    List<DisturbAgendaListBean> parsedList = new ArrayList<>();
                    for (String pkgName : eventsMap.keySet()) {
                        List<DisturbAgendaListBean.DisturbAgendaItemBean> events = eventsMap.get(pkgName);
                        if (events != null) {
                            // Within an app, events with more occurrences come first; ties keep
                            // the newest-first query order.
                            events.sort(new Comparator<DisturbAgendaListBean.DisturbAgendaItemBean>() {
                                @Override
                                public int compare(DisturbAgendaListBean.DisturbAgendaItemBean item1, DisturbAgendaListBean.DisturbAgendaItemBean item2) {
                                    return item2.count - item1.count;
                                }
                            });
                        } else {
                            continue;
                        }
                        DisturbAgendaListBean listBean = new DisturbAgendaListBean();
                        // An app's total is the sum of its events' counts, e.g. counts 8, 1 and 1
                        // give 10.
                        int totalCount = 0;
                        for (DisturbAgendaListBean.DisturbAgendaItemBean itemBean : events) {
                            totalCount += itemBean.count;
                        }

                        listBean.agendaItemBeanList = new ArrayList<>(events);
                        listBean.appName = AppNameCache.getAppName(fragment.appContext, pkgName);
                        AppIconLoader iconLoader = new AppIconLoader();
                        listBean.icon = iconLoader.getIcon(fragment.appContext, pkgName);
                        listBean.pkgName = pkgName;
                        listBean.totalCount = totalCount;
                        parsedList.add(listBean);
                    }

                    // Apps with the most occurrences come first, so agendaList.get(0) names the
                    // app with the highest total in the title.
                    parsedList.sort(new Comparator<DisturbAgendaListBean>() {
                        @Override
                        public int compare(DisturbAgendaListBean o1, DisturbAgendaListBean o2) {
                            return o2.totalCount - o1.totalCount;
                        }
                    });

                    // Checked again because parsing can take long enough for the activity to
                    // finish meanwhile.
                    if (Utils.isActivityAlive(fragment.hostActivity)) {
                        fragment.hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list is refilled only on the UI thread, since the adapter
                                // reads it there.
                                fragment.agendaList.clear();
                                fragment.agendaList.addAll(parsedList);
                                if (!fragment.agendaList.isEmpty()) {
                                    fragment.emptyView.setVisibility(View.GONE);
                                    if (fragment.agendaList.size() > 1) {
                                        fragment.titleView.setText(fragment.getString(R.string.disturb_agenda_dialog_title_all, fragment.agendaList.get(0).appName));
                                        fragment.bottomLayout.setVisibility(View.VISIBLE);
                                        fragment.setNavBarShow(false);
                                    } else {
                                        fragment.titleView.setText(fragment.getString(R.string.disturb_agenda_dialog_title_single, fragment.agendaList.get(0).appName));
                                        fragment.bottomLayout.setVisibility(View.GONE);
                                        fragment.setNavBarShow(true);
                                    }
                                    fragment.agendaAdapter.updateItems(fragment.agendaList);
                                    // Visibility changes above alter the bottom bar height, so the
                                    // padding listener runs again after layout.
                                    fragment.bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(fragment.layoutListener);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure while parsing is logged and the list is left as it was.
                    CalLog.error(fragment.TAG, "onQueryComplete e:" + e);
                }
            }
        }
    }

    /**
     * Bridges the manager's callback back to the fragment through a weak reference and re-runs the
     * event query with the manager's current keys.
     */
    private static class DataChangeListener implements DisturbAgendaJudgeUtil.DisturbCallback {
        private WeakReference fragmentRef;

        DataChangeListener(DisturbAgendaListFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onResult(boolean isImportantEvent) {
            DisturbAgendaListFragment fragment = (DisturbAgendaListFragment) fragmentRef.get();
            if (fragment != null && Utils.isActivityAlive(fragment.hostActivity)) {
                // queryHandler is null after onDestroyView, so a late callback starts no query.
                if (fragment.dataManager != null && fragment.queryHandler != null) {
                    fragment.queryEventsForPackages(fragment.dataManager.disturbKeys);
                }
            }
        }
    }

    /**
     * Holds the fragment weakly and stores or clears the permission service interface as the
     * binding connects or drops.
     */
    private static class PermissionServiceConnection implements ServiceConnection {
        private WeakReference fragmentRef;

        PermissionServiceConnection(DisturbAgendaListFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            DisturbAgendaListFragment fragment = (DisturbAgendaListFragment) fragmentRef.get();
            if (fragment != null && fragment.hostActivity != null && Utils.isActivityAlive(fragment.hostActivity)) {
                // The binder is wrapped as the service interface used by setPermissionStatus; it
                // is stored only while the activity is alive.
                fragment.permissionService = PermissionOperationService.PermissionOperationStub.asInterface(binder);
                CalLog.debug(fragment.TAG, "onServiceConnected name = " + name);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DisturbAgendaListFragment fragment = (DisturbAgendaListFragment) fragmentRef.get();
            if (fragment != null && fragment.hostActivity != null && Utils.isActivityAlive(fragment.hostActivity)) {
                // Cleared on disconnect so setPermissionStatus stops calling into a dead service.
                fragment.permissionService = null;
                CalLog.debug(fragment.TAG, "onServiceDisconnected name = " + name);
            }
        }

    }
}
