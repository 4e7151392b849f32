/*
 * Checks and requests Android runtime permissions by group: calendar, contacts, location, storage
 * and audio. The static checks only read the current grant state through ContextCompat. Each
 * request method gathers the missing permissions of its group. If any are missing, it asks the
 * system with a fixed request code (calendar 0, location 1, contacts 2, storage 3, audio 4), and
 * the answer arrives in the activity's permission-result callback. If none are missing, it calls
 * the matching PermissionCallback method at once. checkPermissionResult turns those answers into a
 * single status.
 */
package calendar.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.CalLog;
import app.util.MMKVUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionProxy {

    /**
     * Used both as the context for grant checks and as the host that shows the system dialogs and
     * receives their results.
     */
    private Activity activity;
    /**
     * Called only when a requested group is already fully granted; this class never calls it after
     * a dialog.
     */
    private PermissionCallback callback;

    public PermissionProxy(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static boolean hasAudioPermission(Context context) {
        // Before API 33 the audio check is just the storage check. From 33 on, either storage or
        // READ_MEDIA_AUDIO is enough.
        if (Build.VERSION.SDK_INT < 33) {
            return hasStoragePermission(context);
        }
        return hasStoragePermission(context) || ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkBasicPermission(Context context) {
        // The privacy flag is read before the null check, so it is fetched even when the method
        // then returns false for a null context.
        boolean isAgreePrivacy = MMKVUtils.getPreferencesByScope("com.evmerel.calendar_preferences", true).getBoolean("sp_key_Privacy_policy", false);
        boolean setHasCalendarPermission;
        boolean setHasCalendarWritePermission;
        if (context == null) {
            CalLog.debug("PermissionProxy", "checkBasicPermission, context = null");
            return false;
        } else {
            setHasCalendarPermission = ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR") == PackageManager.PERMISSION_GRANTED;
            setHasCalendarWritePermission = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CALENDAR") == PackageManager.PERMISSION_GRANTED;
            CalLog.debug("PermissionProxy", "checkBasicPermission : " + isAgreePrivacy + "  " + setHasCalendarPermission + "  " + setHasCalendarWritePermission);
            // All three must hold: privacy accepted, calendar read and calendar write. Any one
            // missing returns false.
            if (!isAgreePrivacy) {
                return false;
            } else if (!setHasCalendarPermission) {
                return false;
            } else {
                return setHasCalendarWritePermission;
            }
        }
    }


    public static boolean hasContactsPermission(Context context) {
        boolean setHasContactsPermission;
        boolean setHasContactsWritePermission;
        boolean setHasAccountsPermission;
        setHasContactsPermission = ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED;
        setHasContactsWritePermission = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED;
        setHasAccountsPermission = ContextCompat.checkSelfPermission(context, "android.permission.GET_ACCOUNTS") == PackageManager.PERMISSION_GRANTED;

        // Read contacts, write contacts and account access must all be granted.
        return setHasContactsPermission && setHasContactsWritePermission && setHasAccountsPermission;

    }

    /**
     * Both calendar read and write must be granted; the privacy policy is not looked at.
     */
    public static boolean hasCalendarPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CALENDAR") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermission(Context context) {
        boolean setHasLocationFinePermission = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        boolean setHasLocationCoarsePermission = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;

        // Needs both fine and coarse location, so coarse alone returns false.
        return setHasLocationFinePermission && setHasLocationCoarsePermission;
    }

    /**
     * 0：全部已授权；1：被拒绝但可再次申请；2：被拒绝且不再询问
     */
    public static int checkPermissionResult(Activity activity, String[] grantedPermission, int[] grantResults) {
        // Only the first denied entry decides, and later results are not looked at. Example:
        // results {0, -1, -1} return 1 or 2 from the rationale for the second permission alone. An
        // empty array returns 0, and grantedPermission must be at least as long as grantResults.
        for (int i = 0; i < grantResults.length; i++) {
            if (-1 == grantResults[i]) {
                // The rationale check is false once the user has chosen not to be asked again,
                // which maps to 2.
                return ActivityCompat.shouldShowRequestPermissionRationale(activity, grantedPermission[i]) ? 1 : 2;
            }
        }
        return 0;
    }

    public void requestAudioPermission() {
        // Below API 33 the method returns without requesting and without calling onAudioReady.
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }
        boolean setHasStoragePermission;
        List permissionList;
        permissionList = new ArrayList();
        // Grant checks return 0 for granted and -1 for denied, so the bitwise AND is 0 when either
        // permission is granted. Storage -1 with media audio 0 gives 0, and no request is made.
        // READ_MEDIA_AUDIO is requested only when both are -1.
        setHasStoragePermission = (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") & ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_AUDIO")) == 0;
        if (!setHasStoragePermission) {
            permissionList.add("android.permission.READ_MEDIA_AUDIO");
        }
        if (permissionList.size() > 0) {
            // Request code 4 identifies this audio request in the result callback.
            ActivityCompat.requestPermissions(activity, (String[]) permissionList.toArray(new String[permissionList.size()]), 4);
        } else {
            callback.onAudioReady();
        }
    }

    public void requestCalendarPermission() {
        boolean setHasCalendarPermission;
        boolean setHasCalendarWritePermission;
        List permissionList;
        permissionList = new ArrayList();
        setHasCalendarPermission = ContextCompat.checkSelfPermission(activity, "android.permission.READ_CALENDAR") == PackageManager.PERMISSION_GRANTED;
        setHasCalendarWritePermission = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_CALENDAR") == PackageManager.PERMISSION_GRANTED;
        // Only the missing permissions are requested, so a user who already granted read is asked
        // for write alone.
        if (!setHasCalendarPermission) {
            permissionList.add("android.permission.READ_CALENDAR");
        }
        if (!setHasCalendarWritePermission) {
            permissionList.add("android.permission.WRITE_CALENDAR");
        }
        if (permissionList.size() > 0) {
            // When anything is requested, the system decides and onCalendarReady is not called on
            // this path.
            ActivityCompat.requestPermissions(activity, (String[]) permissionList.toArray(new String[permissionList.size()]), 0);
        } else {
            callback.onCalendarReady();
        }
    }

    public void requestContactsPermission() {
        boolean setHasContactsPermission;
        boolean setHasContactsWritePermission;
        boolean setHasAccountsPermission;
        List permissionList;
        permissionList = new ArrayList();
        setHasContactsPermission = ContextCompat.checkSelfPermission(activity, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED;
        setHasContactsWritePermission = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED;
        setHasAccountsPermission = ContextCompat.checkSelfPermission(activity, "android.permission.GET_ACCOUNTS") == PackageManager.PERMISSION_GRANTED;
        if (!setHasContactsPermission) {
            permissionList.add("android.permission.READ_CONTACTS");
        }
        if (!setHasContactsWritePermission) {
            permissionList.add("android.permission.WRITE_CONTACTS");
        }
        if (!setHasAccountsPermission) {
            permissionList.add("android.permission.GET_ACCOUNTS");
        }

        if (permissionList.size() > 0) {
            // Request code 2 identifies the contacts request.
            ActivityCompat.requestPermissions(activity, (String[]) permissionList.toArray(new String[permissionList.size()]), 2);
        } else {
            callback.onContactsReady();
        }
    }

    public void requestLocationPermission() {
        boolean setHasLocationFinePermission;
        boolean setHasLocationCoarsePermission;
        List permissionList;
        permissionList = new ArrayList();
        setHasLocationFinePermission = ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        setHasLocationCoarsePermission = ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        if (!setHasLocationFinePermission) {
            permissionList.add("android.permission.ACCESS_FINE_LOCATION");
        }
        if (!setHasLocationCoarsePermission) {
            permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
        }
        if (permissionList.size() > 0) {
            // Request code 1 identifies the location request.
            ActivityCompat.requestPermissions(activity, (String[]) permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            callback.onLocationReady();
        }
    }

    public void requestStoragePermission() {
        boolean setHasStoragePermission;
        List permissionList;
        permissionList = new ArrayList();
        // Storage counts as granted on READ_EXTERNAL_STORAGE alone.
        setHasStoragePermission = ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        if (!setHasStoragePermission) {
            permissionList.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (permissionList.size() > 0) {
            // Request code 3 identifies the storage request.
            ActivityCompat.requestPermissions(activity, (String[]) permissionList.toArray(new String[permissionList.size()]), 3);
        } else {
            callback.onStorageReady();
        }
    }

}
