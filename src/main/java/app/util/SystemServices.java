/*
 * Caches Android system service managers behind one lazily created singleton bound to the
 * application context. Each getter looks up its service on first call through getSystemService,
 * keeps the result in a field and returns that field afterwards. Services are never fetched until
 * requested.
 */
package app.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobScheduler;
import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.hardware.input.InputManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.UserManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;

public final class SystemServices {
    /**
     * Volatile so the double-checked creation in getInstance publishes the object safely.
     */
    private static volatile SystemServices instance;
    private AccessibilityManager accessibilityManager;
    private ActivityManager activityManager;
    private AlarmManager alarmManager;
    private AudioManager audioManager;
    private BatteryManager batteryManager;
    private CameraManager cameraManager;
    private ClipboardManager clipboardManager;
    private ConnectivityManager connectivityManager;
    /**
     * Always the application context, set by getInstance, so holding it does not keep an activity
     * alive.
     */
    private Context context;
    private DevicePolicyManager devicePolicyManager;
    private DisplayManager displayManager;
    private InputManager inputManager;
    private InputMethodManager inputMethodManager;
    private JobScheduler jobScheduler;
    private KeyguardManager keyguardManager;
    private LayoutInflater layoutInflater;
    private LocationManager locationManager;
    private NotificationManager notificationManager;
    private PowerManager powerManager;
    private TelephonyManager telephonyManager;
    private UserManager userManager;
    private Vibrator vibrator;
    private WifiManager wifiManager;
    private WindowManager windowManager;

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private SystemServices(Context context) {
        super();
        this.context = context;
    }

    /**
     * Each getter caches only a non-null result. If the service is unavailable, null is returned
     * and the lookup is repeated on the next call.
     */
    public AccessibilityManager getAccessibilityManager() {
        if (this.accessibilityManager == null) {
            this.accessibilityManager = ((AccessibilityManager) this.context.getSystemService("accessibility"));
        }

        return this.accessibilityManager;
    }

    public ActivityManager getActivityManager() {
        if (this.activityManager == null) {
            this.activityManager = ((ActivityManager) this.context.getSystemService("activity"));
        }

        return this.activityManager;
    }

    public AlarmManager getAlarmManager() {
        if (this.alarmManager == null) {
            this.alarmManager = ((AlarmManager) this.context.getSystemService("alarm"));
        }

        return this.alarmManager;
    }

    public AudioManager getAudioManager() {
        if (this.audioManager == null) {
            this.audioManager = ((AudioManager) this.context.getSystemService("audio"));
        }

        return this.audioManager;
    }

    /**
     * "batterymanager" is the value of Context.BATTERY_SERVICE.
     */
    public BatteryManager getBatteryManager() {
        if (this.batteryManager == null) {
            this.batteryManager = ((BatteryManager) this.context.getSystemService("batterymanager"));
        }

        return this.batteryManager;
    }

    public CameraManager getCameraManager() {
        if (this.cameraManager == null) {
            this.cameraManager = ((CameraManager) this.context.getSystemService("camera"));
        }

        return this.cameraManager;
    }

    public ClipboardManager getClipboardManager() {
        if (this.clipboardManager == null) {
            this.clipboardManager = ((ClipboardManager) this.context.getSystemService("clipboard"));
        }

        return this.clipboardManager;
    }

    public ConnectivityManager getConnectivityManager() {
        if (this.connectivityManager == null) {
            this.connectivityManager = ((ConnectivityManager) this.context.getSystemService("connectivity"));
        }

        return this.connectivityManager;
    }

    /**
     * "device_policy" is the value of Context.DEVICE_POLICY_SERVICE.
     */
    public DevicePolicyManager getDevicePolicyManager() {
        if (this.devicePolicyManager == null) {
            this.devicePolicyManager = ((DevicePolicyManager) this.context.getSystemService("device_policy"));
        }

        return this.devicePolicyManager;
    }

