/*
 * Handles the result of the storage permission request and may show a non-cancelable dialog that
 * leads to the app's system settings page. When the permission check returns 2, a preference flag
 * is set the first time and the dialog appears on later such results. Any other result clears the
 * flag, and a result of 0 also calls onPermissionGranted. Subclasses hook in through
 * onPermissionGranted and through onPermissionResumed, which runs on every resume. Both dialog
 * buttons set the dialog's internal showing field through reflection, depending on lock task mode.
 */
package com.evmerel.calendar.discover.base.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import com.evmerel.calendar.discover.R;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.torviria.widget.dialog.CompatDialog;

import widget.ClickListenerWrapper;
import calendar.permission.PermissionProxy;
import app.util.CommonUtils;
import util.LogUtils2;
import app.util.MMKVUtils;
import app.util.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CalendarBasicPermissionActivity extends CalendarBasicThemeActivity {
    private static final String TAG = "CalendarBasicPermissionActivity";
    private static final int REQUEST_STORAGE_PERMISSION = 3;

    private CompatDialog permissionDialog;
    private SharedPreferences prefs;

    /**
     * 通过反射设置对话框的 mShowing 字段：处于 lock task mode 时为 false，否则为 true
     * @param dialog 目标对话框
     */
    public static void setDialogShowingState(DialogInterface dialog) {
        try {
            // Looks up mShowing on the dialog's direct superclass only; if that class does not
            // declare it, NoSuchFieldException is caught and logged.
            Field showing = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            showing.setAccessible(true);
            if (CalendarBasicPermissionActivity.isInLockTaskMode()) {
                showing.set(dialog, false);
            } else {
                showing.set(dialog, true);
            }
        } catch (Exception e) {
            LogUtils2.error(TAG, "fail to handle on lock task, exception is ", e);
        }
    }

    /**
     * @return 当前是否处于lock task mode
     */
    public static boolean isInLockTaskMode() {
        Object obj = ReflectUtils.invokeStaticMethodByArgs("android.app.ActivityManager", "getService");
        Method method = ReflectUtils.findDeclaredMethod(obj, "isInLockTaskMode");
        Object ret = ReflectUtils.invokeNoArgMethod(method, obj);
        LogUtils2.debug(TAG, "hasNavigationBar result: " + ret);
        // A null result from the reflective call counts as not being in lock task mode.
        if (ret != null) {
            return (boolean)ret;
        }
        return false;
    }

    private void showPermissionDialog(String text, int permissionType) {
        // Built on first use and then kept for reuse.
        if (permissionDialog == null) {
            permissionDialog = new AlertDialogBuilder(this, -2)
                .setTitle(R.string.request_permission).setMessage(text).setCancelable(false)
                .setNegativeButton(R.string.discard_label, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only adjusts the showing state. The dialog is not cancelable, so back
                        // does not close it, so the click closes it here.
                        setDialogShowingState(dialog);
                        dialog.dismiss();
                    }
                }))
                .setPositiveButton(R.string.to_set_permission, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDialogShowingState(dialog);
                        // Settings opens before the dialog closes and this activity finishes.
                        openAppSettings();
                        dialog.dismiss();
                        finish();
                    }
                }))
                .create();
            // Auto-dismiss is off, so each button handler calls dismiss itself.
            permissionDialog.setAutoDismiss(false);
        }
        permissionDialog.show();
        // Size is applied after show, once the dialog window exists.
        CommonUtils.applyDialogSize(this, permissionDialog, -1);
    }

    private void openAppSettings() {
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI selects this app's details page in system settings.
        localIntent.setData(Uri.parse("package:" + getPackageName()));

        // NEW_TASK starts settings in its own task; if no activity handles the intent, the
        // ActivityNotFoundException is only logged.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(localIntent);
        } catch (ActivityNotFoundException e) {
            LogUtils2.error(TAG, "Calendar detail setting activity not found.", e);
        }
    }

    protected void onPermissionGranted() {
    }

    public void onPermissionResumed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; onRequestPermissionsResult relies on it, so results must arrive after
        // onCreate.
        prefs = MMKVUtils.getPreferencesByScope("com.evmerel.calendar_preferences", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            int result = PermissionProxy.checkPermissionResult(this, permissions, grantResults);
            // A result of 2 shows the dialog only when the flag is already set; the first such
            // result only sets the flag.
            if (result == 2) {
                if (prefs.getBoolean("sp_no_prompt_storage", false)) {
                    Resources r = getResources();
                    // Both branches pass the storage permission name as the format argument; only
                    // the message template differs.
                    boolean highVersion = CommonUtils.isEnabledByDefault();
                    String content;
                    String limit;
                    if (highVersion) {
                        content = r.getString(R.string.permission_retain_setting_tip);
                        limit = r.getString(R.string.storage_permission);
                    } else {
                        content = r.getString(R.string.request_calendar_permission_message);
                        limit = r.getString(R.string.storage_permission);
                    }
                    showPermissionDialog(String.format(content, limit), REQUEST_STORAGE_PERMISSION);
                } else {
                    prefs.edit().putBoolean("sp_no_prompt_storage", true).apply();
                }
            } else {
                // Any other result clears the flag, so a later 2 starts again with no dialog.
                if (result == 0) {
                    onPermissionGranted();
                }
                if (prefs.getBoolean("sp_no_prompt_storage", false)) {
                    prefs.edit().putBoolean("sp_no_prompt_storage", false).apply();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after the base class has resumed.
        onPermissionResumed();
    }
}
