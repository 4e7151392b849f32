/*
 * Hosts a dialog-style screen that turns an incoming intent into either a single-event editor or a
 * multi-event editor fragment. onCreate works out an anchor rectangle, picks window animations,
 * unwraps a nested intent stored under "data" and passes it to handleIntent, and onNewIntent runs
 * handleIntent again to replace whatever is showing. handleIntent parses the JSON list in
 * "extra_events_list": more than one entry opens MultiEditEventFragment, and exactly one is copied
 * into intent extras by populateIntentFromJson before EditEventFragment2 opens. The two fragment
 * fields are kept mutually exclusive, and dispatchTouchEvent, back handling and onDestroy read or
 * clear them.
 */
package com.evmerel.calendar.event;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeDialogActivity;
import com.evmerel.calendar.util.ScreenUtils;

import app.analytics.VcdTracker;
import app.listener.TouchSlopChecker;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.LocaleUtils;
import app.util.SystemSettings;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the back-intercept listener at the end of onCreate, so back presses are
 * swallowed while the edit fragment reports that touch slop was exceeded.
 */
public class IdentifyEventActivity extends CalendarBasicThemeDialogActivity implements CalendarBasicThemeDialogActivity.BackInterceptListener {
    private static final String TAG = "IdentifyEventActivity";
    /**
     * At most one of this and multiEventFragment is non-null after each jump, because each jump
     * method clears the other; when both are null, dispatchTouchEvent drops every touch.
     */
    private EditEventFragment2 editEventFragment;
    private MultiEditEventFragment multiEventFragment;
    /**
     * Loaded lazily by getReminderText and kept for the activity's lifetime: all-day preset minute
     * values here, their labels in reminderUnits.
     */
    private ArrayList reminderValues;
    private ArrayList reminderUnits;
    /**
     * Reset on ACTION_DOWN and set on ACTION_MOVE, so at ACTION_UP it tells whether the gesture
     * was a plain tap.
     */
    private boolean touchMoved;

    /**
     * A null intent closes the activity at once, and every other path ends in one of the two jump
     * methods, except when the single JSON entry cannot be read.
     */
    private void handleIntent(Intent cIntent, boolean isOnCreate) {
        if (cIntent == null) {
            CalLog.error(TAG, "handleIntent intent is null!");
            finish();
            return;
        }
        CalLog.debug(TAG, "handleIntent isOnCreate : " + isOnCreate);
        String type = cIntent.getType();
        String action = cIntent.getAction();
        // Only an INSERT carrying the multi-events MIME type reads the JSON list, and every other
        // intent goes straight to the single-event editor with no prefilled data.
        if (TextUtils.equals("vnd.android.cursor.dir/multievents", type) && TextUtils.equals("android.intent.action.INSERT", action)) {
            String eventsJson = cIntent.getStringExtra("extra_events_list");
            // An empty list extra still opens the editor, with an error toast shown first.
            if (TextUtils.isEmpty(eventsJson)) {
                CalLog.error(TAG, "eventsJson is null!");
                Toast.makeText(getApplicationContext(), getString(R.string.identify_error_toast), Toast.LENGTH_SHORT).show();
                jumpToEditFragment(cIntent, isOnCreate);
                return;
            }
            CalLog.debug(TAG, "handleIntent eventsJson : " + eventsJson);
            JSONArray jsonArray = null;
            // A parse failure leaves jsonArray null, which falls through to the final else branch
            // and opens an unfilled editor.
            try {
                jsonArray = new JSONArray(eventsJson);
            } catch (JSONException e) {
                CalLog.error(TAG, "handleIntent JSONArray error : " + e.getMessage());
            }
            // Example: a list of two objects opens the multi editor, a list of one object opens
            // the editor prefilled from it, and "[]" opens an unfilled editor.
            if (jsonArray != null && jsonArray.length() > 1) {
                jumpToMultiFragment(cIntent, isOnCreate);
            } else if (jsonArray != null && jsonArray.length() == 1) {
                try {
                    populateIntentFromJson(cIntent, jsonArray.getJSONObject(0));
                    jumpToEditFragment(cIntent, isOnCreate);
                    VcdTracker.getInstance(this).reportFromNum99("1", "1");
                } catch (JSONException e) {
                    CalLog.error(TAG, "handleIntent getJSONObject error : " + e.getMessage());
                }
            } else {
                jumpToEditFragment(cIntent, isOnCreate);
                VcdTracker.getInstance(this).reportFromNum99("1", "0");
            }
        } else {
            jumpToEditFragment(cIntent, isOnCreate);
            VcdTracker.getInstance(this).reportFromNum99("1", "0");
        }
    }