    public DisplayManager getDisplayManager() {
        if (this.displayManager == null) {
            this.displayManager = ((DisplayManager) this.context.getSystemService("display"));
        }

        return this.displayManager;
    }

    /**
     * The context passed on later calls is ignored, since the instance keeps the application
     * context of the first caller.
     */
    public static SystemServices getInstance(Context context) {
        if (SystemServices.instance == null) {
            synchronized (SystemServices.class) {
                if (SystemServices.instance == null) {
                    SystemServices.instance = new SystemServices(context.getApplicationContext());
                }
            }
        }

        return SystemServices.instance;
    }

    /**
     * "input" is the value of Context.INPUT_SERVICE, which returns an InputManager.
     */
    public InputManager getInputManager() {
        if (this.inputManager == null) {
            this.inputManager = ((InputManager) this.context.getSystemService("input"));
        }

        return this.inputManager;
    }

    public InputMethodManager getInputMethodManager() {
        if (this.inputMethodManager == null) {
            this.inputMethodManager = ((InputMethodManager) this.context.getSystemService("input_method"));
        }

        return this.inputMethodManager;
    }

    /**
     * "jobscheduler" is the value of Context.JOB_SCHEDULER_SERVICE.
     */
    public JobScheduler getJobScheduler() {
        if (this.jobScheduler == null) {
            this.jobScheduler = ((JobScheduler) this.context.getSystemService("jobscheduler"));
        }

        return this.jobScheduler;
    }

    public KeyguardManager getKeyguardManager() {
        if (this.keyguardManager == null) {
            this.keyguardManager = ((KeyguardManager) this.context.getSystemService("keyguard"));
        }

        return this.keyguardManager;
    }

    /**
     * A LayoutInflater from the application context inflates views without any activity theme.
     */
    public LayoutInflater getLayoutInflater() {
        if (this.layoutInflater == null) {
            this.layoutInflater = ((LayoutInflater) this.context.getSystemService("layout_inflater"));
        }

        return this.layoutInflater;
    }

    public LocationManager getLocationManager() {
        if (this.locationManager == null) {
            this.locationManager = ((LocationManager) this.context.getSystemService("location"));
        }

        return this.locationManager;
    }

    public NotificationManager getNotificationManager() {
        if (this.notificationManager == null) {
            this.notificationManager = ((NotificationManager) this.context.getSystemService("notification"));
        }

        return this.notificationManager;
    }

    public PowerManager getPowerManager() {
        if (this.powerManager == null) {
            this.powerManager = ((PowerManager) this.context.getSystemService("power"));
        }

        return this.powerManager;
    }

    /**
     * The service name for TelephonyManager is "phone", the value of Context.TELEPHONY_SERVICE.
     */
    public TelephonyManager getTelephonyManager() {
        if (this.telephonyManager == null) {
            this.telephonyManager = ((TelephonyManager) this.context.getSystemService("phone"));
        }

        return this.telephonyManager;
    }

    /**
     * Unlike the other getters, this one looks the service up by class, so no cast or service name
     * is needed. ConfigUtils.isUserUnlocked relies on this getter.
     */
    public UserManager getUserManager() {
        if (this.userManager == null) {
            this.userManager = this.context.getSystemService(UserManager.class);
        }

        return this.userManager;
    }

    public Vibrator getVibrator() {
        if (this.vibrator == null) {
            this.vibrator = ((Vibrator) this.context.getSystemService("vibrator"));
        }

        return this.vibrator;
    }

    /**
     * Obtained from the application context, which is the context Android expects for WifiManager.
     */
    public WifiManager getWifiManager() {
        if (this.wifiManager == null) {
            this.wifiManager = ((WifiManager) this.context.getSystemService("wifi"));
        }

        return this.wifiManager;
    }

    /**
     * A WindowManager from the application context is not tied to any activity window.
     */
    public WindowManager getWindowManager() {
        if (this.windowManager == null) {
            this.windowManager = ((WindowManager) this.context.getSystemService("window"));
        }

        return this.windowManager;
    }
}
