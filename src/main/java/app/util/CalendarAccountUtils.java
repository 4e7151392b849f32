/*
 * Static helpers for calendar accounts. One classifies an account from its type and name. The
 * other scans the device's com.android.calendar accounts for a stored URL on the
 * calendar.dingtalk.com host.
 */
package app.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import app.link.UrlHelper;

public abstract class CalendarAccountUtils {

    /**
     * 判断是否为系统日历中创建的本地账户 LOCAL，排除账户名 bbknotes 和 Assistant
     */
    public static boolean isUserLocalAccount(String accountType, String accountName) {
        // The type must equal "LOCAL" exactly, case included; a null type gives false.
        if (!"LOCAL".equals(accountType)) {
            return false;
        }
        if (TextUtils.equals(accountName, "bbknotes")) {
            return false;
        }
        if (TextUtils.equals(accountName, "Assistant")) {
            return false;
        }
        return true;
    }

    public static boolean hasDingTalkCalendar(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType("com.android.calendar");
        boolean isDingTalk = false;
        // The loop does not stop at the first match. The result is true if any account's
        // USER_DATA_URL_KEY value is on that host, and false when there are no accounts.
        for (Account account : accounts) {
            String uri = accountManager.getUserData(account, "USER_DATA_URL_KEY");
            if (UrlHelper.isUrlOnHost(uri, "calendar.dingtalk.com")) {
                isDingTalk = true;
            }
        }
        return isDingTalk;
    }
}