    /**
     * On first creation it reuses a fragment the fragment manager restored in the container
     * instead of adding a second one, while a new intent always replaces the current fragment with
     * a fresh editor.
     */
    private void jumpToEditFragment(Intent cIntent, boolean isOnCreate) {
        CalLog.debug(TAG, "jumpToEditFragment!");
        Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        if (isOnCreate) {
            if (fragment == null) {
                editEventFragment = new EditEventFragment2();
                // The same two flags are set on both paths that create a new editor, before
                // showFragment wraps or forwards the intent as the fragment's arguments.
                cIntent.putExtra("intent_multievent", true);
                cIntent.putExtra("create_to_agenda", true);
                showFragment(editEventFragment, cIntent);
            } else if (editEventFragment == null && fragment instanceof EditEventFragment2) {
                editEventFragment = (EditEventFragment2) fragment;
            }
        } else {
            editEventFragment = new EditEventFragment2();
            cIntent.putExtra("intent_multievent", true);
            cIntent.putExtra("create_to_agenda", true);
            showFragment(editEventFragment, cIntent);
        }
        // Clearing the multi fragment field keeps only the editor driving dispatchTouchEvent.
        multiEventFragment = null;
    }

    /**
     * Mirrors jumpToEditFragment for the multi-event editor: a restored fragment is reused on
     * create, and a new intent always replaces it.
     */
    private void jumpToMultiFragment(Intent cIntent, boolean isOnCreate) {
        CalLog.debug(TAG, "jumpToMultiFragment!");
        Fragment f = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        if (isOnCreate) {
            if (f == null) {
                multiEventFragment = new MultiEditEventFragment();
                showFragment(multiEventFragment, cIntent);
            } else if (multiEventFragment == null && f instanceof MultiEditEventFragment) {
                multiEventFragment = (MultiEditEventFragment) f;
            }
        } else {
            multiEventFragment = new MultiEditEventFragment();
            showFragment(multiEventFragment, cIntent);
        }
        editEventFragment = null;
    }

