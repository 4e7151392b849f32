package app.callback2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.evmerel.calendar.R;
import com.torviria.widget.dialog.AlertDialogBuilder;

import app.util.MMKVUtils;

import calendar.permission.PermissionProxy;
import calendar.permission.PermissionResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the privacy policy check and the permission requests of a page, and hands each result to the
 * callback registered for it. Request codes are PermissionProxy's: 0 calendar, 1 location,
 * 2 contacts, 3 storage, 4 audio.
 */
public class PolicyPermissionHandler {

    /**
     * onConfirm once the privacy policy is accepted, onCancel when the user declines it.
     */
    public interface PolicyCallback extends DialogCallback {
    }

    private final Activity activity;
    private final PermissionResultListener resultListener;
    private final List<Dialog> dialogs = new ArrayList<>();
    private final List<PolicyCallback> policyCallbacks = new ArrayList<>();
    private Dialog policyDialog;
    private PermissionFlowCallback flowCallback;
    private DialogCallback storageListener;
    private CameraResultListener storageCallback;
    private ActionCallback contactCallback;
    private DialogCallback locationCallback;

    public PolicyPermissionHandler(Activity activity) {
        this(activity, null);
    }

    public PolicyPermissionHandler(Activity activity, PermissionResultListener resultListener) {
        this.activity = activity;
        this.resultListener = resultListener;
    }

    private SharedPreferences prefs() {
        return MMKVUtils.getPreferencesByScope("com.evmerel.calendar_preferences", true);
    }

    public boolean isPolicyAccepted() {
        return prefs().getBoolean("sp_key_Privacy_policy", false);
    }

    /**
     * Calls onConfirm at once when the policy is already accepted; otherwise asks, and an accept is
     * stored before onConfirm. While the policy dialog shows, a further check waits for its answer.
     * The callback may be null.
     */
    public void checkPrivacyPolicy(final PolicyCallback callback) {
        if (isPolicyAccepted()) {
            if (callback != null) {
                callback.onConfirm();
            }
            return;
        }
        if (policyDialog == null || !policyDialog.isShowing()) {
            policyCallbacks.clear();
        }
        policyCallbacks.add(callback);
        if (policyCallbacks.size() > 1) {
            return;
        }
        Dialog dialog = policyDialog = new AlertDialogBuilder(activity, -1)
                .setMessage(R.string.calendar_privacy_des)
                .setCancelable(false)
                .setPositiveButton(R.string.agree_privacy_policy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs().edit().putBoolean("sp_key_Privacy_policy", true).apply();
                        dialog.dismiss();
                        for (PolicyCallback waiting : new ArrayList<>(policyCallbacks)) {
                            if (waiting != null) {
                                waiting.onConfirm();
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel_privacy_policy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        for (PolicyCallback waiting : new ArrayList<>(policyCallbacks)) {
                            if (waiting != null) {
                                waiting.onCancel();
                            }
                        }
                    }
                })
                .create();
        dialogs.add(dialog);
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * The policy comes first; with it accepted, read and write calendar are requested (code 0)
     * unless already held, in which case the callback hears the grant at once.
     */
    public void requestBasicPermission(final PermissionFlowCallback callback) {
        flowCallback = callback;
        checkPrivacyPolicy(new PolicyCallback() {
            @Override
            public void onConfirm() {
                if (PermissionProxy.checkBasicPermission(activity)) {
                    notifyBasicPermissionGranted();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, 0);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onPermissionDenied();
                }
            }
        });
    }

    /**
     * Runs the action of one item (type and data handed back) once the policy is accepted, or
     * cancels it when the policy is declined.
     */
    public void requestPermissionWithPolicy(final AccountItemListener listener, final int type, final Object data) {
        checkPrivacyPolicy(new PolicyCallback() {
            @Override
            public void onConfirm() {
                listener.onAccountItemClick(type, data);
            }

            @Override
            public void onCancel() {
                listener.onAccountItemCancel(type, data);
            }
        });
    }

    public void setStorageListener(DialogCallback listener) {
        storageListener = listener;
    }

    public void setStorageCallback(CameraResultListener callback) {
        storageCallback = callback;
    }

