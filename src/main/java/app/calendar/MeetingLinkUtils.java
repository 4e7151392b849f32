/*
 * Opens meeting links in whichever installed app can view them, and pulls meeting links out of
 * text. attendMeeting rejects empty links, and shows a toast when the device is offline. It
 * rewrites links that MeetingLinks recognises into a join link. If no activity can view the
 * result, two known schemes lead to an app store page. Otherwise it starts the viewer, copies one
 * query parameter's value to the clipboard and shows a toast shortly afterwards.
 */
package app.calendar;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;

import app.link.MeetingLinks;
import app.link.UrlLinkFinder;
import app.util.CommonUtils;
import util.LogUtils2;
import app.util.NetworkUtils;
import app.util.ProductUtils;
import app.util.SystemServices;

import java.util.List;

public abstract class MeetingLinkUtils {
    public static void attendMeeting(final Context context, String link) {
        LogUtils2.debug("Calendar-MeetingLink", "attend " + link);
        if (TextUtils.isEmpty(link)) {
            LogUtils2.debug("Calendar-MeetingLink", " attend link is empty");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtils2.debug("Calendar-MeetingLink", " attend network error");
            Toast.makeText(context, context.getString(R.string.net_util_net_error_new), Toast.LENGTH_SHORT).show();
            return;
        }
        // Falls back to the original link when buildJoinLink yields nothing, so a failed rewrite
        // still tries the link as given.
        if (MeetingLinks.isSystecMeetingUrl(link)) {
            String joinLink = MeetingLinks.buildJoinLink(link);
            if (!TextUtils.isEmpty(joinLink)) {
                link = joinLink;
            }
        }
        Uri uri = Uri.parse(link);
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(uri);
        // API 33 added the ResolveInfoFlags overload, and older devices use the int-flag form. The
        // query checks that some activity can view the URI before launching.
        List<ResolveInfo> resolveInfos = Build.VERSION.SDK_INT >= 33 ? packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(PackageManager.GET_RESOLVED_FILTER)) : packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        // With no handler, only the two matched schemes open a store page for a fixed package; any
        // other scheme returns without telling the user.
        if (resolveInfos == null || resolveInfos.size() == 0) {
            if ("dingtalk".equals(uri.getScheme())) {
                LogUtils2.debug("Calendar-MeetingLink", "attend download dingtalk ");
                CommonUtils.jumpToAppStore(context, "com.alibaba.android.rimet", null);
                return;
            } else {
                if ("systeccloud".equals(uri.getScheme())) {
                    LogUtils2.debug("Calendar-MeetingLink", "attend download umeet ");
                    CommonUtils.jumpToAppStore(context, "com.systec.umeeting", null);
                    return;
                }
                return;
            }
        }
        // For web URLs, adds the standard browser extra naming this package as the sending
        // application.
        if (UrlLinkFinder.URL_PATTERN.matcher(link).matches()) {
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
        }
        try {
            // On a tablet in multi-window mode, the viewer opens in a new task beside this one.
            // Otherwise, NEW_TASK lets a non-Activity context launch it, and CLEAR_TASK starts
            // that task empty.
            if (ProductUtils.isTabletDevice() && (context instanceof Activity) && ScreenUtils.isInMultiWindow((Activity) context)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
            String queryParameter = uri.getQueryParameter("vivopwd");
            if (TextUtils.isEmpty(queryParameter)) {
                return;
            }
            // Reached only if startActivity did not throw; failures from launching or from the
            // clipboard are logged and swallowed.
            SystemServices.getInstance(context).getClipboardManager().setPrimaryClip(ClipData.newPlainText("", queryParameter));
            // The toast is posted to the main looper 500 ms later, whichever thread called
            // attendMeeting.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    Context toastContext = context;
                    if (toastContext != null) {
                        Toast.makeText(toastContext, toastContext.getResources().getString(R.string.pwd_paste_toast), Toast.LENGTH_SHORT).show();
                    }
                }
            }, 500L);
        } catch (Exception e) {
            LogUtils2.error("Calendar-MeetingLink", " attend ", e);
        }
    }

    /**
     * Returns whatever MeetingLinks.findMeetingLink extracts, with no further change.
     */
    public static String normalizeText(CharSequence text) {
        return MeetingLinks.findMeetingLink(text);
    }

    /**
     * Prefers a meeting link found in first and uses second when first yields null or empty. For
     * example, a title without a link plus a description with one gives the description's link.
     */
    public static String firstNonEmptyText(CharSequence first, CharSequence second) {
        String normalized = normalizeText(first);
        return TextUtils.isEmpty(normalized) ? normalizeText(second) : normalized;
    }
}
