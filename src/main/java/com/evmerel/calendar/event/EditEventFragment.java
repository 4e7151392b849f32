/*
 * Hosts the edit screen for one calendar event: it picks an editor view from the owning account,
 * loads the event and its attendees, reminders, extended properties and calendar through an
 * AsyncQueryHandler, and saves the edits through EventOperationBuilder. Loading is tracked as a
 * bitmask of query tokens in pendingQueries. onQueryFinished clears one bit per finished query and
 * hands the model to the editor once no bits remain. A save runs from the confirm button through
 * the reminder check, a calendar visibility query (token 256), saveEvent and then SaveTask.run,
 * which submits the batch and closes the screen. Picker screens return their results as EventBus
 * ActivityResultHolder posts, routed by request code. The nested task, query handler and receiver
 * hold the fragment through weak references that are cleared on pause, on finish or on detach.
 */
package com.evmerel.calendar.event;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evmerel.calendar.AsyncQueryServiceHelper;
import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarQueryHandler;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.attachment.AttachmentInfo;
import com.evmerel.calendar.event.contacts.CalendarContact;
import com.evmerel.calendar.event.intellectevent.IntellectModel;
import com.evmerel.calendar.location.LocationInfo;
import com.evmerel.calendar.uicomponent.EditTextWithClear;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.app.VivoContextListDialog;

import app.analytics.FfpmReporter;
import app.analytics.VcdTracker;
import widget.ClickListenerWrapper;
import app.listener.NavigationCallback;
import calendar.permission.PermissionProxy;
import calendar.repeat.RepeatRules;
import app.calendar.settings.RemindNewSettingFragment;
import app.util.AccountUriBuilder;
import app.util.AppUtils;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.FeedbackHelper;
import app.util.SystemServices;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lifecycle order matters: onAttach creates model, queryHandler and eventOperations, onCreate
 * restores saved state, and onCreateView builds the editor and starts the queries, which need all
 * of those already in place.
 */
public class EditEventFragment extends Fragment {
   /**
    * The account-specific editor chosen in createEditorView. Most operations delegate to it and
    * quietly do nothing while it is null.
    */
   BaseEditView editor;
   //日历事务
   CalendarEventModel model;
   //原始的日历事务
   CalendarEventModel savedModel;
   /**
    * Built from the launch intent alongside model. It is never loaded from the database, so it
    * keeps the caller's own title and description and serves as the baseline for multi-event
    * change checks.
    */
   CalendarEventModel inputModel;
   /**
    * Non-null only after a restore in onCreate. It decides which editor layout is built, and it
    * replaces the loaded model once every pending query has finished.
    */
   CalendarEventModel restoredModel;
   private Activity activity;
   EventQueryHandler queryHandler;
   EventOperationBuilder eventOperations;
   private FragmentActivity fragmentActivity;
   private boolean eventWindowOut;
   private String calendarName = "";
   private EditEventFragment2 editPanel;
   /**
    * The event description passed in at construction. It may be null, as with the no-argument
    * constructor, in which case startQueries falls back to savedEventBundle.
    */
   private final CalendarController.CalendarChangeEvent changeEvent;

   private long startTime;
   private long endTime;
   private long originalStartTime;
   private long originalEndTime;
   /**
    * Instance bounds of a recurring occurrence, read from the launch intent or the saved bundle.
    * They are copied into eventOperations just before each save.
    */
   private long instanceStart = 0;
   private long instanceEnd = 0;
   private ArrayList reminderValues;
   private ArrayList reminderLabels;
   /**
    * Edit mode passed to the editor and to EventOperationBuilder.saveEvent. Wherever 0 is seen
    * before a save or load completes, it is replaced with 3.
    */
   public int editState = 0;
   /**
    * Kept across recreation. Together with eventUri it gates the event-exists check in onResume,
    * and it lets onQueryFinished promote editState from 0 to 3.
    */
   public boolean editOnLaunch = true;
   boolean modelIsEdit = false;
   /**
    * Bitmask of outstanding query tokens. It starts at Integer.MIN_VALUE so that clearing any of
    * the small token bits used here cannot reach zero before startQueries sets the real mask.
    */
   private int pendingQueries = Integer.MIN_VALUE;
   /**
    * The save/finish driver shared with the editor and the query handler. finishEditing drops it,
    * and saveEvent recreates it when it is null.
    */
   private SaveTask callback;
   /**
    * Set only after eventOperations.saveEvent succeeds. sendViewEvent refuses to post anything
    * until it is set.
    */
   private boolean saveRequested = false;
   public String accountType;
   public boolean skipEventInfo;
   public boolean createToAgenda;
   public boolean createToHome;
   private com.torviria.widget.dialog.CompatDialog alertDialog;
   private com.torviria.widget.dialog.CompatDialog confirmDialog;
   private InputMethodManager inputMethodManager;
   private Uri eventUri;
   /**
    * Calendar to preselect for new events. It comes from the launch intent's calendar_id or the
    * restored state, and -1 means none.
    */
   private long calendarId = -1;
   private String appPackage;

   /**
    * Cleared when the main event query (token 1) returns, so onResume re-checks the event's
    * existence only after the first load.
    */
   private boolean firstQuery = true;
   /**
    * Background existence check started in onResume. onPause detaches it so a late result cannot
    * act on a paused fragment.
    */
   private EventExistsTask loadTask;
   private String appType;
   private Intent pendingIntent;

   private boolean calendarPolicy;
   private boolean isMultiEvent;
   private int cardPosition = -1;
   private long resumeTime;
   private final Intent launchIntent;
   private VivoContextListDialog contextDialog;
   /**
    * Serializable copy of the event id, times and instance bounds. It stands in for changeEvent
    * when the fragment is recreated without one.
    */
   private EventBundle savedEventBundle;
   private boolean isEditing;
   /**
    * Per-save batch state: the completion callback, the provider results, the report key and the
    * simpleToast flag. SaveTask.run and showResultToast read it.
    */
   private AsyncQueryServiceHelper.BatchOperation asyncState = new AsyncQueryServiceHelper.BatchOperation();
   private Handler handler;
   private TimeSetReceiver timeSetReceiver;
   private SharedPreferences preferences;

