/*
 * Maps calendar URLs to short string codes for reporting. getSchemeSource parses the URL, compares
 * its host with two known calendar hosts and returns "1" or "2" for them and "3" for anything
 * else, including empty or malformed input. getReportType only tells empty URLs ("2") from
 * non-empty ones ("1").
 */
package app.util;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class ReportHelper {
    public static String getSchemeSource(String url) {
        String host;
        String cloudScheme = "3";
        if (!TextUtils.isEmpty(url)) {
            try {
                URL mUrl = new URL(url);
                host = mUrl.getHost();
                int hostIndex = -1;
                // The hash comparison is only a quick pre-check; equals then confirms the host, so
                // a hash collision cannot give a false match.
                int hashCode = host.hashCode();
                if (hashCode != -1192359104) {
                    if (hashCode == -987333395 && host.equals("calendar.dingtalk.com")) {
                        hostIndex = 0;
                    }
                } else if (host.equals("caldav.feishu.cn")) {
                    hostIndex = 1;
                }
                // The host must match exactly: a subdomain or a different letter case falls
                // through to the default "3".
                if (hostIndex == 0) {
                    cloudScheme = "1";
                } else if (hostIndex == 1) {
                    cloudScheme = "2";
                }
            } catch (MalformedURLException e) {
                // A malformed URL is logged and keeps the default "3".
                CalLog.error("ReportHelper", "getScheFrom", e);
            }
        }
        return cloudScheme;
    }

    public static String getReportType(String url) {
        return TextUtils.isEmpty(url) ? "2" : "1";
    }
}
