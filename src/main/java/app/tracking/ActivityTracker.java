/*
 * Turns Activity lifecycle callbacks into analytics events. A launch event fires when the
 * started-activity count leaves zero, and an exit event fires when it returns to zero. Page
 * exposure events fire around resume and pause. The callbacks only capture state: the count, the
 * current page and per-class resume times. Launch and exit are sent only when their event config
 * is in auto mode. Exposure also needs the tracker switch on and a page config whose name equals
 * the activity's local class name. Nothing is observed until register installs the callbacks and
 * sets the static appId that each task reads.
 */
package app.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.PublicEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.threading.ThreadPoolUtil;

/**
 * Process-wide singleton that reports launch, exit and page exposure events from Activity
 * lifecycle callbacks. Config lookups and reporting are deferred to ThreadPoolUtil.
 */
public class ActivityTracker {
    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private static final String TAG = RuleUtil.genTag(ActivityTracker.class);
    /**
     * Replaced on each register call. Queued tasks read it when they run, so a later register
     * changes the id of events already queued.
     */
    private static String appId;
    // 已启动且尚未停止的 Activity 数量。
    private final AtomicInteger activeCount = new AtomicInteger();
    /**
     * The exit task reads this when it runs, not when it was queued, so its report can carry a
     * later page.
     */
    private String currentPage;
    /**
     * Maps full class name to resume time in ms. A pause task removes the entry read at pause only
     * when its page config exists and its mode is not "0"; otherwise the next resume overwrites it.
     */
    private final Map resumeTimes = new ConcurrentHashMap();

