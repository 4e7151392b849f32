/*
 * Shows one app's calendar settings on a page with three controls: a switch that sends a status
 * string for that app to a permission-manager service, a row that opens ThirdAgendaFragment with
 * the app's events, and a menu item that opens a dialog to delete every event the app inserted.
 * onCreateView sets the date bounds before initViews. initViews builds the views, binds the
 * service when it resolves, creates the query handler and starts a count query. Counts land in
 * agendaCount through onQueryComplete. A recount triggered over EventBus closes the page with a
 * toast once it returns zero, and a finished delete closes it with RESULT_OK. Teardown is split:
 * onDestroyView unbinds and drops the handler, and onDetach clears hostActivity and leaves
 * EventBus.
 */
package accountui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.accessibility.AccessibilityDelegateUtils;
import app.analytics.VcdTracker;
import app.attachment.AppNameCache;
import app.controller.BasePermissionFragment;
import app.listener.SwitchListener;
import app.permission.PermissionOperationService;
import app.util.AppUtils;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import com.torviria.core.utils.DensityUtils;
import util.LogUtils2;

import calendar.permission.PermissionProxy;

import com.evmerel.calendar.CalendarQueryHandler;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.disturb.adapter.CompactDisturbAgendaAdapter;
import com.evmerel.calendar.disturb.bean.DisturbAgendaListBean;
import com.evmerel.calendar.disturb.bean.ModulePermission;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.util.ScreenUtils;
import com.google.gson.Gson;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.VFastNestedScrollView;
import com.torviria.widget.selection.VCheckBox;
import com.torviria.widget.vlinearmenu.LinearMenuItem;
import com.torviria.widget.vlinearmenu.VLinearMenuView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DisturbManagerFragment extends BasePermissionFragment implements View.OnClickListener, VLoadingMoveBoolButton.c_2 {
    /**
     * Pixel text size for the dialog checkbox. initViews computes it once by scaling the icon-size
     * dimension through CommonUtils.scaleFontSize.
     */
    private float gridIndent;
    private VListContent appItem;
    private VListContent switchItem;
    /**
     * Package whose events this page manages. onCreate reads it from the "app_name" argument and
     * normalizes it through AppNameCache.getPrimaryName; every selection, the permission JSON and
     * the result intent then use it.
     */
    private String appPackage;
    private String appLabel;
    private final String logTag = "DisturbManagerFragment";
    private VLoadingMoveBoolButton disturbSwitch;
    private com.torviria.widget.dialog.CompatDialog dialog;
    private VRecyclerView agendaList;
    private VCheckBox disturbCheckBox;
    private final String operatePermissionAction = "com.vivo.permissionmanager.action.OPERATE_PERMISSION";
    private final String permissionManagerPackage = "com.vivo.permissionmanager";
    private VLinearMenuView linearMenu;
    private String fromTag;
    /**
     * Read from the arguments, with a default of 0. Only the value 1005 makes a finished delete
     * also post its result on EventBus.
     */
    private int requestCode;
    private VFastNestedScrollView scrollView;
    private com.torviria.widget.dialog.AlertDialogBuilder dialogBuilder;
    private final String statusOff = "0";
    private final String statusOn = "1";
    private CalendarQueryHandler queryHandler;
    /**
     * Token for the count query started from initViews. Its result only updates agendaCount and
     * never closes the page, even when the count is zero.
     */
    private static int initQueryToken = -1;
    /**
     * Token for the recount after ThirdAgendaFragment returns. Only a result carrying this token
     * can close the page when the count is zero.
     */
    public static int countQueryToken = -2;
    private CompactDisturbAgendaAdapter agendaAdapter;
    /**
     * Latest count(*) from the instance query. It stays 0 until the first query completes, so a
     * dialog opened earlier shows 0 and uses the single-event wording.
     */
    private int agendaCount = 0;
    private CalendarTime startDate;
    private CalendarTime endDate;
    /**
     * onResume sets this from whether appPackage is installed, not from a permission check. It
     * enables the switch and the dialog checkbox.
     */
    private boolean permissionGranted;
    /**
     * Holds one summary element, rebuilt each time the dialog opens and handed to the adapter.
     */
    private List agendaItems = new ArrayList();
    private PermissionOperationService permissionService;
    /**
     * Reused list that gson serializes in setPermissionStatus. It is cleared before each call, so
     * it holds exactly one ModulePermission.
     */
    private ArrayList permissionList;
    private Gson gson;
    /**
     * True when Utils.getAppPermissionResult returned 1 on resume, or after the user turns the
     * switch on. It decides whether the dialog checkbox is visible.
     */
    private boolean disturbEnabled = false;
    /**
     * Set only after bindService returns without throwing, so onDestroyView unbinds only a
     * connection that was actually bound.
     */
    private boolean serviceBound = false;

    /**
     * The service is targeted by explicit action plus package, and initViews calls this only after
     * isPermissionManagerInstalled has resolved it. A bind that throws leaves serviceBound false.
     * permissionService stays null until onServiceConnected runs, and until then
     * setPermissionStatus reports false.
     */
    private void bindPermissionService() {
        Intent intent = new Intent("com.vivo.permissionmanager.action.OPERATE_PERMISSION");
        intent.setPackage("com.vivo.permissionmanager");
        try {
            // Unbinding in p3 must use the same application context and the same
            // serviceConnection.
            this.hostActivity.getApplicationContext().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            this.serviceBound = true;
        } catch (Exception e) {
            LogUtils2.debug(logTag, "binding failure exception is, e " + e.getMessage());
        }
    }

    /**
     * Appends "start/end" Julian days to CONTENT_BY_DAY_URI. For example, days 100 and 200 give
     * the path segment "100/200", and the provider returns instances on those days inclusive.
     */
    private Uri buildDayUri(int j, int j2) {
        return Uri.withAppendedPath(CalendarContract.Instances.CONTENT_BY_DAY_URI, j + "/" + j2);
    }

    /**
     * Shared by the switch callback V and the accessibility listener. A checked switch stores
     * disturbEnabled as true and sends status "0"; an unchecked one sends "1". The boolean from
     * setPermissionStatus is not used here, so the switch stays where the user left it even when
     * the service call fails.
     */
    private void applyDisturbSwitch(boolean z) {
        String status = z ? statusOff : statusOn;
        disturbEnabled = z;
        setPermissionStatus(status);
        VcdTracker.getInstance(this.hostActivity).reportEmailPageClick("6", "", "3");
    }

    /**
     * Builds a one-item bottom menu. Its only item, index 0, opens the delete dialog and reports
     * two analytics clicks; the listener ignores any other index.
     */
    private void initMenu() {
        Drawable drawableD = DrawableUtils.createDrawable(this.hostActivity, 1060956, R.drawable.ic_menu_delete, false, false, 16, 350);
        LinearMenuItem linearMenuItem = new LinearMenuItem(drawableD, getResources().getString(R.string.delete_app_event), 0);
        this.linearMenu.setVisibility(View.VISIBLE);
        this.linearMenu.setShowPopItemIcon(true);
        this.linearMenu.addMenuItem(linearMenuItem);
        this.linearMenu.setLinearMenuType(0);
        this.linearMenu.setMode(3);
        this.linearMenu.setSeletedState(false);
        this.linearMenu.rebuildMenus();
        this.linearMenu.setMaxItems(3);
        this.linearMenu.setMenuListener(new VLinearMenuView.MenuItemListener() {
            @Override
            public void onItemOrderChanged(int i) {
                if (i == 0) {
                    DisturbManagerFragment.this.showDisturbDialog();
                    VcdTracker.getInstance(DisturbManagerFragment.this.hostActivity).reportEmailPageClick("7", "", "3");
                    VcdTracker.getInstance(DisturbManagerFragment.this.hostActivity).reportAppNameClick(null, "1", "2", DisturbManagerFragment.this.appLabel);
                }
            }
        });
    }

    /**
     * Runs from onCreateView after the date bounds exist. queryHandler must be assigned before the
     * final queryAgendaCount call, which starts its query on that handler.
     */
    private void initViews(View view) {
        this.toolbar = view.findViewById(R.id.toolbar);
        this.appItem = view.findViewById(R.id.app_item);
        this.switchItem = view.findViewById(R.id.disturb_switch_item);
        this.linearMenu =  view.findViewById(R.id.linear_menu);
        this.gridIndent = CommonUtils.scaleFontSize(
            this.hostActivity, 3, getResources().getDimensionPixelSize(R.dimen.agenda_manager_icon_size));
        initMenu();
        this.toolbar.setTitle(this.appLabel);
        this.toolbar.setNavigationContentDescription(getString(R.string.back));
        this.toolbar.setNavigationIcon(3859);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow forwards to the activity's back handling only while the activity
                // is alive.
                if (Utils.isActivityAlive(DisturbManagerFragment.this.hostActivity)) {
                    DisturbManagerFragment.this.hostActivity.onBackPressed();
                }
            }
        });
        if (!CommonUtils.isCardStyleEnabled()) {
            this.appItem.applyListStyle();
        }
        this.appItem.setOnClickListener(this);

        // The switch is taken from switchItem. Its changes arrive through V, since this class
        // implements the switch callback, and accessibility toggles arrive through the
        // SwitchListener below; both end in applyDisturbSwitch.
        this.disturbSwitch = Utils.getLoadingMoveBoolButton(this.switchItem);
        this.disturbSwitch.setCallbackType(1);
		this.disturbSwitch.setCompatCheckedChangedListener(this);
        AccessibilityDelegateUtils.setupSwitchAccessibility(hostActivity, switchItem, disturbSwitch, new SwitchListener() {
            @Override
            public void onCheckedChanging(boolean isChecked) {
            }

            @Override
            public void onCheckedChanged(boolean isChecked) {
                applyDisturbSwitch(isChecked);
            }
        });

        this.scrollView = view.findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(this);
        this.nestedScrollLayout =  this.contentView.findViewById(R.id.nestedScrollLayout);
        this.nestedScrollLayout.setNestedListener(this);
        setupGroup(scrollView, null, toolbar);
        // When the service does not resolve, binding is skipped and permissionService stays null,
        // so every setPermissionStatus call returns false.
        if (isPermissionManagerInstalled(this.hostActivity)) {
            bindPermissionService();
        }
        this.queryHandler = new CalendarQueryHandler(this.hostActivity) {
            @Override
            protected void onDeleteComplete(int i, Object obj, int i2) {
                super.onDeleteComplete(i, obj, i2);
                if (Utils.isActivityAlive(DisturbManagerFragment.this.hostActivity)) {
                    Intent intent = new Intent();
                    intent.putExtra("app_package_name", DisturbManagerFragment.this.appPackage);
                    DisturbManagerFragment.this.hostActivity.setResult(Activity.RESULT_OK, intent);
                    DisturbManagerFragment.this.hostActivity.finish();
                    if (DisturbManagerFragment.this.requestCode == 1005) {
                        EventBus.getDefault().post(new ActivityResultHolder(DisturbManagerFragment.this.requestCode, Activity.RESULT_OK, intent));
                    }
                }
                LogUtils2.debug(logTag, "The status value after the deletion is complete is " + i2);
            }

            @Override
            protected void onQueryComplete(int i, Object obj, Cursor cursor) {
                super.onQueryComplete(i, obj, cursor);
                if (cursor != null && cursor.moveToFirst()) {
                    DisturbManagerFragment.this.agendaCount = cursor.getInt(0);
                    if (i == DisturbManagerFragment.countQueryToken && DisturbManagerFragment.this.agendaCount == 0 && Utils.isActivityAlive(DisturbManagerFragment.this.hostActivity)) {
                        String string = DisturbManagerFragment.this.hostActivity.getString(R.string.no_agenda, new Object[]{DisturbManagerFragment.this.appLabel});
                        Toast.makeText(DisturbManagerFragment.this.hostActivity, string, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        DisturbManagerFragment.this.hostActivity.setResult(Activity.RESULT_OK, intent);
                        DisturbManagerFragment.this.hostActivity.onBackPressed();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        };
        // In card style, the bubble frame behind the menu is sized from the menu after the menu
        // has been measured.
        if (!CommonUtils.isCardStyleEnabled()) {
            this.appItem.applyListStyle();
        } else {
            final int marginPx = this.hostActivity.getResources().getDimensionPixelOffset(R.dimen.common_padding_bigger);
            final View targetView =  this.contentView.findViewById(R.id.bubbleFrameLayout);
            this.linearMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // The listener removes itself first, so the resize runs only on the first
                    // layout pass.
                    DisturbManagerFragment.this.linearMenu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int measuredHeight = DisturbManagerFragment.this.linearMenu.getMeasuredHeight();
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) targetView.getLayoutParams();
                    // Adds the margin above and below the menu. For example, a 150px menu with a
                    // 24px margin gives 198px.
                    marginLayoutParams.height = measuredHeight + (marginPx * 2);
                    targetView.setLayoutParams(marginLayoutParams);
                }
            });
        }
        // Initial count. Without basic calendar permission nothing is queried, and agendaCount
        // stays 0.
        queryAgendaCount(initQueryToken);
    }

    /**
     * Returns whether the permission manager service can be resolved on this device.
     */
    public static boolean isPermissionManagerInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent2 = new Intent("com.vivo.permissionmanager.action.OPERATE_PERMISSION");
        intent2.setPackage("com.vivo.permissionmanager");
        // A null or empty result means the service is not available.
        List<ResolveInfo> listQueryIntentServices = packageManager.queryIntentServices(intent2, PackageManager.MATCH_DEFAULT_ONLY);
        if (listQueryIntentServices == null || listQueryIntentServices.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Sets the dialog list height. Split screen and small window always use MATCH_PARENT.
     * Otherwise MATCH_PARENT is kept unless the font scale level is above 4, which caps the list
     * at 40dp or 60dp; for example, level 5 on a non-foldable phone gives dp2Px(60). Nothing
     * happens before the dialog first creates agendaList.
     */
    private void adjustListHeight(ScreenUtils.ScreenStyle screenStyle) {
        int currentHeight;
        // z starts true and is cleared unless the device is half folded and taller than wide. Only
        // the true case picks the 40dp cap.
        boolean z = true;
        if (agendaList != null) {
            if (screenStyle == ScreenUtils.ScreenStyle.SplitScreen || screenStyle == ScreenUtils.ScreenStyle.SmallWindow) {
                // The layout params are cast to LinearLayout.LayoutParams, so agendaList must sit
                // in a LinearLayout in agenda_disturb_dialog.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) agendaList.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                agendaList.setLayoutParams(layoutParams);
                return;
            }
            boolean isCompactFontScaleLevel = CommonUtils.getFontScaleLevel(getContext()) > 4;
            if (Utils.isFoldableDevice()) {
                if(!CommonUtils.isFoldableHalfState(hostActivity) || ScreenUtils.getRealScreenHeight(hostActivity) <= ScreenUtils.getRealScreenWidth(hostActivity)) {
                    z = false;
                }
                currentHeight = isCompactFontScaleLevel ? DensityUtils.dp2Px((float)(z ? 40 : 60)) : ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                currentHeight = isCompactFontScaleLevel ? DensityUtils.dp2Px(60.0f) : ViewGroup.LayoutParams.MATCH_PARENT;
            }
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) agendaList.getLayoutParams();
            layoutParams2.height = currentHeight;
            agendaList.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Passes the status string and a JSON array holding one ModulePermission (appPackage, ids 26
     * and 27) to the bound service's checkPermission, and returns its answer. It returns false
     * without calling when the service is not connected, and also false when the call throws, for
     * example after the remote process has died.
     */
    private boolean setPermissionStatus(String str) {
        boolean z = true;
        if (permissionService != null) {
            // Cleared first because the list is a field reused across calls; otherwise each call
            // would resend earlier entries.
            permissionList.clear();
            ModulePermission modulePermission = new ModulePermission();
            modulePermission.packageName = appPackage;
            modulePermission.permissions = new int[]{26, 27};
            permissionList.add(modulePermission);
            String json = gson.toJson(permissionList);
            try {
                z = permissionService.checkPermission(str, json);
            } catch (Exception e) {
                z = false;
                LogUtils2.debug(logTag, "binding failure exception is, e " + e.getMessage());
            }
        } else {
            z = false;
        }
        LogUtils2.debug(logTag, "Set the status of the permission to " + z + " and the corresponding value to " + str);
        return z;
    }

    @Override // app.controller.BasePermissionFragment
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(hostActivity, contentView);
            scrollView.I(!isDialogMode);
            scrollView.setGridIndent(!isDialogMode);
            scrollView.setCardStyle(!isDialogMode);
            if (isDialogMode) setHorizontalPadding(scrollView);
            scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            applyFullColumn(scrollView);
            CardBackgroundUtils.applyCardListItem(appItem, false, false, false, true, true);
            CardBackgroundUtils.applyCardListItem(switchItem, false, false, false, true, false);
            View spaceView = contentView.findViewById(R.id.snap_bottom);
            spaceView.setVisibility(View.INVISIBLE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) spaceView.getLayoutParams();
            marginLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.v7_common_margin_bottom_vpos_touch);
            marginLayoutParams.bottomMargin = 0;
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.rightMargin = 0;
            marginLayoutParams.topMargin = 0;
            spaceView.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Reached from the menu item. Each call inflates a fresh dialog view and rebinds agendaList
     * and disturbCheckBox to it, so those fields always point at the latest dialog. The adapter
     * and builder are kept and reused, with the title, view and buttons set again every time.
     */
    public void showDisturbDialog() {
        View inflate = LayoutInflater.from(this.hostActivity).inflate(R.layout.agenda_disturb_dialog, (ViewGroup) null);
        this.agendaList = inflate.findViewById(R.id.agenda_list);
        this.disturbCheckBox = inflate.findViewById(R.id.disturb_checkbox);
        this.disturbCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.gridIndent);
        this.disturbCheckBox.changeCheckBoxType(6);
        this.agendaList.setLayoutManager(new LinearLayoutManager(this.hostActivity));
        // The list shows one summary row that carries the package and the current agendaCount.
        this.agendaItems.clear();
        DisturbAgendaListBean disturbAgendaListBean = new DisturbAgendaListBean();
        disturbAgendaListBean.pkgName = this.appPackage;
        disturbAgendaListBean.totalCount = this.agendaCount;
        this.agendaItems.add(disturbAgendaListBean);
        if (this.agendaAdapter == null) {
            this.agendaAdapter = new CompactDisturbAgendaAdapter(this.hostActivity, this.agendaItems);
        } else {
            this.agendaAdapter.updateItems(this.agendaItems);
        }
        this.agendaList.setAdapter(this.agendaAdapter);
        this.disturbCheckBox.setVisibility(disturbEnabled ? View.VISIBLE : View.GONE);
        // Plural wording is used from two events up, while 0 and 1 use the single label. For
        // example, an agendaCount of 1 gives calendar_disturb_single_checkbox_label.
        this.disturbCheckBox.setText(this.agendaCount >= 2 ? this.hostActivity.getString(R.string.calendar_disturb_checkbox_label)
                : hostActivity.getString(R.string.calendar_disturb_single_checkbox_label));
        ScreenUtils.ScreenStyle screenStyle = ScreenUtils.getScreenStyle(this.hostActivity);
        // In split screen the box starts unchecked; otherwise it mirrors permissionGranted.
        // onConfigurationChanged applies the same rule after a screen change.
        if (screenStyle == ScreenUtils.ScreenStyle.SplitScreen) {
            this.disturbCheckBox.setChecked(false);
        } else {
            this.disturbCheckBox.setChecked(permissionGranted);
        }
        this.disturbCheckBox.setEnabled(this.permissionGranted);
        if (dialogBuilder == null) {
            dialogBuilder = new com.torviria.widget.dialog.AlertDialogBuilder(this.hostActivity, -3);
        }
        dialogBuilder.setTitle(agendaCount >= 2 ? R.string.agenda_manager_permission_title : R.string.agenda_manager_permission_title_1);
        dialogBuilder.setView(inflate);
        dialogBuilder.setPositiveButton(R.string.agenda_uninstall_delete_conform, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The selection matches the same events that queryAgendaCount counts: the insert
                // column either equals appPackage or starts with appPackage followed by a comma.
                // The page closes later, in onDeleteComplete, not here.
                String str = "vivo_insert = ? or vivo_insert like ?";
                String[] selectionArgs = {DisturbManagerFragment.this.appPackage, DisturbManagerFragment.this.appPackage + ",%"};
                DisturbManagerFragment.this.queryHandler.startDelete(DisturbManagerFragment.this.queryHandler.nextToken(), null, CalendarContract.Events.CONTENT_URI, str, selectionArgs, 0L);
                boolean zIsChecked = DisturbManagerFragment.this.disturbCheckBox.isChecked();
                // A checked box also sends status "1" before the dialog is dismissed. An unchecked
                // box leaves the switch state untouched.
                if (zIsChecked) {
                    DisturbManagerFragment.this.setPermissionStatus("1");
                }
                dialogInterface.dismiss();
                String str2 = zIsChecked ? "1" : "0";
                VcdTracker.getInstance(DisturbManagerFragment.this.hostActivity).reportAppDisableClick("3", "1", str2, DisturbManagerFragment.this.appLabel);
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Auto-dismiss is off, so each button must dismiss the dialog itself.
                dialogInterface.dismiss();
                String str = DisturbManagerFragment.this.disturbCheckBox.isChecked() ? "1" : "0";
                VcdTracker.getInstance(DisturbManagerFragment.this.hostActivity).reportAppDisableClick("3", "2", str, DisturbManagerFragment.this.appLabel);
            }
        });
        dialog = dialogBuilder.create();
        // Runs after create, with the screen style read when the dialog opened.
        adjustListHeight(screenStyle);
        if (dialog != null) {
            // With outside touches and auto-dismiss both off, only the two buttons close the
            // dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setAutoDismiss(false);
            dialog.show();
        }
    }

    /**
     * Counts visible instances over the full date range whose event was inserted for appPackage,
     * either as an exact match or with a "package," prefix, and whose Bir_privacy is not 2. The
     * token decides how onQueryComplete treats a zero. The query is skipped silently without basic
     * calendar permission. It reads startDate, endDate and queryHandler, which onDestroyView
     * clears.
     */
    public void queryAgendaCount(int i) {
        if (!PermissionProxy.checkBasicPermission(this.hostActivity)) {
            return;
        }
        Uri uriBuildDayUri = buildDayUri(CalendarTime.julianDayOffset(startDate.getMillisTruncated(), startDate.getGmtOffset()), CalendarTime.julianDayOffset(endDate.getMillisTruncated(), endDate.getGmtOffset()));
        String[] strArr = {"count(*) as value"};
        this.queryHandler.startQuery(i, null, uriBuildDayUri, strArr, "visible=1 AND Bir_privacy <>2 AND event_id IN (SELECT _id FROM Events WHERE vivo_insert = ? or vivo_insert like ?)", new String[]{this.appPackage, this.appPackage + ",%"}, null);
    }

    @Override
    public void V(VLoadingMoveBoolButton button, boolean isChecked) {
        applyDisturbSwitch(isChecked);
    }

    /**
     * Holds the fragment weakly, so a binding kept through the application context does not keep a
     * destroyed fragment reachable. Both callbacks change permissionService only while the
     * fragment and a live host activity remain. After onDetach sets hostActivity to null, the
     * callbacks do nothing.
     */
    private static class WeakServiceConnection implements ServiceConnection {
        private WeakReference fragmentRef;

        WeakServiceConnection(DisturbManagerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DisturbManagerFragment fragment = (DisturbManagerFragment) fragmentRef.get();
            if (fragment != null && fragment.hostActivity != null) {
                if (Utils.isActivityAlive(fragment.hostActivity)) {
                    fragment.permissionService = PermissionOperationService .PermissionOperationStub.asInterface(iBinder);
                    LogUtils2.debug(fragment.logTag, "onServiceConnected name = " + componentName);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            DisturbManagerFragment fragment = (DisturbManagerFragment) fragmentRef.get();
            if (fragment != null && fragment.hostActivity != null) {
                if (Utils.isActivityAlive(fragment.hostActivity)) {
                    fragment.permissionService = null;
                    LogUtils2.debug(fragment.logTag, "onServiceDisconnected name = " + componentName);
                }
            }
        }
    }

    /**
     * Created with the instance and never replaced, so unbindService receives the same object that
     * bindService got.
     */
    private ServiceConnection serviceConnection = new WeakServiceConnection(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so onReceiveEditEventResult receives
        // results only while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // permissionList, gson and the date bounds are set before initViews, because initViews
        // ends with a count query that reads startDate and endDate.
        this.contentView = layoutInflater.inflate(R.layout.disturb_manager, null);
        this.permissionList = new ArrayList();
        this.gson = new Gson();
        this.startDate = new CalendarTime();
        // The values given to setDate bound the count query from 1901 through 2099.
        this.startDate.setDate(1, 0, 1901);
        this.endDate = new CalendarTime();
        this.endDate.setDate(31, 11, 2099);
        initViews(this.contentView);
        return this.contentView;
    }

    @Override
    public void onClick(View view) {
        // Only appItem uses this listener. It opens ThirdAgendaFragment for appPackage with
        // requestCode 10080; a RESULT_OK that comes back with that code over EventBus triggers the
        // recount in onReceiveEditEventResult.
        Bundle bundle = new Bundle();
        bundle.putString("package_name", this.appPackage);
        bundle.putString("from_tag", "tripartite");
        bundle.putInt("requestCode", 10080);
        hostCallback.startPage(bundle, ThirdAgendaFragment.class);
        VcdTracker.getInstance(this.hostActivity).reportEmailPageClick("5", "", "3");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ScreenUtils.ScreenStyle screenStyle = ScreenUtils.getScreenStyle(this.hostActivity);
        if (screenStyle == ScreenUtils.ScreenStyle.SplitScreen) {
            if (this.disturbCheckBox != null) {
                this.disturbCheckBox.setChecked(false);
            }
        } else if (this.disturbCheckBox != null) {
            this.disturbCheckBox.setChecked(permissionGranted);
        }
        adjustListHeight(screenStyle);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or with an empty "app_name", the activity is finished at once and
        // appPackage and appLabel stay unset.
        if (this.savedArgs == null) {
            this.hostActivity.finish();
            return;
        }
        this.appPackage = this.savedArgs.getString("app_name");
        this.fromTag = this.savedArgs.getString("from_tag");
        this.requestCode = this.savedArgs.getInt("requestCode", 0);
        if (TextUtils.isEmpty(this.appPackage)) {
            this.hostActivity.finish();
            return;
        }
        // The package is normalized before any other use. appLabel is then looked up for the
        // normalized name and is used for the toolbar title, the toast and analytics.
        this.appPackage = AppNameCache.getPrimaryName(this.appPackage);
        this.appLabel = AppNameCache.getAppName(this.hostActivity, this.appPackage);
    }

    @Subscribe
    public void onReceiveEditEventResult(ActivityResultHolder resultHolder) {
        // Only RESULT_OK with requestCode 10080 starts a recount. The countQueryToken lets a zero
        // result close the page.
        int resultCode = resultHolder.getResultCode();
        int requestCode = resultHolder.getRequestCode();
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 10080) {
            queryAgendaCount(countQueryToken);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume: the switch is checked when getAppPermissionResult is 1, and
        // it is usable only while the app is installed.
        this.disturbEnabled = Utils.getAppPermissionResult(this.appPackage) == 1;
        this.disturbSwitch.setChecked(this.disturbEnabled);
        this.permissionGranted = AppUtils.isAppInstalled(this.hostActivity, this.appPackage);
        this.disturbSwitch.setEnabled(this.permissionGranted);
        // A dialog that was already built is resynced. Enabled and checked follow installation,
        // and the checkbox is shown only while disturbEnabled is true.
        if (this.disturbCheckBox != null) {
            this.disturbCheckBox.setEnabled(this.permissionGranted);
            this.disturbCheckBox.setChecked(this.permissionGranted);
            this.disturbCheckBox.setVisibility(this.disturbEnabled ? View.VISIBLE : View.GONE);
        }
        VcdTracker.getInstance(this.hostActivity).reportAppFrom90(this.appPackage, this.fromTag);
    }

    @Override
    public void onDestroyView() {
        // Releases resources before super in this order: unbind if bound, dismiss any dialog, drop
        // the dates, then remove pending handler messages so no queued query or delete reply runs
        // after the view is gone.
        if (this.serviceBound) {
            this.hostActivity.getApplicationContext().unbindService(this.serviceConnection);
            this.serviceBound = false;
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        if (this.endDate != null) {
            this.endDate = null;
        }
        if (this.startDate != null) {
            this.startDate = null;
        }
        if (this.queryHandler != null) {
            this.queryHandler.removeCallbacksAndMessages(null);
            this.queryHandler = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // hostActivity is cleared after super. The weak service connection checks it before
        // touching the fragment.
        this.hostActivity = null;
        EventBus.getDefault().unregister(this);
    }
}