    /**
     * Keeps the callback of the contacts request (code 2) and asks for contacts and accounts; when
     * they are already held, the callback hears the grant at once.
     */
    public void setContactCallback(ActionCallback callback) {
        contactCallback = callback;
        if (PermissionProxy.hasContactsPermission(activity)) {
            notifyContactPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_CONTACTS",
                    "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS"}, 2);
        }
    }

    public void setLocationCallback(DialogCallback callback) {
        locationCallback = callback;
    }

    public void notifyBasicPermissionGranted() {
        if (flowCallback != null) {
            flowCallback.onPermissionGranted();
        }
    }

    public void notifyStorageGranted() {
        if (storageCallback != null) {
            storageCallback.onConfirm();
        }
    }

    public void notifyStorageListenerGranted() {
        if (storageListener != null) {
            storageListener.onConfirm();
        }
    }

    public void notifyContactPermissionGranted() {
        if (contactCallback != null) {
            contactCallback.onConfirm();
        }
    }

    public void notifyLocationPermissionGranted() {
        if (locationCallback != null) {
            locationCallback.onConfirm();
        }
    }

    /**
     * A grant goes to the callback registered for the request; a denial goes to it and to the
     * page's result listener, which may ask for the next permission.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // No results: the request was cancelled (a second one while one is open), not answered.
        if (grantResults.length == 0) {
            return;
        }
        boolean granted = grantResults.length > 0
                && PermissionProxy.checkPermissionResult(activity, permissions, grantResults) == 0;
        switch (requestCode) {
            case 0:
                if (granted) {
                    notifyBasicPermissionGranted();
                } else {
                    if (flowCallback != null) {
                        flowCallback.onPermissionDenied();
                    }
                    if (resultListener != null) {
                        resultListener.onCalendarDenied();
                    }
                }
                break;
            case 1:
                if (granted) {
                    notifyLocationPermissionGranted();
                } else {
                    if (locationCallback != null) {
                        locationCallback.onCancel();
                    }
                    if (resultListener != null) {
                        resultListener.onLocationDenied();
                    }
                }
                break;
            case 2:
                if (granted) {
                    notifyContactPermissionGranted();
                } else {
                    if (contactCallback != null) {
                        contactCallback.onCancel();
                    }
                    if (resultListener != null) {
                        resultListener.onContactsDenied();
                    }
                }
                break;
            case 3:
                if (granted) {
                    notifyStorageGranted();
                } else {
                    if (storageCallback != null) {
                        storageCallback.onCancel();
                    }
                    if (resultListener != null) {
                        resultListener.onStorageDenied();
                    }
                }
                break;
            case 4:
                if (granted) {
                    notifyStorageListenerGranted();
                } else {
                    if (storageListener != null) {
                        storageListener.onCancel();
                    }
                    if (resultListener != null) {
                        resultListener.onAudioDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The privacy text of the first-start page: the policy description, linked when clickable.
     */
    public void bindPolicyText(TextView textView, boolean clickable, boolean oldStyle, boolean os4) {
        textView.setText(R.string.calendar_privacy_des);
        textView.setMovementMethod(clickable ? LinkMovementMethod.getInstance() : null);
    }

    /**
     * Declining on the first-start page: asks once more; agreeing accepts the policy and announces
     * it (PolicyAcceptedEvent), declining runs the page's closing animation.
     */
    public void showTermsDialog(final boolean animateOut, final android.animation.Animator animator) {
        Dialog dialog = new AlertDialogBuilder(activity, -1)
                .setMessage(R.string.calendar_privacy_des)
                .setCancelable(false)
                .setPositiveButton(R.string.agree_privacy_policy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs().edit().putBoolean("sp_key_Privacy_policy", true).apply();
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PolicyAcceptedEvent());
                        dialog.dismiss();
                        animator.start();
                    }
                })
                .setNegativeButton(R.string.cancel_privacy_policy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (animateOut) {
                            animator.start();
                        } else {
                            activity.finish();
                        }
                    }
                })
                .create();
        dialogs.add(dialog);
        dialog.show();
    }

    public void dismissAllDialogs() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }
}
