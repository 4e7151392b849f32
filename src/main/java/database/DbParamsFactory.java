package database;

import android.content.Context;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import app.util.CalLog;

/**
 * Open parameters shared by the app's own databases: a corruption handler that logs the damaged
 * file before the default handler deletes it, so the helper recreates the database.
 */
public final class DbParamsFactory {
    private static final String TAG = "DbParamsFactory";

    private DbParamsFactory() {
    }

    public static SQLiteDatabase.OpenParams createOpenParams(Context context) {
        DefaultDatabaseErrorHandler defaultHandler = new DefaultDatabaseErrorHandler();
        return new SQLiteDatabase.OpenParams.Builder()
                .setErrorHandler(db -> {
                    CalLog.error(TAG, "database corrupted: " + db.getPath());
                    defaultHandler.onCorruption(db);
                })
                .build();
    }
}