   /**
    * An availability of 0 means the calendar's visible column is 0. The user is then asked to
    * enable the calendar first, and every other value saves directly.
    */
   private void showConfirmOrSave(int availability, final boolean finish) {
      if (availability == 0) {
         com.torviria.widget.dialog.AlertDialogBuilder alertDialogBuider = new com.torviria.widget.dialog.AlertDialogBuilder(fragmentActivity, -1);
         alertDialogBuider.setMessage(activity.getString(R.string.enable_calendar_new_content));
         alertDialogBuider.setTitle(activity.getString(R.string.enable_calendar_account));
         alertDialogBuider.setNegativeButton(activity.getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 // Cancelling clears the pending-save flag on the panel, so a later confirm can
                 // start a new save.
                 editPanel.setPendingSave(false);
                 dialog.dismiss();
                 VcdTracker.getInstance(fragmentActivity).reportBtNameClick012("1");
             }
         });
         alertDialogBuider.setPositiveButton(fragmentActivity.getString(R.string.enable), new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 // The visibility update is queued asynchronously and saveEvent runs right after
                 // it without waiting, so the save does not depend on the update completing first.
                 CalendarQueryHandler calendarQueryHandler = new CalendarQueryHandler(getActivity());
                 Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, model.mCalendarId);
                 // The local-account parameters are appended to the calendar row uri before the
                 // update is sent.
                 uri = AccountUriBuilder.appendLocalAccount(uri.buildUpon()).build();
                 final ContentValues values = new ContentValues();
                 // Marks the calendar visible and stamps cal_sync10 with the current time in
                 // milliseconds.
                 values.put("visible", 1);
                 values.put("cal_sync10", System.currentTimeMillis());
                 calendarQueryHandler.startUpdate(0, null, uri, values, null, null, 0);
                 saveEvent(finish);
                 dialog.dismiss();
                 VcdTracker.getInstance(fragmentActivity).reportBtNameClick012("2");
             }
         });
         // Dismissing the dialog by back or an outside touch also releases the pending-save flag,
         // as the cancel button does.
         alertDialogBuider.setOnCancelListener(new DialogInterface.OnCancelListener() {
             @Override
             public void onCancel(DialogInterface dialog) {
                 editPanel.setPendingSave(false);
             }
         });
         com.torviria.widget.dialog.CompatDialog d = alertDialogBuider.create();
         d.show();
         CommonUtils.applyDialogDefaults(fragmentActivity, d);
         VcdTracker.getInstance(fragmentActivity).reportEvent012();
      } else {
          saveEvent(finish);
      }
   }

   /**
    * Reminder-only save for events whose fields cannot be modified but may still take reminders.
    * It queues reminder operations and, when needed, the hasAlarm flag on the event row.
    */
   private void saveReminderChanges() {
      ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(3);
      // saveReminders fills ops by comparing the new reminder list with the saved one. A false
      // result means there is nothing to write, so no batch, update or toast follows.
      if (!EventOperationBuilder.saveReminders(ops, model.mId, model.mReminders,
              savedModel.mReminders, false, true)) {
         return;
      }
      final CalendarQueryHandler calendarQueryHandler = new CalendarQueryHandler(getActivity());
      calendarQueryHandler.startBatch(0, null, CalendarContract.Calendars.CONTENT_URI.getAuthority(), ops, 0);

      Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, model.mId);
      // hasAlarm is derived from the list size. For example, 2 reminders give 1 and an empty list
      // gives 0, and the column is only updated when this differs from savedModel.mHasAlarm.
      boolean hasAlarm = model.mReminders.size() > 0;
      if (hasAlarm != savedModel.mHasAlarm) {
         ContentValues values = new ContentValues();
         values.put("hasAlarm", hasAlarm ? 1 : 0);
         calendarQueryHandler.startUpdate(0, null, eventUri, values, null, null, 0);
      }
      Toast.makeText(activity.getApplicationContext(), R.string.saving_event, Toast.LENGTH_SHORT).show();
   }
   /**
    * Used when the system recreates the fragment. changeEvent and launchIntent are then null, and
    * state comes from the saved instance bundle.
    */
   public EditEventFragment() {
       this(null, false, null);
   }
   /**
    * The newEvent argument is not stored. changeEvent and launchIntent are final and read later by
    * createEditorView, onAttach and startQueries.
    */
   public EditEventFragment(CalendarController.CalendarChangeEvent event, boolean newEvent, Intent intent) {
      changeEvent = event;
      launchIntent = intent;
   }

   /**
    * Multi-event mode: instead of writing to the provider, the edited values go back to the caller
    * as an intent posted on EventBus with request code 36, then the screen closes.
    */
   private void returnEventToCaller() {
      // prepareForSave copies the editor's fields into model. When it fails or there is no editor,
      // nothing is posted and the screen stays open.
      if (editor == null || !editor.prepareForSave()) {
         return;
      }

      Intent broadcastIntent = new Intent();
      broadcastIntent.putExtra("beginTime", model.mStart);
      broadcastIntent.putExtra("endTime", model.mEnd);
      if (!TextUtils.isEmpty(model.mTitle)) {
         broadcastIntent.putExtra("title", model.mTitle);
      }
      if (!TextUtils.isEmpty(model.mDescription)) {
         broadcastIntent.putExtra("description", model.mDescription);
      }
      if (!TextUtils.isEmpty(model.mLocation)) {
         broadcastIntent.putExtra("eventLocation", model.mLocation);
      }
      if (model.mLBSInfo != null) {
         broadcastIntent.putExtra("location_lbs", model.mLBSInfo);
      }
      if (!TextUtils.isEmpty(model.mRrule)) {
         broadcastIntent.putExtra("rrule", model.mRrule);
      }
      broadcastIntent.putExtra("allDay", model.mAllDay);
      broadcastIntent.putExtra("intent_multievent_calendar_id", model.mCalendarId);
      broadcastIntent.putExtra("alert_type", model.mAlertType);
      broadcastIntent.putExtra("intent_multievent_card_position", cardPosition);
      Bundle extras = new Bundle();
      // The reminder list travels as a Serializable extra under "minutes", next to the card
      // position, so the caller can put the result back on the right card.
      extras.putSerializable("minutes", model.mReminders);
      broadcastIntent.putExtras(extras);

      EventBus.getDefault().post(new ActivityResultHolder(36, Activity.RESULT_OK, broadcastIntent));
      finishEditing();
   }

   /**
    * Called once per finished query token. When the mask reaches 0, every load is done and the
    * editor receives the model, the edit state and the calendar color.
    */
   private void onQueryFinished(int done) {
      synchronized (this) {
         // Clearing a bit twice has no effect. For example, 191 & ~1 gives 190, and 190 & ~2 gives
         // 188.
         pendingQueries &= ~done;
         if (pendingQueries == 0) {
            // all queries finished.
            if (restoredModel != null) {
               // A model restored from saved state wins over the freshly loaded one, so
               // in-progress edits survive recreation.
               model = restoredModel;
            }

            if (editOnLaunch && editState == 0) {
               editState = 3;
            }
            editor.setEventModel(model);
            editor.setEditState(editState);
            editor.setCalendarColor(model.mCalendarColor);
            editPanel.setCalendarColor(model.mCalendarColor);
            // A result that was held back is replayed here once loading ends, with the request
            // code taken from its extras.
            if (pendingIntent != null) {
               onActivityResult(pendingIntent.getIntExtra("request_code", 0), Activity.RESULT_OK, pendingIntent);
            }
         }
      }
   }

   /**
    * Picks the toast text: merge hints when the batch asked for a simple toast, otherwise saved or
    * created wording chosen by the localized account type. An unknown type falls back to the
    * generic string.
    */
   private void showResultToast() {
      if (activity == null) {
         return;
      }
      int mNewEventStringId;
      // mUri is non-null for an existing event and null for a new event or a duplicate, so it
      // separates saved wording from created wording.
      if (asyncState.simpleToast) {
         mNewEventStringId = model.mUri != null ? R.string.save_event_merge_hint : R.string.create_event_merge_hint;
      } else {
         if (model.mUri != null) {
            mNewEventStringId = R.string.others_saved_string;
            if (activity.getString(R.string.agenda_string).equals(accountType)) {
               mNewEventStringId = R.string.agenda_saved_string;
            } else if(activity.getString(R.string.BirthDay).equals(accountType)) {
                mNewEventStringId = R.string.birthday_saved_string;
            } else if(activity.getString(R.string.anniversary).equals(accountType)) {
                mNewEventStringId = R.string.anniversary_saved_string;
            } else if(activity.getString(R.string.days_matter).equals(accountType)) {
                mNewEventStringId = R.string.days_matter_saved_string;
            }
         } else {
             mNewEventStringId = R.string.others_created_string;
             if (activity.getString(R.string.agenda_string).equals(accountType)) {
                 mNewEventStringId = R.string.agenda_created_string;
             } else if(activity.getString(R.string.BirthDay).equals(accountType)) {
                 mNewEventStringId = R.string.birthday_created_string;
             } else if(activity.getString(R.string.anniversary).equals(accountType)) {
                 mNewEventStringId = R.string.anniversary_created_string;
             } else if(activity.getString(R.string.days_matter).equals(accountType)) {
                 mNewEventStringId = R.string.days_matter_created_string;
             }
            // Only the creation path records feedback event 9.
            FeedbackHelper.record(activity, 9);
         }
      }
      Toast.makeText(activity.getApplicationContext(), mNewEventStringId, Toast.LENGTH_SHORT).show();
   }

   /**
    * Closes the screen through the activity's back handling. It then detaches SaveTask from the
    * fragment so later batch callbacks find no target.
    */
   private void finishEditing() {
      fragmentActivity.onBackPressed();
      if (callback != null) {
         callback.clearFragmentRef();
         callback = null;
         CalLog.debug("EditEventFragment", "backPress. " );
      }
   }

   /**
    * Runs a query on the calling thread. Any id below 1, such as -1 or 0, counts as gone without a
    * query, and so do a null cursor and a row count of 0.
    */
   public static boolean isCalendarGone(ContentResolver contentResolver, long calendarId) {
      if (calendarId < 1) {
         return true;
      }
      Cursor cursor = contentResolver.query(ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarId),
              new String[]{"_id"}, null, null, null);
      if (cursor == null) {
         return true;
      } else if (cursor.getCount() <= 0) {
         cursor.close();
         return true;
      } else {
         cursor.close();
         return false;
      }
   }

   /**
    * Returns null when the first value from findPresetMatch is not positive; applyIntellectModel uses
    * that to drop all-day reminders that match no preset. Both resource arrays are loaded once and
    * cached.
    */
   private String getReminderLabel(Context c, int indexValue) {
       if (reminderValues == null) {
           reminderValues = DrawableUtils.getIntArrayList( c.getResources(), R.array.reminder_minutes_values_allday);
       }
       // findPresetMatch returns a pair: index 0 picks the label in
       // default_allday_reminders_labels and index 1 is the unit value passed to
       // formatReminderLabel.
       int[] extractValues = ReminderUtils.findPresetMatch(reminderValues,indexValue);
       if(extractValues[0] > 0){
           int unitValue = extractValues[1];
           if(reminderLabels == null){
               reminderLabels = DrawableUtils.getStringArrayList( c.getResources(), R.array.default_allday_reminders_labels);
           }
           // The label is the preset text, then the douhao separator string, then the formatted
           // unit, for example preset label + separator + formatted value for extractValues {2,
           // value}.
           String quantityString = (String) reminderLabels.get(extractValues[0]) + c.getString(R.string.douhao) + ReminderUtils.formatReminderLabel(c, unitValue);
           return quantityString;
       }
       return null;
   }

   /**
    * Asks before abandoning edits. It is skipped when the activity is finishing or destroyed, or
    * when the dialog is already on screen.
    */
   private void showDiscardDialog(final boolean needCacheEvent) {
       if (fragmentActivity == null || fragmentActivity.isFinishing() || fragmentActivity.isDestroyed() ) {
           return;
       }
       if (confirmDialog != null && confirmDialog.isShowing()) {
           return;
       }
       // The dialog is built once and then reused, so its title follows needCacheEvent from the
       // first call. A later call with the other value shows the earlier title.
       if (confirmDialog == null) {
           confirmDialog = new com.torviria.widget.dialog.AlertDialogBuilder(fragmentActivity, -3)
                   .setTitle(needCacheEvent ? R.string.dialog_edit_event_abandon : R.string.dialog_create_event_abandon)
                   .setNegativeButton(R.string.dialog_btn_cancel, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
               }
           })).setPositiveButton(R.string.dialog_bt_abandon, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   CalLog.debug("EditEventFragment", "click dialog positive button. " );
                   // Abandoning closes the screen. A new event started from the agenda also
                   // reopens the main activity.
                   finishEditing();
                   if (createToAgenda && !isEditing) {
                       Utils.openMainActivity(fragmentActivity);
                   }
               }
           })).create();
           // Auto-dismiss is off and outside touches are ignored, so only the two buttons close
           // the dialog. Cancel dismisses it explicitly.
           confirmDialog.setCanceledOnTouchOutside(false);
           confirmDialog.setAutoDismiss(false);
       }
       confirmDialog.show();
   }

   /**
    * Confirm button handler. It does nothing while the panel blocks clicks and otherwise starts
    * the save chain through checkReminderAndSave(false).
    */
   private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
       @Override
       public void onClick(View v) {
           if (editPanel != null && !editPanel.isClickBlocked()) {
               View currentFocus = fragmentActivity.getCurrentFocus();
               // When the soft keyboard is open, it is hidden first and the panel is marked as
               // having a pending save. Without a keyboard only the save-clicked flag is set.
               if(inputMethodManager != null && inputMethodManager.isActive() && currentFocus != null){
                   inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0); //强制隐藏键盘
                   editPanel.setPendingSave(true);
                   editPanel.setSaveClicked(true);
                   checkReminderAndSave(false);
               }else {
                   editPanel.setSaveClicked(true);
                   checkReminderAndSave(false);
               }
               // The page source for analytics is "1" for a new event, "2" for an edit and "3" for
               // an edit that skips the event info page.
               String from = isEditing ? (skipEventInfo ? "3" : "2") : "1";
               VcdTracker.getInstance(fragmentActivity).reportPageFromBtClick(from, "5");
           }
       }
   };

   /**
    * Only a checked box writes the preference. An unchecked box leaves any earlier value in place.
    */
   private void saveRemindAgainPreference(VCheckBox checkBox) {
       final boolean checked = checkBox.isChecked();
       if (checked) {
           preferences.edit().putBoolean("key_new_remind_again", true ).apply();
       }
   }

    /**
     * Back button handler. It closes at once when hasUnsavedChanges reports nothing to keep, and
     * otherwise that method has already shown the discard dialog.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
       @Override
       public void onClick(View v) {
           if (editPanel != null && !editPanel.isClickBlocked()) {
               View currentFocus = fragmentActivity.getCurrentFocus();
               if (inputMethodManager != null && inputMethodManager.isActive() && currentFocus != null) {
                   inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0); //强制隐藏键盘
                   if (!hasUnsavedChanges()) {
                       finishEditing();
                       if (createToAgenda && !isEditing) {
                           Utils.openMainActivity(fragmentActivity);
                       }
                   }
               } else {
                   if (!hasUnsavedChanges()) {
                       finishEditing();
                       if (createToAgenda && !isEditing) {
                           Utils.openMainActivity(fragmentActivity);
                       }
                   }
               }
           }
       }
   };

    /**
     * Chooses the layout and editor class from the owner account of the restored model when there
     * is one, else of the loaded model. It sets accountType to the matching localized label and
     * then starts loading.
     */
    private View createEditorView(LayoutInflater inflater) {
        final View view;
        String accountName = (restoredModel == null ? model : restoredModel).mOwnerAccount;

        // A restore flag or an EDIT intent with a real event id marks editing. With an EDIT
        // action, changeEvent is read here, so an EDIT intent without a changeEvent would fail.
        boolean editing = modelIsEdit ||(launchIntent != null &&
                TextUtils.equals("android.intent.action.EDIT", launchIntent.getAction()) &&
                changeEvent.id != -1L);
        isEditing = editing;

        // Each special account name gets its own layout and editor class. Any other owner,
        // including null, uses the general event editor.
        if ("Birthday".equals(accountName)) {
            view = inflater.inflate(R.layout.edit_birthday, null);
            editor = new BirthdayEditView(activity, view, callback, isEditing, skipEventInfo, accountName);
            accountType = getString(R.string.BirthDay);
        } else if("Vivo Anniversary".equals(accountName)){
            view = inflater.inflate(R.layout.edit_anniversary, null);
            editor = new EditAnniversaryView(activity, view, callback, isEditing, skipEventInfo, accountName);
            accountType = getString(R.string.anniversary);
        } else if("Vivo Days Matter".equals(accountName)){
            view = inflater.inflate(R.layout.edit_days_matter, null);
            editor = new DaysMatterEditView(activity, view, callback, isEditing, skipEventInfo, accountName);
            accountType = getString(R.string.days_matter);
        } else if ("Vivo Others".equals(accountName)) {
            view = inflater.inflate(R.layout.edit_others, null);
            editor = new EditDaysMatterView(activity, view, callback, isEditing, skipEventInfo, accountName);
            accountType = getString(R.string.others);
        } else {
            view = inflater.inflate(R.layout.edit_event, null);
            editor = new EditEventView(activity, view, callback, isEditing, skipEventInfo, accountName);
            accountType = getString(R.string.agenda_string);
        }
        // The handler must be set before startQueries, because the query results drive the editor.
        editor.setHandler(handler);
        startQueries();
        if (isEditing) {
            VcdTracker.getInstance(fragmentActivity).reportPgClick028(accountType);
            editPanel.setAccountType(accountType);
        }
        return view;
    }
   /**
    * An event counts as empty when title, location and description are all null or whitespace
    * only. For example, a title of "  " with no other text is empty.
    */
   private boolean hasNoContent() {//编辑事件无内容
       boolean noTitle = model.mTitle == null || model.mTitle.trim().length() <= 0;
       boolean noLocation = model.mLocation == null || model.mLocation.trim().length() <= 0;
       boolean noDescription = model.mDescription == null || model.mDescription.trim().length() <= 0;

       return noTitle && noLocation && noDescription;
   }

   boolean isEventEmpty() {
       return hasNoContent();
   }

   /**
    * Sends save analytics. Creating an event in one of the special accounts gets its own report
    * and then returns, and only other accounts send the full schedule report.
    */
   private void reportEventSave() {
       final String accountType = model.mOwnerAccount == null ? "Local account" : model.mOwnerAccount;

       final String isNote = TextUtils.isEmpty(model.mDescription) ? "0" : "1";
       final String sourceApp = appPackage == null ? "EditEventActivity" : appPackage;
       // mUri == null marks a new event, so these per-account reports are sent only on creation.
       if (model.mUri == null) {
           switch (accountType){
               case "Vivo Anniversary":
                   VcdTracker.getInstance(fragmentActivity).reportIsNoteSource018(isNote,sourceApp);
                   break;
               case "Birthday":
                   VcdTracker.getInstance(fragmentActivity).reportIsNoteSource017(isNote,sourceApp);
                   break;
               case "Vivo Days Matter":
                   VcdTracker.getInstance(fragmentActivity).reportIsNoteSource019(isNote,sourceApp);
                   break;
               case "Vivo Others":
                   VcdTracker.getInstance(fragmentActivity).reportIsNoteSource020(isNote,sourceApp);
                   break;
           }
       }

       // dilCalAcco carries the calendar display name only for the default and local accounts
       // named here, and stays empty for the rest.
       String dilCalAcco = "";
       switch (accountType){
           case "Vivo Anniversary":
           case "Birthday":
           case "Vivo Days Matter":
           case "Vivo Others":
               return;
           default:
               if ("vivo Default".equals(model.mAccountName)
                       || "Local account".equals(model.mAccountName)) {
                   dilCalAcco = model.mCalendarDisplayName;
                   break;
               }
               break;
       }

       // 计算标题长度
       String title ;
       if (!TextUtils.isEmpty(model.mTitle)) {
           title = "" + (model.mTitle).length();
       } else {
           title = "0";
       }

       // 计算内容长度
       String description ;
       if (!TextUtils.isEmpty(model.mDescription)) {
           description = "" + (model.mDescription).length();
       } else {
           description = "0";
       }

       // 预设时间
       String originalBeginTime = String.valueOf(originalStartTime);
       String originalEnd = String.valueOf(originalEndTime);
       // 实际设置时间
       String actualBeginTime = String.valueOf(model.mStart);
       String actualEndTime = String.valueOf(model.mEnd);

       // Reminder minutes are joined with "&": reminders of 10 and 30 minutes give "10&30", and an
       // empty list gives "" before valueOrNa replaces it.
       String alarms = "";
       if (model.mReminders != null) {
           for (CalendarEventModel.ReminderEntry reminder : model.mReminders) {
               if (!TextUtils.isEmpty(alarms)) {
                   alarms += "&";
               }

               alarms = alarms + reminder.getMinutes();
           }
       }
       alarms = VcdTracker.valueOrNa(alarms);
       VcdTracker.getInstance(activity).reportScheduleSave(
                 isNote
               , sourceApp
               , title
               , description
               , originalBeginTime
               , originalEnd
               , actualBeginTime
               , actualEndTime
               , alarms
               , VcdTracker.valueOrNa(model.mRrule)
               , model.mAllDay
               , !TextUtils.isEmpty(model.mLocation)
               , 0
               , 0
               , model.mUri == null
               , calendarName
               , dilCalAcco
               , editor.isLunar()
               , model.mAlertType
               , TextUtils.isEmpty(model.mMeetingUrl) ? "2" : "1"/*是否有会议地址*/
               , model.mLBSInfo == null ? "2" : "1" /*是否添加地点*/);
   }

   /**
    * Entry point after the calendar check. Modifiable events are prepared, flagged and handed to
    * editor.finishEditing. Events that only take reminders write just their reminders and then run
    * SaveTask directly.
    */
   public void saveEvent(boolean finish) {
      if (callback == null) {
         callback = new SaveTask(this);
      }
      // An event that may be edited or answered goes through the full save, and anything else
      // falls to the reminder-only branch.
      boolean hasUnsaveChanges = EventOperationBuilder.canModifyEvent(model) || EventOperationBuilder.canRespond(model);
      if (hasUnsaveChanges) {
         CalLog.verbose("EditEventFragment", "###################save" + finish);
         if (editor != null && editor.prepareForSave()) {
            if (editState == 0) {
               editState = 3;
            }
            CalLog.verbose("EditEventFragment", "333###################save");
            // An empty event still gets flag 2 (save only) and RESULT_OK. A non-empty one reports
            // result 11, and flag 3 adds finishing to saving when finish is true.
            if (isEventEmpty()) {
               CalLog.verbose("EditEventFragment", "000###################save");
               callback.setFlags(2);
               fragmentActivity.setResult(Activity.RESULT_OK);
            } else {
               CalLog.verbose("EditEventFragment", "444###################save");
               fragmentActivity.setResult(11);
               if (finish) {
                  callback.setFlags(3);
               } else {
                  callback.setFlags(2);
               }
            }
            // The flags are set before this call so that a SaveTask run triggered afterwards sees
            // them.
            editor.finishEditing();
         }
         CalLog.verbose("EditEventFragment", "2222###################save");
      } else if (EventOperationBuilder.canAddReminders(model) && model.mId != -1 && savedModel != null){
          if (editor.prepareForSave()) {
              saveReminderChanges();
              callback.setFlags(1);
              callback.run();
          }
      }
   }

   /**
    * Serializes the current model and the edit flags. When no bundle exists yet, it also builds an
    * EventBundle from changeEvent so the event can be found again after recreation.
    */
   @Override  // Fragment
   public void onSaveInstanceState(Bundle outState) {
      if (editor != null) {
         editor.prepareForSave();
      }
      // For all-day events the general editor supplies truncated start and end times. Other
      // editors move mEnd back by 86,400,000 ms (24 * 60 * 60 * 1000), one day.
      if (model.mAllDay) {
         if (editor instanceof EditEventView) {
            model.mStart = ((EditEventView) editor).timeHelper.getMillisTruncated();
            model.mEnd = (((EditEventView) editor).endDateTime.getMillisTruncated());
         } else {
             model.mEnd -= 24 * 60 * 60 * 1000L; // 减去一天的毫秒数
         }
      }

      outState.putSerializable("key_model", model);
      outState.putLong("key_model_id", calendarId);
      outState.putInt("key_edit_state", editState);
      outState.putBoolean("key_model_is_edit", isEditing);
      // The bundle is created only once. Later saves reuse it, since changeEvent may no longer be
      // available.
      if (savedEventBundle == null && changeEvent != null) {
         EventBundle endBundle = new EventBundle();
         savedEventBundle = endBundle;
         endBundle.id = changeEvent.id;
         if (changeEvent.startTime != null) {
              savedEventBundle.start = changeEvent.startTime.getMillisChecked(true);
         }
         if (changeEvent.endTime != null) {
            savedEventBundle.end = changeEvent.endTime.getMillisChecked(true);
         }
          savedEventBundle.instanceStart = instanceStart;
          savedEventBundle.instanceEnd = instanceEnd;
      }

      outState.putBoolean("key_edit_on_launch", editOnLaunch);
      outState.putSerializable("key_event", savedEventBundle);
   }

   /**
    * Multi-event mode returns the values to the caller without saving. Otherwise the calendar's
    * visible column is queried with token 256, carrying finish as the cookie for
    * showConfirmOrSave.
    */
   public void startCalendarQuery(boolean finish) {
       if (isMultiEvent) {
           returnEventToCaller();
       } else {
          final String[] EVENT_PROJECTION = new String[]{
                  "_id",
                  "visible",
          };
          queryHandler.startQuery(256, finish, ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, model.mCalendarId),
                  EVENT_PROJECTION, null, null, null);
       }
   }

    /**
     * Shows the event-window tip only for a new event, when the policy flag is off, the window-out
     * preference is on and the account is not birthday, anniversary or days-matter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences preferences = editPanel.preferences;
        calendarPolicy = preferences.getBoolean("sp_key_calendar_policy", false);
        eventWindowOut = preferences.getBoolean("sp_event_window_out", true);
        boolean applyEffect = !calendarPolicy && eventWindowOut && !isEditing && !TextUtils.equals(accountType, getString(R.string.BirthDay))
                && !TextUtils.equals(accountType, getString(R.string.anniversary))
                && !TextUtils.equals(accountType, getString(R.string.days_matter));
        if (applyEffect) {
            editPanel.showEventWindowTip();
        }
    }

    // IntellectModel
   public void applyIntellectModel(IntellectModel m) {
      // editor 为 EditEventView 才能使用智能识别创建事件
       long startTimeMillis = m.getStartMillis();
       // Fills the general editor from a recognized-text model: times, all-day, reminders, alert
       // type, recurrence, location, description and time zone, applied in that order.
       long endTimeMillis = m.getEndMillis();
       // The guard accepts only the general editor with a positive start time, since the fields
       // touched below exist only on EditEventView.
       if(editor == null || !(editor instanceof EditEventView)
               || startTimeMillis <= 0){
           return;
       }
       boolean isAllDay = m.isAllDay();
       CalendarTime start = new CalendarTime();
       start.setMillis(startTimeMillis);
       CalendarTime end = new CalendarTime();
       // A missing end (0 or below) becomes start plus 3,600,000 ms (60 * 60 * 1000). For example,
       // a start of 9:00 gives an end of 10:00.
       if(endTimeMillis <= 0){
           // 1小时后
           end.setMillis(startTimeMillis + 60 * 60 * 1000);
       }else{
           end.setMillis(endTimeMillis);
       }
       editor.timeHelper = start;
       ((EditEventView)editor).endDateTime = end;
       // An end earlier than the start is pulled up to the start, so the range is never negative.
       if(((EditEventView)editor).endDateTime.isBefore(editor.timeHelper)){
           ((EditEventView)editor).endDateTime.copyFrom(editor.timeHelper);
       }
       ((EditEventView)editor).isGdEvent = m.isLunar();

       // The switch and the reminder set change only when the all-day state differs, because
       // resetReminders converts between all-day and timed reminder lists.
       if(isAllDay != ((EditEventView)editor).allDaySwitch.isChecked()){
           ((EditEventView)editor).allDaySwitch.setChecked(isAllDay);
           editor.isAllDay = isAllDay;
           // 页面存在全天，非全天提醒显示转换
           editor.resetReminders(isAllDay);
       }
       editor.refreshView();

       // 事件提醒
       // 如果是全天时间，通过数据判断该子项是否为全天提醒专项后再进行存储
       List<Integer> minutes = m.getReminderMinutes();
       if(minutes != null){
           ArrayList<CalendarEventModel.ReminderEntry> result =  new ArrayList<>();
           for(int i = 0; i < minutes.size(); i++){
               int time = minutes.get(i);
               // For all-day events, a minute value that matches no preset makes getReminderLabel
               // return null and is skipped. Each kept value becomes a reminder entry with method
               // 1.
               if(isAllDay){
                   Context context = getContext();
                   String reminderLabel = getReminderLabel(context, time);
                   if(reminderLabel == null){
                       continue;// 全天时间的分钟不符合预设时就忽略掉
                   }
               }
               result.add(CalendarEventModel.ReminderEntry.valueOf(time,1));
           }
           setReminders(result);
       }
       // 提醒方式
       setAlertType(m.getReminderMethod());
       // 事件重复
       if(!TextUtils.isEmpty(m.getRrule())){
           // The rule is parsed so RepeatRules can derive the repeat type. The raw rule string,
           // the lunar flag and a non-custom marker go to the editor.
           EventRecurrence recurrence = new EventRecurrence();
           recurrence.parse( m.getRrule());
           setRecurrence(
               m.getRrule(),
               RepeatRules.getRepeatType(
                       recurrence
                       , m.isLunar()
               )
               , m.isLunar()
               , false
           );
       }
       // 地点
       if(!TextUtils.isEmpty(m.getEventLocation())){
           LocationInfo locationInfo = new LocationInfo();
           locationInfo.setName(m.getEventLocation());
           setLocation(locationInfo);
       }
        // description
        if(!TextUtils.isEmpty(m.getDescription())){
            ((EditEventView)editor).setDescription(m.getDescription());
        }
        // 时区
        if(!TextUtils.isEmpty(m.getEventTimezone())){
            setTimeZone(m.getEventTimezone());
        }

   }
   public void setCalendarId(long calendarId) {
       this.calendarId = calendarId;
   }

   /**
    * Resets and rebuilds the loading plan. With an event id it queries the event (token 1) and
    * expects bits 191. Without one it prepares a new event and queries only the calendars (token
    * 8).
    */
   protected void startQueries() {
       eventUri = null;
       startTime = -1;
       endTime = -1;
       // changeEvent takes priority over the restored bundle. When neither is present, the times
       // stay -1 and eventUri stays null, so a new event is prepared.
       if (changeEvent != null) {
           if (changeEvent.id != -1) {
               model.mId = changeEvent.id;
               eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, changeEvent.id);
           } else {
               // For a new event, extraLong equal to 16 selects all-day.
               model.mAllDay = changeEvent.extraLong == 16L;
           }
           if (changeEvent.startTime != null) {
               startTime = changeEvent.startTime.getMillisChecked(true);
           }
           if (changeEvent.endTime != null) {
               endTime = changeEvent.endTime.getMillisChecked(true);
           }
       } else if (savedEventBundle != null) {
           if (savedEventBundle.id != -1) {
               model.mId = savedEventBundle.id;
               eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, savedEventBundle.id);
           }
           startTime = savedEventBundle.start;
           endTime = savedEventBundle.end;
       }
       // An end before the start is replaced by a default end computed from the start. This also
       // covers both being -1 only if the builder handles that value.
       if (endTime < startTime) {
           endTime = eventOperations.constructDefaultEndTime(startTime);
       }
       // New event: the mask is 8, so the single calendar result completes loading.
       if (eventUri == null) {
           // only the calendars query is pending
           pendingQueries = 8;
           // Create new events
           CalLog.debug("EditEventFragment", "startQuery: Editing a new event." );
           model.mStart = startTime;
           model.mEnd = endTime;
           model.mSelfAttendeeStatus = 1;
           // -1 asks AlertTypeFragment for its normalized default alert type.
           model.mAlertType = AlertTypeFragment.normalizeAlertType(activity, -1);
           if (changeEvent != null) {
               // mGDEventState is 0 when changeEvent is not a GD event and -1 when it is.
               model.mGDEventState = !changeEvent.isGdEvent ? 0 : -1;
               if (!TextUtils.isEmpty(changeEvent.rrule)) {
                   model.mRrule = changeEvent.rrule;
               }
               if (changeEvent.reminderMinutes != null) {
                   model.mReminders.clear();
                   for (int i = 0; i < changeEvent.reminderMinutes.length; i++) {
                       model.mReminders.add(CalendarEventModel.ReminderEntry.valueOf(changeEvent.reminderMinutes[i], 1));
                   }
               }
           }
           // The editor supplies the selection and its arguments for the calendar list, so each
           // editor type can limit which calendars it offers.
           queryHandler.startQuery(8, null, CalendarContract.Calendars.CONTENT_URI, EventOperationBuilder.CALENDARS_PROJECTION,
                   editor.getModelName(), editor.getProjection(), null);
           editState = 3;
           editor.setEditState(3);
       } else {
           model.mCalendarAccessLevel = 0;
           // Existing event: 191 is 1+2+4+8+16+32+128, one bit per token that the token 1 handler
           // either queries or marks finished. Token 64 and token 256 are not part of the mask.
           pendingQueries = 191;
           CalLog.debug("EditEventFragment", "startQuery: uri for event is " + eventUri.toString());
           queryHandler.startQuery(1, null, eventUri,
                   EventOperationBuilder.EVENT_PROJECTION, null, null, null);
       }
       // The start and end as first requested are kept for the save report, which compares them
       // with the final times.
       originalStartTime = startTime;
       originalEndTime = endTime;
   }

   // 刷新编辑视图
   public void refreshView() {
      if (editor != null) {
         editor.refreshView();
      }
   }

   /**
    * Recolors the cursor of the title field, if the editor's layout has one.
    */
   public void setEditTextInputType(int intputType) {
       if (editor != null) {
           EditTextWithClear editText = (EditTextWithClear) editor.getRootView().findViewById(R.id.et_title);
           if (editText != null) {
               CommonUtils.setTextCursorTint(intputType, editText.getEditText());
           }
       }
   }
   /**
    * Registers for EventBus and the system time-set broadcast, creates the save task, query
    * handler and models, and reads launch extras. Each of these is used later by onCreateView and
    * startQueries.
    */
   @Override  // Fragment
   public void onAttach(Context context) {//Fragment跟Activity挂勾时，实例化一些东西
      super.onAttach(context);
      EventBus.getDefault().register(this);

      callback = new SaveTask(this);

      timeSetReceiver = new TimeSetReceiver(this);
      preferences = CalendarSettingsFragment2.getPreferences((FragmentActivity) context);

      activity = (Activity) context;
      fragmentActivity = (FragmentActivity)context;
      // The panel is found by the tag "edit_fragment". Many later calls go through editPanel
      // without a null check, so this lookup must succeed.
      Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag("edit_fragment");
      if (fragment instanceof EditEventFragment2) {
          editPanel = (EditEventFragment2) fragment;
      }

      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.TIME_SET");
      if (timeSetReceiver != null) {
          fragmentActivity.registerReceiver(timeSetReceiver, filter, Context.RECEIVER_EXPORTED);
      }
      CalLog.debug("EditEventFragment", "onAttach registerReceiver tfChange = " + timeSetReceiver );

      // The builder, query handler and models are created only when absent, so a second attach
      // keeps the data already loaded.
      if (eventOperations == null) {
         eventOperations = new EventOperationBuilder(fragmentActivity);
      }
      if (queryHandler == null) {
         queryHandler = new EventQueryHandler(fragmentActivity.getContentResolver(), this);
      }
      // model and inputModel are both built from the same launch intent. They are separate
      // objects, so edits to model leave inputModel as the baseline.
      if (model == null) {
         model = new CalendarEventModel(fragmentActivity, launchIntent);
         inputModel = new CalendarEventModel(fragmentActivity, launchIntent);
      }
       inputMethodManager = SystemServices.getInstance(fragmentActivity).getInputMethodManager();
       // An empty appPackage when there is no intent keeps the later tracker calls from receiving
       // null. reportEventSave still swaps null for a default name.
       appPackage = launchIntent == null? "" : launchIntent.getStringExtra("app_package");
       if (launchIntent != null) {
           appType = launchIntent.getStringExtra("app_type");
           calendarId = launchIntent.getLongExtra("calendar_id", -1);
           instanceStart = launchIntent.getLongExtra("instanceBeginTime", 0);
           instanceEnd = launchIntent.getLongExtra("instanceEndTime", 0);
           skipEventInfo = launchIntent.getBooleanExtra("event_info_skip", false);
           createToAgenda = launchIntent.getBooleanExtra("create_to_agenda", false);
           createToHome = launchIntent.getBooleanExtra("create_to_home", false);
           isMultiEvent = launchIntent.getBooleanExtra("intent_multievent_identify", false);
           cardPosition = launchIntent.getIntExtra("intent_multievent_card_position", -1);
       }
   }



   /**
    * Returns true only when a discard dialog has been shown, so callers close the screen on false.
    * Missing state, an editor that cannot prepare, or an empty event all count as nothing to keep.
    */
   public boolean hasUnsavedChanges() {
       if (fragmentActivity == null) {
           CalLog.error("EditEventFragment", "error, mActivity is null!");
           return false;
       }
       if (model == null) {
           CalLog.error("EditEventFragment", "error, mModel is null!");
           // Without a model there is nothing to keep, so the screen is closed right away.
           finishEditing();
           return false;
       }

       if (editor == null || !editor.prepareForSave()) {
         return false;
      }

      if (isEventEmpty()) {
          return false;
      } else if (isMultiEvent) {
          if (model.isIdentifyUnchangedMode(inputModel)) {
              return false;
          }
          showDiscardDialog(true);
          return true;
      } else if ((savedModel != null) && (eventUri != null)) {
         if (model.isUnchangedMode(savedModel, editState)) {
            return false;
         } else {
               showDiscardDialog(true);
               return true;
            }
      }
      showDiscardDialog(false);
      return true;
   }

   /**
    * Reuses a retained editor's root view when possible, detaching it from its old parent first.
    * Otherwise the editor is built, which also starts the queries.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      handler = new Handler();
      View contentView= null;
      // removeAllViews on the old parent frees the root view so it can be returned again.
      if (editor != null) {
         View parentViewRoot = editor.getRootView();
         if (parentViewRoot != null && parentViewRoot.getParent() != null) {
            ((ViewGroup) parentViewRoot.getParent()).removeAllViews();
         }
         contentView = editor.getRootView();
         editor.setHandler(handler);//添加这句代码来让editor拿到handler
      } else {
         CalLog.error("EditEventFragment", "onCreateView mOwnerAccount: " + model.mOwnerAccount);
         contentView = createEditorView(inflater);
      }

      // A view that still has a parent cannot be returned, so a new editor and view are built,
      // which also restarts the queries.
      if(contentView.getParent() != null) {
         contentView = createEditorView(inflater);
      }

      // The panel's confirm and back buttons are rewired on every view creation to this fragment's
      // listeners.
      editPanel.setConfirmListener(confirmClickListener);
      editPanel.setBackListener(backClickListener);
      return contentView;
   }

   /**
    * After a successful save of an existing event, posts request code 22 with the event id and its
    * time range so the event can be shown.
    */
   protected void sendViewEvent(long id) {
       if (model == null || model.mUri == null) {
           return;
       }
       // only after a save was requested
       if (!saveRequested) {
           return;
       }
       Intent intent = new Intent();
       intent.putExtra("eventId", id);
       // Days-matter events use the instance start and add 86,400,000 ms to the end. Other events
       // shift both times by mBirthFebaddDays days, so a value of 1 adds 86,400,000 ms to each.
       if ("Vivo Days Matter".equals(model.mOwnerAccount)) {
           intent.putExtra("startMillis", instanceStart);
           intent.putExtra("endMillis", model.mEnd + 24 * 3600 * 1000L);
       } else {
           intent.putExtra("startMillis", model.mStart + model.mBirthFebaddDays * 24 * 3600 * 1000L);
           intent.putExtra("endMillis", model.mEnd + model.mBirthFebaddDays * 24 * 3600 * 1000L);
       }
       EventBus.getDefault().post(new ActivityResultHolder(22, Activity.RESULT_OK, intent));
   }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        editor.onConfigChanged(newConfig);
    }

    /**
     * Reads back what onSaveInstanceState wrote. Each key is checked separately, so a partial
     * bundle restores only what it contains.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("key_model")) {
                // The restored model is held apart and only swapped in by onQueryFinished after
                // loading ends.
                restoredModel = (CalendarEventModel) savedInstanceState.getSerializable("key_model");
                calendarId = savedInstanceState.getLong("key_model_id");
            }
            if (savedInstanceState.containsKey("key_edit_state")) {
                editState = savedInstanceState.getInt("key_edit_state");
            }
            if (savedInstanceState.containsKey("key_edit_on_launch")) {
                editOnLaunch = savedInstanceState.getBoolean("key_edit_on_launch");
            }
            if (savedInstanceState.containsKey("key_model_is_edit")) {
                modelIsEdit = savedInstanceState.getBoolean("key_model_is_edit");
            }
            if (savedInstanceState.containsKey("key_event")) {
                savedEventBundle = (EventBundle) savedInstanceState.getSerializable("key_event");
                if (savedEventBundle != null) {
                    // The instance bounds come back from the bundle, since the launch intent read
                    // in onAttach may not carry them after recreation.
                    instanceStart = savedEventBundle.instanceStart;
                    instanceEnd = savedEventBundle.instanceEnd;
                }
            }
        }
    }

    /**
     * Dismisses every dialog so none outlives the screen, and drops pending query callbacks.
     */
    @Override  // Fragment
    public void onDestroy() {
        CalLog.verbose("EditEventFragment", "EditEventFragment onDestroy");
        if (contextDialog != null) {
            contextDialog.dismiss();
            contextDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        // Removing the query handler's messages stops queued callbacks from reaching a destroyed
        // fragment.
        if (queryHandler != null) {
            queryHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    /**
     * Flushes the editor into model, detaches the existence check, and reports how long the page
     * was shown since onResume.
     */
    @Override  // Fragment
    public void onPause() {
        super.onPause();
        editor.prepareForSave();
        // The page source is "3" for the flip app type, "2" for the two widget packages and "1"
        // otherwise. The widget check runs last and wins.
        String pageSource = "flip".equals(appType) ? "3" : "1";
        if ("widget_agenda".equals(appPackage) || "widget_calendar".equals(appPackage)) {
            pageSource = "2";
        }
        //在 onPause 中移除 EventExistsTask 中 query 对 fragment 的引用。
        if(loadTask != null){
            // Detaching the task means a late onPostExecute finds no fragment and does nothing.
            loadTask.clearFragmentRef();
            loadTask = null;
        }
        VcdTracker.getInstance(fragmentActivity).reportPageDuration(isEditing ? "5" : "2", System.currentTimeMillis() - resumeTime, pageSource, null, null);
    }

    /**
     * Routes picker results by request code. It ignores anything that is not RESULT_OK with data,
     * and anything that arrives while the fragment is being removed.
     */
    @Subscribe
    public void onReceiveEditEventResult(ActivityResultHolder resultHolder) {
       int resultCode = resultHolder.getResultCode();
       int requestCode = resultHolder.getRequestCode();
       Intent data = resultHolder.getData();
       if (!(resultCode == Activity.RESULT_OK && data != null)) {
            CalLog.warn("EditEventFragment", "onActivityResult params invalid,return");
            return;
        }

        if(isRemoving()){
            CalLog.warn("EditEventFragment", "onActivityResult activity or mEditFragment is finishing");
            return;
        }

        if (requestCode == 1) {
            String timezone = data.getStringExtra("timezone_id");
            CalLog.debug("EditEventFragment", "onActivityResult timezone_id: " + timezone);
            setTimeZone(timezone);
        } else if (requestCode == 2) {
            String location = data.getStringExtra("location");
            // A picker may return only a name. A bare LocationInfo is then built from that name so
            // the editor always receives an object.
            LocationInfo lbsInfo = (LocationInfo) data.getSerializableExtra("location_lbs");
            if (lbsInfo == null) {
                lbsInfo = new LocationInfo();
                lbsInfo.setName(location);
            }
            setLocation(lbsInfo);
        } else if (requestCode == 3) {
            // Attendee changes apply to the restored model when there is one, since that model
            // replaces the loaded one once loading ends.
            final CalendarEventModel mod = (restoredModel != null) ? restoredModel : model;
            if (mod != null) {
                Bundle value = data.getExtras();
                if (value != null) {
                    Object object = value.get("remove");
                    // Removals come as a SparseArray and additions as an ArrayList. Entries of any
                    // other type are skipped.
                    if (object instanceof SparseArray<?>) {
                        final SparseArray<?> sparseArray = (SparseArray<?>) object;
                        for(int i = 0; i < sparseArray.size(); i++) {
                            Object obj = sparseArray.valueAt(i);
                            if (obj instanceof CalendarEventModel.Attendee) {
                                mod.removeAttendee((CalendarEventModel.Attendee)obj);
                            }
                        }
                    }
                    object = value.get("add");
                    if (object instanceof ArrayList<?>) {
                        final ArrayList<?> arrayList = (ArrayList<?>) object;
                        for(int i = 0; i < arrayList.size(); i++) {
                            object = arrayList.get(i);
                            if (object instanceof CalendarEventModel.Attendee) {
                                CalendarEventModel.Attendee attendee = (CalendarEventModel.Attendee) object;
                                // Attendees without an email, or whose email equals the owner
                                // account, are not added.
                                if (!TextUtils.isEmpty(attendee.mEmail) && !TextUtils.equals(attendee.mEmail, mod.mOwnerAccount)) {
                                    mod.addAttendee((CalendarEventModel.Attendee)object);
                                }
                            }
                        }
                    }
                }
                // The attendee flag follows the list, so removing the last attendee clears
                // mHasAttendeeData.
                if (mod.mAttendeesList != null) {
                    mod.mHasAttendeeData = !mod.mAttendeesList.isEmpty();
                }
            }
            updateAttendees();

        } else if (requestCode == 4) {
            ArrayList<CalendarEventModel.ReminderEntry> list = (ArrayList<CalendarEventModel.ReminderEntry>) data.getSerializableExtra("reminder_selected");
            setReminders(list);
        } else if (requestCode == 5) {
            setAlertType(data.getIntExtra("alert_type", -1));
        } else if (requestCode == 6) {
            boolean isLunar = data.getBooleanExtra("repeat_lunar", false);
            // The rule, the selected repeat type and the lunar and custom flags go to the editor
            // together.
            setRecurrence(
                    data.getStringExtra("event_rule"),
                    data.getIntExtra("repeat_type_selected", 0),
                    isLunar, data.getBooleanExtra("repeat_type_data", false));
        } else if (requestCode == 7) {
            setRepeatEnd(
                    data.getStringExtra("repeat_end_date"),
                    data.getIntExtra("repeat_count", 0));
        } else if (requestCode == 8) {
            // Importing several contacts closes the screen instead of adding one attendee.
            if (data.getBooleanExtra("import_multi_contact", false)) {
                finishEditing();
            } else {
                addContact((CalendarContact) data.getParcelableExtra("calendar_contact"));
            }
        } else if (requestCode == 9) {
            // The calendar picker returns its values with defaults of 1 for the numeric ones. The
            // editor and the panel both get the new color.
            setCalendar(data.getLongExtra(
                    "color_id", 1),
                    data.getIntExtra("calendar_cursor_position", 1),
                    data.getStringExtra("calendar_display"),
                    data.getIntExtra("color_value", 1),
                    data.getStringExtra("account_type"),
                    data.getStringExtra("account_name"));
        }
    }

      /**
       * Repeats the existence check after returning to the screen, and the first time through it
       * adjusts the panel layout once the editor has been laid out.
       */
      @Override
      public void onResume() {
         super.onResume();
          ((CalendarApplication) fragmentActivity.getApplicationContext()).getLazyHelper().getVcdTracker().setCallingPackage(appPackage);
         // check whether the edited event still exists
         if (!firstQuery && editOnLaunch && (eventUri != null)){
             // The check runs off the main thread on the serial executor, and only with basic
             // calendar permission.
             if (PermissionProxy.checkBasicPermission(fragmentActivity)) {
                 loadTask = new EventExistsTask(this);
                 loadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
             }
         }

          resumeTime = System.currentTimeMillis();
          // The listener removes itself after the first layout pass, so adjustLayout runs once per
          // registration.
          if(isEditing && !editPanel.isLayoutAdjusted()){
              editor.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                  @Override
                  public void onGlobalLayout() {
                      editPanel.adjustLayout();
                      editor.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                  }
              });
          }
      }

    // 移除所有子线程耗时任务以及主线程handler事件
    @Override
    public void onDestroyView() {
        // Drops queued query callbacks and handler messages tied to the view. The handler is
        // nulled and rebuilt in onCreateView.
        super.onDestroyView();
        if (queryHandler != null) {
            queryHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * setLocation and the setters below only forward to the editor and are silent while no editor
     * exists.
     */
    public void setLocation(LocationInfo lbsInfo) {
        if (editor != null) {
            editor.onLocationChanged(lbsInfo);
        }
     }

      /**
       * Undoes onAttach: removes the query handler and unregisters the time receiver and EventBus.
       * After this, activity and fragmentActivity are null.
       */
      @Override  // Fragment
      public void onDetach() {
          super.onDetach();
          if (queryHandler != null ) {
              queryHandler.removeCallbacksAndMessages(null);
              queryHandler.clearFragmentRef();
              queryHandler = null;
          }
          // The receiver was registered on fragmentActivity, so it must be unregistered before
          // that reference is cleared.
          if (timeSetReceiver != null) {
              fragmentActivity.unregisterReceiver(timeSetReceiver);
              timeSetReceiver.clearFragmentRef();
              timeSetReceiver = null;
          }
          EventBus.getDefault().unregister(this);

          activity = null;
          fragmentActivity = null;
      }

   public void setAlertType(int alerType) {
      if (editor != null) {
         editor.setAlertType(alerType);
      }
   }

   public void updateAttendees() {
      if (editor != null) {
         editor.onAttendeesChanged();
      }
   }

   /**
    * The calendar picker result also recolors the panel, but only when an editor exists.
    */
   public void setCalendar(long colorId, int calendorCursorPosition, String calendarDisplay, int color, String accountType, String accountName) {
      if (editor != null) {
         editor.onColorSelResult(colorId, calendorCursorPosition, calendarDisplay, color, accountType, accountName);
          editPanel.setCalendarColor(color);
      }
   }

   public void addContact(CalendarContact attendee) {
      if (editor != null) {
         editor.onContactSelected(attendee);
      }
   }

   public void setReminders(ArrayList reminders) {
       if (editor != null) {
           editor.setSelectedReminders(reminders);
       }
   }

   public void setRepeatEnd(String repeatEndDate, int repeatCount) {
      if (editor != null) {
         editor.onRepeatEndSelResult(repeatEndDate, repeatCount);
      }
   }

   public void setRecurrence(String rrule, int repeat_Type, boolean reapet_Lunar, boolean customEvent) {
      if (editor != null) {
         editor.onRepeatSelResult(rrule, repeat_Type, reapet_Lunar, customEvent);
      }
   }

   public void setTimeZone(String timeZone) {
      if (editor != null) {
         editor.onTimeZoneSelected(timeZone);
      }
   }

    /**
     * Asks once whether to turn on system reminders when reminders are set, the alert type
     * preference is "2" and the user has not chosen to stop the prompt. Otherwise it goes straight
     * to the calendar check.
     */
    public void checkReminderAndSave(final boolean finish) {
        String alertType = preferences.getString("preferences_alerts_type", "1");
        if(fragmentActivity == null || fragmentActivity.isFinishing() || fragmentActivity.isDestroyed()){
            return;
        }
        if (editPanel.shouldCheckReminder() && editor.selectedReminders.size() > 0 && TextUtils.equals(alertType
                , "2")
                && !preferences.getBoolean("key_new_remind_again",false)) {

            // A dialog already on screen absorbs repeat taps.
            if (alertDialog != null && alertDialog.isShowing()) {
                return;
            }

            alertDialog =
                    new com.torviria.widget.dialog.AlertDialogBuilder(fragmentActivity, -1)
                    .setTitle(R.string.open_calendar_remind)
                            .setView(R.layout.dialog_edit_event_save)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    editPanel.setPendingSave(false);
                                }
                            })
                            .setNegativeButton(R.string.dialog_btn_cancel, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel still saves: it records the "don't ask again" choice
                                    // and continues with the calendar check.
                                    saveRemindAgainPreference((VCheckBox) alertDialog.findViewById(R.id.save_check));
                                    startCalendarQuery(finish);
                                }
                            }))
                            .setPositiveButton(R.string.go_to_open_remind, new ClickListenerWrapper(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button opens the reminder settings page with
                                    // from_flag "3" and does not save. The user confirms again
                                    // afterwards.
                                    saveRemindAgainPreference((VCheckBox) alertDialog.findViewById(R.id.save_check));
                                    Bundle bundle = new Bundle();
                                    bundle.putString("from_flag", "3");
                                    ((NavigationCallback)fragmentActivity).startPage(bundle, RemindNewSettingFragment.class);
                                }
                            }))
                            .create();
            alertDialog.show();
            CommonUtils.applyDialogDefaults(fragmentActivity, alertDialog);
        } else {
            startCalendarQuery(finish);
        }
    }

      /**
       * Checks in the background whether the edited event row still exists. A missing row runs
       * SaveTask with flag 1 so the screen closes.
       */
      private static class EventExistsTask extends AsyncTask<Void, Void, Boolean> {
          private WeakReference<EditEventFragment> fragmentRef = null;
         EventExistsTask(EditEventFragment fragment) {
             fragmentRef = new WeakReference<>(fragment);
         }
          public void clearFragmentRef(){
              if(fragmentRef != null) {
                  fragmentRef.clear();
                  fragmentRef = null;
              }
          }
         @Override
         protected Boolean doInBackground(Void... param) {
             if(fragmentRef == null){
                 return false;
             }
             EditEventFragment editEventFragment = fragmentRef.get();
             if (editEventFragment == null || !Utils.isActivityAlive(editEventFragment.fragmentActivity)) {
                 return false;
             }

            Cursor cursor = editEventFragment.fragmentActivity.getContentResolver().query(
                    editEventFragment.eventUri,
                    new String[]{"_id"}, null, null, null);
            // A null cursor or zero rows both mean the event is gone, and the result is true.
            if (cursor == null || cursor.getCount() <= 0) {
               if (cursor != null) {
                  cursor.close();
               }
               return true;
            } else {
               cursor.close();
               return false;
            }
         }

         @Override
         protected void onPostExecute(Boolean result) {
             if(fragmentRef == null){
                 return;
             }
             EditEventFragment editEventFragment = fragmentRef.get();
             if (editEventFragment == null || !Utils.isActivityAlive(editEventFragment.fragmentActivity)) {
                 return;
             }

            // A missing event runs the task with finish-only flags, so nothing is saved.
            if (result && editEventFragment.callback != null) {
               editEventFragment.callback.setFlags(1);
               editEventFragment.callback.run();
            }
         }
      }

    /**
     * Carries out a save or a close. It picks a completion callback by launch mode, submits the
     * save when flag 2 allows it, and closes the screen when flag 1 is set.
     */
    static class SaveTask implements EventOperationBuilder.EditorCallback {
      private WeakReference<EditEventFragment> fragmentRef;

      SaveTask(EditEventFragment fragment) {
          fragmentRef = new WeakReference<>(fragment);
      }
      public void clearFragmentRef(){
          if(fragmentRef != null){
              fragmentRef.clear();
              fragmentRef = null;
              CalLog.debug("EditEventFragment", "clearWeakReference. " );
          }
      }
      /**
       * Bit flags: 1 closes the screen and 2 saves. For example, 3 does both, 2 saves only and 1
       * only closes. -1 is the value before the first setFlags.
       */
      private int flags = -1;
      /**
       * Set when the event row is missing. It stops the default callback's work and the flag-1
       * finish in run.
       */
      private boolean recreateNeeded = false;
      public void setRecreateNeeded(boolean recreateNeeded){this.recreateNeeded = recreateNeeded;}

      @Override
      public void setFlags(int flags) {
         this.flags = flags;
      }

      @Override
      public void run() {
          if(fragmentRef == null) {
              CalLog.error("EditEventFragment", "weakReference is null. " );
              return;
          }
          final EditEventFragment target = fragmentRef.get();
          if (target == null || !Utils.isActivityAlive(target.fragmentActivity)) {
              CalLog.error("EditEventFragment", "activity is null. " );
              return;
          }

          // A save with an unset edit state uses 3, the same default that saveEvent and
          // onQueryFinished apply.
          if (target.editState == 0) {
              target.editState = 3;
          }
          // Three callbacks: one for screens that skip event info, one for edits or plain
          // launches, and one for new events launched to the agenda or home.
          if (target.skipEventInfo) {
              target.asyncState.callback = new AsyncQueryServiceHelper.BatchOperation.BatchDoneCallback() {
                  @Override
                  public void onBatchDone() {
                      if (target == null || !Utils.isActivityAlive(target.fragmentActivity)) {
                          return;
                      }
                      // 统计工具上报功能
                      if (!TextUtils.isEmpty(target.asyncState.reportKey)) {
                          if (!target.isEditing) {
                              FfpmReporter.fromContext(target.fragmentActivity).reportSearch("10009_9_1", target.asyncState.reportKey);
                          } else {
                              FfpmReporter.fromContext(target.fragmentActivity).reportEdit("10009_11_1", target.asyncState.reportKey);
                          }
                      }
                      // eventId starts from the saved bundle, else from changeEvent. For edit
                      // states 1 and 2 the provider results can replace it.
                      long eventId = target.model.mStart;
                      long startTime = target.model.mOriginalStart;
                      if (target.savedEventBundle != null) {
                          eventId = target.savedEventBundle.id;
                      } else {
                          eventId = target.changeEvent.id;
                      }
                      if (target.editState == 1 ||
                              target.editState == 2) {
                          if (target.asyncState.result instanceof ContentProviderResult[]) {
                              try {
                                  ContentProviderResult[] r = (ContentProviderResult[]) target.asyncState.result;
                                  Uri uri = r[0].uri;
                                  // The first result's uri is used, or the second's when the first
                                  // is null. A parse result of -1 or any exception falls back to
                                  // the known id.
                                  eventId = ContentUris.parseId((uri == null) ? r[1].uri : uri);
                                  if (eventId == -1) {
                                      if (target.savedEventBundle != null) {
                                          eventId = target.savedEventBundle.id;
                                      } else {
                                          eventId = target.changeEvent.id;
                                      }
                                  }
                              }catch (Exception e) {
                                  if (target.savedEventBundle != null) {
                                      eventId = target.savedEventBundle.id;
                                  } else {
                                      eventId = target.changeEvent.id;
                                  }
                              }
                          }
                      }
                      // The close is posted to the main looper, so it runs after this callback
                      // returns.
                      new Handler(Looper.getMainLooper()).post(new Runnable() {
                          @Override
                          public void run() {
                              target.finishEditing();
                          }
                      });
                      // The view event is sent only for a save that does not also close: flags 2
                      // (binary 10) pass, flags 3 (binary 11) do not.
                      if ((flags & 2) != 0 && (flags & 1) == 0) {
                          target.sendViewEvent(eventId);
                      }
                      target.showResultToast();

                  }
              };
          } else if (!target.createToAgenda && !target.createToHome || target.isEditing) {
              // && binds tighter than ||, so this branch is taken when neither createToAgenda nor
              // createToHome is set, or whenever editing.
              target.asyncState.callback = new AsyncQueryServiceHelper.BatchOperation.BatchDoneCallback() {
                  @Override
                  public void onBatchDone() {
                      CalLog.debug("EditEventFragment", "handleOpsDoneCallBack!");
                      EditEventFragment localF = target;
                      if(localF == null){
                          return;
                      }

                      final Activity act = localF.fragmentActivity;
                      if (!Utils.isActivityAlive(act)) {
                          return;
                      }
                      // 统计工具上报功能
                      if (!TextUtils.isEmpty(target.asyncState.reportKey)) {
                          if (!target.isEditing) {
                              FfpmReporter.fromContext(act).reportSearch("10009_9_1", target.asyncState.reportKey);
                          } else {
                              FfpmReporter.fromContext(act).reportEdit("10009_11_1", target.asyncState.reportKey);
                          }
                      }

                      // A missing event already closes and resets the screen elsewhere, so this
                      // callback stops after reporting.
                      if (recreateNeeded) {
                          CalLog.debug("EditEventFragment", "handleOpsDoneCallBack need recreate!");
                          return;
                      }
                      new Handler(Looper.getMainLooper()).post(new Runnable() {
                          @Override
                          public void run() {
                              // On success the new row's uri, start time and calendar id go back
                              // as result 11 before the screen closes.
                              if (target.asyncState.result instanceof ContentProviderResult[]) {
                                  ContentProviderResult[] r = (ContentProviderResult[]) target.asyncState.result;
                                  if (r.length > 0) {
                                      Intent intent = new Intent();
                                      intent.setData(r[0].uri);
                                      intent.putExtra("beginTime", target.model.mStart);
                                      intent.putExtra("calendar_id", target.model.mCalendarId);
                                      act.setResult(11, intent);
                                  }
                              }
                              target.finishEditing();
                          }
                      });

                      target.showResultToast();
                  }
              };
          } else {
              target.asyncState.callback = new AsyncQueryServiceHelper.BatchOperation.BatchDoneCallback() {
                  @Override
                  public void onBatchDone() {
                      CalLog.debug("EditEventFragment", "handleOpsDoneCallBack isBackToAgenda!");
                      EditEventFragment localF = target;
                      if(localF == null){
                          return;
                      }

                      final Activity act = localF.fragmentActivity;
                      if (!Utils.isActivityAlive(act)) {
                          return;
                      }
                      // 统计工具上报功能
                      if (!TextUtils.isEmpty(target.asyncState.reportKey)) {
                          FfpmReporter.fromContext(act).reportSearch("10009_9_1", target.asyncState.reportKey);
                      }
                      // 跳转
                      new Handler(Looper.getMainLooper()).post(new Runnable() {
                          @Override
                          public void run() {
                              // The new event's id comes from the first result uri, or the second
                              // when the first is null. It stays -1 on any failure, and then no
                              // page is opened.
                              long eventId = -1;
                              if (target.asyncState.result instanceof ContentProviderResult[]) {
                                  ContentProviderResult[] r = (ContentProviderResult[]) target.asyncState.result;
                                  if (r.length > 0) {
                                      try {
                                          Uri uri = r[0].uri;
                                          eventId = ContentUris.parseId((uri == null) ? r[1].uri : uri);
                                      } catch (Exception e) {
                                          CalLog.error("EditEventFragment", "isBackToAgenda error uri: " + e.getMessage());
                                      }
                                  }
                              }
                              target.finishEditing();
                              // The agenda is opened at the event when the launch asked for it,
                              // otherwise the main screen at the start time.
                              if (eventId > 0) {
                                  if(target.createToAgenda){
                                      Utils.openAgendaAtTime(act, eventId,target.model.mStart);
                                  }else{
                                      Utils.openMainAtTime(act, target.model.mStart);
                                  }
                              }
                          }
                      });
                      target.showResultToast();
                  }
              };
          }

          // The occurrence bounds are copied just before saving so EventOperationBuilder knows
          // which instance of a series is being changed.
          target.eventOperations.instanceEnd = target.instanceEnd;
          target.eventOperations.instanceStart = target.instanceStart;

          boolean value = false;
          // A save is attempted only with flag 2, a model present and permission to edit or answer
          // the event.
          if ((flags & 2) != 0 && target.model != null && (EventOperationBuilder.canRespond(target.model) || EventOperationBuilder.canModifyEvent(target.model))) {
             // The steps short-circuit in order: prepare, not empty, reminders normalized,
             // calendar still present, then the batch is queued. The calendar check runs a query
             // on this thread.
             value = target.editor.prepareForSave() && !target.isEventEmpty() && target.model.normalizeReminders() &&
                     !isCalendarGone(target.fragmentActivity.getContentResolver(), target.model.mCalendarId) &&
                     target.eventOperations.saveEvent(target.model, target.savedModel, target.editState, target.asyncState);
             if (value && Utils.isActivityAlive(target.activity)) {
                 CalLog.info("EditEventFragment", "saveEvent!");
                 target.saveRequested = true;
                 target.reportEventSave();
             } else {
                 // When any step fails, the callback runs at once so the screen still reacts. On
                 // success it is only stored in asyncState, which eventOperations.saveEvent
                 // receives.
                 target.asyncState.callback.onBatchDone();
             }
          } else {
              // 运行批量操作完成后回调
              target.asyncState.callback.onBatchDone();
          }
          // Flag 1 closes the screen on the next main-loop pass unless the event row is missing.
          if ((flags & 1) != 0 && !recreateNeeded) {
              new Handler(Looper.getMainLooper()).post(new Runnable() {
                  @Override
                  public void run() {
                      target.finishEditing();
                  }
              });
          }
          // The keyboard is hidden and focus cleared on every run, whichever branch was taken.
          View currentFcous = target.activity.getCurrentFocus();
          if (currentFcous != null) {
              target.inputMethodManager.hideSoftInputFromWindow(currentFcous.getWindowToken(), 0);//强制隐藏键盘
              currentFcous.clearFocus();
          }
      }
   }

    /**
     * Runs the fragment's provider queries. Each token identifies one part of the event, and
     * results update both model and savedModel before the matching bit is cleared.
     */
    private static class EventQueryHandler extends AsyncQueryHandler {
        private WeakReference<EditEventFragment> fragmentRef;
        EventQueryHandler(ContentResolver contentResolver, EditEventFragment fragment) {
            super(contentResolver);
            fragmentRef = new WeakReference<>(fragment);
        }
        public void clearFragmentRef(){
            if(fragmentRef != null){
                fragmentRef.clear();
                fragmentRef = null;
            }
        }
        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            if (fragmentRef == null) {
                return;
            }
            EditEventFragment target = fragmentRef.get();
            if (target == null || !Utils.isActivityAlive(target.fragmentActivity)) {
                return;
            }

            if (uri == null) {
                return;
            }
            CalLog.error("EditEventFragment", "onInsertComplete: " + uri);
            // Only a calendar inserted for token 8 is followed up: its row is requeried with token
            // 8, so the calendar branch runs again.
            if (token == 8) {
                target.queryHandler.startQuery(8, null, uri, EventOperationBuilder.CALENDARS_PROJECTION, null, null, null);
            }
        }
        /**
         * Dispatches by token. Every branch closes its cursor, and most of them report completion
         * through onQueryFinished.
         */
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if(fragmentRef == null){
                return;
            }
            EditEventFragment target = fragmentRef.get();
            if (target == null || !Utils.isActivityAlive(target.fragmentActivity)) {
                return;
            }
            // A null cursor still clears its token's bit so the mask can progress.
            if(cursor == null) {
                target.onQueryFinished(token);
                return;
            }
            // A detached fragment drops the result without clearing any bit.
            if(target.isDetached()){
                cursor.close();
                return;
            }
            switch (token) {
                case 2:
                    try {
                        while (cursor.moveToNext()) {
                            // Columns used: 0 attendee id, 1 name, 2 email, 3 relationship, 4
                            // status. A relationship of 2 marks the organizer row.
                            String name = cursor.getString(1);
                            String email = cursor.getString(2);
                            int status = cursor.getInt(4);
                            // Save the organizer separately.
                            if (cursor.getInt(3) == 2) {
                                if (email != null && target.model.mOwnerAccount != null) {
                                    target.model.mOrganizer = email;
                                    target.model.mIsOrganizer = target.model.mOwnerAccount.equalsIgnoreCase(email);
                                    target.savedModel.mOrganizer = email;
                                    target.savedModel.mIsOrganizer = target.savedModel.mOwnerAccount.equalsIgnoreCase(email);
                                }
                                if (TextUtils.isEmpty(name)) {
                                    target.model.mOrganizerDisplayName = target.model.mOrganizer;
                                    target.savedModel.mOrganizerDisplayName = target.savedModel.mOrganizer;
                                } else {
                                    target.model.mOrganizerDisplayName = name;
                                    target.savedModel.mOrganizerDisplayName = name;
                                }
                            }
                            // A row whose email matches the owner account holds the user's own
                            // attendee id and status. Every other row becomes a guest in both
                            // models, sharing the same Attendee object.
                            if (email != null && target.model.mOwnerAccount != null && target.model.mOwnerAccount
                                    .equalsIgnoreCase(email)) {
                                int retVal = cursor.getInt(0);
                                target.model.mOwnerAttendeeId = retVal;
                                target.model.mSelfAttendeeStatus = status;
                                target.savedModel.mOwnerAttendeeId = retVal;
                                target.savedModel.mSelfAttendeeStatus = status;

                            } else {
                                // add this person to the list of guests
                                CalendarEventModel.Attendee attendee = new CalendarEventModel.Attendee(name, email);
                                attendee.mStatus = status;
                                target.model.addAttendee(attendee);
                                target.savedModel.addAttendee(attendee);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                    target.onQueryFinished(2);
                    break;
                case 4:
                    try {
                        while (cursor.moveToNext()) {
                            // Each row becomes a reminder from column 1 (minutes) and column 2
                            // (method). Both lists are sorted so they compare in order.
                            CalendarEventModel.ReminderEntry re = CalendarEventModel.ReminderEntry.valueOf(cursor.getInt(1), cursor.getInt(2));
                            target.model.mReminders.add(re);
                            target.savedModel.mReminders.add(re);
                        }
                    } finally {
                        cursor.close();
                    }
                    Collections.sort(target.model.mReminders);
                    Collections.sort(target.savedModel.mReminders);
                    // For edits with the model's mFromJovi flag set and no assistant support, an
                    // empty reminder list gets a 5-minute reminder with method 1, added to model
                    // only, so the pair differs.
                    if (target.isEditing && target.model.mFromJovi
                            && !AppUtils.supportsCalendarAssistant(target.activity)) {
                        // default reminder for assistant events without reminders
                        CalendarEventModel.ReminderEntry reminder = CalendarEventModel.ReminderEntry.valueOf(5, 1);
                        if (target.model.mReminders.size() == 0) {
                            target.model.mReminders.add(reminder);
                        }
                    }
                    target.onQueryFinished(4);
                    break;
                case 16:
                    try {
                        if (cursor.moveToFirst()) {
                            // The stored value must split on "|" into exactly 4 parts: part 1 is
                            // the address, 2 the longitude, 3 the latitude, and the name comes
                            // from the event's location. For example, "x|Main St|1.5|2.5" gives
                            // longitude 1.5 and latitude 2.5.
                            String value = cursor.getString(1);
                            String[] lbsInfos = value.split("\\|");
                            if (lbsInfos.length == 4) {
                                LocationInfo lbsInfo = new LocationInfo();
                                lbsInfo.setName(target.model.mLocation);
                                lbsInfo.setFormatAddress(lbsInfos[1]);
                                lbsInfo.setLongitude(Double.valueOf(lbsInfos[2]));
                                lbsInfo.setLatitude(Double.valueOf(lbsInfos[3]));
                                target.model.mLBSInfo = lbsInfo;
                                target.savedModel.mLBSInfo = lbsInfo;
                            } else {
                                CalLog.error("EditEventFragment", "parse LBSInfo failed");
                            }
                        }
                    } catch (Exception e) {
                        CalLog.error("EditEventFragment", "fail to query handler, exception is ", e);
                    } finally {
                        cursor.close();
                    }
                    target.onQueryFinished(16);
                    break;
                case 32:
                    try {
                        if(cursor.moveToFirst()){
                            // Column 1 holds the alert type. Without a row, both models fall back
                            // to 0.
                            int alerType = cursor.getInt(1);
                            CalLog.debug("EditEventFragment", "QueryComplete ALERT_TYPE: "+alerType);
                            target.model.mAlertType = alerType;
                            target.savedModel.mAlertType= alerType;
                        }else {
                            target.model.mAlertType = 0;
                            target.savedModel.mAlertType =0;
                        }
                    } catch (Exception e) {
                        CalLog.error("EditEventFragment", "fail to Query Handler, exception is ", e);
                    } finally {
                        cursor.close();
                    }
                    target.onQueryFinished(32);
                    break;
                case 64:
                     // Builds values for a new local calendar, takes its color index from the
                     // first color row, and inserts it as a sync adapter under account type LOCAL.
                     // The insert result is followed up by onInsertComplete with token 8.
                     ContentValues initValues = target.editor.buildContentValues();
                    if (initValues != null) {
                        if(cursor.moveToFirst()){
                            initValues.put("calendar_color_index", cursor.getInt(0));
                        }
                        String accountName = initValues.getAsString("account_name");
                        target.queryHandler.startInsert(8, accountName, CalendarContract.Calendars.CONTENT_URI.buildUpon()
                                .appendQueryParameter("caller_is_syncadapter", "true")
                                .appendQueryParameter("account_name", accountName)
                                .appendQueryParameter("account_type", "LOCAL")
                                .build(), initValues);
                    }
                    cursor.close();
                    break;
                case 1:
                    target.firstQuery = false;
                    // An empty result means the event row is gone. The task then closes without
                    // saving, the ids are reset to -1 and the panel is told.
                    if (cursor.getCount() == 0) {
                        cursor.close();
                        target.callback.setRecreateNeeded(true);
                        target.callback.setFlags(1);
                        target.callback.run();
                        if (target.changeEvent != null) {
                            target.changeEvent.id = -1;
                        } else if (target.savedEventBundle != null) {
                            target.savedEventBundle.id = -1;
                        }
                        target.editPanel.onEventMissing();
                        return;
                    }
                    // 加载该事程的信息
                    target.savedModel = new CalendarEventModel();
                    // savedModel and model are filled from the same row, so they start out equal
                    // and later comparisons show only the user's edits.
                    EventOperationBuilder.setModelFromCursor(target.savedModel, cursor);
                    EventOperationBuilder.setModelFromCursor(target.model, cursor);
                    cursor.close();
                    target.savedModel.mUri = target.eventUri.toString();
                    // carry over title and description from the launch intent
                    if (target.inputModel.mTitle != null) {
                        // Title and description from the launch intent override the stored ones,
                        // as a prefill for the edit.
                        target.model.mTitle = target.inputModel.mTitle;
                    }
                    if (target.inputModel.mDescription != null) {
                        target.model.mDescription = target.inputModel.mDescription;
                    }
                    // A duplicate keeps no uri, so it is saved as a new event.
                    target.model.mUri = target.editPanel.isDuplicate() ? null : target.eventUri.toString();

                    String className = ((NavigationCallback) target.fragmentActivity).getPageName();

                    // The original times are kept for recurring events, and for non-recurring ones
                    // unless the page name is the messaging package string.
                    if(target.model.mRrule != null || !"com.android.mms".equals(className)){
                        target.model.mOriginalStart = target.startTime;//保留原始的开始和结束时间
                        target.model.mOriginalEnd = target.endTime;
                    }
                    // The first event in a series is recognized by the requested start equal to
                    // the stored start.
                    target.model.mIsFirstEventInSeries = target.startTime == target.savedModel.mStart;
                    target.model.mStart = target.startTime;
                    target.model.mEnd = target.endTime;
                    // Update mStart/mEnd to be the UTC times for all-day events
                    if(target.model.mAllDay && !TextUtils.equals(((NavigationCallback) target.fragmentActivity).getPageName(), "com.android.mms")) {
                        // All-day times are rebuilt in UTC: the start is clamped and its minute
                        // and second zeroed.
                        CalendarTime startTime = new CalendarTime(CalendarTime.UTC_ID);
                        startTime.setMillis(target.model.mStart);
                        Utils.clampDate(startTime);
                        startTime.setMinute(0);
                        startTime.setSecond(0);
                        target.model.mStart = startTime.getMillis(true);

                        startTime.setMillis(target.model.mEnd);
                        // The end moves back one calendar day, is clamped and zeroed, then gains
                        // 3,600,000 ms (one hour).
                        startTime.setDay(startTime.getDayOfMonth() - 1);
                        Utils.clampDate(startTime);
                        startTime.setMinute(0);
                        startTime.setSecond(0);
                        target.model.mEnd = startTime.getMillis(true) +60 *60 *1000L;
                    }

                    long eventId = target.model.mId;
                    // Attendees are queried only when the event says it has some. Otherwise bit 2
                    // is cleared at once, and reminders and location follow the same rule.
                    if (target.model.mHasAttendeeData && eventId != -1) {
                        Uri uri = CalendarContract.Attendees.CONTENT_URI;
                        String query = "event_id=? AND attendeeEmail IS NOT NULL";
                        String[] queryParams = new String[]{Long.toString(eventId)};
                        target.queryHandler.startQuery(2, null, uri, EventOperationBuilder.ATTENDEES_PROJECTION, query, queryParams, null);
                    } else {
                        target.onQueryFinished(2);
                    }

                    if (target.model.mHasAlarm) {
                        Uri uri = CalendarContract.Reminders.CONTENT_URI;
                        String[] queryParams = new String[]{Long.toString(eventId)};
                        target.queryHandler.startQuery(4, null, uri, EventOperationBuilder.REMINDERS_PROJECTION, "event_id=?", queryParams, null);
                    } else {
                        target.onQueryFinished(4);
                    }

                    if(!TextUtils.isEmpty(target.model.mLocation)){
                        Uri uri = CalendarContract.ExtendedProperties.CONTENT_URI;
                        String[] queryParams = new String[]{Long.toString(eventId), "vivoLbs"};
                        target.queryHandler.startQuery(16, null, uri, EventOperationBuilder.EXTENDED_PROPERTIES_PROJECTION, "event_id=? AND name=?", queryParams, null);
                    } else {
                        target.onQueryFinished(16);
                    }
                    Uri uri = CalendarContract.ExtendedProperties.CONTENT_URI;
                    String[] queryParams = new String[]{Long.toString(eventId), "reminder_alert_type"};
                    // The alert type is always queried, so bit 32 clears in the token 32 branch.
                    target.queryHandler.startQuery(32, null, uri, EventOperationBuilder.EXTENDED_PROPERTIES_PROJECTION, "event_id=? AND name=?", queryParams, null);

                    queryParams = new String[]{Long.toString(target.model.mCalendarId)};
                    // The calendar of an existing event is loaded by id with token 8.
                    target.queryHandler.startQuery(8, null, CalendarContract.Calendars.CONTENT_URI, EventOperationBuilder.CALENDARS_PROJECTION, "_id=?", queryParams, null);
                    queryParams = new String[]{Long.toString(eventId), "vivoAttachment"};
                    // uri still holds the extended properties uri here. Attachments use the same
                    // table, selected by the attachment property name.
                    target.queryHandler.startQuery(128,null,uri,EventOperationBuilder.EXTENDED_PROPERTIES_PROJECTION,"event_id=? AND name=?",queryParams,null);
                    // Bit 1 is cleared last, after every child query is started or marked done, so
                    // the mask cannot reach zero before all of them are issued.
                    target.onQueryFinished(1);
                    break;
                case 8:
                    try {
                        CalLog.verbose("DBG", "====cursor.getCount()=====" + cursor.getCount());
                        // No calendars at all is passed to the editor, which can then show that
                        // state.
                        if (cursor.getCount() == 0) {
                            target.editor.setCalendarsEmpty(true);
                        }
                        // For an existing event with a known calendar, the calendar row fills both
                        // models. Otherwise (a duplicate too, which is saved as a new event) the
                        // rows are copied into a MatrixCursor, because this cursor is closed in
                        // the finally block while the editor keeps the calendar list.
                        if (target.eventUri != null && target.model.mCalendarId != -1 && !target.editPanel.isDuplicate()) {
                            EventOperationBuilder.setModelFromCalendarCursor(target.model, cursor);
                            EventOperationBuilder.setModelFromCalendarCursor(target.savedModel, cursor);
                        } else {
                            MatrixCursor m = Utils.copyCursorAsMatrix(cursor);
                            CalLog.debug("EditEventFragment", "onQueryComplete: setting cursor with "+ (m == null ? 0 : m.getCount())+" calendars");
                            target.editor.setDefaultCalendarId(target.calendarId);
                            CalendarEventModel selected = target.editor.loadModel(m,target.isAdded()&& target.isResumed());
                            // A selected calendar without an id has no row yet. The color lookup
                            // (token 64) starts its creation, and bit 8 is left set until that
                            // calendar is requeried.
                            if (selected != null && selected.mCalendarId == -1) {
                                target.queryHandler.startQuery(64,null,CalendarContract.Colors.CONTENT_URI,EventOperationBuilder.COLORS_PROJECTION,"account_type='LOCAL' AND account_name=? AND color=?",target.editor.getSelectionArgs(),null);
                                return;
                            }
                        }
                        // The calendar name for save reports is kept only for the default and
                        // local accounts named here, and is empty otherwise.
                        if ("vivo Default".equals(target.model.mAccountName)) {
                            target.calendarName = target.model.mCalendarDisplayName;
                        } else if ("Local account".equals(target.model.mAccountName)) {
                            target.calendarName = target.model.mCalendarDisplayName;
                        } else {
                            target.calendarName = "";
                        }
                        target.onQueryFinished(8);
                    }finally {
                        // Runs in finally, so every path through this branch, including the early
                        // return for a new calendar, raises the reminder limit to 5 for such
                        // edits.
                        if (target.isEditing && target.model.mFromJovi) {
                            target.model.mCalendarMaxReminders = 5;
                        }
                        cursor.close();
                    }
                    break;
                case 256:
                    try {
                        // Column 1 is the visible flag passed to showConfirmOrSave. With no row,
                        // the save goes ahead without the check, and the cookie carries finish.
                        if (cursor.moveToFirst()) {
                            target.showConfirmOrSave(cursor.getInt(1), (Boolean) cookie);
                        } else {
                            target.saveEvent((Boolean) cookie);
                        }
                    } catch (Exception e) {
                        CalLog.error("EditEventFragment", "attachment fail to Query Handler, exception is ", e);
                    } finally {
                        cursor.close();
                    }
                    break;
                case 128:
                    try {
                        while (cursor.moveToNext()) {
                            String value = cursor.getString(1);
                            // Each row must split on "|" into 4 parts: uri, name, size and an
                            // integer type. Other rows are skipped, and a type that is not a
                            // number ends the loop through the catch.
                            String[] attachmentInfos = value.split("\\|");
                            if (attachmentInfos.length == 4) {
                                AttachmentInfo result = new AttachmentInfo();
                                result.setUriStr(attachmentInfos[0]);
                                result.setName(attachmentInfos[1]);
                                result.setSize(attachmentInfos[2]);
                                result.setType(Integer.valueOf(attachmentInfos[3]));
                                target.model.mAttachments.add(result);
                                target.savedModel.mAttachments.add(result);
                            }
                        }
                    } catch (Exception e) {
                        CalLog.error("EditEventFragment", "attachment fail to Query Handler, exception is ", e);
                    } finally {
                        cursor.close();
                    }
                    target.onQueryFinished(128);
                    break;
                // Tokens not handled here only have their cursor closed.
                default:
                    cursor.close();
                    break;
            }
       }
   }

   /**
    * Refreshes the editor when the system time is set, so the shown times and dates follow the new
    * clock.
    */
   private static class TimeSetReceiver extends BroadcastReceiver {
       private WeakReference<EditEventFragment> fragmentRef;
       TimeSetReceiver(EditEventFragment fragment) {
           fragmentRef = new WeakReference<>(fragment);
       }
       public void clearFragmentRef() {
           if (fragmentRef != null) {
               fragmentRef.clear();
               fragmentRef = null;
           }
       }
      @Override
      public void onReceive(Context context, Intent intent) {
          if (fragmentRef == null) {
              return;
          }
          EditEventFragment target = fragmentRef.get();
          if (target == null || !Utils.isActivityAlive(target.fragmentActivity)) {
              return;
          }
         if ("android.intent.action.TIME_SET".equals(intent.getAction())) {
              if (target.editor != null) {
                  target.editor.refreshView();
              }
         }
      }
   }

    /**
     * Saved under "key_event". A value of -1 in any field means it is not known.
     */
    private static class EventBundle implements Serializable {
      private static final long serialVersionUID = 1L;
      long id = -1;
      long start = -1;
      long end = -1;
      long instanceStart = -1;
      long instanceEnd = -1;
   }

}
