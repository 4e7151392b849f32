/*
 * Lets the user pick the ringtone for one ringtone type and preview it with vibration. onCreate
 * reads the requested URI and type, opens the list cursor and builds RingtoneAdapter2 with the
 * current selection, adding the selected row separately when it is not in the list. setupViews and
 * onCreateView then attach the adapter to the list. Taps play and save the choice at once. The
 * custom-ringtone and vibration pages send their results back through the event bus, tagged with
 * request code 0 or 1. The canApplySelection flag limits how often setSelectedUri can rebuild the
 * adapter and the cursors it owns.
 */
package app.ringtone;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarScrollListener;
import com.evmerel.calendar.R;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.settings.ringtone.VibrationHelper;
import com.evmerel.calendar.settings.ringtone.VibrationRingtoneHelper;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.widget.button.VButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.scrollbar.RecyclerViewFastScroller;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.lang.reflect.Method;

import app.controller.BasePermissionFragment;
import app.util.AppUtils;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.PreviewUtils;
import app.util.SystemServices;

import app.analytics.VcdTracker;

import app.callback2.CameraResultListener;
import app.callback2.DialogCallback;
import app.callback2.PolicyPermissionHandler;

import calendar.util.CalendarHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RingtoneSelectFragment extends BasePermissionFragment implements RingtoneAdapter2.ClickListener {
    private final static String TAG = "SetRingtone";

    private VRecyclerView recyclerView;

    /**
     * Cursor for the single selected ringtone; the adapter shows it as an extra row only when
     * findRingtonePosition cannot find the URI in ringtoneCursor.
     */
    private Cursor selectedCursor = null;// 当前选中的铃声
    private Uri selectedUri = null;// 用于标记选中未选中状态

    /**
     * Owned by this fragment: replaced and closed in setSelectedUri and closed in onDestroy.
     */
    private Cursor ringtoneCursor = null;//铃声列表
    private int ringtoneType = -1;

    private RingtoneAdapter2 ringtoneAdapter = null;

    private Vibrator vibrator;
    private boolean resumed = false;
    private boolean fromSetting = false;
    private VButton themeButton;

    private VBlurLinearLayout blurLayout8;
    private int vibrationMode;
    private VibrationRingtoneHelper vibrationRingtoneHelper;
    private CameraResultListener legacyPermissionCallback;
    private DialogCallback permissionCallback;
    private RecyclerViewFastScroller scrollBarHelper;
    /**
     * Set true before each chance to resync (view creation, a returned pick, leaving for the theme
     * page) and cleared after a rebuild, so onStart does not rebuild the list every time it runs.
     */
    private boolean canApplySelection = true; // 是否有权限执行 setSelectedUri 方法
    /**
     * Builds the launch options through reflection and falls back to a plain start when
     * makeAnimation cannot be found or called. Re-arming canApplySelection afterwards lets onStart
     * pick up a ringtone the theme page may have set.
     */
    private void startThemeRingtoneSetting() {
        try {
            ActivityOptions activityOptions = null;
            try {
                Class<?> activityOptionsClz = Class.forName("android.app.ActivityOptions");
                final Method method = activityOptionsClz.getMethod("makeAnimation", new Class<?>[ ]{Context.class, int.class, int.class});
                activityOptions = (ActivityOptions) method.invoke(activityOptionsClz, hostActivity, 1, 2);
            } catch (Exception e1) {
                CalLog.error(TAG, "don't have method makeAnimation");
            }
            Bundle optionBundle = null;
            if (activityOptions != null) {
                optionBundle = activityOptions.toBundle();
            }
            final Intent intent = new Intent("com.vivo.action.theme.setting.ringtone");
            intent.putExtra("fromSetting", true);
            // New-task flags are added only when the full theme package is installed; otherwise
            // only the multiple-task flag is set.
            if (AppUtils.isAppInstalled(hostActivity, "com.evmerel.theme")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            if (optionBundle != null) {
                startActivity(intent, optionBundle);
            } else {
                startActivity(intent);
            }
            canApplySelection = true;
        } catch (Exception e) {
            CalLog.error(TAG, "onClick = start THEME RINGTONE exception:" + e);
        }
    }

    /**
     * A non-null bundle is the saved instance state written by onSaveInstanceState; otherwise the
     * page arguments are read. With neither, the page closes itself. Only the arguments carry
     * fromSetting.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            selectedUri = bundle.getParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
            ringtoneType = bundle.getInt(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        } else if (savedArgs != null) {
            selectedUri = savedArgs.getParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
            ringtoneType = savedArgs.getInt(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            fromSetting = savedArgs.getBoolean("fromSetting", false);
        } else {
            hostActivity.onBackPressed();
        }
    }

    /**
     * Plays the ringtone at an adapter position; a header row gives a null URI, and that null goes
     * to the helper as well.
     */
    private void applyRingtoneAt(final int pos) {
        final Uri uri = getUriAt(pos);
        vibrationRingtoneHelper.play(uri);
    }

    /**
     * 结果按 requestCode 1 返回振动模式
     */
    private void openCustomRingtoneEditor() {
        try {
            Bundle args = new Bundle();
            args.putInt("requestCode", 1);
            // Tells the editor whether the current ringtone is a built-in sound or user media.
            if (RingtoneHelper.isInternalAudioUri(selectedUri)) {
                args.putBoolean("is_internal_uri", true);
            } else {
                args.putBoolean("is_internal_uri", false);
            }
            args.putInt(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtoneType);
            args.putInt("vibration_mode", vibrationMode);
            args.putParcelable(
                    RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    selectedUri == null ? RingtoneManager.getActualDefaultRingtoneUri(hostActivity, ringtoneType) : selectedUri);
            hostCallback.startPage(args, RingtoneSettingCustomFragment.class);
        } catch (Exception e) {
            CalLog.error(TAG, "start SetCustomRingtone activity exception:" + e);
        }
    }

    /**
     * Rebuilds the list around a new selection, optionally saving it first. Early returns for a
     * null URI or an unchanged URI leave canApplySelection set, so a later call can still apply.
     * For example, onStart passing the URI already shown changes nothing.
     */
    private void setSelectedUri(Uri uri, boolean saveSetting) {
        if (!canApplySelection) {
            return;
        }
        if (uri == null) {
            return;
        }
        // A default-ringtone alias URI is resolved to the concrete sound so it can match a list
        // row.
        if (RingtoneManager.isDefault(uri)) {
            uri = RingtoneManager.getActualDefaultRingtoneUri(hostActivity, ringtoneType);
        }
        if (selectedUri != null) {
            if (uri.toString().equals(selectedUri.toString())) {
                return;
            }
        }
        if (saveSetting) {
            RingtoneHelper.setRingtone(hostActivity, uri, ringtoneType);
        }
        selectedUri = uri;
        closeCursor(selectedCursor);
        closeCursor(ringtoneCursor);
        selectedCursor = RingtoneHelper.queryRingtone(hostActivity, uri);
        ringtoneCursor = RingtoneHelper.getRingtoneCursor(hostActivity, ringtoneType);
        // findRingtonePosition gives a cursor row, so the adapter position adds the header count;
        // -1 stays -1, and the selected cursor is then shown as its own row.
        int selectedPosition = findRingtonePosition(selectedUri);
        ringtoneAdapter = new RingtoneAdapter2(hostActivity, ringtoneCursor, selectedPosition == -1 ? selectedCursor : null, false, ringtoneType);
        ringtoneAdapter.setListener(this);
        ringtoneAdapter.setSelectedPosition(selectedPosition == -1 ? selectedPosition : selectedPosition + ringtoneAdapter.getHeaderCount());
        recyclerView.setAdapter(ringtoneAdapter);

        canApplySelection = false;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ex) {
                CalLog.error(TAG, "closeCursor failed ", ex);
            }
        }
    }

    /**
     * Only alarm ringtones need the installed theme app to declare support for calendar ringtones
     * through its metadata flag. If neither theme package is installed, or the type is not alarm,
     * the answer depends only on CalendarHelper.isHomeEnabled.
     */
    private boolean isThemeRingtoneSupported() {
        if (RingtoneManager.TYPE_ALARM == ringtoneType) {
            if (AppUtils.isAppInstalled(hostActivity, "com.evmerel.theme")) {
                if (!AppUtils.getAppBooleanMetaData(hostActivity, "com.evmerel.theme", "theme_support_calendar_ringtones")) {
                    return false;
                }
            } else if (AppUtils.isAppInstalled(hostActivity, "com.evmerel.lite.theme")) {
                if (!AppUtils.getAppBooleanMetaData(hostActivity, "com.evmerel.lite.theme", "theme_support_calendar_ringtones")) {
                    return false;
                }
            }
        }
        return CalendarHelper.isHomeEnabled();
    }

    private void setupViews() {
        toolbar = contentView.findViewById(R.id.toolbar);
        // The page title and the tag used for page reporting both follow the ringtone type.
        if (ringtoneType == RingtoneManager.TYPE_ALARM) {
            pageTag = getResources().getString(R.string.alarm_ringtone);
        } else {
            pageTag = getResources().getString(R.string.call_ringtone);
        }
        toolbar.setTitle(pageTag);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before leaving, reports the chosen ringtone's name prefixed with a system or
                // custom label, depending on whether the URI is built-in audio.
                String songName = RingtoneHelper.getSongName(hostActivity, selectedUri, ringtoneType);
                String result;
                if (RingtoneHelper.isInternalAudioUri(selectedUri)) { // 系统铃声
                    result = getResources().getString(R.string.ring_name_system) + songName;
                } else { // 自定义铃声
                    result = getResources().getString(R.string.ring_name_custom) + songName;
                }
                VcdTracker.getInstance(hostActivity).reportRingName(result);
                hostActivity.onBackPressed();
            }
        });
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null) {
                    recyclerView.P(false);
                }
            }
        });
        recyclerView = (VRecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setAccessibilityTraversalAfter(R.id.toolbar);

        // The fast scrollbar is refreshed on every layout change and moved on every scroll.
        scrollBarHelper = createScrollbar(recyclerView);
        scrollBarHelper.j0(true);
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                scrollBarHelper.L();
            }
        });
        NestedScrollLayout recyclerLayout = contentView.findViewById(R.id.nested_scroll_layout);
        recyclerLayout.setNestedListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new CalendarScrollListener(this) {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollBarHelper.onScrolled(dx, dy);
            }
        });
        // The bottom theme-ringtone bar is shown only when theme ringtones are supported and the
        // page does not fit the system bars.
        if (isThemeRingtoneSupported()) {
            if (!fitSystemBars) {
                blurLayout8 = (VBlurLinearLayout) contentView.findViewById(R.id.divider_end);
                blurLayout8.setVisibility(View.VISIBLE);
                themeButton = (VButton) contentView.findViewById(R.id.set_ring_theme);
                themeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startThemeRingtoneSetting();
                        //"2"-铃声选择页面主题铃声按钮的点击量
                        ((CalendarApplication) hostActivity.getApplicationContext()).getLazyHelper().getVcdTracker().reportBtClick043("2");
                    }
                });
                if (fromSetting) {
                    themeButton.setTextColor(getResources().getColor(50855946));
                } else {
                    themeButton.setTextColor(getResources().getColor(R.color.card_number_color));
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by readArguments when the fragment is recreated.
        outState.putParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, selectedUri);
        outState.putInt(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtoneType);
    }

    /**
     * 打开自定义铃声选择，结果按 requestCode 0 返回选中的铃声
     */
    protected void openRingtoneChooser() {
        try {
            Bundle args = new Bundle();
            args.putInt("requestCode", 0);
            args.putParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, selectedUri);
            args.putCharSequence(RingtoneManager.EXTRA_RINGTONE_TITLE, getResources().getString(R.string.add_custom_ringtone));
            if (PreviewUtils.isVibrationSupported()) {
                args.putInt("vibration_mode", vibrationMode);
            }
            hostCallback.startPage(args, RingtoneSettingCustomFragment.class);
        } catch (Exception e) {
            CalLog.error(TAG, "start SetCustomRingtone activity exception:" + e);
        }
    }

    /**
     * Runs the policy check before adding a local ringtone. On cancel, below Android 13 the legacy
     * listener is removed; otherwise the dialog callback is registered, and its onCancel opens the
     * chooser.
     */
    @Override
    public void onToggleClick() {
        runAfterCheck(new PolicyPermissionHandler.PolicyCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                if (legacyPermissionCallback != null) {
                    removeListener(legacyPermissionCallback);
                } else if (permissionCallback != null) {
                    registerStateListener(permissionCallback);
                }
            }
        });
        //"3"-铃声选择页面点击本地铃声的点击量
        ((CalendarApplication) hostActivity.getApplicationContext()).getLazyHelper().getVcdTracker().reportBtClick043("3");
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        // Card styling applies only when card style is enabled; dialog mode turns off grid indent
        // and card style and uses horizontal padding instead.
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(getActivity(), contentView);
            recyclerView.setGridIndent(!isDialogMode);
            recyclerView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(recyclerView);
            }
            recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            applyFullColumn(recyclerView);
            contentView.findViewById(R.id.bottom_api).setVisibility(View.GONE);
            if (themeButton != null) {
                themeButton.setBackgroundColor(0);
                themeButton.setDrawType(1);
            }
        }
    }

    /**
     * pos is an adapter position, headers included. The choice is played, highlighted and saved at
     * once. A null URI means silent.
     */
    @Override
    public void onItemClick(final int pos) {
        CalLog.debug(TAG, "onListItemClick = position:" + pos);
        selectedUri = getUriAt(pos);
        if (selectedUri == null) {
            vibrationRingtoneHelper.onSilentSelected();
        }
        this.applyRingtoneAt(pos);
        this.ringtoneAdapter.setSelectedPosition(pos);
        RingtoneHelper.setRingtone(hostActivity, selectedUri, ringtoneType);
        // Clearing the adapter's extra selected-row cursor drops the separate row, since the
        // selection is now a list row.
        ringtoneAdapter.setCursor(null);
        vibrationMode = VibrationHelper.getVibrationMode(hostActivity, ringtoneType);
        // When silent is chosen and the stored vibration mode is 2, the adapter shows type 1
        // instead.
        if (selectedUri == null && vibrationMode == 2) {
            ringtoneAdapter.setVibrateType(1);
        } else {
            ringtoneAdapter.setVibrateType(vibrationMode);
        }
        ringtoneAdapter.notifyDataSetChanged();
        String s = ringtoneAdapter.getTitleAt(pos);
        // 各选项被选中的次数统计
        ((CalendarApplication) hostActivity.getApplicationContext()).getLazyHelper().getVcdTracker().reportBtClick043("1_" + s);
    }

    @Override
    public void onTopClick() {
        openCustomRingtoneEditor();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDestroyView, so results only arrive while the view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class can reuse an existing content view, it is returned without being set
        // up again.
        if (super.removeContentView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_ringtone_list, null);
        setupViews();
        // Arms one resync, so the following onStart aligns the list with the ringtone saved in the
        // system.
        canApplySelection = true;

        recyclerView.setAdapter(ringtoneAdapter);
        int topMargin = CommonUtils.isCardStyleEnabled() ? R.dimen.vigour_grid_padding_top : R.dimen.vigour_list_padding_top;
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(topMargin), 0, 0);
        // 自动定位到选中位置
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (ringtoneAdapter != null) {
                    recyclerView.scrollToPosition(ringtoneAdapter.getSelectedPosition());
                }
            }
        });
        setDividerBlurLayout(blurLayout8);
        // Card style keeps the grid top padding set above; list style replaces the top padding
        // with 0 and sets only the bottom padding.
        if (CommonUtils.isCardStyleEnabled()) {
            recyclerView.setPadding(recyclerView.getPaddingStart(), recyclerView.getPaddingTop(), recyclerView.getPaddingEnd(),
                    getResources().getDimensionPixelSize(R.dimen.vigour_list_padding_bottom));
        } else {
            recyclerView.setPadding(
                    recyclerView.getPaddingStart(), 0, recyclerView.getPaddingEnd(),
                    getResources().getDimensionPixelSize(R.dimen.vigour_list_padding_bottom));
        }
        setupScrollbarLayout(recyclerView, blurLayout8, toolbar, scrollBarHelper);

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: ringtoneType and selectedUri drive the vibration helper, the volume
        // stream and every cursor query below.
        readArguments(savedInstanceState);
        vibrator = SystemServices.getInstance(hostActivity).getVibrator();
        vibrationMode = VibrationHelper.getVibrationMode(hostActivity, ringtoneType);
        vibrationRingtoneHelper = new VibrationRingtoneHelper(hostActivity, ringtoneType, vibrator, vibrationMode);
        if (ringtoneType == RingtoneManager.TYPE_RINGTONE) {
            hostActivity.setVolumeControlStream(AudioManager.STREAM_RING);
        } else if (ringtoneType == RingtoneManager.TYPE_ALARM) {
            hostActivity.setVolumeControlStream(AudioManager.STREAM_ALARM);
        } else {
            hostActivity.setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
        }
        // Without a ringtone list the page cannot work, so it closes before any adapter is built.
        ringtoneCursor = RingtoneHelper.getRingtoneCursor(hostActivity, ringtoneType);
        if (ringtoneCursor == null) {
            hostActivity.onBackPressed();
            return;
        }
        // Any URI that is not media audio is treated as no selection.
        if (!RingtoneHelper.isMediaAudioUri(selectedUri)) {
            CalLog.debug(TAG, "mSelectUri:" + selectedUri + " is not a regular uri, change to null");
            selectedUri = null;
        }
        // A notification type with no selection takes the silent branch; every other case resolves
        // a selected ringtone.
        if (selectedUri != null || ringtoneType != RingtoneManager.TYPE_NOTIFICATION) {
            // 内部铃声或有存储权限时才查询当前铃声
            if (RingtoneHelper.isInternalAudioUri(selectedUri) || RingtoneHelper.hasStoragePermission(hostActivity)) {
                selectedCursor = RingtoneHelper.queryRingtone(hostActivity, selectedUri);
                // A selected ringtone that no longer exists falls back to the actual default for
                // this type.
                if (selectedCursor == null || selectedCursor.getCount() <= 0) {
                    closeCursor(selectedCursor);
                    selectedUri = RingtoneManager.getActualDefaultRingtoneUri(hostActivity, ringtoneType);
                    selectedCursor = RingtoneHelper.queryRingtone(hostActivity, selectedUri);
                }
            } else {
                selectedCursor = null;
            }
            int selectedPosition = findRingtonePosition(selectedUri);
            if (selectedPosition == -1) {
                ringtoneAdapter = new RingtoneAdapter2(hostActivity, ringtoneCursor, selectedCursor, false, ringtoneType);
                ringtoneAdapter.setSelectedPosition(selectedPosition);
            } else {
                ringtoneAdapter = new RingtoneAdapter2(hostActivity, ringtoneCursor, null, false, ringtoneType);
                ringtoneAdapter.setSelectedPosition(selectedPosition + ringtoneAdapter.getHeaderCount());
            }
        } else {
            // 铃声无的情况
            selectedCursor = null;
            ringtoneAdapter = new RingtoneAdapter2(hostActivity, ringtoneCursor, null, false, ringtoneType);
            // The last header row stands for no ringtone. Vibration modes 1 and 2 are both shown
            // as type 1.
            ringtoneAdapter.setSelectedPosition(ringtoneAdapter.getHeaderCount() - 1);
            if (2 == vibrationMode || 1 == vibrationMode) {
                ringtoneAdapter.setVibrateType(1);
            } else {
                ringtoneAdapter.setVibrateType(vibrationMode);
            }
        }
        ringtoneAdapter.setListener(this);
        // Below Android 13 the permission result comes through CameraResultListener, and from 13
        // on through DialogCallback; either way a cancel opens the custom ringtone chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            legacyPermissionCallback = new CameraResultListener() {
                @Override
                public void onConfirm() {
                    //ignore
                }

                @Override
                public void onCancel() {
                    openRingtoneChooser();
                }
            };
        } else {
            permissionCallback = new DialogCallback() {
                @Override
                public void onConfirm() {
                    //ignore
                }

                @Override
                public void onCancel() {
                    openRingtoneChooser();
                }
            };
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CalLog.debug(TAG, "onDestroy");
        vibrationRingtoneHelper.release();
        closeCursor(ringtoneCursor);
        closeCursor(selectedCursor);
    }

    @Override
    public void onPause() {
        super.onPause();
        CalLog.debug(TAG, "onPause");
        resumed = false;
        // Stops preview sound and vibration whenever the page leaves the foreground.
        vibrationRingtoneHelper.stopRingtone();
        vibrationRingtoneHelper.stopVibration();
        stopRingtoneFeedback();
        reportPageDuration();
    }

    @Subscribe
    public void onReceiveRingtoneSetResult(ActivityResultHolder holder) {
        int resultCode = holder.getResultCode();
        int requestCode = holder.getRequestCode();
        Intent data = holder.getData();
        CalLog.debug(TAG, "onActivityResult");
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 0:
                // 铃声选择
                canApplySelection = true;
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                this.setSelectedUri(uri, true);
                break;
            case 1:
                // 振动模式
                vibrationMode = data.getIntExtra("vibration_mode", 2);
                if (selectedUri == null && vibrationMode == 2) {
                    ringtoneAdapter.setVibrateType(1);
                } else {
                    VibrationHelper.saveVibrationMode(hostActivity, vibrationMode, ringtoneType);
                    ringtoneAdapter.setVibrateType(vibrationMode);
                    vibrationRingtoneHelper.setVibrationMode(vibrationMode);
                }
                ringtoneAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CalLog.debug(TAG, "onResume");
        resumed = true;
        ((CalendarApplication) hostActivity.getApplicationContext()).getLazyHelper().getVcdTracker().reportExposure043();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resyncs with the stored ringtone when canApplySelection allows it, and never saves.
        setSelectedUri(RingtoneHelper.getRingtoneUri(hostActivity, ringtoneType), false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        hostActivity = null;
    }

    /**
     * 停止铃声或震动
     */
    public void stopRingtoneFeedback() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        PreviewUtils.stopPreview(hostActivity);
    }

    /**
     * 遍历cursor，找到该铃声所在列表位置
     *
     * @param ringtone 铃声
     * @return int 铃声位置 -1为未找到
     */
    public int findRingtonePosition(Uri ringtone) {
        if (ringtone != null && ringtoneCursor != null) {
            String uriString = ringtone.toString();
            // Drops any query part, because list rows are compared as base URI plus row id. For
            // example, ".../media/12?title=x" is compared as ".../media/12".
            int index = uriString.contains("?") ? uriString.indexOf("?") : uriString.length();
            Uri noEncodedUri = Uri.parse(uriString.substring(0, index));
            try {
                if (ringtoneCursor.moveToFirst()) {
                    Uri baseUri = null;
                    String lastUriString = null;
                    do {
                        // Column 2 holds the base content URI and column 0 the row id. The parsed
                        // base is reused while consecutive rows share the same string.
                        String uriString2 = ringtoneCursor.getString(2);
                        // storage uri去掉encode参数比较
                        if (baseUri == null || !uriString2.equals(lastUriString)) {
                            baseUri = Uri.parse(uriString2);
                        }
                        Uri uri = ContentUris.withAppendedId(baseUri, ringtoneCursor.getLong(0));
                        if (noEncodedUri.equals(uri)) {
                            // A cursor row index, without the adapter's header rows.
                            return ringtoneCursor.getPosition();
                        }
                        lastUriString = uriString2;
                    } while (ringtoneCursor.moveToNext());
                }
            } catch (Exception ex) {
                CalLog.error(TAG, "get ringtone position failed ", ex);
            }
        }
        return -1;
    }

    /**
     * 根据位置获取铃声
     *
     * @param position 列表位置
     * @return Uri 铃声, null为选了没有铃声
     */
    public Uri getUriAt(final int position) {
        // The adapter returns no cursor for header rows, and a cursor outside its rows also yields
        // null.
        Cursor ringtoneCursor = ringtoneAdapter.getCursorAt(position);
        if (ringtoneCursor == null) {
            return null;
        }
        if (ringtoneCursor.isBeforeFirst() || ringtoneCursor.isAfterLast()) {
            return null;
        }
        String uriString2 = ringtoneCursor.getString(2);
        Uri baseUri = Uri.parse(uriString2);
        return ContentUris.withAppendedId(baseUri, ringtoneCursor.getLong(0));
    }
}
