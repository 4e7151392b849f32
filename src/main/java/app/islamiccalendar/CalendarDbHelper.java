/*
 * Copies the bundled islamic_calendar.db asset into the app's database path, and keeps preferences
 * for the installed database version and an MD5 string. The copy runs only when no file exists or
 * the recorded version is below 5100, and the version is written after a full copy.
 */
package app.islamiccalendar;

import android.content.Context;
import android.content.res.AssetManager;

import app.util.CalLog;
import app.util.MMKVUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CalendarDbHelper {
    /**
     * copy data from asset to data path
     *
     */
    public static void copyDatabase(Context context) {
        String dbName = "islamic_calendar.db";
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            File outFile = context.getDatabasePath(dbName);
            File outDir = outFile.getParentFile();
            // FileOutputStream does not create missing parent directories, so they are made first.
            if(outDir != null && !outDir.exists()){
                outDir.mkdirs();
            }
            String cacheKey = "islamic_calendar";
            // A missing key reads as 0, so a database copied without a recorded version counts as
            // outdated.
            int oldVersion = MMKVUtils.getPreferencesByScope(cacheKey, true).getInt("islamic_calendar_version", 0);
            // an outdated copy is replaced by the bundled database
            if (oldVersion < 5100 && outFile.exists()) {
                outFile.delete();
            }
            // An existing file kept at this point is reused as it is.
            if (outFile.exists()) {
                return;
            }

            inputStream = assetManager.open(dbName);
            final byte[] buffer = new byte[1024];
            int len;
            outputStream = new FileOutputStream(outFile);
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            // Written only after the whole copy, so a failed copy keeps the old version, and the
            // next call deletes the partial file and copies again.
            MMKVUtils.getPreferencesByScope(cacheKey, true).edit().putInt("islamic_calendar_version", 5100).apply();
        } catch (IOException e) {
            // Failures are logged and not rethrown, so callers get no result.
            CalLog.error("IslamicCalendarUtil", "fail to copy data, exception is ", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CalLog.error("IslamicCalendarUtil", "fail to close inputStream, exception is ", e);
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    CalLog.error("IslamicCalendarUtil", "fail to close stream, exception is ", e);
                }
            }
        }
    }

    static String getMd5(Context context){
        String cacheKey = "islamic_calendar";
        // Returns an empty string when no MD5 has been stored; the context argument is not read.
        String md5 = MMKVUtils.getPreferencesByScope(cacheKey, true).getString("islamic_calendar_md5", "");
        return md5;
    }

    static void setMd5(Context context, String md5){
        String cacheKey = "islamic_calendar";
        MMKVUtils.getPreferencesByScope(cacheKey, true).edit().putString("islamic_calendar_md5", md5).apply();
    }
}
