/*
 * Copies the all-day events of one local calendar account to and from a JSON backup under the key
 * "daysMatterList". Backup reads the account's calendar row, loads every reminder and every
 * "reminder_alert_type" extended property into per-event maps, and writes one JSON object per
 * non-deleted event. Restore finds or creates that calendar, skips entries whose sync id already
 * exists, and builds insert operations that are applied in size-limited batches. Both directions
 * report progress to the shared listener and stop when it reports cancellation. jsonData is
 * shared, and writes to it lock on it.
 */
package com.evmerel.calendar.backup;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.ExtendedProperties;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarEventModel.ReminderEntry;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.backup.BaseEventBackup.EventBackupListener;

import app.analytics.FfpmReporter;
import util.LogUtils2;
import calendar.dedup.DeduplicationHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class DaysMatterBackup extends BaseEventBackup {
	private final String TAG = "EventBackUp";

	/**
	 * jsonData may be null, in which case both backup and restore return at once.
	 */
	public DaysMatterBackup(Context context, EventBackupListener progressListener, JSONObject jsonData) {
		super(context, progressListener, jsonData);
	}

	@Override
	public void generateBackupJSONData() {
		if (jsonData == null) {
			return;
		}
		LogUtils2.debug(TAG, "DaysMatterBackup generateBackupJSONData begin...");

		// Maps each event id to its reminders as "minutes_method" strings, for example "15_1",
		// later split back on "_"; several reminders per event are kept in minute order.
		ArrayListValuedHashMap<Long, String> reminders = new ArrayListValuedHashMap<>();
		HashMap<Long, String> reminderAlertType = new HashMap<>();
		Cursor calendarCursor = null;
		Cursor eventCursor = null;
		Cursor reminderCursor = null;
		Cursor extendedCursor = null;
		try {
			LogUtils2.debug(TAG, "DaysMatterBackup generateBackupJSONData start...");
			calendarCursor = contentResolver.query(Calendars.CONTENT_URI, CALENDAR_PROJECTION,
					Calendars.ACCOUNT_TYPE + " = ? and " + Calendars.ACCOUNT_NAME + " = ?",
					new String[]{CalendarContract.ACCOUNT_TYPE_LOCAL, getAccountName()}, null);
			// Reads all reminders, not just this calendar's, and ascending minutes make each
			// event's list come out sorted.
			reminderCursor = contentResolver.query(Reminders.CONTENT_URI, REMINDER_PROJECTION,
					null, null, Reminders.MINUTES + " ASC");
			if (reminderCursor != null) {
				while (reminderCursor.moveToNext()) {
					reminders.put(reminderCursor.getLong(3), reminderCursor.getString(1)
							+ "_" + reminderCursor.getString(2));
				}
			}

			extendedCursor = contentResolver.query(ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION,
					ExtendedProperties.NAME + "=?", new String[] {"reminder_alert_type"}, null);
			// Only the first alert-type value per event is kept, so duplicate property rows do not
			// overwrite it.
			if (extendedCursor != null) {
				while (extendedCursor.moveToNext()) {
					long eventId = extendedCursor.getLong(1);
					if (!reminderAlertType.containsKey(eventId)) {
						reminderAlertType.put(eventId, extendedCursor.getString(3));
					}
				}
			}

			JSONArray jsonArray = null;
			// Only the first matching calendar row is backed up, and without one no events are
			// written.
			if (calendarCursor != null && calendarCursor.moveToFirst()) {
				eventCursor = contentResolver.query(Events.CONTENT_URI, EVENT_PROJECTION,
						Events.CALENDAR_ID + " = ? and " + Events.DELETED + " <> 1 ",
						new String[]{calendarCursor.getString(0)}, null);
				jsonArray = new JSONArray();
				while (eventCursor != null && eventCursor.moveToNext()) {
					try {
						JSONObject obj = new JSONObject();
						long eventId = eventCursor.getLong(0);
						obj.put("title", eventCursor.getString(1));
						obj.put("description", eventCursor.getString(8));
						obj.put("dtStart", eventCursor.getLong(5));
						obj.put("dtEnd", eventCursor.getLong(19));
						obj.put("rrule", eventCursor.getString(2));
						obj.put("vivo_insert", eventCursor.getString(37));
						// Missing alert types default to 0. Found ones stay as stored strings,
						// which the restore's getInt still accepts when numeric.
						Object type = reminderAlertType.containsKey(eventId) ? reminderAlertType.get(eventId) : 0;
						obj.put("reminderAlertType", type);

						// alarm
						int hasAlarm = eventCursor.getInt(14);
						obj.put("hasAlarm", hasAlarm);
						if (hasAlarm == 1) {
							JSONArray reminderJSONArray = new JSONArray();
							// An event flagged with an alarm but with no reminder rows gets an
							// empty collection, so the loop is skipped.
							Collection<String> alarmCollections = reminders.get(eventId);
							for (String alarm : alarmCollections) {
								String[] alarmInfo = alarm.split("_");
								// A null column turns into "null" during concatenation. It still
								// splits into two parts, and a failed parse keeps the defaults of
								// 0 minutes and method 1.
								if (alarmInfo.length != 2) {
									continue;
								}
								int minute = 0;
								int method = 1;
								try {
									minute = Integer.parseInt(alarmInfo[0]);
								} catch (NumberFormatException e) {
									LogUtils2.error(TAG, "parseMinutes ", e);
								}
								try {
									method = Integer.parseInt(alarmInfo[1]);
								} catch (NumberFormatException e) {
									LogUtils2.error(TAG, "parseMethod ", e);
								}
								JSONObject reminderJSONObjet = new JSONObject();
								reminderJSONObjet.put("minutes", minute);
								reminderJSONObjet.put("method",  method);
								reminderJSONArray.put(reminderJSONObjet);
							}
							// With no usable reminders the alarm flag is rewritten to 0, so
							// restore never asks for a missing "reminderList".
							if (reminderJSONArray.length() > 0) {
								obj.put("reminderList", reminderJSONArray);
							} else {
								obj.put("hasAlarm", 0);
							}
						}

						obj.put("syncId", eventCursor.getString(6));
						jsonArray.put(obj);
					} catch (Exception e) {
						LogUtils2.error(TAG, "backUpEventError", e);
					}
					// Progress advances once per event even when building its JSON failed.
					listener.onEventBackup(1);
					if (listener.isCanceled()) {
						LogUtils2.info(TAG,"backup onCancel called");
						return;
					}
				}// end while
				if (eventCursor != null) {
					eventCursor.close();
				}
				if (jsonArray.length() != 0) {
					synchronized (jsonData) {
						jsonData.put("daysMatterList", jsonArray);
					}
				}
			} // end if

			LogUtils2.debug(TAG, "DaysMatterBackup generateBackupJSONData end...");
		} catch (Exception e) {
			LogUtils2.error(TAG,"backUpDaysMatterEventError",e);
			FfpmReporter.fromContext(context).reportAbnormal("10009_42_6");
		} finally {
			closeCursor(calendarCursor);
			closeCursor(eventCursor);
			closeCursor(reminderCursor);
			closeCursor(extendedCursor);
		}
		LogUtils2.debug(TAG, "DaysMatterBackup generateBackupJSONData end...");
	}

	/**
	 * The same fixed account name selects the calendar during backup and restore and is used when
	 * the calendar is created.
	 */
	@Override
	public String getAccountName() {
		return "Vivo Days Matter";
	}

	@Override
	public void restoreBackupJSONData() {
		if (jsonData == null || !jsonData.has("daysMatterList")) {
			LogUtils2.debug(TAG, "DaysMatterBackup restoreBackupJSONData daysMatterList is null");
			return;
		}
		LogUtils2.debug(TAG, "DaysMatterBackup begin...");

		Cursor accountCursor = null;
		Cursor eventCursor = null;
		try {
			LogUtils2.debug(TAG, "DaysMatterBackup restoreBackupJSONData start...");
			accountCursor = contentResolver.query(Calendars.CONTENT_URI, CALENDAR_PROJECTION,
					Calendars.ACCOUNT_TYPE + " = ? and " + Calendars.ACCOUNT_NAME + " = ?",
					new String[]{CalendarContract.ACCOUNT_TYPE_LOCAL, getAccountName()}, null);
			// Falls back to the fixed name when the calendar has to be created; otherwise the
			// second projected column of the found row is used as owner and organizer.
			String accountName = getAccountName();
			String calendarId = null;
			if (accountCursor != null && accountCursor.moveToFirst()) {
				calendarId = accountCursor.getString(0);
				accountName = accountCursor.getString(1);
			} else {
				calendarId = createCalendar("Vivo Days Matter");
			}
			if (TextUtils.isEmpty(calendarId)) {
				LogUtils2.debug(TAG, "DaysMatterBackup restoreBackupJSONData calendarId is null");
				return;
			}

			// Sync ids of events already in the calendar; a backed-up entry with one of these ids
			// is skipped without reporting progress.
			List<String> syncIds = new ArrayList<>();
			eventCursor = contentResolver.query(Events.CONTENT_URI, EVENT_SYNC_ID_PROJECTION,
					Events.CALENDAR_ID + " = ? AND " + Events.DELETED + " <> 1", new String[]{calendarId}, null);
			while (eventCursor != null && eventCursor.moveToNext()) {
				String syncId = eventCursor.getString(1);
				if (!TextUtils.isEmpty(syncId)) {
					syncIds.add(syncId);
				}
			} // end while

			EventOperationBuilder builder = new EventOperationBuilder(context);
			JSONArray eventArray = jsonData.getJSONArray("daysMatterList");
			ArrayList<ContentProviderOperation> operations = new ArrayList<>();
			// Holds only the operations of the current event, while operations collects the whole
			// pending batch.
			ArrayList<ContentProviderOperation> operation = new ArrayList<>();
			int batchCount = 0;
			// Running estimate of the pending batch size, compared against the 200000 limit.
			int bytesRead = 0;
			// Count of operations already in the pending batch, passed as the start offset so each
			// event's operations are numbered after the earlier ones.
			int index = 0;
			CalendarEventModel cem;
			for (int i = 0; i < eventArray.length(); i++) {
				boolean flushing = false;
				try {
					JSONObject event = eventArray.getJSONObject(i);
					String syncId = event.optString("syncId");
					if (!TextUtils.isEmpty(syncId) && syncIds.contains(syncId)) {
						continue;
					}
					cem = new CalendarEventModel();
					if (!TextUtils.isEmpty(syncId)) {
						cem.mSyncId = syncId;
					}

					String rrule = event.optString("rrule");
					if (!TextUtils.isEmpty(rrule)) {
						cem.mRrule = rrule;
					}
					String title = event.optString("title");
					if (!TextUtils.isEmpty(title)) {
						cem.mTitle = title;
					}
					cem.mAllDay = true;

					if (event.has("vivo_insert")) {
						String vivoInsert = event.getString("vivo_insert");
						if (!TextUtils.isEmpty(vivoInsert)) {
							cem.mVIVOInsert = vivoInsert;
						}
					}
					String description = event.optString("description");
					if (!TextUtils.isEmpty(description)) {
						cem.mDescription = description;
					}
					cem.mOwnerAccount = accountName;
					cem.mOrganizer = accountName;
					cem.mCalendarId = Long.parseLong(calendarId);
					// A missing or non-numeric dtStart throws and drops only this entry.
					cem.mStart = event.getLong("dtStart");
					cem.mEnd = cem.mStart;
					cem.mTimezone = CalendarTime.UTC_ID;
					cem.mAccessLevel = Events.ACCESS_DEFAULT;
					cem.mAvailability = Events.AVAILABILITY_BUSY;
					// getInt throws when the key is missing, which drops the event.
					cem.mAlertType = event.getInt("reminderAlertType");
					cem.mDisturbChecked = event.optInt("disturb_checked");
					int hasAlarm = event.getInt("hasAlarm");
					if (hasAlarm == 1) {
						JSONArray reminderArray = event.getJSONArray("reminderList");
						ArrayList<ReminderEntry> reminderEntries = new ArrayList<ReminderEntry>();
						for (int j = 0; j < reminderArray.length(); j++) {
							JSONObject reminderObject = reminderArray.getJSONObject(j);
							reminderEntries.add(ReminderEntry.valueOf(reminderObject.optInt("minutes"),
									reminderObject.optInt("method")));
						}
						cem.mReminders = reminderEntries;
						// Backed-up reminders are passed through the model's normalization before
						// insertion.
						cem.normalizeReminders();
					}
					// When deduplication is off, an identical existing event is counted as done
					// instead of being inserted again.
					if (!DeduplicationHelper.isDedupOn() && isEventExists(cem)) {
						listener.onEventBackup(1);
					} else {
						// The current event's operations are always empty here, so the offset
						// equals index.
						operation.addAll(builder.buildEventOperations(cem, null, 3, index + operation.size(), false));
						int size = estimateSize(operation);
						bytesRead = size + bytesRead;
						// Example: with 190000 pending and an event estimated at 15000 the total
						// reaches 205000, so the pending batch is applied first. The event is then
						// rebuilt with offset 0 as the only member of a new batch, with bytesRead
						// 15000.
						if (bytesRead <= 200000) {
							operations.addAll(operation);
							batchCount++;
							index += operation.size();
						} else {
							// the batch is full: apply it and start a new one with this event
							flushing = true;
							contentResolver.applyBatch(CalendarContract.AUTHORITY, operations);
							listener.onEventBackup(batchCount);
							operations = new ArrayList<ContentProviderOperation>();
							operation = new ArrayList<ContentProviderOperation>();
							operation.addAll(builder.buildEventOperations(cem, null, 3, operation.size(), false));
							operations.addAll(operation);
							index = operation.size();
							batchCount = 1;
							bytesRead = size;
						}
						operation = new ArrayList<ContentProviderOperation>();
					}
				} catch (Exception e) {
					// A failure in one event drops only its operations. A failure while the batch
					// is applied drops the whole pending batch, and all counters are reset so
					// offsets start again at 0.
					operation.clear();
					LogUtils2.error(TAG, "backUpEventError", e);
					if (flushing) {
						operations.clear();
						batchCount = 0;
						bytesRead = 0;
						index = 0;
					}
				}
				// Cancellation returns without applying the pending batch, so events built since
				// the last applied batch are not inserted.
				if (listener.isCanceled()) {
					LogUtils2.info(TAG, "restore onCancel called");
					return;
				}
			} // end for
			// Applies the final partial batch, and progress is reported only after it succeeds.
			if (!operations.isEmpty()) {
				contentResolver.applyBatch(CalendarContract.AUTHORITY, operations);
				listener.onEventBackup(batchCount);
			}
			LogUtils2.debug(TAG, "DaysMatterBackup restoreBackupJSONData end...");
		} catch (Exception e) {
			LogUtils2.error(TAG, "restoreDaysMatterEventError", e);
			FfpmReporter.fromContext(context).reportCrash("10009_43_6");
		} finally {
			closeCursor(accountCursor);
			closeCursor(eventCursor);
		}
		LogUtils2.debug(TAG, "DaysMatterBackup end...");
	}

	/**
	 * Checks for an event in the same calendar with matching title, description, start and
	 * recurrence; a query error is logged and returns false, so the event gets inserted. Example:
	 * calendar 5, title "Birthday", no description, start 1000 and no rrule give "calendar_id = 5
	 * and ( title is null or title = "" ) ..." only for an empty title. Here it gives "calendar_id
	 * = 5 and title = ? and description is null and dtstart = 1000 and rrule is null and deleted
	 * <> 1" with the argument "Birthday".
	 */
	public boolean isEventExists(CalendarEventModel cem) {
		List<String> conditionList = new ArrayList<>();
		List<String> selectionArgs = new ArrayList<>();
		// Numeric values are inlined, while text values go through selection arguments.
		conditionList.add(Events.CALENDAR_ID + " = " + cem.mCalendarId);
		if (TextUtils.isEmpty(cem.mTitle)) {
			conditionList.add(" ( " + Events.TITLE + " is null or " + Events.TITLE + " = \"\" ) ");
		} else {
			conditionList.add(Events.TITLE + " = ?");
			selectionArgs.add(cem.mTitle);
		}
		if (TextUtils.isEmpty(cem.mDescription)) {
			// Unlike an empty title, an empty description matches only null, not an empty string.
			conditionList.add(Events.DESCRIPTION + " is null");
		} else {
			conditionList.add(Events.DESCRIPTION + " = ?");
			selectionArgs.add(cem.mDescription);
		}
		// A start of 0 or less adds no start condition, so any start time matches.
		if (cem.mStart > 0) {
			conditionList.add(Events.DTSTART + " = " + cem.mStart);
		}
		if (TextUtils.isEmpty(cem.mRrule)) {
			conditionList.add(Events.RRULE + " is null");
		} else {
			conditionList.add(Events.RRULE + " = ?");
			selectionArgs.add(cem.mRrule);
		}
		conditionList.add(" deleted <> 1 ");
		StringBuilder selection = new StringBuilder("");
		for (int i = 0; i < conditionList.size(); i++) {
			if (i == 0) {
				selection.append(conditionList.get(i));
			} else {
				selection.append(" and ");
				selection.append(conditionList.get(i));
			}
		}
		Cursor eventCursor = null;
		boolean exist = false;
		try {
			eventCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI,
					EVENT_PROJECTION, selection.toString(), selectionArgs.toArray(new String[0]), null);
			if (eventCursor != null && eventCursor.getCount() > 0) {
				exist = true;
			}
		} catch (Exception e) {
			LogUtils2.error(TAG, "queryEventIsExistError", e);
		} finally {
			closeCursor(eventCursor);
		}
		return exist;
	}

	/**
	 * Inserts the calendar as a sync adapter, with account name and type in the URI as
	 * CalendarContract requires for such writes. It returns the new row id taken from the URI's
	 * last path segment, or null when the insert fails; the caller then stops the restore. The
	 * name argument sets only the display name, while account and owner use the fixed name.
	 */
	public String createCalendar(String name) {
		ContentValues values = new ContentValues();
		values.put(Calendars.ACCOUNT_NAME, "Vivo Days Matter");
		values.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
		values.put(Calendars.CALENDAR_DISPLAY_NAME, name);
		values.put(Calendars.CALENDAR_ACCESS_LEVEL, "700");
		values.put(Calendars.SYNC_EVENTS, String.valueOf(1));
		String maxReminders = "5";
		values.put(Calendars.MAX_REMINDERS, maxReminders);
		values.put(Calendars.OWNER_ACCOUNT, "Vivo Days Matter");

		Uri uri = contentResolver.insert(Calendars.CONTENT_URI.buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(Calendars.ACCOUNT_NAME, getAccountName())
				.appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(), values);

		if (uri == null) {
			return null;
		}
		return uri.getLastPathSegment();
	}
}
