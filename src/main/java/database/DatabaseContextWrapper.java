package database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.evmerel.cloud.sdk.util.FileUtil2;
import app.util.CalLog;

import java.io.File;

/**
 * ContextWrapper for database handling.
 * This wrapper takes care of specific logic needed for file handling when operating with SQLite databases.
 */
public final class DatabaseContextWrapper extends ContextWrapper {
    private static final String TAG = "VipcDatabaseContextWrapper"; // For log messages.
    /**
     * volatile lets the unsynchronized first check in getInstance see only a fully built instance.
     */
    private static volatile DatabaseContextWrapper mInstance; // Singleton instance.
    /**
     * Overwritten by every getDatabasePath call on any instance, so it holds the last path
     * returned.
     */
    public static File databaseFile; // Database file.

    public DatabaseContextWrapper(Context base) {
        super(base);
    }

    /**
     * Singleton pattern getter. Thread-safe as it uses double-checked locking.
     */
    public static DatabaseContextWrapper getInstance(Context baseContext) {
        if (mInstance == null) {
            synchronized (DatabaseContextWrapper.class) {
                if (mInstance == null) {
                    // Checked only on first creation. Once an instance exists, a null context is
                    // not rejected and the existing instance is returned.
                    if (baseContext == null) {
                        IllegalArgumentException e = new IllegalArgumentException("context is null, can't created VipcDatabaseContextWrapper");
                        CalLog.error(TAG, "invalid context", e);
                        throw e;
                    }

                    // Try to get the application context, or fall back on the base context.
                    Context applicationContext = baseContext.getApplicationContext();
                    if (applicationContext == null) {
                        CalLog.warn(TAG, "fallback to non-application context");
                        applicationContext = baseContext;
                    }
                    // Wrapping the application context keeps the singleton from holding on to a
                    // shorter-lived context passed in.
                    mInstance = new DatabaseContextWrapper(applicationContext);
                }
            }
        }
        return mInstance;
    }

    /**
     * Opens or creates the database at the path from {@link #getDatabasePath(String)};
     * mode and factory are ignored.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        CalLog.info(TAG, "openOrCreateDatabase triggered");
        SQLiteDatabase database = null;
        File databasePath = getDatabasePath(name);
        // The database location comes only from getDatabasePath.
        database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
        return database;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        CalLog.info(TAG, "openOrCreateDatabase 2nd triggered");
        SQLiteDatabase database = null;
        File databasePath = getDatabasePath(name);
        // errorHandler is not passed on either; the same plain open is used as in the overload
        // above.
        database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
        return database;
    }

    /**
     * Method for getting the database path: uses /data/bbkcore when the file can be created there,
     * otherwise the default location.
     */
    @Override
    public File getDatabasePath(String name) {
        CalLog.info(TAG, "getDatabasePath: name=" + name);
        File databasePath = null;
        // Creating the file is the probe. Success places the database in the fixed directory;
        // failure falls back to the context's default path. Every call repeats the probe.
        boolean creatable = FileUtil2.createFile("/data/bbkcore/" + name);
        if (creatable) {
            CalLog.info(TAG, "getDatabasePath: create databases files OK");
            databasePath = new File("/data/bbkcore", name);
        } else {
            CalLog.info(TAG, "getDatabasePath: create databases files NG");
            databasePath = super.getDatabasePath(name);
        }
        databaseFile = databasePath;
        return databasePath;
    }
}
