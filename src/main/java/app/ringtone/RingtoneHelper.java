/*
 * Finds, stores and names the calendar's reminder sounds. The chosen sounds are kept as URI
 * strings under two system settings keys, one for alarms and one for other reminders; setRingtone
 * writes them and getRingtoneUri and getAlarmUri read them. When the stored alarm sound cannot be
 * used, getAlarmUri falls back first to an internal alarm titled "Spacious" and then to the system
 * default, and it saves what it finds only when nothing was stored. getRingtoneCursor serves these
 * lookups with a cursor whose column 2 yields the base content URI, which is joined with the row
 * id from column 0. Display names come from the media store and may be replaced by localized
 * titles taken from the settings app's resources.
 */
package app.ringtone;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.FtBuild;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

import calendar.permission.PermissionProxy;
import calendar.reminders.NotificationChannels;
import app.util.CalLog;
import app.util.ConfigUtils;
import app.util.SystemSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class RingtoneHelper {

    private static final String TAG = "RingToneHelper";

    /**
     * 把系统闹钟铃声（优先Spacious）复制到设备保护存储中的defaultRingtone文件
     */
    public static void copyDefaultRingtone(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        Uri uri = null;
        // Device-protected storage can be read before the user first unlocks the device after
        // boot, so the copy can be used then.
        Context protectedContext = context.createDeviceProtectedStorageContext();
        FileOutputStream fos = null;
        InputStream fins = null;
        File defaultRingtone = protectedContext.getFileStreamPath("defaultRingtone");
        // A non-empty copy is kept as it is, so the query and copy run again only when the file is
        // missing or empty, for example after a failed attempt.
        if (defaultRingtone.exists() && defaultRingtone.length() > 0) {
            return;
        }
        try {
            cursor = getRingtoneCursor(context, RingtoneManager.TYPE_ALARM);
            if (cursor != null && cursor.moveToFirst()) {
                // The URI is overwritten on every row until a "Spacious" title matches. With no
                // match, the last alarm in title-key order is copied, and uri stays null only when
                // the query returns no rows.
                while (true) {
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    // Column 2 is read through UriCursorWrapper, which returns the internal audio
                    // base URI; appending the row id from column 0 gives the item URI.
                    Uri base = Uri.parse(cursor.getString(2));
                    uri = ContentUris.withAppendedId(base, cursor.getLong(0));
                    if ("Spacious".equals(title)) {
                        break;
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            if (uri != null) {
                // A false result only means the file already exists; openFileOutput in
                // MODE_PRIVATE overwrites its contents anyway.
                if (!defaultRingtone.createNewFile()) {
                    CalLog.debug(TAG, "copyDefaultRingtone exists defaultRingtone file");
                }
                fos = protectedContext.openFileOutput("defaultRingtone", Context.MODE_PRIVATE);
                fins = contentResolver.openInputStream(uri);
                if (fins != null) {
                    byte[] buffer = new byte[1024];
                    int count = -1;
                    // Copies in 1024-byte chunks until read returns -1. If the resolver gives a
                    // null stream, the file is created but left empty, so the next call tries
                    // again.
                    while ((count = fins.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                        fos.flush();
                    }
                    CalLog.debug(TAG, "copyDefaultRingtone succeed");
                }
            }
        } catch (Exception e) {
            // Failures are logged and any partly written file is removed; this method never throws
            // to its caller.
            CalLog.error(TAG, "copyDefaultRingtone failed, reason=" + e.getMessage());
            if (defaultRingtone.exists() && !defaultRingtone.delete()) {
                CalLog.error(TAG, "copyDefaultRingtone delete defaultRingtone file failed");
            }
        } finally {
            // Runs on both success and failure; errors while closing are only logged.
            Utils.closeCursor(cursor);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    CalLog.error(TAG, "copyDefaultRingtone close fos failed, reason=" + e.getMessage());
                }
            }
            if (fins != null) {
                try {
                    fins.close();
                } catch (IOException e) {
                    CalLog.error(TAG, "copyDefaultRingtone close inputStream failed, reason=" + e.getMessage());
                }
            }
        }
    }

    /**
     * Removes every character outside the class, keeping ASCII letters and also '(' and ')'. For
     * example, "Bright-Morning 01" becomes "BrightMorning".
     */
    private static String stripNonLetters(String str) {
        return str.replaceAll("[^(A-Za-z)]", "");
    }

    /**
     * Returns null for a null context or uri; the caller owns any returned cursor.
     */
    public static Cursor queryRingtone(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        return context.getContentResolver().query(uri, null, null, null, null);
    }

    /**
     * Returns a file URI whenever the file exists, even if it is empty, and null otherwise, so it
     * yields a URI only after copyDefaultRingtone has created the file.
     */
    public static Uri getDefaultRingtone(Context context) {
        Uri uri = null;
        Context protectedContext = context.createDeviceProtectedStorageContext();
        File file = protectedContext.getFileStreamPath("defaultRingtone");
        if (file.exists()) {
            uri = Uri.fromFile(file);
        } else {
            CalLog.warn(TAG, "getDefaultRingtone does not exist");
        }
        return uri;
    }

    public static Cursor getRingtoneCursor(Context context, int type) {
        Cursor cursor = null;
        UriCursorWrapper wrapper = null;
        // Readers depend on the index order: 0 is the id, 1 is the title, and 2 is a placeholder
        // whose string value UriCursorWrapper replaces with the base URI.
        String[] cols = {
                "_id",
                "title",
                "title",
                "title_key"
        };

        String whereClause;
        // In SQL LIKE, '_' matches any single character, so titles made of "weather" plus at least
        // one more character are excluded for every type. Types other than the three listed get no
        // type-flag filter.
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                whereClause = "title not like 'weather_%'" + " and " + MediaStore.Audio.Media.IS_RINGTONE + " = 1";
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                whereClause = "title not like 'weather_%'" + " and " + MediaStore.Audio.Media.IS_NOTIFICATION + " = 1";
                break;
            case RingtoneManager.TYPE_ALARM:
                whereClause = "title not like 'weather_%'" + " and " + MediaStore.Audio.Media.IS_ALARM + " = 1";
                break;
            default:
                whereClause = "title not like 'weather_%'";
                break;
        }
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri INTERNAL_URI = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
            cursor = contentResolver.query(INTERNAL_URI, cols, whereClause, null, MediaStore.Audio.Media.TITLE_KEY);
            // The result is null only when the query throws; callers here close it with
            // Utils.closeCursor.
            wrapper = new UriCursorWrapper(cursor, INTERNAL_URI);
        } catch (Exception e) {
            CalLog.error(TAG, "getSystemRingtoneCursor exception:" + e.toString());
        }
        return wrapper;
    }

    /**
     * Alarms go through getAlarmUri with isSet true, which returns any stored setting without
     * further checks. Every other type reads the reminder setting and yields null when that is
     * unset or empty.
     */
    public static Uri getRingtoneUri(Context context, int type) {
        Uri uri;
        if (RingtoneManager.TYPE_ALARM == type) {
            uri = getAlarmUri(context, true);
        } else {
            uri = getNotificationUri(context);
        } 
        return uri;
    }

    /**
     * 优先取设置中保存的日历闹钟铃声，否则从媒体库查找Spacious，再退回系统默认闹钟铃声
     */
    public static Uri getAlarmUri(Context context, boolean isSet) {
        String alarmUriStr = SystemSettings.getSystemString(context.getContentResolver(), "calendar_sound_alarm");
        CalLog.debug(TAG, "get alarm uri from settings: " + alarmUriStr);

        boolean queryInLocal = true;
        Uri uri = null;
        if (alarmUriStr != null) {
            uri = Uri.parse(alarmUriStr);
            // A stored URI is returned at once when isSet is true, when it points into internal
            // media, or when audio permission is held. Otherwise a replacement is looked up but
            // not saved, so the stored choice is kept.
            if (isSet || isInternalAudioUri(uri) || hasStoragePermission(context)) {
                return uri;
            }
            queryInLocal = false;
        }

        Cursor cursor = null;
        cursor = getRingtoneCursor(context, RingtoneManager.TYPE_ALARM);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (true) {
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    // Only an exact "Spacious" title is taken here. With no match, the code falls
                    // through to the system default.
                    if ("Spacious".equals(title)) {
                        String alarmStr = cursor.getString(2);
                        CalLog.debug(TAG, "get alarm uri from cursor: " + alarmStr);
                        uri = ContentUris.withAppendedId(Uri.parse(alarmStr), cursor.getLong(0));
                        // The result is saved only when no setting existed, so later calls return
                        // it straight from the settings.
                        if (queryInLocal) {
                            setRingtone(context, uri, RingtoneManager.TYPE_ALARM);
                        }
                        return uri;
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            CalLog.error(TAG, "getRingtoneAlarm = e:" + e);
        } finally {
            Utils.closeCursor(cursor);
        }
        Uri sysUri = null;
        // When Utils.isAndroid11() is true, this uses the symbolic default alarm URI, which
        // follows the system setting; otherwise it uses the concrete URI that is set now. Either
        // may be null.
        if (Utils.isAndroid11()) {
            sysUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        } else {
            sysUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        }
        if (queryInLocal) {
            // A null sysUri is stored as a null setting.
            setRingtone(context, sysUri, RingtoneManager.TYPE_ALARM);
        }
        CalLog.debug(TAG, "get alarm uri from DefaultRingtone: " + sysUri);
        return sysUri;
    }

    private static Uri getNotificationUri(Context context) {
        String uriStr = SystemSettings.getSystemString(context.getContentResolver(), "calendar_sound");

        CalLog.debug(TAG, "get notification uri: " + uriStr);
        return TextUtils.isEmpty(uriStr) ? null : Uri.parse(uriStr);
    }

    /**
     * Reads a string array from the settings app's resources. It returns null when that package
     * context cannot be created, or when the array name is not found, because getStringArray then
     * throws and the error is caught.
     */
    private static String[] getSettingsStringArray(Context context, String arrayName) {
        Context packageContext = null;
        try {
            packageContext = context.createPackageContext("com.android.settings", Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            CalLog.error(TAG, "e:" + e.getMessage());
        }
        if (packageContext == null) {
            CalLog.debug(TAG, "no such package or can't get context :" + packageContext);
            return null;
        } else {
            String[] stringArrays = null;
            try {
                Resources res = packageContext.getResources();
                int id = res.getIdentifier(arrayName, "array", "com.android.settings");
                stringArrays = res.getStringArray(id);
            } catch (Exception e) {
                CalLog.error(TAG, "getStringArrays = e:" + e);
            }

            return stringArrays;
        }
    }

    /**
     * Resolves a symbolic default URI to the actual one, then returns fixed strings in three
     * cases: no URI, an external URI without audio permission, or no title found. Otherwise it
     * returns the media store title, localized when FtBuild.getRomVersion() is at least 9.0.
     */
    public static String getSongName(Context context, Uri uri, int type) {
        CalLog.debug(TAG, "get song name, uri:" + uri);
        if (RingtoneManager.isDefault(uri)) {
            uri = RingtoneManager.getActualDefaultRingtoneUri(context,type);
        }
        if (uri == null) {
            return context.getResources().getString(R.string.no_ringtone);
        }
        if (!isInternalAudioUri(uri) && !hasStoragePermission(context)) {
            CalLog.debug(TAG, "get song name, has permission: false");
            return context.getResources().getString(R.string.warning_alert);
        }
        String title = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("title");
                if (-1 != index) {
                    title = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            CalLog.error(TAG, "get song name, e:" + e);
        } finally {
            Utils.closeCursor(cursor);
        }
        if (TextUtils.isEmpty(title)) {
            return context.getResources().getString(R.string.no_ringtone);
        }
        if (FtBuild.getRomVersion() >= 9.0F) {
            title = getLocalizedRingtoneName(context, title, type);
        }
        CalLog.debug(TAG, "get song name, ringtone:" + title);
        return title;
    }

    public static String getRingtoneName(Context context, Uri uri)
    {
        // The "unknown" text remains only when the query yields no rows or throws. A missing
        // column or a null value gives a single space instead.
        String ringtoneName = context.getResources().getString(R.string.unKnow);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                // On Android 12 (S) and later, or when the config flag is set, the display name is
                // shown instead of the media title.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || ConfigUtils.isTrackTitleSoundEnabled()) {
                    // Both indices look up the same column, so the -1 check on one also covers the
                    // other.
                    int title_index = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                    int msgIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                    if(title_index!=-1 && cursor.getString(msgIndex)!=null)
                        ringtoneName = cursor.getString(msgIndex);
                    else
                        ringtoneName = " ";
                }
                else{
                    int title_index = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    int msgIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    if(title_index!=-1 && cursor.getString(msgIndex)!=null)
                        ringtoneName = cursor.getString(msgIndex);
                    else
                        ringtoneName = " ";


                }


            }
        } catch(Exception e){
            CalLog.error(TAG, "getRingtoneName = e:" + e);
        }finally{
            Utils.closeCursor(cursor);
        }
        CalLog.debug(TAG, "getRingtoneName =  ringtoneName:" + ringtoneName);
        return ringtoneName;
    }

    /**
     * 用设置应用中的内置铃声标题数组，把铃声名称换成对应的本地化名称
     */
    public static String getLocalizedRingtoneName(Context context, String title, int type) {
        // For types other than alarm and notification, both array names stay empty, the lookups
        // return null, and the title is returned unchanged.
        String internalTitle = "";
        String localeInternalTitle = "";
        switch (type) {
            case RingtoneManager.TYPE_ALARM:
                internalTitle = "internal_alarm_titles";
                localeInternalTitle = "locale_internal_alarm_titles";
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                internalTitle = "internal_notification_titles";
                localeInternalTitle = "locale_internal_notification_titles";
                break;
            default:
                break;
        }
        String[] internalTitles = getSettingsStringArray(context, internalTitle);
        String[] localeInternalTitles = getSettingsStringArray(context, localeInternalTitle);
        if (internalTitles == null || internalTitles.length == 0 
                || localeInternalTitles == null || localeInternalTitles.length == 0) {
            CalLog.debug(TAG, "getTagRingtoneName = can't get ring!!!");
        } else {
            // Titles are compared with non-letters removed and case ignored, and the match at
            // index i takes localeInternalTitles[i]. For example, "Morning_Light" matches "morning
            // light". The loop stops at the shorter array and skips entries whose localized text
            // is empty.
            String item = stripNonLetters(title);
            int length = Math.min(internalTitles.length, localeInternalTitles.length);
            for (int i = 0; i < length; i++) {
                if (item.equalsIgnoreCase(stripNonLetters(internalTitles[i])) && !TextUtils.isEmpty(localeInternalTitles[i])) {
                    title = localeInternalTitles[i];
                    break;
                }
            }
        }
        return title;
    }

    public static boolean hasStoragePermission(Context context) {
        return PermissionProxy.hasAudioPermission(context);
    }

    public static boolean isMediaAudioUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String uriStr = uri.toString();
        // Matches the substring anywhere in the URI string, for both the internal and the external
        // audio volumes.
        return uriStr.contains("media/internal/audio") || uriStr.contains("media/external/audio");
    }

    public static boolean isInternalAudioUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String uriStr = String.valueOf(uri);
        return uriStr.contains("content://media/internal/audio");
    }

    /**
     * Returns true only when the first row of the scanner query reads "external". A null resolver,
     * no rows, or an UnsupportedOperationException gives false.
     */
    public static boolean isMediaScannerScanning(ContentResolver resolver) {
        boolean retVal = false;
        if (resolver == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.getMediaScannerUri(), new String[]{"volume"}, null, null, null);

        } catch (UnsupportedOperationException e) {
            CalLog.error(TAG, "isMediaScannerScanning:" + e);
        }
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String status = cursor.getString(0);
                retVal = "external".equals(status);

            }
        } finally {

            Utils.closeCursor(cursor);
        }
        CalLog.debug(TAG, "isMediaScannerScanning = result:" + retVal);
        return retVal;
    }


    /**
     * Alarms write the alarm key. Every other type writes the reminder key and, when dual pane is
     * enabled, also syncs that notification channel. A null uri is stored as null, errors are only
     * logged, and the info log runs even after a failure.
     */
    public static void setRingtone(Context context, Uri uri, int type) {
        try {
            if (RingtoneManager.TYPE_ALARM == type) {
                SystemSettings.putSystemString(context.getContentResolver(), "calendar_sound_alarm",
                        null == uri ? null : uri.toString());
            } else {
                SystemSettings.putSystemString(context.getContentResolver(), "calendar_sound",
                        null == uri ? null : uri.toString());
                if (Utils.isDualPaneEnabled()) {
                    NotificationChannels.syncChannelSettings(context, "com.evmerel.calendar.notify");
                }
            }
        } catch (Exception e) {
            CalLog.error(TAG, "setRingtoneMode", e);
        }
        CalLog.info(TAG, "set uri: " + uri + ", type:" + type);
    }
}
