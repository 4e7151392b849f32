/*
 * Sets up the calendar app in its main process, while other processes stop right after recording
 * the instance and device type. onCreate prepares storage, notification channels, sync, remote
 * config and the receivers and observers for area settings, calendar-provider changes and the
 * user-experience setting. When the policy preference is already accepted, it also starts device
 * linking. Otherwise it registers with EventBus, and onEvent completes that setup once a
 * PolicyAcceptedEvent arrives. Device-link notifications and requests become LinkHolder events on
 * EventBus, with separate receivers for tablets and phones, and flags such as inBackground,
 * initSuccess and calendarObserverRegistered carry state between these callbacks.
 */
package com.evmerel.calendar;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.hardware.devicestate.DeviceState;
import android.hardware.devicestate.DeviceStateManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.UserManager;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.evmerel.calendar.backup.CalendarBackupHandler;
import com.evmerel.calendar.color.CalendarColorService;
import com.evmerel.cloud.backupsdk.open.BBKCloudBackupSDK;
import com.torviria.widget.smartrefresh.header.VClassicsHeader;
import com.vivo.vsync.sdk.Config;
import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.IDataReceiver;
import com.vivo.vsync.sdk.data.IParcelData;
import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.device.ConnState;
import com.vivo.vsync.sdk.device.IDevice;
import com.vivo.vsync.sdk.device.WrapperStateChange;
import com.vivo.vsync.sdk.util.MessageUtil;

