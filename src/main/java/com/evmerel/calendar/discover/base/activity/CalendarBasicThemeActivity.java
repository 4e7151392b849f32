package com.evmerel.calendar.discover.base.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.FtBuild;
import android.text.TextUtils;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;

import com.evmerel.calendar.util.ScreenUtils;
import com.vivo.app.SavePowerActivity;
import com.vivo.framework.themeicon.ThemeIconManager;

import analytics.VcdAssistant;
import app.listener.NavigationCallback;
import app.util.SystemServices;

import java.lang.ref.WeakReference;
import java.util.List;

import vivo.app.themeicon.SystemFilletListener;

/**
 * Base activity of the app's pages (a FragmentActivity, so pages can host fragments) that forces light mode where night refresh is unsupported, recreates on fillet
 * changes, and reports how the app was entered.
 */
public class CalendarBasicThemeActivity extends SavePowerActivity implements NavigationCallback {
    protected String pageSource = "";
    protected String pageTarget = "";
    protected String pageExtra = "";
    protected String pageTag = "";
    /**
     * When set, a launch marked by the "from_lunch" extra skips the privacy policy page.
     */
    protected boolean useLaunchFlag;
    /**
     * Pages turn with the device only on large screens; elsewhere they keep portrait.
     */
    protected boolean rotationAllowed = app.util.CommonUtils.isLargeScreen();
    private boolean recreatePending;
    /**
     * Read once, when the activity is constructed.
     */
    private float romVersion = FtBuild.getRomVersion();
    /**
     * Static, so it is shared by every activity of this class. The first resume after a report
     * starts the span, and a stop with another app on top ends it.
     */
    protected static long lastResumeTime = -1;
    private ThemeIconManager themeIconManager;
    private FilletChangeListener fptListener = new FilletChangeListener(this);

    /**
     * The package that launched the page ("widget_agenda", "widget_calendar", ...), from the
     * intent's "app_package".
     */
    public String getLaunchSource() {
        return pageSource;
    }

    /**
     * The launch type from the intent's "app_type" ("flip" for the outer screen).
     */
    public String getLaunchType() {
        return pageTarget;
    }

    /**
     * False lets the page draw under the status and navigation bars and apply the insets itself.
     */
    public void setWindowFitsInsets(boolean fits) {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), fits);
    }

    /**
     * A page without a visible bottom bar lets its content reach the navigation bar.
     */
    public void setBottomViewHidden(boolean hidden) {
        getWindow().setNavigationBarContrastEnforced(!hidden);
    }

    /**
     * Fragment pages are placed straight into the window's content frame.
     */
    public int getFragmentContainerId() {
        return android.R.id.content;
    }

    /**
     * Opens a fragment page over the current one in the page container; back returns to it.
     */
    @Override
    public void launchWithExtras(Bundle extra, Class clazz, String tag, boolean isFromLockScreen) {
        try {
            Fragment fragment = (Fragment) clazz.newInstance();
            fragment.setArguments(extra);
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment, tag).addToBackStack(null).commit();
        } catch (IllegalAccessException | InstantiationException e) {
            android.util.Log.e("CalendarBasicThemeActivity", "create fragment error", e);
        }
    }

    @Override
    public void startPage(Bundle extra, Class clazz) {
        launchWithExtras(extra, clazz, null, false);
    }

    /**
     * Starts the activity page, with the bundle under "data" and its "flag" as the intent flags.
     */
    @Override
    public void replacePage(Bundle extra, Class clazz) {
        Intent intent = new Intent(this, clazz);
        if (extra != null && extra.containsKey("flag")) {
            intent.setFlags(extra.getInt("flag"));
        }
        intent.putExtra("data", extra);
        startActivity(intent);
    }

    /**
     * The page container's view id.
     */
    @Override
    public int getPageCount() {
        return getFragmentContainerId();
    }

    @Override
    public String getPageId() {
        return pageExtra;
    }

    @Override
    public String getPageName() {
        return pageSource;
    }

    @Override
    public void setPageTag(String packageName) {
        pageSource = packageName;
    }

    @Override
    public void setPageTitle(String title) {
        pageExtra = title;
    }

    @Override
    public String getPageTitle() {
        return pageExtra;
    }

    @Override
    public void setDuration(long duration) {
        onBackPressed();
    }

    private boolean isOtherAppOnTop(Context context) {
        ActivityManager am = SystemServices.getInstance(context).getActivityManager();
        // Only the front task is checked. A null or empty list counts as no other app on top.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        if (runningTaskInfo != null && !runningTaskInfo.isEmpty()) {
            ComponentName cn = runningTaskInfo.get(0).topActivity;
            return cn != null && !cn.getPackageName().equals(context.getPackageName());
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = getIntent().getStringExtra("app_package");
        String type = getIntent().getStringExtra("app_type");
        pageSource = source == null ? "" : source;
        pageTarget = type == null ? "" : type;
        if (!ScreenUtils.refreshNightModeSupported(this)) {
            Configuration configuration = getResources().getConfiguration();
            // Clears the night bit and sets the day bit, so resources resolve as day mode.
            configuration.uiMode = (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_YES) | Configuration.UI_MODE_NIGHT_NO;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
        themeIconManager = ThemeIconManager.getInstance();
        // Registered here and unregistered in onDestroy. The listener keeps only a weak reference
        // to the activity.
        themeIconManager.registerSystemFilletChangeListener(fptListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        themeIconManager.unregisterSystemFilletChangeListener(fptListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fillet change is applied on the next resume. The return skips the timing step for this
        // pass.
        if (recreatePending) {
            recreate();
            recreatePending = false;
            return;
        }
        // Set only when unset, so moving between activities keeps the start of the first resume.
        if (lastResumeTime == -1) {
            lastResumeTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isOtherAppOnTop(this)) {
            String sourcePage;
            // Checked in this order. Any other non-empty source maps to "2", and an empty one to
            // "3".
            if ("vivo.push.notification".equals(pageSource)) {
                sourcePage = "1";
            } else if ("widget_agenda".equals(pageSource)) {
                sourcePage = "5";
            } else if ("widget_calendar".equals(pageSource)) {
                sourcePage = "4";
            } else if (!TextUtils.isEmpty(pageSource)) {
                sourcePage = "2";
            } else {
                sourcePage = "3";
            }
            VcdAssistant.getInstance(this).reportAppSource(sourcePage, pageSource, pageExtra, "" + (System.currentTimeMillis() - lastResumeTime));
            // Reset so the next resume starts a new span.
            lastResumeTime = -1;
        }
    }

    private static class FilletChangeListener extends SystemFilletListener {
        private WeakReference activityRef;
        FilletChangeListener(CalendarBasicThemeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSystemFilletChanged(int fromValue, int toValue) {
            CalendarBasicThemeActivity activity = (CalendarBasicThemeActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            // Only raises the flag; onResume does the recreate.
            activity.recreatePending = true;
        }
    }
}
