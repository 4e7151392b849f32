/*
 * Routes meeting URIs to actions: the join URI is split into a target package and a meeting link
 * to launch, the picker URI opens the MeetingsPicker activity, and any other string is launched
 * only if MeetingLinks recognises it as a meeting link. attendMeeting resolves a VIEW intent first
 * within the given package and then across all apps, starts it in a new cleared task, and copies a
 * password from the link to the clipboard. When nothing can handle the link, it sends the user to
 * the app store page for the package.
 */
package app.calendar.meeting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Browser;
import android.text.TextUtils;
import android.widget.Toast;

import com.evmerel.calendar.R;
import com.evmerel.calendar.event.meeting.MeetingsPicker;

import app.calendar.MeetingLinkUtils;
import app.link.MeetingLinks;
import app.link.UrlLinkFinder;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.NetworkUtils;
import app.util.SystemServices;

import java.util.List;

public abstract class MeetingIntentHandler {
    /**
     * Returns true when the URI was handled by one of the three routes and false when it matched
     * none; uri must not be null.
     */
    public static boolean dispatch(Context context, String uri) {
        if (uri.startsWith(MeetingUris.JOIN_URI.toString())) {
            Uri parsed = Uri.parse(uri);
            String packageName = parsed.getQueryParameter("vivoMeetPkg");
            String params = parsed.getQueryParameter("vivoMeetLink");
            // Missing query parameters come through as null; a null link makes attendMeeting
            // return at once.
            MeetingIntentHandler.attendMeeting(context, packageName, params);
        } else if (uri.startsWith(MeetingUris.PICKER_URI.toString())) {
            MeetingIntentHandler.openMeetingsPicker(context, uri);
        } else {
            if (MeetingLinks.isMeetingUri(uri)) {
                CalLog.debug("VMeeting", "performFunction: " + uri + "  validated");
                MeetingLinkUtils.attendMeeting(context, uri);
                return true;
            }

            return false;
        }
        return true;
    }

    /**
     * An empty link and a missing network both end the call before any intent is resolved.
     */
    public static void attendMeeting(Context context, String packageName, String link) {
        CalLog.debug("VMeeting", "attend " + link);
        if (TextUtils.isEmpty(link)) {
            CalLog.debug("VMeeting", " attend link is empty");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            CalLog.debug("VMeeting", " attend network error");

            Toast.makeText(context, context.getString(R.string.desktop_no_network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = Uri.parse(link);
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        // A null packageName leaves the intent unrestricted, so the first query already searches
        // all apps.
        intent.setPackage(packageName);
        intent.setData(uri);
        List<ResolveInfo> resolveInfos;
        if (Build.VERSION.SDK_INT >= 33) {
            resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(PackageManager.GET_RESOLVED_FILTER));
        } else {
            resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        }

        // Falls back to any app that handles the link when the named package has no matching
        // activity.
        if (resolveInfos == null || resolveInfos.size() == 0) {
            intent = new Intent("android.intent.action.VIEW");
            intent.setData(uri);
            if (Build.VERSION.SDK_INT >= 33) {
                resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(PackageManager.GET_RESOLVED_FILTER));
            } else {
                resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            }
        }

        if (resolveInfos != null && resolveInfos.size() != 0) {
            if (UrlLinkFinder.URL_PATTERN.matcher(link).matches()) {
                CalLog.debug("VMeeting", "attend to web!");
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            }
            try {
                // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK replaces
                // any existing task it would join.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);

                // The password query parameter is copied to the clipboard only after the launch
                // succeeds, since an exception from startActivity skips it.
                String pwd = uri.getQueryParameter("vivopwd");
                if (!TextUtils.isEmpty(pwd)) {
                    SystemServices svc = SystemServices.getInstance(context);
                    ClipboardManager clipboardManager = svc.getClipboardManager();
                    ClipData clip = ClipData.newPlainText("", pwd);
                    clipboardManager.setPrimaryClip(clip);

                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    // Posted to the main looper with a 500 ms delay, so the toast is shown on the
                    // main thread whatever thread called this method.
                    mainHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            if (context != null) {
                                Toast.makeText(context, context.getResources().getString(R.string.meeting_pwd_is_copied), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 500);
                }
            } catch (Exception ex) {
                CalLog.error("VMeeting", " attend ", ex);
            }
        } else if (!TextUtils.isEmpty(packageName)) {
            CalLog.debug("VMeeting", "attend download: " + packageName);
            // With no handler at all, the package name is the only thing left to act on, so the
            // app store page for it is opened.
            CommonUtils.jumpToAppStore(context, packageName, null);
        } else {
            CalLog.error("VMeeting", " attend find no APP for [" + link + "], and no pkg to download");
        }

    }


    private static void openMeetingsPicker(Context context, String uri) {
        Uri uri1 = Uri.parse(uri);
        // The full picker URI is passed as the intent data for MeetingsPicker to read.
        Intent intent = new Intent(context, MeetingsPicker.class);
        intent.setData(uri1);

        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception ex) {
            CalLog.error("VMeeting", " attend ", ex);
        }

    }
}