    /**
     * Makes repeated register calls install the callbacks only once; it is accessed inside the
     * synchronized register.
     */
    private boolean registered;
    /**
     * Only the started, stopped, resumed and paused callbacks do any work; all the others are
     * empty.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityDestroyed(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPaused(final Activity activity) {
            // The local class name drives config matching and the report. The full class name keys
            // resumeTimes, matching the key written on resume.
            final String localClassName = activity.getLocalClassName();
            final String name = activity.getClass().getName();
            // The pause time and the resume time read below are captured before queuing, so delay
            // in the pool neither lengthens the duration nor lets a newer resume be used.
            final long pauseTime = System.currentTimeMillis();
            final Object started = ActivityTracker.this.resumeTimes.get(name);
            LogUtil.d(ActivityTracker.TAG, " pause : " + localClassName);
            // 曝光时长在 resume 时记录开始时间，pause 时在后台任务中上报。
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    String exposureEventId = CommonEventUtil.getExposureEventId(ActivityTracker.appId);
                    // findPageConfig 同时检查 TrackerConfig 总开关、事件配置以及 pageConfig 是否命中。
                    ModuleConfig.PageConfig pageConfig = ActivityTracker.this.findPageConfig(localClassName, exposureEventId);
                    // No report when the tracker is off, when the exposure event is missing or not
                    // auto, or when this page has no config.
                    if (pageConfig == null) {
                        return;
                    }
                    // mode=0 说明只在进入页面前上报，离开时不应再补发曝光时长。
                    if ("0".equals(pageConfig.getExposureMode())) {
                        LogUtil.d(ActivityTracker.TAG, " exposure is before , can not excute ");
                        return;
                    }
                    // resume 阶段已经按 className 记录开始时间，这里取出并参与时长计算。
                    // Only the time read at pause is removed, so a resume that came after it keeps its own.
                    ((ConcurrentHashMap) ActivityTracker.this.resumeTimes).remove(name, started);
                    // Null when no resume time was stored under this class name.
                    Long startTime = started instanceof Long ? (Long) started : null;
                    if (startTime == null) {
                        LogUtil.d(ActivityTracker.TAG, " exposure have not start time , can not excute ");
                        return;
                    }
                    HashMap map = new HashMap();
                    map.put("page", localClassName);
                    // Duration in milliseconds, sent as a string; for example, resumed at 10000
                    // and paused at 13500 gives "3500".
                    map.put("duration", String.valueOf(pauseTime - startTime.longValue()));
                    Tracker.onPublicEvent(new PublicEvent(ActivityTracker.appId, exposureEventId, map));
                }
            });
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPostCreated(Activity activity, Bundle bundle) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPostDestroyed(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPostPaused(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPostResumed(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPostSaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPostStarted(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPostStopped(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPreCreated(Activity activity, Bundle bundle) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPreDestroyed(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPrePaused(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPreResumed(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPreSaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPreStarted(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPreStopped(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityResumed(Activity activity) {
            LogUtil.d(ActivityTracker.TAG, " resume : " + activity.getLocalClassName());
            final String page = activity.getLocalClassName();
            // Only assigned here, so after the last stop it still names the most recently resumed
            // activity.
            ActivityTracker.this.currentPage = page;
            // 以 Activity class name 为 key 记录进入时间，用于后续曝光时长计算。
            ActivityTracker.this.resumeTimes.put(activity.getClass().getName(), Long.valueOf(System.currentTimeMillis()));
            // The on-enter exposure report is sent for any mode except "1". Mode "0" therefore
            // reports only here, "1" reports only at pause, and any other value reports at both.
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    String exposureEventId = CommonEventUtil.getExposureEventId(ActivityTracker.appId);
                    // Uses the page captured when this activity resumed.
                    ModuleConfig.PageConfig pageConfig = ActivityTracker.this.findPageConfig(page, exposureEventId);
                    if (pageConfig == null) {
                        return;
                    }
                    // mode=1 说明曝光上报应放在离开页面后执行，不能在 resume 阶段直接发送。
                    if ("1".equals(pageConfig.getExposureMode())) {
                        LogUtil.d(ActivityTracker.TAG, " exposure is after , can not excute ");
                        return;
                    }
                    HashMap map = new HashMap();
                    map.put("page", page);
                    Tracker.onPublicEvent(new PublicEvent(ActivityTracker.appId, exposureEventId, map));
                }
            });
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStarted(final Activity activity) {
            final String localClassName = activity.getLocalClassName();
            LogUtil.d(ActivityTracker.TAG, " start : " + localClassName + " and count = " + ActivityTracker.this.activeCount.get());
            // getAndIncrement returns the old count, so only a 0-to-1 transition queues a launch.
            // For example: A starts (0 to 1, launch), B starts (1 to 2), A stops (2 to 1), B stops
            // (1 to 0, exit).
            if (ActivityTracker.this.activeCount.getAndIncrement() == 0) {
                ThreadPoolUtil.getInstance().execute(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        String pubFirstLaunchEventId;
                        // 首次启动与常规启动走不同事件。
                        if (SystemUtil.isFirstLaunch(ActivityTracker.appId)) {
                            pubFirstLaunchEventId = CommonEventUtil.getPubFirstLaunchEventId(ActivityTracker.appId);
                        } else {
                            pubFirstLaunchEventId = CommonEventUtil.getLaunchEventId(ActivityTracker.appId);
                        }
                        // 启动事件仅在对应公共事件被下发为自动触发时才真正上报。
                        if (ActivityTracker.this.isAutoEvent(pubFirstLaunchEventId)) {
                            HashMap map = new HashMap();
                            PublicEvent publicEvent = new PublicEvent(ActivityTracker.appId, pubFirstLaunchEventId, map);
                            // 启动类事件同样带上当前页面。
                            map.put("page", localClassName);
                            Tracker.onPublicEvent(publicEvent);
                        }
                    }
                });
            }
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStopped(Activity activity) {
            LogUtil.d(ActivityTracker.TAG, " stop : " + activity.getLocalClassName() + " and count = " + ActivityTracker.this.activeCount.get());
            // 所有 Activity 都停止时视为应用退到后台，上报退出事件。
            if (ActivityTracker.this.activeCount.decrementAndGet() == 0) {
                ThreadPoolUtil.getInstance().execute(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        String exitEventId = CommonEventUtil.getExitEventId(ActivityTracker.appId);
                        // 退出事件同样只在配置为自动上报时发送。
                        if (ActivityTracker.this.isAutoEvent(exitEventId)) {
                            HashMap map = new HashMap();
                            PublicEvent publicEvent = new PublicEvent(ActivityTracker.appId, exitEventId, map);
                            // 记录退出时所在的页面。
                            map.put("page", ActivityTracker.this.currentPage);
                            Tracker.onPublicEvent(publicEvent);
                        }
                    }
                });
            }
        }
    };

    /**
     * Returns the first page config whose name equals page exactly. Returns null when the tracker
     * switch is off, the event has no config, its auto mode is not "1", it has no page configs, or
     * none matches. The last three cases log a warning.
     */
    private ModuleConfig.PageConfig findPageConfig(String page, String eventId) {
        if (!TrackerConfig.isTrackerEnabled()) {
            return null;
        }
        ModuleConfig.EventConfig eventConfig = ModuleConfigStore.getInstance().getEventConfig(appId, eventId);
        if (eventConfig == null) {
            return null;
        }
        if (!"1".equals(eventConfig.getAutoMode())) {
            LogUtil.w(TAG, " eventConfig is not auto , eventId = " + eventId);
            return null;
        }
        List<ModuleConfig.PageConfig> pageConfigs = eventConfig.getPageConfigs();
        if (pageConfigs == null || pageConfigs.size() == 0) {
            LogUtil.w(TAG, " pageConfigs is null , eventId = " + eventId);
            return null;
        }
        for (ModuleConfig.PageConfig pageConfig : pageConfigs) {
            if (page.equals(pageConfig.getPageName())) {
                return pageConfig;
            }
        }
        LogUtil.w(TAG, " pageConfigs is not exit , eventId = " + eventId);
        return null;
    }

    /**
     * Gate for launch and exit events: true only when the event config exists with auto mode "1".
     * It does not consult TrackerConfig.isTrackerEnabled or page configs.
     */
    private boolean isAutoEvent(String eventId) {
        ModuleConfig.EventConfig eventConfig = ModuleConfigStore.getInstance().getEventConfig(appId, eventId);
        if (eventConfig == null) {
            return false;
        }
        boolean isAuto = "1".equals(eventConfig.getAutoMode());
        if (!isAuto) {
            LogUtil.w(TAG, " eventConfig is not auto , eventId = " + eventId);
        }
        return isAuto;
    }

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent calls register the callbacks at most once. appId is replaced
     * on every call, even when the callbacks are already registered or application is null.
     */
    public synchronized void register(Application application, String id) {
        appId = id;
        if (!this.registered && application != null) {
            LogUtil.i(TAG, "start activity observer");
            application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
            this.registered = true;
        }
    }

    /**
     * Local class name of the last resumed activity, or null before any resume.
     */
    public String getCurrentPage() {
        return this.currentPage;
    }
}
