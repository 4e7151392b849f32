/*
 * Uses a marker file in the app's files directory to record an I/O error, and uses that marker to
 * decide whether to delete a database file. createIoErrorRecord writes the marker. cleanUpDbFile
 * checks for the marker and, only when it is present, deletes the database file named by
 * VipcDbConstants under /data/bbkcore, then removes the marker. If the database file does not
 * exist, the marker stays, so later calls keep checking. Failures while creating or deleting files
 * are logged, not thrown.
 */
package bus.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import app.util.CalLog;

import vipc.VipcDbConstants;

public abstract class BusUtil {

    private static final String OP_TAG = "BusUtil";
    private static final String ERROR_RECORD_FILE = "vipc_io_error_record.txt";

    public static void cleanUpDbFile(Context context) {
        if (!hasIoErrorRecord(context)) {
            CalLog.info(OP_TAG, "no io error");
            return;
        }
        String dbFileName = VipcDbConstants.getDbFileName(context);
        File dbFile = new File("/data/bbkcore", dbFileName);

        if (dbFile.exists()) {
            try {
                boolean delete = dbFile.delete();
                CalLog.info(OP_TAG, "delete dbFile success?" + delete);
                // The marker is removed after any delete attempt, even when delete returned false,
                // so that database file is not tried again until a new error record is created.
                deleteIoErrorRecord(context);
            } catch (Exception e) {
                CalLog.error(OP_TAG, "delete dbFile error" + e.getMessage());
            }
        } else {
            CalLog.info(OP_TAG, "dbFile " + dbFileName + " not exists");
        }
    }

    private static boolean hasIoErrorRecord(Context context) {
        File file = new File(context.getFilesDir(), ERROR_RECORD_FILE);
        return file.exists();
    }

    public static void createIoErrorRecord(Context context) {
        File f = new File(context.getFilesDir(), ERROR_RECORD_FILE);
        // An existing marker is left as is, so repeated error reports produce only one file.
        if (!f.exists()) {
            try {
                boolean newFile = f.createNewFile();
                CalLog.info(OP_TAG, "create io error record File success?" + newFile);
            } catch (IOException e) {
                CalLog.info(OP_TAG, "create io error record File error " + e.getMessage());
            }
        }
    }

    private static void deleteIoErrorRecord(Context context) {
        File f = new File(context.getFilesDir(), ERROR_RECORD_FILE);
        if (f.exists()) {
            try {
                boolean delete = f.delete();
                CalLog.info(OP_TAG, "delete io error record File success?" + delete);
            } catch (Exception e) {
                CalLog.info(OP_TAG, "delete io error record File error " + e.getMessage());
            }
        }
    }
}
