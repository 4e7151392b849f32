/*
 * Declares the callbacks for database insert, update and delete actions, database errors and
 * producers becoming available or unavailable; each carries an int id, and all but
 * onProducerAvailable also carry a token.
 */
package db.callback;

import android.net.Uri;

/**
 * Database callback interface
 */
public interface DatabaseActionCallback {

	void onDatabaseError(int id, int token, Exception exception, Error error);

	void onInsertNotificationDone(int id, int token, String modulePackage, String authority, String resourceName, Uri uri);

	void onProducerUnavailable(int id, int token, int itemToken, String authority);

	void onProducerAvailable(int id, String authority);

	void onUpdateNotificationDone(int id, int token, String modulePackage, String authority, String resourceName, int affectedRows);

	void onDeleteNotificationDone(int id, int token, String modulePackage, String authority, String resourceName, int affectedRows);
}
