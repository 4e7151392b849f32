/*
 * Creates the calendar's quiet, notify and meeting notification channels, builds
 * Notification.Builder objects for them, and keeps a channel's sound in step with the
 * "calendar_sound" system setting. Each channel takes its vibration and sound from the ringer
 * vibrate setting and that setting only when it is first created. Later sound changes go through
 * syncChannelSettings, which pushes a resolved URI through a system UI AIDL service. That service
 * is bound through one shared static connection and stored in the static service field, which is
 * filled asynchronously in onServiceConnected. A call that has to start the bind therefore
 * normally returns before the proxy exists, so calling connectService earlier lets a later sync
 * proceed.
 */
package calendar.reminders;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

import app.util.CalLog;
import app.util.SystemServices;
import app.util.SystemSettings;

import systemui.INotificationService;

public abstract class NotificationChannels {
   
    /**
     * Set only in onServiceConnected, so it stays null until a bind has completed; both
     * connectService and syncChannelSettings test it before binding.
     */
    private static INotificationService service;
    /**
     * A single connection object is reused for every bind request made by this class.
     */
    private static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service1) {
            service = INotificationService.Stub.asInterface(service1);
            CalLog.info("NotificationChannels", "onServiceConnected " + service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
           
        }
    };

    /**
     * Binds only while no proxy is held; the proxy arrives later through the connection callback,
     * not before this method returns.
     */
    public static void connectService(Context context){
        if (service == null) {
            Intent intent = new Intent();
            intent.setAction("com.vivo.systemui.channel.service.INotificationService.aidl");
            intent.setPackage("com.android.systemui");
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The vibration and sound chosen here are fixed at creation time, because createChannels never
     * recreates a channel that already exists.
     */
    private static void createMeetingChannel(Context context, NotificationManager nm) {
        String meetingReminder = context.getResources().getString(R.string.meeting_reminder);
        NotificationChannel meetingChannel = new NotificationChannel("com.evmerel.calendar.meeting", meetingReminder, NotificationManager.IMPORTANCE_HIGH);
        AudioManager audioManager = SystemServices.getInstance(context).getAudioManager();
        TelephonyManager telephonyManager = SystemServices.getInstance(context).getTelephonyManager();
        int itemVibrate = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        // Vibration is on only for VIBRATE_SETTING_ON or VIBRATE_SETTING_ONLY_SILENT with no
        // active call, so VIBRATE_SETTING_OFF gives a channel without vibration; on SDK 31 and
        // later isInCall is always false, so only the setting counts there.
        if ((AudioManager.VIBRATE_SETTING_ON == itemVibrate || AudioManager.VIBRATE_SETTING_ONLY_SILENT == itemVibrate) && !isInCall(telephonyManager)) {
            //vibrate
            meetingChannel.enableVibration(true);
        } else {
            //not vibrate
            meetingChannel.enableVibration(false);
        }

        String settingRingtonuri = SystemSettings.getSystemString(context.getContentResolver(), "calendar_sound");
        // TextUtils.isEmpty is true for both null and "", so a missing setting also yields a
        // silent channel.
        if (TextUtils.isEmpty(settingRingtonuri)) {
            //not sound
            meetingChannel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        } else {
            //set sound
            CalLog.debug("NotificationChannels", "the sound===" + settingRingtonuri);
            meetingChannel.setSound(Uri.parse(settingRingtonuri), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        }
        nm.createNotificationChannel(meetingChannel);
    }

    /**
     * Built like the meeting channel, but it also turns on the notification light.
     */
    private static void createNotifyChannel(Context context, NotificationManager nm) {
        String notifyTitle = context.getResources().getString(R.string.general_reminder);
        NotificationChannel notifyChannel = new NotificationChannel("com.evmerel.calendar.notify", notifyTitle, NotificationManager.IMPORTANCE_HIGH);
        notifyChannel.enableLights(true);
        // ARGB colour with full alpha and only the blue component set.
        notifyChannel.setLightColor(0xff0000ff);
        AudioManager audioManager = SystemServices.getInstance(context).getAudioManager();
        TelephonyManager telephonyManager = SystemServices.getInstance(context).getTelephonyManager();
        int itemVibrate = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
        if ((AudioManager.VIBRATE_SETTING_ON == itemVibrate || AudioManager.VIBRATE_SETTING_ONLY_SILENT == itemVibrate) && !isInCall(telephonyManager)) {
            //vibrate
            notifyChannel.enableVibration(true);
        } else {
            //not vibrate
            notifyChannel.enableVibration(false);
        }
        String settingRingtonuri = SystemSettings.getSystemString(context.getContentResolver(), "calendar_sound");
        if (TextUtils.isEmpty(settingRingtonuri)) {
            //not sound
            notifyChannel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        } else {
            //set sound
            CalLog.debug("NotificationChannels", "the sound===" + settingRingtonuri);
            notifyChannel.setSound(Uri.parse(settingRingtonuri), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        }
        nm.createNotificationChannel(notifyChannel);
    }

    /**
     * Low importance with vibration and sound always off, whatever the device settings say.
     */
    private static void createQuietChannel(Context context, NotificationManager nm) {
        String quietTitle = context.getString(R.string.reminder_quiet);
        NotificationChannel quietChannel = new NotificationChannel("com.evmerel.calendar.quiet", quietTitle, NotificationManager.IMPORTANCE_LOW);
        quietChannel.enableLights(true);
        quietChannel.setLightColor(0xff0000ff);
        quietChannel.enableVibration(false);
        quietChannel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        nm.createNotificationChannel(quietChannel);
    }

    /**
     * Compares the sound the setting resolves to with the sound the channel currently has and,
     * when they disagree, asks the system UI service to set the channel's sound to the setting's
     * URI (possibly null).
     */
    public static void syncChannelSettings(Context context, String channelId) {
        Uri settingsUri = resolveSettingsUri(context, channelId);
        Uri channelUri = resolveChannelSound(context, channelId);
		  CalLog.debug("NotificationChannels", "settingsUri =>" + settingsUri + "   channelUri=>" + channelUri + "   channelId=>" + channelId);
        try {
            if (service == null) {
                Intent intent = new Intent();
                intent.setAction("com.vivo.systemui.channel.service.INotificationService.aidl");
                intent.setPackage("com.android.systemui");
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
            // Binding is asynchronous, so right after a first bind the proxy is still null and
            // nothing is synced on this call.
            if (service == null) {
                return;
            }
            // Covers a channel that has a sound: it is replaced when that sound can't be played or
            // differs from a non-null setting URI; for example a channel sound A with a setting B
            // pushes B, and an unplayable A with a null setting pushes null.
            if (channelUri != null && (!Utils.isRingtoneValid(context, channelUri) || (settingsUri != null && settingsUri.compareTo(channelUri) != 0))) {
                service.setChannelSound(context.getPackageName(), context.getApplicationInfo().uid, channelId, settingsUri);
            } else if ((settingsUri != null && channelUri == null) ||
                    (settingsUri == null && channelUri != null)) {
                // Covers the cases where exactly one side is null: setting B with no channel sound
                // pushes B, while a channel sound with a null setting (any channel other than
                // notify, or an active call below SDK 31) pushes null and clears it; both null or
                // two equal playable URIs change nothing.
                service.setChannelSound(context.getPackageName(), context.getApplicationInfo().uid, channelId, settingsUri);
            }
        } catch (NullPointerException e) {
            CalLog.error("NotificationChannels", "NullPointerException:", e);
        } catch (RemoteException e) {
            CalLog.error("NotificationChannels", "RemoteException:", e);
        } catch (SecurityException e) {
            CalLog.error("NotificationChannels", "SecurityException:", e);
        }
    }

    /**
     * The channel ID is used only where channels are supported; on older platforms it is ignored.
     * Both paths show the timestamp.
     */
    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        Notification.Builder builder;
        if (Utils.supportsNotificationChannels()) {
            builder = new Notification.Builder(context, channelId);
            builder.setShowWhen(true);
        } else {
            builder = new Notification.Builder(context);
            builder.setShowWhen(true);
            CalLog.debug("NotificationChannels", "the builder is " + builder);
        }
        return builder;
    }

    /**
     * Creates only missing channels, so existing ones keep any settings the user changed. Then it
     * removes the legacy "com.evmerel.calendar" channel if it is still present.
     */
    public static void createChannels(Context context) {
        // On platforms without channels this does nothing.
        if (Utils.supportsNotificationChannels()) {
            NotificationManager nm = SystemServices.getInstance(context).getNotificationManager();
            NotificationChannel quietChannel = nm.getNotificationChannel("com.evmerel.calendar.quiet");
            NotificationChannel notifyChannel = nm.getNotificationChannel("com.evmerel.calendar.notify");
            NotificationChannel oldChannel = nm.getNotificationChannel("com.evmerel.calendar");
			NotificationChannel meetingChannel = nm.getNotificationChannel("com.evmerel.calendar.meeting");
            if (quietChannel == null) {
                createQuietChannel(context, nm);
            }
            if (notifyChannel == null) {
                createNotifyChannel(context, nm);
            }
			if (meetingChannel == null) {
                createMeetingChannel(context, nm);
            }
            // Runs after the three current channels are ensured, so the legacy one is removed only
            // once its replacements exist.
            if (oldChannel != null) {
                deleteOldChannel(context, nm);
            }
        }
    }

    private static void deleteOldChannel(Context Context, NotificationManager nm) {
        // Called only when createChannels found this ID present.
        nm.deleteNotificationChannel("com.evmerel.calendar");
    }

    /**
     * Only "com.evmerel.calendar.notify" reads the setting; any other ID yields null. A resolved
     * ringtone that cannot be played falls back to the default ringtone.
     */
    private static Uri resolveSettingsUri(Context context, String channelId) {
        TelephonyManager telephonyManager = SystemServices.getInstance(context).getTelephonyManager();
        String calendarSound = "";
        // For every other channel ID calendarSound stays "", so realUri stays null.
        if ("com.evmerel.calendar.notify".equals(channelId)) {  
            calendarSound = SystemSettings.getSystemString(context.getContentResolver(),
                    "calendar_sound");
        }
        Uri realUri = null;
        if (!TextUtils.isEmpty(calendarSound)) {
            realUri = Utils.getValidRingtoneUri(context, Uri.parse(calendarSound));
            if (realUri != null && !Utils.isRingtoneValid(context, realUri)) {
                realUri = Utils.getDefaultRingtoneUri(context);
            }
        }
        // The call check comes after resolution, so below SDK 31 an active call makes the result
        // null whatever the setting holds.
        if (NotificationChannels.isInCall(telephonyManager)) {
            return null;
        }
        return realUri;
    }

    /**
     * Returns null when channels are unsupported, when the channel does not exist, or when it has
     * no sound.
     */
    private static Uri resolveChannelSound(Context context, String channelId) {
        if (Utils.supportsNotificationChannels()) {
            NotificationChannel NChannel = SystemServices.getInstance(context).getNotificationManager().getNotificationChannel(channelId);
            if (NChannel != null) {
                return NChannel.getSound();
            }
        }
        return null;
    }

    public static boolean isInCall(TelephonyManager telephonyManager) {
        // From SDK 31 on this returns false without reading the call state.
        if (Build.VERSION.SDK_INT >= 31) {
            return false;
        }
        // A null manager counts as not in a call; any state other than 0
        // (TelephonyManager.CALL_STATE_IDLE) counts as in a call.
        return telephonyManager != null && 0 != telephonyManager.getCallState();
    }
}