import app.util.CalLog;
import app.util.ConfigUtils;
import app.util.SystemServices;
import app.util.SystemSettings;
import app.util.TimeRangeUtil;
import app.util.VCodeTrackerUtil;
import app.util.ProductUtils;
import app.util.StorageContextHolder;
import app.util.AppVersionChecker;
import app.util.MMKVUtils;
import app.analytics.AppComponents;
import app.threading.IslamicExecutor;
import app.threading.SingleThreadPoolUtil;
import app.calendar.meeting.MeetingAlarmSwitchHelper;
import app.callback2.PolicyAcceptedEvent;
import app.calendar.firstdayofweek.FirstDayOfWeekManager;
import app.islamiccalendar.CalendarDbHelper;
import calendar.util.CalendarHelper;
import calendar.sync.SyncInitializer;
import calendar.sync.EventSyncInterface;
import calendar.sync.CourseSyncInterface;
import calendar.sync.CloudSwitchHelper;
import calendar.permission.PermissionProxy;
import calendar.dedup.DeduplicationHelper;
import calendar.reminders.NotificationChannels;
import flip.FlipStateManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import restday.RestDayManager;
import wallpaper.WallpaperCacheManager;
import config.RemoteConfig;
import symbol.SymbolIconHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarApplication extends Application {

    /**
     * Receiver currently registered with DeviceLinkManager; it is replaced each time
     * initPadDeviceLink or initPhoneDeviceLink runs.
     */
    private IDataReceiver dataReceiver;
    /**
     * Built on the first getLazyHelper call and reused after that.
     */
    private AppComponents lazyHelper;
    /**
     * Read from ProductUtils before the main-process check. It chooses the pad or phone
     * device-link receiver, and it skips clearing device-protected preferences on tablets.
     */
    private boolean isPad = false;
    /**
     * Written only by the activity lifecycle callbacks registered in onCreate and read through
     * isInBackground.
     */
    private boolean inBackground = false;
    /**
     * Kept so that onTerminate can remove the same callback it registered; it stays null when flip
     * state is not supported.
     */
    private DeviceStateManager.DeviceStateCallback deviceStateCallback;
    /**
     * Assigned at the start of onCreate in every process, including processes that leave early.
     */
    public static CalendarApplication instance = null;
    private LocalBroadcastManager alertHelper;
    /**
     * Becomes true only in the phone receiver, when an ACTION_INIT_SUCCESS notification arrives.
     */
    private boolean initSuccess = false;
    public boolean connectedFlag = false;
    /**
     * Stops calendarContentObserver from being registered twice, because both onCreate and onEvent
     * may try to register it.
     */
    private boolean calendarObserverRegistered = false;
    /**
     * Assigned only when the user is still locked while onCreate runs.
     */
    private CalendarUserUnlockReceiver userUnlockReceiver;

    /**
     * Refreshes the first day of the week and the rest days, and reschedules rest-day sync. Both
     * AreaSettingsReceiver (SDK above 29) and AreaChangeObserver (older SDKs) call it.
     */
    private void onAreaChanged() {
        FirstDayOfWeekManager.getInstance(this).refreshFirstDay(false);
        RestDayManager.getInstance().refreshRestDays(this);
        RestDayManager.getInstance().scheduleSync(this);
    }

    /**
     * Registered in onCreate only on SDK versions above 29, and it reacts to the area-settings
     * action alone.
     */
    class AreaSettingsReceiver extends BroadcastReceiver {
        AreaSettingsReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            CalLog.debug("ApplicationBroadcastReceiver", action);
            if ("android.settings.ACTION_AREA_SETTINGS_CHANGED".equals(action)) {
                CalendarApplication.this.onAreaChanged();
            }
        }
    }

    /**
     * Calls ActivityThread.currentProcessName through reflection. It returns null when the lookup
     * or call throws, or when the result is not a String, and isMainProcess treats null as not the
     * main process.
     */
    private String getCurrentProcessName() {
        String processName = null;
        try {
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, CalendarApplication.class.getClassLoader()).getDeclaredMethod("currentProcessName", new Class[0]);
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Exception e) {
            CalLog.error("CalendarApplication", "getCurrentProcessName:PROCESS_NO_ALIVE " + e);
        }
        return processName;
    }

    /**
     * The main process name is the one declared in this package's ApplicationInfo. If the lookup
     * fails it returns an empty string, so no non-empty process name can match it.
     */
    private String getMainProcessName(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).processName;
        } catch (PackageManager.NameNotFoundException e) {
            CalLog.errorWithThrowable("CalendarApplication", "getMainProcessName, exception is ", e);
            return "";
        }
    }

    /**
     * Runs the whole startup in the main process. Every step that depends on the policy is gated
     * on the "sp_key_calendar_policy" preference or deferred to onEvent.
     */
    @Override
    public void onCreate() {
        boolean fileEncrypted;
        boolean userUnlocked;
        super.onCreate();
        instance = this;
        this.isPad = ProductUtils.isTabletDevice();
        // Only instance and isPad are set in non-main processes; none of the setup below runs
        // there.
        if (!isMainProcess(getCurrentProcessName(), this)) {
            CalLog.print("is not Main Process!");
            return;
        }
        // Sets the RxJava 2 scheduler purge period to 3600 seconds, which is one hour.
        System.setProperty("rx2.purge-period-seconds", "3600");
        MMKVUtils.initMMKV(this);
        CalLog.debug("CalendarApplication", "CalendarApplication onCreate!");
        // Reminders and the holiday notice post into these channels.
        NotificationChannels.createChannels(this);
        // When Utils.isTimeZoneSupported() is false, storage counts as unencrypted and the user as
        // unlocked. When it is true, both states are read, and on an unlocked non-tablet device
        // the device-protected preferences are cleared.
        if (Utils.isTimeZoneSupported()) {
            fileEncrypted = ConfigUtils.isFileEncrypted();
            UserManager userManager = SystemServices.getInstance(this).getUserManager();
            userUnlocked = userManager != null && userManager.isUserUnlocked();
            if (userUnlocked && !this.isPad) {
                clearPreferences(StorageContextHolder.getInstance(this).getDeviceProtectedContext());
            }
        } else {
            fileEncrypted = false;
            userUnlocked = true;
        }
        // The holder's flags are set before migrateReminderSettings reads the device-protected
        // context.
        StorageContextHolder.getInstance(this).setDismissed(fileEncrypted);
        StorageContextHolder.getInstance(this).setVisible(userUnlocked);
        CalendarSettingsFragment2.migrateReminderSettings(StorageContextHolder.getInstance(this).getDeviceProtectedContext());
        // While locked, wait for USER_UNLOCKED.
        if (!userUnlocked) {
            // CalendarUserUnlockReceiver later clears the device-protected preferences and marks
            // storage visible once the unlock broadcast arrives.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.USER_UNLOCKED");
            CalendarUserUnlockReceiver calendarUserUnlockReceiver = new CalendarUserUnlockReceiver();
            this.userUnlockReceiver = calendarUserUnlockReceiver;
            registerReceiver(calendarUserUnlockReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
        new SyncInitializer(this).init();
        RemoteConfig.getInstance().init(getApplicationContext());
        ApplicationBroadcastReceiver applicationBroadcastReceiver = new ApplicationBroadcastReceiver();
        getApplicationContext().registerReceiver(applicationBroadcastReceiver, ApplicationBroadcastReceiver.getIntentFilter(), Context.RECEIVER_EXPORTED);
        // Symbol icons and the database copy are handed to IslamicExecutor instead of running
        // inline in onCreate.
        IslamicExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SymbolIconHelper.init();
                CalendarDbHelper.copyDatabase(CalendarApplication.this);
            }
        });
        // Starts CalendarColorService only when basic calendar permission is granted.
        initCalendarColor(this);
        Utils.isCalendarProviderSupported(this);
        AppVersionChecker.getInstance(this).checkVersionChange();
        // Above SDK 29 the area-settings broadcast is used; older versions observe the
        // "current_area" system setting instead. A failed registration is logged, and startup goes
        // on.
        if (Build.VERSION.SDK_INT > 29) {
            IntentFilter intentFilter2 = new IntentFilter();
            intentFilter2.addAction("android.settings.ACTION_AREA_SETTINGS_CHANGED");
            registerReceiver(new AreaSettingsReceiver(), intentFilter2, Context.RECEIVER_EXPORTED);
        } else {
            try {
                getContentResolver().registerContentObserver(SystemSettings.getSystemUriFor("current_area"), true, new AreaChangeObserver());
            } catch (Exception e) {
                CalLog.errorWithThrowable("CalendarApplication", "registerContentObserver failed ", e);
            }
        }
        // A failed rest-day reload is logged so that it does not stop the rest of onCreate.
        try {
            RestDayManager.getInstance().reloadRestDays(this);
        } catch (Exception e2) {
            CalLog.errorWithThrowable("CalendarApplication", "restDay  initial  failed ", e2);
        }
        TimeRangeUtil.loadTimeRangeLevel(this);
        CalendarHelper.initRxErrorHandler();
        // Keeps inBackground in step with SceneHost's activity count. It is cleared when an
        // activity starts, and set when a stop leaves the count at zero or below.
        registerActivityLifecycleCallbacks(new SceneHost() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                if (getActivityCount() >= 0) {
                    CalendarApplication.this.inBackground = false;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                if (getActivityCount() <= 0) {
                    CalendarApplication.this.inBackground = true;
                }
            }
        });
        this.alertHelper = LocalBroadcastManager.getInstance(this);
        // Calendar observers are registered here only with basic permission; without it, onEvent
        // can register them later.
        if (PermissionProxy.checkBasicPermission(this)) {
            getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, true, this.calendarContentObserver);
            getContentResolver().registerContentObserver(CalendarContract.Calendars.CONTENT_URI, true, this.calendarContentObserver);
            this.calendarObserverRegistered = true;
        }
        // Derives the privacy flag from the policy flag. With policy true and privacy false,
        // privacy is written as true through a synchronous commit; with policy false, nothing is
        // written.
        SharedPreferences preferences = CalendarSettingsFragment2.getPreferences(this);
        boolean policyAccepted = preferences.getBoolean("sp_key_calendar_policy", false);
        boolean privacyAccepted = preferences.getBoolean("sp_key_Privacy_policy", false);
        if (policyAccepted && !privacyAccepted) {
            preferences.edit().putBoolean("sp_key_Privacy_policy", true).commit();
        }
        // Device linking starts only after the policy is accepted, using the handoff service id,
        // permanent scan, auto connect and the app cache directory for files.
        if (policyAccepted) {
            DeviceLinkManager.getInstance().init(getApplicationContext(), new Config.Builder().serviceId("com.evmerel.calendar.HANDOFFS").permanentScan(true).autoConnect(true).setFileCachePatch(getCacheDir().getAbsolutePath()).needHandleOff(true).build());
            if (this.isPad) {
                initPadDeviceLink();
            } else {
                initPhoneDeviceLink();
            }
            VCodeTrackerUtil.init(this);
        }
        // Tracking is on only while the system user-experience setting equals 1. The observer
        // registered next keeps it in step with that setting.
        VCodeTrackerUtil.setEnabled(isUserExperienceImproved());
        registerUserExperienceObserver();
        ArrayList arrayList = new ArrayList();
        arrayList.add(null);
        com.vivo.responsivecore.DisplayListenerRegistry.getInstance().register(this, arrayList);
        registerDeviceStateCallback();
        // Subscribes to EventBus only while the policy is unaccepted, so that onEvent can finish
        // the deferred setup.
        if (!policyAccepted) {
            EventBus.getDefault().register(this);
        }
        com.torviria.core.utils.BlurMaterialUtils.L(true);
        setRefreshHeaderText();
        // Registers the calendar backup handler with the cloud backup SDK.
        CalendarBackupHandler calendarBackupHandler = new CalendarBackupHandler(this);
        BBKCloudBackupSDK.getInstance().registerDataHandler(calendarBackupHandler);
    }

    /**
     * Runs on the main thread and ignores events that are not accepted. It re-reads the policy
     * preference instead of relying on the event alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PolicyAcceptedEvent policyAcceptedEvent) {
        if (!policyAcceptedEvent.getAccepted()) {
            return;
        }
        if (CalendarSettingsFragment2.getPreferences(this).getBoolean("sp_key_calendar_policy", false)) {
            // The calendarObserverRegistered flag stops a second registration when onCreate
            // already registered the observers.
            if (!this.calendarObserverRegistered && PermissionProxy.checkBasicPermission(this)) {
                getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, true, this.calendarContentObserver);
                getContentResolver().registerContentObserver(CalendarContract.Calendars.CONTENT_URI, true, this.calendarContentObserver);
                this.calendarObserverRegistered = true;
            }
            VCodeTrackerUtil.init(this);
            boolean isMdcDevice = Utils.isMdcDevice();
            CalLog.debug("CalendarApplication", "isSupportPad : " + isMdcDevice);
            CalLog.info("CalendarApplication", "init handle off server after click policy button.");
            // Unlike onCreate, device linking starts here only on an MDC device or a tablet.
            if (isMdcDevice || this.isPad) {
                DeviceLinkManager.getInstance().init(getApplicationContext(), new Config.Builder().serviceId("com.evmerel.calendar.HANDOFFS").permanentScan(true).autoConnect(true).setFileCachePatch(getCacheDir().getAbsolutePath()).needHandleOff(true).build());
                if (this.isPad) {
                    initPadDeviceLink();
                } else {
                    initPhoneDeviceLink();
                }
            }
            DeduplicationHelper.queryEnabled(this, null);
            MeetingAlarmSwitchHelper.checkSwitch(this, null);
        }
        // Not tied to the policy preference: event and course sync start whenever basic permission
        // is granted and the cloud switch is on.
        if (PermissionProxy.checkBasicPermission(this) && CloudSwitchHelper.isCloudSwitchOn(this)) {
            EventSyncInterface.getInstance().startSync();
            CourseSyncInterface.getInstance().startSync();
        }
    }

    /**
     * Synchronized, so concurrent first calls still create only one AppComponents.
     */
    public synchronized AppComponents getLazyHelper() {
        if (this.lazyHelper == null) {
            this.lazyHelper = new AppComponents(this);
        }
        return this.lazyHelper;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        WallpaperCacheManager.getInstance().clearCache();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The callback is non-null only when registerDeviceStateCallback found flip support, so
        // the removal happens only in that case.
        if (this.deviceStateCallback != null) {
            FlipStateManager.getInstance().updateCallback(this, this.deviceStateCallback, false);
        }
    }

    /**
     * The phone receiver only turns link traffic into EventBus posts and sends no response.
     * ACTION_INIT_SUCCESS also sets initSuccess, which isInitSuccess reports.
     */
    public void initPhoneDeviceLink() {
        CalLog.debug("CalendarApplication", "phone init device link server. ");
        this.dataReceiver = new IDataReceiver() {
            @Override
            public void onReceiveNotification(Notification notification) {
                String action = notification.getAction();
                CalLog.debug("CalendarApplication", "onReceiveNotification action :" + action);
                // TextUtils.isEmpty covers both a null and an empty action.
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                if (action.equals("ACTION_INIT_SUCCESS")) {
                    CalendarApplication.this.initSuccess = true;
                    EventBus.getDefault().post(new LinkHolder(notification.getAction()));
                }
            }

            @Override
            public void onReceiveRequest(Request request) {
                try {
                    String action = request.getAction();
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }
                    CalLog.debug("CalendarApplication", "onReceiveRequest action :" + action);
                    if (action.equals("ACTION_DEVICE_BUSINESS_DATA")) {
                        EventBus.getDefault().post(new LinkHolder("ACTION_DEVICE_BUSINESS_DATA"));
                    }
                } catch (Exception e) {
                    CalLog.error("CalendarApplication", "onReceiveRequest exception :" + e);
                }
            }
        };
        DeviceLinkManager.getInstance().registerDataReceiver(this.dataReceiver);
    }

    /**
     * The pad receiver answers business-data requests, forwards their LinkModel, and posts events
     * only for connected devices.
     */
    private void initPadDeviceLink() {
        CalLog.debug("CalendarApplication", "pad init device link server. ");
        this.dataReceiver = new IDataReceiver() {
            @Override
            public void onReceiveNotification(Notification notification) {
                try {
                    if (notification == null) {
                        CalLog.error("CalendarApplication", "onReceiveNotification null");
                        return;
                    }
                    String action = notification.getAction();
                    if (TextUtils.isEmpty(action)) {
                        CalLog.error("CalendarApplication", "onReceiveNotification action null");
                        return;
                    }
                    CalLog.debug("CalendarApplication", "onReceiveNotification action:" + action);
                    // Maps each action to a case code. Only 0 (ACTION_DEVICE_DYNAMIC) and 4
                    // (ACTION_DOCK_INTENT) lead to a post; codes 1 to 3 and unknown actions (-1)
                    // have no effect.
                    int c = -1;
                    switch (action) {
                        case "ACTION_INIT_SUCCESS":
                            c = 3;
                            break;
                        case "ACTION_DEVICE_BUSINESS_DATA":
                            c = 2;
                            break;
                        case "ACTION_DOCK_INTENT":
                            c = 4;
                            break;
                        case "ACTION_DEVICE_FOUND":
                            c = 1;
                            break;
                        case "ACTION_DEVICE_DYNAMIC":
                            c = 0;
                            break;
                    }
                    if (c == 0) {
                        // A dynamic-state notification posts only if its sub-data is a
                        // WrapperStateChange whose device is CONNECTED.
                        if (!(notification.getSubData() instanceof WrapperStateChange)) {
                            return;
                        }
                        WrapperStateChange wrapperStateChange = (WrapperStateChange) notification.getSubData();
                        IDevice device = wrapperStateChange.getDevice();
                        if (device == null || device.getConnState() != ConnState.CONNECTED) {
                            return;
                        }
                        EventBus.getDefault().post(new LinkHolder("ACTION_DEVICE_DYNAMIC"));
                    } else if (c != 4) {
                    } else {
                        // The dock intent checks the device that DeviceLinkManager currently
                        // holds, not anything carried in the notification.
                        IDevice nowDevice = DeviceLinkManager.getInstance().getNowDevice();
                        if (nowDevice == null || nowDevice.getConnState() != ConnState.CONNECTED) {
                            return;
                        }
                        EventBus.getDefault().post(new LinkHolder("ACTION_DOCK_INTENT"));
                    }
                } catch (Exception e) {
                    CalLog.error("CalendarApplication", e.toString());
                }
            }

            @Override
            public void onReceiveRequest(Request request) {
                try {
                    CalLog.debug("CalendarApplication", "onReceiveRequest action:" + request.getAction());
                    String action = request.getAction();
                    if (!action.equals("ACTION_DEVICE_BUSINESS_DATA")) {
                        return;
                    }
                    // Responds with the app name before reading the sub-data. The current device
                    // is disconnected at the end, whether or not the sub-data was a LinkModel.
                    DeviceLinkManager.getInstance().onResponse(MessageUtil.responseData(request, CalendarApplication.this.getString(R.string.app_name)));
                    IParcelData subData = request.getSubData();
                    if (subData instanceof LinkModel) {
                        LinkModel linkModel = (LinkModel) subData;
                        CalLog.debug("CalendarApplication", "LinkModel :" + linkModel.time + "  " + linkModel.viewType);
                        LinkHolder linkHolder = new LinkHolder("ACTION_DEVICE_BUSINESS_DATA");
                        linkHolder.setLinkModel(linkModel);
                        EventBus.getDefault().post(linkHolder);
                    }
                    DeviceLinkManager.getInstance().disconnectDevice(DeviceLinkManager.getInstance().getNowDevice());
                } catch (Exception e) {
                    CalLog.error("CalendarApplication", e.toString());
                }
            }
        };
        DeviceLinkManager.getInstance().registerDataReceiver(this.dataReceiver);
    }

    /**
     * Assigns the refresh-header texts from app resources to static fields of VClassicsHeader.
     */
    private void setRefreshHeaderText() {
        VClassicsHeader.W = getResources().getString(R.string.calendar_release);
        VClassicsHeader.a0 = getResources().getString(R.string.calendar_pull_refresh);
        VClassicsHeader.b0 = getResources().getString(R.string.calendar_pull_refresh);
        VClassicsHeader.c0 = getResources().getString(R.string.calendar_refresh_ready);
        VClassicsHeader.d0 = getResources().getString(R.string.calendar_refresh_lasttime_recent);
        VClassicsHeader.e0 = getResources().getString(R.string.calendar_update_time_recent);
    }

    /**
     * Creates and registers the callback only when FlipStateManager reports support; otherwise
     * deviceStateCallback stays null.
     */
    private void registerDeviceStateCallback() {
        if (FlipStateManager.getInstance().isSupported()) {
            this.deviceStateCallback = new DeviceStateManager.DeviceStateCallback() {
                @Override
                public void onStateChanged(int state) {
                    CalLog.debug("CalendarApplication", "onStateChanged = " + state);
                }

                @Override
                public void onBaseStateChanged(int state) {
                    // The previous state is read before setState so that the helper's observers,
                    // if any, receive it.
                    int previousState = FlipStateManager.getInstance().getState();
                    CalLog.debug("CalendarApplication", "onBaseStateChanged = state:" + state + ", getXFlipCurrentState:" + FlipStateManager.getInstance().getState());
                    FlipStateManager.getInstance().setState(state);
                    if (FlipStateManager.getInstance().getHelper().hasObservers()) {
                        FlipStateManager.getInstance().getHelper().setValue(previousState);
                    }
                }

                @Override
                public void onDeviceStateChanged(DeviceState deviceState) {
                    CalLog.debug("CalendarApplication", "onDeviceStateChanged = " + deviceState);
                }
            };
            FlipStateManager.getInstance().updateCallback(this, this.deviceStateCallback, true);
        }
    }

    /**
     * Returns true only for a non-empty name, a non-null context and an exact match with the main
     * process name. For example, "pkg:remote" against "pkg" gives false.
     */
    private boolean isMainProcess(String processName, Context context) {
        return (TextUtils.isEmpty(processName) || context == null || !getMainProcessName(this).equals(processName)) ? false : true;
    }

    /**
     * Removes five named preference stores plus "holiday", which uses mode 2. onCreate calls it on
     * unlocked phones, and CalendarUserUnlockReceiver calls it at unlock.
     */
    public static void clearPreferences(Context context) {
        MMKVUtils.deletePreferences(context, "com.evmerel.calendar_preferences");
        MMKVUtils.deletePreferences(context, "calendar_alerts");
        MMKVUtils.deletePreferences(context, "restday_sp");
        MMKVUtils.deletePreferences(context, "vivo_calendar_type");
        MMKVUtils.deletePreferences(context, "need_change_local_calendar");
        MMKVUtils.deletePreferencesWithMode(context, "holiday", 2);
    }

    public boolean isInBackground() {
        return this.inBackground;
    }

    /**
     * Used only on SDK 29 and below. Its Handler is created on the thread that builds it, which is
     * the thread running onCreate.
     */
    class AreaChangeObserver extends ContentObserver {
        AreaChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            CalLog.debug("CalendarApplication", "area change");
            CalendarApplication.this.onAreaChanged();
        }
    }

    /**
     * Runs the color service on a single-thread pool, and only with basic permission. Any
     * exception is logged and swallowed.
     */
    public static void initCalendarColor(Context context) {
        try {
            if (PermissionProxy.checkBasicPermission(context)) {
                SingleThreadPoolUtil.getInstance().execute(new CalendarColorService(context));
            }
        } catch (Exception e) {
            CalLog.error("CalendarApplication", "startToCalendarColorInit catch exception");
        }
    }

    public boolean isInitSuccess() {
        return this.initSuccess;
    }

    /**
     * Returns true only when the system setting equals 1; a missing setting reads as 0.
     */
    public boolean isUserExperienceImproved() {
        return SystemSettings.getSystemInt(getContentResolver(), "user_experience_improve_plan", 0) == 1;
    }

    /**
     * Turns tracking on or off to match the setting each time the user-experience setting changes.
     */
    private final ContentObserver userExperienceObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (CalendarApplication.this.isUserExperienceImproved()) {
                CalLog.debug("CalendarApplication", "UEIP onChange to Opened");
                VCodeTrackerUtil.setEnabled(true);
                return;
            }
            CalLog.debug("CalendarApplication", "UEIP onChange to Closed");
            VCodeTrackerUtil.setEnabled(false);
        }
    };

    /**
     * Each change to Events or Calendars starts beginSync2(true). Returning true from
     * deliverSelfNotifications also delivers changes notified by this same observer.
     */
    private final ContentObserver calendarContentObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            CalLog.verbose("CalendarApplication", "CONTENT_URI============onChange=============");
            EventSyncInterface.getInstance().beginSync2(true);
        }
    };

    /**
     * Passes false for descendants, so only the exact setting URI triggers the observer.
     */
    public void registerUserExperienceObserver() {
        Uri systemUriFor = SystemSettings.getSystemUriFor("user_experience_improve_plan");
        getContentResolver().registerContentObserver(systemUriFor, false, this.userExperienceObserver);
    }
}