    /**
     * A "data" bundle already on the intent becomes the arguments as it is, and otherwise the
     * whole intent is wrapped under "intent_data".
     */
    private void showFragment(Fragment fragment, Intent cIntent) {
        try {
            Bundle bundle = cIntent.getBundleExtra("data");
            if (bundle == null) {
                bundle = new Bundle();
                bundle.putParcelable("intent_data", cIntent);
            }
            fragment.setArguments(bundle);
        } catch (Exception e) {
            CalLog.debug(TAG, getString(R.string.no_bundle_data));
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The "edit_fragment" tag is the one onBackIntercepted looks up.
        transaction.replace(getFragmentContainerId(), fragment, "edit_fragment").commit();
    }

    /**
     * Builds a CalendarEventModel from one JSON event and writes its fields back into the intent
     * as the extras the editor reads, or closes the activity when the title is empty or the start
     * is -1.
     */
    private void populateIntentFromJson(Intent cIntent, JSONObject jsonObject) throws JSONException {
        CalendarEventModel model = new CalendarEventModel();
        // Calendar id is fixed at 1 and is also sent under "intent_multievent_calendar_id".
        model.mCalendarId = 1L;
        model.mStart = jsonObject.optLong("beginTime");
        model.mEnd = jsonObject.optLong("endTime");
        model.mAllDay = jsonObject.optInt("allDay") == 1;
        // For all-day events, minutes and seconds of the start are cleared in the event's zone (or
        // the device default), the zone is switched to UTC, and the millis are read back; the
        // model's timezone becomes UTC.
        if (model.mAllDay) {
            model.mTimezone = CalendarTime.UTC_ID;
            long startMillis = model.mStart;
            long endMillis = model.mEnd;
            String currentTimezone;
            if (jsonObject.has("eventTimezone")) {
                currentTimezone = jsonObject.getString("eventTimezone");
            } else {
                currentTimezone = TimeZone.getDefault().getID();
            }
            CalendarTime vt = new CalendarTime(currentTimezone);
            vt.setMillis(startMillis);
            vt.setMinute(0);
            vt.setSecond(0);
            vt.setTimeZoneById(CalendarTime.UTC_ID);
            model.mStart = vt.getMillis(true);
            // The end is set after the switch to UTC, so its minute and second are cleared in UTC
            // rather than in the source zone.
            vt.setMillis(endMillis);
            vt.setMinute(0);
            vt.setSecond(0);
            model.mEnd = vt.getMillis(true);
            // A zero-length result is stretched by one hour: a start and end both at 09:00 become
            // 09:00 to 10:00, adding 3,600,000 ms.
            if (model.mStart == model.mEnd) {
                model.mEnd += 60 * 60 * 1000;
            }
        } else {
            if (jsonObject.has("eventTimezone")) {
                model.mTimezone = jsonObject.getString("eventTimezone");
            } else {
                model.mTimezone = TimeZone.getDefault().getID();
            }
        }
        CalLog.debug(TAG, "eventModel time : " + model.mStart + "  " + model.mEnd + "  " + model.mAllDay);
        model.mTitle = jsonObject.optString("title");
        // optLong gives 0 for a missing "beginTime", so only an explicit -1 hits this test; on
        // failure the activity finishes, shows a toast and opens the main activity.
        if (TextUtils.isEmpty(model.mTitle) || model.mStart == -1) {
            finish();
            Toast.makeText(getApplicationContext(), getString(R.string.identify_error_toast), Toast.LENGTH_SHORT).show();
            Utils.openMainActivity(this);
        } else {
            model.mDescription = jsonObject.optString("description");
            model.mLocation = jsonObject.optString("eventLocation");
            model.mRrule = jsonObject.optString("rrule");
            // -1 means no reminder method was given.
            model.mAlertType = jsonObject.optInt("reminderMethod", -1);
            JSONArray jsonArray = jsonObject.optJSONArray("reminderMinutes");
            ArrayList<CalendarEventModel.ReminderEntry> reminders = new ArrayList();
            if (jsonArray != null) {
                // Only Integer entries are kept, so strings or other number types in the array are
                // skipped.
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object object = jsonArray.get(i);
                    if (object instanceof Integer) {
                        int time = (Integer) object;
                        // all-day events only accept reminder values that have a label
                        if (model.mAllDay && getReminderText(this, time) == null) {
                            continue;
                        }
                        reminders.add(CalendarEventModel.ReminderEntry.valueOf(time, 1));
                    }
                }
                // The alarm flag is set whenever the array is present, even if every entry was
                // filtered out.
                model.mHasAlarm = true;
            }
            model.mReminders = reminders;
            model.normalizeReminders();
            model.mLunarEvent = jsonObject.optInt("lunarEvent") == 1;
            // Points the intent at the events content URI so the editor treats it like an insert
            // request.
            cIntent.setData(CalendarContract.Events.CONTENT_URI);
            cIntent.putExtra("beginTime", model.mStart);
            cIntent.putExtra("endTime", model.mEnd);
            // Empty optional fields are left off the intent rather than sent as empty strings.
            if (!TextUtils.isEmpty(model.mTitle)) {
                cIntent.putExtra("title", model.mTitle);
            }
            if (!TextUtils.isEmpty(model.mDescription)) {
                cIntent.putExtra("description", model.mDescription);
            }
            if (!TextUtils.isEmpty(model.mLocation)) {
                cIntent.putExtra("eventLocation", model.mLocation);
            }
            if (!TextUtils.isEmpty(model.mRrule)) {
                cIntent.putExtra("rrule", model.mRrule);
            }
            cIntent.putExtra("allDay", model.mAllDay);
            cIntent.putExtra("calendar_id", model.mCalendarId);
            cIntent.putExtra("alert_type", model.mAlertType);
            cIntent.putExtra("intent_multievent_calendar_id", model.mCalendarId);
            Bundle reminder = new Bundle();
            // Reminders are attached under "minutes" only when at least one survived filtering.
            if (!model.mReminders.isEmpty()) {
                reminder.putSerializable("minutes", model.mReminders);
                cIntent.putExtras(reminder);
            }
        }
    }

