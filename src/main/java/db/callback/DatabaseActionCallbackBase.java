/*
 * Gives every DatabaseActionCallback method a default body that only writes its arguments to
 * CalLog under the fixed label "DatabaseActionCallBackBase". Subclasses pass a tag to the
 * constructor and override just the events they need.
 */
package db.callback;

import android.net.Uri;

import app.util.CalLog;

/**
 * Base class for callback of database operation and content available
 */
public abstract class DatabaseActionCallbackBase implements DatabaseActionCallback {
	private final String tag;

	protected DatabaseActionCallbackBase(String tag) {
		this.tag = tag;
	}

	@Override
	public void onDatabaseError(int id, int token, Exception exception, Error error) {
		CalLog.log("DatabaseActionCallBackBase", "onDatabaseError: actionId=" + id + ",triggeredReason=" + token + ",exception=" + exception + ",error=" + error);
	}

	@Override
	public void onInsertNotificationDone(int id, int token, String modulePackage, String authority, String resourceName, Uri uri) {
		// In the log, id is labelled actionId, token triggeredReason, modulePackage
		// producerPkgName, authority modulePath and resourceName notificationId.
		CalLog.log("DatabaseActionCallBackBase", "onInsertNotificationDone: actionId=" + id + ",triggeredReason=" + token + ",producerPkgName=" + modulePackage + ",modulePath=" + authority + ",notificationId=" + resourceName + ",resultUri=" + uri);
	}

	@Override
	public void onProducerUnavailable(int id, int token, int itemToken, String modulePackage) {
		// The labels here differ from the other methods: id is logged as source, token as
		// actionId, itemToken as triggeredReason, and the fourth parameter (authority in the
		// interface) as producerPkgName.
		CalLog.log("DatabaseActionCallBackBase", "onProducerUnavailable: source=" + id + ",actionId=" + token + ",triggeredReason=" + itemToken + ",producerPkgName=" + modulePackage);
	}

	@Override
	public void onProducerAvailable(int id, String authority) {
		// Here id is logged as source and authority as producerPkgName.
		CalLog.log("DatabaseActionCallBackBase", "onProducerAvailable: source=" + id + ",producerPkgName=" + authority);
	}

	@Override
	public void onUpdateNotificationDone(int id, int token, String modulePackage, String authority, String resourceName, int affectedRows) {
		// affectedRows is logged as rowUpdated.
		CalLog.log("DatabaseActionCallBackBase", "onUpdateNotificationDone: actionId=" + id + ",triggeredReason=" + token + ",producerPkgName=" + modulePackage + ",modulePath=" + authority + ",notificationId=" + resourceName + ",rowUpdated=" + affectedRows);
	}

	@Override
	public void onDeleteNotificationDone(int id, int token, String modulePackage, String authority, String resourceName, int affectedRows) {
		// affectedRows is logged as rowDeleted.
		CalLog.log("DatabaseActionCallBackBase", "onDeleteNotificationDone: actionId=" + id + ",triggeredReason=" + token + ",producerPkgName=" + modulePackage + ",modulePath=" + authority + ",notificationId=" + resourceName + ",rowDeleted=" + affectedRows);
	}
}
