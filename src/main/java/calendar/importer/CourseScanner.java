/*
 * Opens an external launcher activity in a course-scanning mode from a calendar Activity.
 * openVtouchLauncher refuses with a toast in split-screen, multi-window or small-window state, and
 * can clear the pending course id. It then builds a fixed launch intent and starts it only when
 * the package manager resolves it and the target package's metadata reports a support level of 23
 * or more.
 */
package calendar.importer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.evmerel.calendar.R;
import com.evmerel.calendar.course.CourseOverviewFragment;
import com.evmerel.calendar.util.ScreenUtils;

import app.util.CalLog;

/**
 * Course Scanner
 */
public class CourseScanner {

    /**
     * Any PackageManager exception is logged and treated as not resolvable, so the launch is
     * skipped.
     */
    private boolean canResolveActivity(Context context, Intent intent) {
        boolean isResolve = false;
        try {
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) != null) {
                isResolve = true;
            }
        } catch (Exception e) {
            CalLog.warn("CourseScanner", "checkActivityResolve Exception " + e.getMessage());
        }
        return isResolve;
    }

    private Intent buildLauncherIntent() {
        Uri rawUri = Uri.parse("vtouch://vivo.vtouch.com/launcher");
        // Appends the id, business and default_mode query parameters to the base URI, and the
        // intent is bound to one package so only that app can receive it.
        Uri.Builder uriBuilder = rawUri.buildUpon().appendQueryParameter("id", "calendar");
        uriBuilder.appendQueryParameter("business", "out_screen");
        uriBuilder.appendQueryParameter("default_mode", "calendar_course");

        Intent innerIntent = new Intent();
        innerIntent.setAction("vivo.intent.action.vtouch.launcher");
        innerIntent.setData(uriBuilder.build());
        innerIntent.setPackage("com.vivo.vtouch");
        // NEW_TASK with CLEAR_TASK starts the target in a fresh task, clearing any task it already
        // has.
        innerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return innerIntent;
    }

    // Whether the installed vtouch declares vision support version 23 or later
    public static boolean isVisionSupported(Context context) {
        boolean isSupport = false;
        try {
            // A missing package throws NameNotFoundException and absent metadata gives a null
            // metaData; both end in the catch and return false. Bundle.getInt returns 0 for a
            // missing key, which also fails the check.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.vivo.vtouch", PackageManager.GET_META_DATA);
            if (info.metaData.getInt("vivo.vtouch.launcher.support.vision") >= 23) {
                isSupport = true;
            }
        } catch (Exception e) {
            CalLog.warn("CourseScanner", "isVisionSupport Exception " + e.getMessage());
        }
        return isSupport;
    }

    /**
     * Open vtouch launcher
     *
     * @param context         context
     * @param traceFromDetail whether to keep the pending course id
     */
    public void openVtouchLauncher(Context context, boolean traceFromDetail) {
        // The context must be an Activity, since it is cast for every window-state check and for
        // the transition call.
        ScreenUtils.ScreenStyle screenStyle = ScreenUtils.getScreenStyle((Activity) context);
        if (screenStyle == ScreenUtils.ScreenStyle.SplitScreen || ScreenUtils.isActivityMultiWindow((Activity) context)) {
            Toast.makeText(context, context.getString(R.string.can_not_scan_in_split_mode), Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (ScreenUtils.getScreenStyle((Activity) context) == ScreenUtils.ScreenStyle.SmallWindow || ScreenUtils.isSmallWindowState(ScreenUtils.getActivityWindowState((Activity) context))) {
                Toast.makeText(context, context.getString(R.string.can_not_scan_in_small_mode), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // When not opened from a course detail view, sPendingCourseId is reset to 0.
        if (!traceFromDetail) {
            CourseOverviewFragment.sPendingCourseId = 0L;
        }

        Intent intent = buildLauncherIntent();
        // If either check fails, nothing is launched and no message is shown.
        if (canResolveActivity(context, intent) && isVisionSupported(context)) {
            context.startActivity(intent);
            // The framework's own open animations are looked up by name in the android package and
            // applied to this transition.
            int openEnter = context.getResources().getIdentifier("activity_open_enter", "anim", "android");
            int openExit = context.getResources().getIdentifier("activity_open_exit", "anim", "android");
            ((Activity) context).overridePendingTransition(openEnter, openExit);
        }
    }
}