    /**
     * Consumes back only while the tagged fragment is an EditEventFragment2 reporting that touch
     * slop was exceeded; a multi-event fragment never blocks back here.
     */
    @Override
    public boolean onBackIntercepted() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("edit_fragment");
        if (fragment instanceof EditEventFragment2) {
            EditEventFragment2 cFragment = (EditEventFragment2) fragment;
            return cFragment.isTouchSlopExceeded();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no fragment attached, touches are dropped without being dispatched to any view.
        if (editEventFragment == null && multiEventFragment == null) {
            return false;
        }
        if (editEventFragment != null) {
            // A blocked editor consumes the event, so its children never see it and the tap
            // tracking below is skipped.
            if (editEventFragment.isTouchBlocked()) {
                return true;
            }
            // A tap with no MOVE between DOWN and UP hides the view, while any drag cancels that.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchMoved = false;
            }
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                touchMoved = true;
            }
            if (ev.getAction() == MotionEvent.ACTION_UP && !touchMoved) {
                editEventFragment.getEventEditView().setAnsViewVisibilityWithAnim(8);
            }
        }

        // While the multi-event fragment needs a reload, every touch is consumed.
        if (multiEventFragment != null && multiEventFragment.isNeedReload()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        int closeAnimId = getResources().getIdentifier("vigourNewBuildActivity",
                "style", "android");
        // The close transition is overridden only when the system style resource cannot be found.
        if (closeAnimId == 0) {
            overridePendingTransition(50593792, 50593793);
        }
    }

    /**
     * Returns a label only for minute values that match an all-day preset, and
     * populateIntentFromJson uses a null result to drop the reminder.
     */
    public String getReminderText(Context context, int val) {
        if (reminderValues == null) {
            reminderValues = DrawableUtils.getIntegerList(context.getResources(), R.array.reminder_minutes_values_allday);
        }
        int[] m = ReminderUtils.findPresetMatch(reminderValues, val);
        int time = m[0];
        // The first element of the match must be positive and indexes the label list; the second
        // is formatted by formatReminderLabel and joined to that label with the R.string.douhao
        // text.
        if (time > 0) {
            int value = m[1];
            if (reminderUnits == null) {
                reminderUnits = DrawableUtils.getStringList(context.getResources(), R.array.default_allday_reminders_labels);
            }
            return reminderUnits.get(time) + context.getString(R.string.douhao) + ReminderUtils.formatReminderLabel(context, value);
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenUtils.ScreenStyle screenStyle = ScreenUtils.getScreenStyle(this);
        boolean isFolded = CommonUtils.isFoldableHalfState(this);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // On a Normal-style screen that is half-folded or not in landscape the window does not
        // resize for the keyboard; in every other case it resizes and the keyboard starts hidden.
        if (screenStyle == ScreenUtils.ScreenStyle.Normal && (isFolded || newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)) {
            attrs.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        } else {
            attrs.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        }
        getWindow().setAttributes(attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Example: with width 1080, padding_end 40 and padding_start 300, paddingEnd is 1040 and
        // paddingStart is 740; under RTL they become -740 + 1080 - 300 = 40 and -1040.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int paddingEnd = screenWidth - getResources().getDimensionPixelSize(R.dimen.identify_event_padding_end);
        int paddingStart = paddingEnd - getResources().getDimensionPixelSize(R.dimen.identify_event_padding_start);
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.identify_event_padding_bottom) + ScreenUtils.getStatusBarHeight();
        if (LocaleUtils.isRtlLayout()) {
            paddingStart = -paddingStart + screenWidth - getResources().getDimensionPixelSize(R.dimen.identify_event_padding_start);
            paddingEnd = -paddingEnd;
        }
        CalLog.debug(TAG, "onCreate: anchorLeft = " + paddingStart
                + ", anchorRight = " + paddingEnd + ", anchorBottom = " + paddingBottom);
        Rect rect = new Rect(paddingStart, 0, paddingEnd, paddingBottom);
        anchor.AnchorInfo value = anchor.AnchorManager.getInstance()
                .getAnchorData()
                .getValue();
        // Shared anchor data is replaced only when it already holds a value with a different
        // rectangle; a null value is left as it is.
        if (value != null && !rect.equals(value.getRect())) {
            anchor.AnchorInfo newAnchorInfo = new anchor.AnchorInfo();
            newAnchorInfo.setRect(rect);
            anchor.AnchorManager.getInstance().getAnchorData().setValue(newAnchorInfo);
        }
        // The rectangle and anchorModeEnabled are set before super.onCreate runs.
        getIntent().putExtra("vmodal_menu_anchor_view", rect);
        anchorModeEnabled = true;
        super.onCreate(savedInstanceState);
        CalLog.debug(TAG, "-----onCreate-----");
        // When the reduced-effects setting is 1 and a weak animation style exists, that style is
        // used; otherwise the regular style is used if it exists.
        if (!hasCustomWindowAnimation()) {
            int popupShow;
            Resources res = getResources();
            int popupShowWeakAnimationId = res.getIdentifier("vigourNewBuildActivityWeak",
                    "style", "android");
            if (SystemSettings.getSystemInt(getContentResolver(),
                    "reduced_dynamic_effects", 0) == 1 && popupShowWeakAnimationId != 0) {
                getWindow().setWindowAnimations(popupShowWeakAnimationId);
            } else {
                popupShow = res.getIdentifier("vigourNewBuildActivity",
                        "style", "android");

                if (popupShow != 0) {
                    getWindow().setWindowAnimations(popupShow);
                }
            }
        }
        Intent cIntent = getIntent();
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        getWindow().setAttributes(attrs);
        // An intent nested under "data" then "intent_data" replaces the launch intent; if the
        // bundle lacks that key, cIntent becomes null and handleIntent closes the activity.
        if (cIntent.hasExtra("data")) {
            try {
                Bundle bundle = cIntent.getBundleExtra("data");
                if (bundle != null) {
                    cIntent = bundle.getParcelable("intent_data");
                }
            } catch (Exception e) {
                CalLog.error(TAG, "parse intent error ", e);
            }
        }
        handleIntent(cIntent, true);
        setBackInterceptListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CalLog.debug(TAG, "-----onDestroy-----");
        editEventFragment = null;
        multiEventFragment = null;
    }

    /**
     * Back is swallowed while any TouchSlopChecker in the container reports that slop was
     * exceeded, matching the check in onBackIntercepted.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment f = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
            if (f instanceof TouchSlopChecker && ((TouchSlopChecker) f).isTouchSlopExceeded()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CalLog.debug(TAG, "-----onNewIntent-----");
        // Passing false makes the jump methods always replace the current fragment.
        handleIntent(intent, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CalLog.debug(TAG, "-----onStop-----");
    }
}
