/*
 * Sorts calendar accounts into groups by checking their names and types against a fixed list of
 * built-in local account names, and produces the text the UI shows for them. The checks are plain
 * string comparisons and never query the provider. Labels come from string resources. For two
 * account names, the label is instead an installed app's name, looked up through AppUtils and
 * cached in static fields for the rest of the process.
 */
package com.evmerel.calendar.color;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import app.util.AppUtils;
import com.evmerel.calendar.R;

public abstract class AccountTypeUtils {
    /**
     * Cached app names for the two app-backed accounts. A value is kept only once a lookup returns
     * non-empty text, so an empty result is looked up again on the next call.
     */
    private static String assistantLabel;
    private static String notesLabel;

    /**
     * The first two names are selectable whatever the other arguments are. Any other account must
     * have type "LOCAL", must not use a reserved built-in name, and must not be the pair "Local
     * account"/"Local calendar". Examples: ("Local account", "Work", "LOCAL") returns true;
     * ("Local account", "Local calendar", "LOCAL") returns false; ("Birthday", anything, "LOCAL")
     * returns false.
     */
    public static boolean isSelectableAccount(String str, String str2, String str3) {
        return TextUtils.equals("Vivo custom", str) || TextUtils.equals("vivo Default", str) || ((!TextUtils.equals(str, "Local account") || !TextUtils.equals(str2, "Local calendar")) && !TextUtils.equals(str, "Birthday") && !TextUtils.equals(str, "Vivo Anniversary") && !TextUtils.equals(str, "Vivo Days Matter") && !TextUtils.equals(str, "Vivo Others") && !TextUtils.equals(str, "Assistant") && !TextUtils.equals(str, "bbknotes") && TextUtils.equals(str3, "LOCAL"));
    }

    /**
     * Only accounts whose second argument is "com.android.calendar" and whose third argument is
     * non-empty get a composed name. The format is picked by which known server host the third
     * argument contains, with a generic CalDAV format as the fallback. Every other account returns
     * the first argument unchanged.
     */
    public static String getAccountDisplayName(Activity activity, String str, String str2, String str3) {
        return (!TextUtils.isEmpty(str3) && "com.android.calendar".equals(str2)) ? str3.contains("calendar.dingtalk.com") ? activity.getResources().getString(R.string.ding_event_account) : str3.contains("caldav.feishu.cn") ? activity.getResources().getString(R.string.face_book_event_account, new Object[]{str}) : str3.contains("caldav.icloud.com") ? activity.getResources().getString(R.string.icloud_event_account, new Object[]{str}) : activity.getResources().getString(R.string.caldav_event_account, new Object[]{str}) : str;
    }

    /**
     * An empty display name returns "" before any account check. Because of the fall-through,
     * ("Birthday", "Local calendar") passes every case down to "Local account" and returns the
     * private-calendar label. An unmatched pair such as ("Local account", "Trips") returns
     * "Trips".
     */
    public static String getAccountLabel(Context context, String str, String str2) {
        if (TextUtils.isEmpty(str2)) {
            return "";
        }
        // Built-in accounts whose display name does not match fall through to the following checks.
        switch (str) {
            case "Birthday":
                if (TextUtils.equals(str2, "Birthday")) {
                    return context.getString(R.string.BirthDay);
                }
            case "Vivo Anniversary":
                if (TextUtils.equals(str2, "Vivo Anniversary")) {
                    return context.getString(R.string.anniversary);
                }
            case "Vivo Days Matter":
                if (TextUtils.equals(str2, "Vivo Days Matter")) {
                    return context.getString(R.string.days_matter);
                }
            case "Vivo Others":
                if (TextUtils.equals(str2, "Vivo Others")) {
                    return context.getString(R.string.others);
                }
            case "Course account":
                if (TextUtils.equals(str2, "Course account")) {
                    return context.getString(R.string.calendar_display_name_coures);
                }
            case "Local account":
                if (TextUtils.equals(str2, "Local calendar")) {
                    return context.getString(R.string.calendar_display_name_private);
                }
                break;
            case "bbknotes":
                if (TextUtils.isEmpty(notesLabel)) {
                    notesLabel = AppUtils.getAppName(context, "com.android.notes");
                }
                return notesLabel;
            case "Assistant":
                if (TextUtils.isEmpty(assistantLabel)) {
                    assistantLabel = AppUtils.getAppName(context, "com.vivo.assistant");
                }
                return assistantLabel;
            case "vivo Default":
                if (TextUtils.equals(str2, "vivo life")) {
                    return context.getString(R.string.calendar_display_name_life);
                }
                if (TextUtils.equals(str2, "vivo work")) {
                    return context.getString(R.string.calendar_display_name_work);
                }
                break;
            default:
                break;
        }
        return str2;
    }

    public static String getLocalAccountName(Context context) {
        return context.getString(R.string.account_diaplayname_world_cup);
    }

    /**
     * Null and empty input return false without touching the matcher. Otherwise the whole string
     * must match the platform's email pattern, not just part of it.
     */
    public static boolean isValidEmail(String str) {
        if (!TextUtils.isEmpty(str)) {
            return Patterns.EMAIL_ADDRESS.matcher(str).matches();
        }
        return false;
    }

    /**
     * True only when the type is "LOCAL" and the name is one of these eight built-in names. Any
     * non-local type returns false, even if the name matches.
     */
    public static boolean isLocalDefaultAccount(String str, String str2) {
        return "LOCAL".equals(str2) && ("vivo Default".equals(str) || "Vivo custom".equals(str) || "Local account".equals(str) || "Birthday".equals(str) || "Vivo Anniversary".equals(str) || "Vivo Days Matter".equals(str) || "Vivo Others".equals(str) || "Course account".equals(str));
    }

    public static boolean isNotBuiltinType(String str) {
        return !"Vivo Anniversary".equals(str) && !"Birthday".equals(str) && !"Vivo Days Matter".equals(str);
    }

    /**
     * The calendars whose rows show a fixed date text instead of times: the three built-in ones
     * and "Vivo Others".
     */
    public static boolean isSpecialCalendarType(String str) {
        return !isNotBuiltinType(str) || "Vivo Others".equals(str);
    }
}
