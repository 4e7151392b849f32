package app.callback2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import callback.UpdateCallback;
import com.evmerel.calendar.R;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.torviria.widget.dialog.CompatDialog;

import app.util.MMKVUtils;
import app.util.NetworkUtils;

/**
 * The calendar service host and the network state the app may use: network use needs the calendar
 * policy (network permission) accepted.
 */
public class DefaultHost {

    private static SharedPreferences prefs() {
        return MMKVUtils.getPreferencesByScope("com.evmerel.calendar_preferences", true);
    }

    /**
     * The host of the subscription service when remote config names none: the "calendar.host"
     * system property, this machine by default.
     */
    public static String getHost() {
        return System.getProperty("calendar.host", "localhost");
    }

    /**
     * 1 when the network may be used and is up, 0 otherwise.
     */
    public static int getNetworkState(Context context) {
        return prefs().getBoolean("sp_key_calendar_policy", false) && NetworkUtils.isNetworkAvailable(context) ? 1 : 0;
    }

    /**
     * Holiday data: 1 updates at once (updates allowed), 0 asks first (policy accepted, updates
     * not allowed yet), -1 never (policy not accepted).
     */
    public static int getHolidayUpdateState(Activity activity) {
        if (!prefs().getBoolean("sp_key_calendar_policy", false)) {
            return -1;
        }
        return prefs().getBoolean("sp_key_calendar_update", false) ? 1 : 0;
    }

    /**
     * Asks whether holiday data may be updated over the network; the answer is recorded, so a yes
     * lets the next check update at once.
     */
    public static CompatDialog createUpdateDialog(Activity activity, final UpdateCallback callback) {
        CompatDialog dialog = new AlertDialogBuilder(activity, 0)
                .setTitle(R.string.holiday_setting)
                .setMessage(R.string.holiday_update_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        prefs().edit().putBoolean("sp_key_calendar_update", true).apply();
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.onCancel();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Records the policy answer (source 1: the policy page or first start accepted it, 3: a
     * withdrawal), so network use follows it.
     */
    public static void setPolicyState(Activity activity, boolean accepted, int source) {
        prefs().edit().putBoolean("sp_key_calendar_policy", accepted).apply();
    }
}
