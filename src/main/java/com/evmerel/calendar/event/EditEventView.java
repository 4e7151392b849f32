/*
 * Drives the event editor screen by filling title, time range, all-day switch, repeat, location,
 * attendee, calendar colour and description views from a CalendarEventModel, then copying the
 * edited state back into that model in isEventChanged. The lower options sit in a ViewStub that
 * inflates on the first click of the more button, and setEventModel always makes that click.
 * Several update methods return early until the more button is GONE, so they only touch views
 * after inflation. Pages opened through NavigationCallback hand their choices back through the
 * on...SelResult and onTimeZoneSelected callbacks, and the calendar cursor from loadModel supplies
 * the selectable calendars. Location info with coordinates starts a static map in a WebView and a
 * weather panel. Two state fields record the outcome of each load, and the mask only stops pulsing
 * once both outcomes are known.
 */
package com.evmerel.calendar.event;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract.Calendars;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.TimeZoneSetFragment;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.color.ColorRoundView;
import com.evmerel.calendar.event.repeat.RepeatTextUtils;
import com.evmerel.calendar.location.LocationCallback;
import com.evmerel.calendar.location.LocationHelper;
import com.evmerel.calendar.location.LocationInfo;
import com.evmerel.calendar.selectcalendars.SelectVisibleCalendarsActivity;
import com.evmerel.calendar.uicomponent.EditTextWithClear;
import com.evmerel.calendar.uicomponent.EventTimeInput;
import com.evmerel.calendar.uicomponent.EventTimeInputPair;
import com.evmerel.calendar.view.CalendarDragWebView;
import com.evmerel.calendar2.net.models.responsebean.WeatherInfo;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.listitem.VListContent;

import app.accessibility.AccessibilityDelegateUtils;
import app.calendar.meeting.MeetingAlarmSwitchHelper;
import app.analytics.VcdTracker;
import clip.ClipDataHelper;
import eventcolor.EventColorFragment;
import widget.ClickListenerWrapper;
import app.calendar.MeetingLinkUtils;
import meeting.MeetingTextUtils;
import meeting.MeetingWatcher;
import app.listener.NavigationCallback;
import app.callback2.PolicyPermissionHandler;
import calendar.repeat.RepeatEndFragment;
import calendar.repeat.RepeatRules;
import calendar.repeat.RepeatTypeFragment;
import app.listener.SwitchListener;
import app.util.AppUtils;
import app.util.CalLog;
import app.util.CalendarAccountUtils;
import app.util.CardBackgroundUtils;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.PlaceholderSpan;
import app.util.SystemServices;
import app.util.TextPaintUtil;
import weather.MapLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class EditEventView extends BaseEditView implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnKeyListener, View.OnClickListener, LocationCallback, MapLoader.Callback {
    private static final String TAG = "EditEventView";
    /**
     * Views that the more-button click makes visible together. inflateMoreOptions fills it once,
     * with the description, location, repeat rule and attachment containers. It is a raw list, so
     * each element is cast to View when it is used.
     */
    ArrayList expandableViews = new ArrayList<>();
    NestedScrollView scrollView;
    EventTimeInputPair timeInputPair;
    VListContent repeatEndItem;
    VListContent repeatRuleItem;
    TextView titleView;
    private VListContent allDaySwitchItem;
    VLoadingMoveBoolButton allDaySwitch;
    /**
     * End of the event, paired with timeHelper as the start. attachViews creates it with whatever
     * timeZoneId holds at that moment, and setEventModel, changeTimeZone and setAllDayState later
     * move it into the same zone as the start.
     */
    public CalendarTime endDateTime;
    public String defaultCalendarName;
    EditTextWithClear descriptionEdit;
    View descriptionContainer;
    /**
     * Copied from model.mGDEventState == -1 in setEventModel and written back as -1 or 0 in
     * isEventChanged. It is also handed to the time input pair, and only updateTimeInputPair
     * changes it, using the gdOn value from onTimeSelected.
     */
    boolean isGdEvent;
    /**
     * The recurrence UNTIL string and COUNT. They are parsed from the rule in setEventModel,
     * replaced by onRepeatEndSelResult and written back into the rule by syncRecurrenceEnd.
     * Summaries prefer a non-empty date over the count, and a count of 0 or less with no date is
     * shown as repeating forever.
     */
    private String repeatEndDate;
    private int repeatCount;
    private LinearLayout moreOptionsContainer;
    private Button moreButton;
    private Resources resources;
    private ViewGroup locationContainer;
    private EditTextWithClear locationEdit;
    private ImageView locationClearButton;
    private View accountGroup;
    private View attachmentContainer;
    private View calendarColorGroup;
    private View separatorView;
    private ColorRoundView calendarColorView;
    private TextView calendarNameView;
    private View calendarSeparator;
    private VButton addAttendeeButton;
    private VListContent attendeesItem;
    /**
     * Only ever cancelled in this class. onCancel clears the field together with pendingSave, and
     * loadModel cancels it when a save is waiting for calendars.
     */
    private ProgressDialog progressDialog;
    private com.torviria.widget.dialog.CompatDialog calendarChoiceDialog;
    private PolicyPermissionHandler policyHandler;
    /**
     * Read once in the constructor from the "sp_key_calendar_policy" preference. It decides
     * whether locationHelper is initialised and whether loadStaticMap may request a map at all.
     */
    private boolean locationPolicyEnabled = false;

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Only the progress dialog is handled here. Clearing pendingSave stops a later loadModel
        // from cancelling the dialog again and running the save callback.
        if (dialogInterface == progressDialog) {
            progressDialog = null;
            pendingSave = false;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back on the calendar choice dialog follows the same path as its negative button, which
        // runs the save callback without opening the calendar list. Returning false leaves the key
        // unconsumed, so the dialog's own back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(calendarChoiceDialog, DialogInterface.BUTTON_NEGATIVE);
        }
        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Handles only the dialog that loadModel shows when no calendar is available. Both buttons
        // run saveCallback with operation 1, the same value loadModel uses when exitOnFailure is
        // set. The positive button also opens SelectVisibleCalendarsActivity, and the single-top
        // and clear-top flags reuse an existing instance of it instead of stacking a new one.
        if (dialog == calendarChoiceDialog) {
            saveCallback.setOperation(1);
            saveCallback.run();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent();
                intent.setClass(activity, SelectVisibleCalendarsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The header, the attendee row and the add button all open the same attendees page. In
        // edit mode the click is reported with the view's tag as its label, so these three views
        // need a non-null tag there.
        if (id == R.id.head_view || id == R.id.attendee_item || id == R.id.add_attendee_button) {
            openAttendeesPage();
            if (isEdit) {
                ((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportBtClick028(v.getTag().toString());
            }
        }
    }

    /**
     * Super sets up the shared editor state first. The location helper receives this view as its
     * LocationCallback and the map loader receives it as its Callback, so every location, map and
     * weather result comes back into this class.
     */
    public EditEventView(Activity activity, View view, EventOperationBuilder.EditorCallback callback, boolean isEdit, boolean isLaunchFromMonth, String timezone) {
        super(activity, view, callback, isEdit, isLaunchFromMonth, timezone);
        policyHandler = new PolicyPermissionHandler(activity);
        locationHelper = new LocationHelper(this);
        mapLoader = new MapLoader(activity);
        mapLoader.setCallback(this);
        SharedPreferences sharedPreferences = CalendarSettingsFragment2.getPreferences(activity);
        locationPolicyEnabled = sharedPreferences.getBoolean("sp_key_calendar_policy", false);
        // Without the policy preference the helper is created but never initialised, and
        // loadStaticMap then skips its request because locationPolicyEnabled is false.
        if (locationPolicyEnabled) {
            locationHelper.init(activity);
        }
    }

    private void prepareStubLayout() {
    }

    private void chooseLocation() {
        // openLocationPage reads eventModel.mCalendarColor, so nothing may open before a model is
        // set.
        if (eventModel == null) {
            return;
        }
        // The location page only opens after the policy check confirms. Cancelling leaves the
        // editor unchanged. New events are reported with the all-day state as a "1" or "0" flag,
        // edited events with the location label.
        policyHandler.checkPrivacyPolicy(new PolicyPermissionHandler.PolicyCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                openLocationPage(locationEdit.getText().toString());
                if (isEdit) {
                    VcdTracker.getInstance(activity).reportBtClick028(activity.getString(R.string.edit_event_set_location));
                } else {
                    VcdTracker.getInstance(activity).reportPgStatus014("1", "8", isAllDay ? "1" : "0");
                }
            }
        });
    }

    /**
     * Picks the row to preselect in a calendar cursor. It returns -1 for an empty cursor and 0
     * when no row matches. If a default calendar name is saved, the first row whose display name
     * equals it wins. Otherwise the first row wins whose account name is "Local account", or whose
     * owner account equals its account name while its type is not LOCAL. Example: saved name
     * "Home" over display names Work, Home returns 1. The column variables are misleadingly named:
     * accountNameColumn reads OWNER_ACCOUNT, nameColumn reads ACCOUNT_NAME and nameColumn2 reads
     * ACCOUNT_TYPE.
     */
    public static int findDefaultCalendarPosition(Cursor cursor, Context context) {
        if (cursor.getCount() <= 0) {
            return -1;
        }

        String defaultCalendar = Utils.getPreferenceString(context, "preference_defaultCalendar", null);

        int accountNameColumn = cursor.getColumnIndexOrThrow(Calendars.OWNER_ACCOUNT);
        int nameColumn = cursor.getColumnIndexOrThrow(Calendars.ACCOUNT_NAME);
        int nameColumn2 = cursor.getColumnIndexOrThrow(Calendars.ACCOUNT_TYPE);
        int displayNameColumn = cursor.getColumnIndexOrThrow(Calendars.CALENDAR_DISPLAY_NAME);

        int idx = 0;
        // Rewinds to before the first row, so moveToNext starts at row 0 wherever earlier reads
        // left the cursor. On return the cursor sits on the matching row, or after the last row.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String accountName = cursor.getString(accountNameColumn);
            String displayName = cursor.getString(displayNameColumn);

            if (defaultCalendar == null) {
                if ("Local account".equals(cursor.getString(nameColumn))) {
                    return idx;
                } else if (accountName != null && accountName.equals(cursor.getString(nameColumn)) && !"LOCAL".equals(cursor.getString(nameColumn2))) {
                    return idx;
                }
            } else if (defaultCalendar.equals(displayName)) {
                return idx;
            }
            idx++;
        }

        return 0;
    }

    /**
     * Linear search of the shared cursor for the row whose _ID equals calendarId, returning its
     * index. A null cursor and a missing id both return 0, so callers get the first row in either
     * case, and the >= 0 test in loadModel always passes.
     */
    private int findCalendarPosition(long calendarId) {
        if (cursor != null) {
            int calendarIdColumn = cursor.getColumnIndexOrThrow(Calendars._ID);
            cursor.moveToPosition(-1);
            int idx = 0;
            while (cursor.moveToNext()) {
                int id = cursor.getInt(calendarIdColumn);
                if (id == calendarId) {
                    return idx;
                }
                idx++;
            }
        }
        return 0;
    }

    private void openLocationPage(String locationText) {
        // The calendar colour is always sent. The text and a LocationInfo are only added when the
        // field is non-empty. With no stored LBS info, a LocationInfo carrying the typed text as
        // its name and an empty formatted address is built, so the page still gets a location
        // object.
        Bundle bundle = new Bundle();
        bundle.putInt("location_color", eventModel.mCalendarColor);
        if (!TextUtils.isEmpty(locationText)) {
            bundle.putString("location", locationText);
            LocationInfo info = eventModel.mLBSInfo;
            if (info == null) {
                info = new LocationInfo();
                info.setName(locationText);
                info.setFormatAddress("");
            }
            bundle.putSerializable("location_lbs", info);
        }
        ((NavigationCallback) activity).startPage(bundle, LocationFragment.class);
    }

    private void openAttendeesPage() {
        // Sends the event id and the model's current attendee list. onAttendeesChanged then
        // refreshes the row from the model's list.
        Bundle bundle = new Bundle();
        bundle.putLong("eventId", eventModel.mId);
        bundle.putSerializable("attendeesListTemp", eventModel.mAttendeesList);
        ((NavigationCallback) activity).startPage(bundle, EditAttendeesFragment.class);
    }

    private void inflateMoreOptions() {
        // The stub exists only until its first inflate, which removes it from the hierarchy, so
        // later calls find null and return. That makes this method run its setup once per view
        // tree.
        ViewStub viewStub = rootView.findViewById(R.id.more_options_stub);
        if (viewStub == null) {
            return;
        }

        viewStub.inflate();
        prepareStubLayout();
        // Reminder views live inside the stub, so they can only be bound after the inflate above.
        super.bindReminderViews(rootView);
        descriptionContainer = rootView.findViewById(R.id.description_item);

        descriptionEdit = rootView.findViewById(R.id.description);
        descriptionEdit.addTextWatcher(new TextLimitWatcher(descriptionEdit.getEditText()));

        // Edited events without card style get a bottom padding of dp_1 + dp_14. New events
        // without card style get dp_49 from the more-button click instead.
        if (isEdit && !CommonUtils.isCardStyleEnabled()) {
            int dp1 = resources.getDimensionPixelSize(R.dimen.dp_1);
            int dp14 = resources.getDimensionPixelSize(R.dimen.dp_14);
            int padBottom = dp1 + dp14;
            descriptionContainer.setPaddingRelative(
                    descriptionContainer.getPaddingStart(),
                    descriptionContainer.getPaddingTop(),
                    descriptionContainer.getPaddingEnd(),
                    padBottom);
        }
        setHintClickListener(descriptionEdit.getEditText());
        if (Utils.isDualPaneEnabled()) {
            AppUtils.disableDefaultFocusHighlight(descriptionContainer);
        }

        repeatRuleItem = rootView.findViewById(R.id.repeat_rule_item);
        // Opens the repeat type page with the end and start instants, the start's zone id, the
        // current rule and the lunar flag. onRepeatSelResult applies a chosen type to the model.
        repeatRuleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventModel == null) {
                    return;
                }

                Bundle b = new Bundle();
                b.putLong("course_end_time", endDateTime.getMillisTruncated());
                b.putLong("event_start_mills", timeHelper.getMillisTruncated());
                b.putString("event_start_timezone", timeHelper.getTimeZone().getID());
                b.putString("event_rule", eventModel.mRrule);
                b.putBoolean("repeat_lunar", eventModel.mLunarEvent);
                ((NavigationCallback) activity).startPage(b, RepeatTypeFragment.class);
                if (isEdit) {
                    ((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportBtClick028(v.getTag().toString());
                } else {
                    ((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportPgStatus014("1", "5", isAllDay ? "1" : "0");
                }
            }
        });

        repeatEndItem = rootView.findViewById(R.id.repeat_end_item);
        repeatEndItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventModel == null) {
                    return;
                }

                Bundle b = new Bundle();
                // Sends the end date if one is set, otherwise the count if it is positive,
                // otherwise neither, which updateRepeatEndSummary shows as forever. Unlike the
                // rule row, this handler checks the tag for null before reporting it.
                if (!TextUtils.isEmpty(repeatEndDate)) {
                    b.putString("repeat_end_date", repeatEndDate);
                } else if (repeatCount > 0) {
                    b.putInt("repeat_count", repeatCount);
                }
                b.putString("event_rule", eventModel.mRrule);
                b.putLong("event_start_mills", timeHelper.getMillisTruncated());
                b.putString("event_start_timezone", timeHelper.getTimeZone().getID());
                ((NavigationCallback) activity).startPage(b, RepeatEndFragment.class);
                if (isEdit && v.getTag() != null) {
                    ((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportBtClick028(v.getTag().toString());
                }
            }
        });

        attachmentContainer = rootView.findViewById(R.id.attachment_container);
        accountGroup = rootView.findViewById(R.id.account_group);
        addAttendeeButton = rootView.findViewById(R.id.add_attendee_button);
        addAttendeeButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        rootView.findViewById(R.id.head_view).setOnClickListener(this);
        addAttendeeButton.setOnClickListener(this);

        attendeesItem = rootView.findViewById(R.id.attendee_item);
        if (!CommonUtils.isCardStyleEnabled()) {
            attendeesItem.applyListStyle();
        }
        attendeesItem.setOnClickListener(this);

        calendarColorGroup = rootView.findViewById(R.id.calendar_group);
        separatorView = rootView.findViewById(R.id.separator_view);
        locationContainer = rootView.findViewById(R.id.location_item);
        locationEdit = rootView.findViewById(R.id.location);
        locationClearButton = rootView.findViewById(R.id.location_clear);
        calendarColorView = rootView.findViewById(R.id.color_chooser);
        calendarNameView = rootView.findViewById(R.id.calendar);
        calendarSeparator = rootView.findViewById(R.id.separator);

        // The time pair is told whether the colour row shows below it. updateColorGroup repeats
        // this call at its end, so the pair keeps following the row's visibility.
        timeInputPair.setColorGroupVisible(calendarColorGroup.getVisibility() == View.VISIBLE);
        ImageView arrowView = calendarColorGroup.findViewById(R.id.custom_list_item_arrow);

        DrawableUtils.applyArrowIcon(activity, arrowView, 1074472, R.drawable.torviria_vime_next_arrow_rom13_0, 13, 500, -1, true, com.torviria.core.R.color.torviria_vtabs_line_color_rom14_0);

        // Opens the colour page with the create flag, the calendar id as "color_id" and request 9.
        // onColorSelResult applies the calendar that was picked.
        calendarColorGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("create_event", !isEdit);
                bundle.putLong("color_id", eventModel.mCalendarId);
                bundle.putInt("request", 9);
                ((NavigationCallback) activity).startPage(bundle, EventColorFragment.class);
                if (isEdit) {
                    ((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportBtClick028(activity.getResources().getString(R.string.edit_event_set_color));
                }
            }
        });

        final EditText editTextView = locationEdit.getEditText();
        if (editTextView != null) {
            // Accepts a drag only while its clip description has plain text. Events other than
            // start, location and drop simply return true. On a drop, the first clip item's text
            // replaces the field, cut to 255 characters, so 300 dropped characters keep only the
            // first 255. Stored LBS info is discarded, because it no longer matches the dropped
            // text.
            editTextView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case DragEvent.ACTION_DRAG_STARTED:
                            if (event.getClipDescription().hasMimeType(MIMETYPE_TEXT_PLAIN)) {
                                return true;
                            }
                            break;
                        case DragEvent.ACTION_DRAG_LOCATION:
                            return event.getClipDescription().hasMimeType(MIMETYPE_TEXT_PLAIN);
                        case DragEvent.ACTION_DROP:
                            break;
                        default:
                            return true;
                    }
                    // a drop, or a drag start without plain text, reads the clip data
                    ClipData clipData = event.getClipData();
                    CalLog.debug(TAG, "onDrag ACTION_DROP!");
                    if (null != clipData && clipData.getItemCount() > 0) {
                        ClipData.Item item = clipData.getItemAt(0);
                        if (null != item) {
                            CharSequence charSequence = item.getText();
                            if (!TextUtils.isEmpty(charSequence)) {
                                if (charSequence.length() > 255) {
                                    charSequence = charSequence.subSequence(0, 255);
                                }
                                // Setting the text fires the location text watcher below, which
                                // updates the clear button and the save state.
                                editTextView.setText(charSequence);
                                if (eventModel != null) {
                                    eventModel.mLocation = charSequence.toString();
                                    eventModel.mLBSInfo = null;
                                }
                            }
                        }
                    }
                    return true;
                }
            });
        }
        // Clears the field, which makes the watcher null the model's location, then discards the
        // coordinates and hides the map. It reads eventModel without a null check, so it relies on
        // a model having been set.
        locationClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(activity);
                locationEdit.setText("");
                eventModel.mLBSInfo = null;
                if (mapContainer != null) {
                    mapContainer.setVisibility(View.GONE);
                }
            }
        });
        // A tap on the row opens the location page rather than editing in place. The map's click
        // view does the same thing.
        locationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLocation();
            }
        });
        locationEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field nulls the model's location and hides the clear button. Every
                // change also calls initViews, so the save button follows whether any of title,
                // description or location has text.
                if (s.length() <= 0) {
                    if (eventModel != null) {
                        eventModel.mLocation = null;
                    }
                    locationClearButton.setVisibility(View.GONE);
                } else {
                    locationClearButton.setVisibility(View.VISIBLE);
                }
                initViews();
            }
        });

        // These four views are made visible by the loop in the more-button click, which runs right
        // after this method returns.
        expandableViews.add(descriptionContainer);
        expandableViews.add(locationContainer);
        expandableViews.add(repeatRuleItem);
        expandableViews.add(attachmentContainer);

        // defaultsApplied ensures the model is bound to the lower views only once. setEventModel
        // has the same guarded call for the case where the views were already inflated.
        if (!defaultsApplied) {
            bindModelToViews(eventModel);
            defaultsApplied = true;
        }

        applyLayoutStyle();
    }

    private void updateAccountGroupVisibility(String accountType) {
        // Before inflation accountGroup is null and nothing changes. After it, the group is hidden
        // for a null, empty or "LOCAL" account type and shown for any other type.
        if (accountGroup == null) return;
        if (TextUtils.isEmpty(accountType)) {
            accountGroup.setVisibility(View.GONE);
        } else if ("LOCAL".equals(accountType)) {
            accountGroup.setVisibility(View.GONE);
        } else {
            accountGroup.setVisibility(View.VISIBLE);
        }
    }

    private FrameLayout mapContainer;
    private View mapOverlayView;
    private CalendarDragWebView webView;
    private View locationClickView;
    private TextView weatherTempView;
    private TextView weatherDateView;
    private View mapInfoPanel;
    private ImageView weatherIconView;
    private View mapMaskView;

    /**
     * map相关view
     */
    private void inflateMapView() {
        // The view setup inside runs only on the first call, because the stub is gone afterwards.
        // The reset at the end runs every time, putting both load states back to 0 and restarting
        // the mask pulse for the new map request.
        ViewStub mapStub = rootView.findViewById(R.id.map_container_stub);

        if (null != mapStub) {
            View mapView = mapStub.inflate();

            mapOverlayView = mapView.findViewById(R.id.event_map_click_mask);
            CardBackgroundUtils.setOutlineRadius(mapOverlayView, CardBackgroundUtils.getCardRadius(activity));
            mapOverlayView.setVisibility(View.VISIBLE);

            locationClickView = mapView.findViewById(R.id.event_position_click_bt);
            locationClickView.setBackground(null);
            locationClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseLocation();
                }
            });
            if (locationEdit != null && !TextUtils.isEmpty(locationEdit.getText().toString())) {
                locationClickView.setContentDescription(locationEdit.getText().toString());
            }

            webView = mapView.findViewById(R.id.event_position_webview);
            mapContainer = mapView.findViewById(R.id.container);
            androidx.core.view.ViewCompat.setImportantForAccessibility(webView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mapInfoPanel = mapView.findViewById(R.id.event_map_view_linear_panel);
            weatherIconView = mapView.findViewById(R.id.weather_icon);
            weatherTempView = mapView.findViewById(R.id.tv_weaster_temp);
            weatherTempView.setTypeface(TextPaintUtil.getWeightTypeface(60));
            weatherDateView = mapView.findViewById(R.id.tv_weaster_date);
            weatherDateView.setTypeface(TextPaintUtil.getWeightTypeface(60));
            mapMaskView = mapView.findViewById(R.id.event_map_mask);
            CardBackgroundUtils.setOutlineRadius(mapMaskView, CardBackgroundUtils.getCardRadius(activity));

            mapMaskView.setBackgroundColor(ContextCompat.getColor(activity, R.color.event_bg_color));
            WebSettings webSettings = webView.getSettings();
            // The map is loaded as a plain URL with JavaScript and file access switched off. A
            // wide viewport and an initial scale of 100 make the page fill the view's width.
            webSettings.setJavaScriptEnabled(false);
            webSettings.setAllowFileAccess(false);
            webSettings.setSupportZoom(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadsImagesAutomatically(true);
            webView.setInitialScale(100);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);


            LinearLayout.LayoutParams stubLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams mapContainerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The web view and its click overlay share one height, dp_166 inside EditEventActivity
            // and dp_60 elsewhere, so a tap anywhere on the map lands on the click view and opens
            // the location page.
            LinearLayout.LayoutParams webviewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(activity instanceof EditEventActivity ? R.dimen.dp_166 : R.dimen.dp_60));
            FrameLayout.LayoutParams clickViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(activity instanceof EditEventActivity ? R.dimen.dp_166 : R.dimen.dp_60));

            mapStub.setLayoutParams(stubLp);
            mapContainer.setLayoutParams(mapContainerLp);
            webView.setLayoutParams(webviewLp);
            locationClickView.setLayoutParams(clickViewLp);

            // Card style only adds a dp_8 top margin. The list style also insets the map
            // horizontally by event_map_margin_horizontal and uses a dp_12 top margin.
            if (CommonUtils.isCardStyleEnabled()) {
                ViewGroup.MarginLayoutParams mapContainerMarginLp = (ViewGroup.MarginLayoutParams) mapContainer.getLayoutParams();
                mapContainerMarginLp.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_8);
                mapContainer.setLayoutParams(mapContainerMarginLp);
            } else {
                int margin16 = activity.getResources().getDimensionPixelSize(R.dimen.event_map_margin_horizontal);
                int margin12 = activity.getResources().getDimensionPixelSize(R.dimen.dp_12);
                ViewGroup.MarginLayoutParams mapContainerMarginLp = (ViewGroup.MarginLayoutParams) mapContainer.getLayoutParams();
                mapContainerMarginLp.leftMargin = margin16;
                mapContainerMarginLp.topMargin = margin12;
                mapContainerMarginLp.rightMargin = margin16;
                mapContainer.setLayoutParams(mapContainerMarginLp);
            }
        }

        // The mask starts half-covering at alpha 0.8 while both load states read 0. The pulse then
        // keeps running until the weather side and the map side have both reported.
        mapMaskView.setVisibility(View.VISIBLE);
        mapMaskView.setAlpha(0.8f);
        mapLoadState = 0;
        mapShowState = 0;
        animateMaskAlpha();
    }

    /**
     * The last location sent to the map. refreshRadioLayout uses it to request the map again after
     * a configuration change.
     */
    private LocationInfo lastLocationInfo = null;

    private void showLocation(final LocationInfo locationInfo) {
        FragmentActivity activity = this.activity;
        // Map views must not be inflated into a finishing or destroyed activity, so the call logs
        // and returns.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            CalLog.error(TAG, "activity is not valuable,return");
            return;
        }
        Resources res = activity.getResources();

        // A null location hides an existing map and leaves lastLocationInfo unchanged. Any other
        // location rebuilds the map state and requests a new static map.
        if (locationInfo == null) {
            if (mapContainer != null) {
                mapContainer.setVisibility(View.GONE);
            }
        } else {
            inflateMapView();
            loadStaticMap(locationInfo);
            lastLocationInfo = locationInfo;
        }
    }

    private void loadStaticMap(final LocationInfo locationInfo) {
        // The request needs the container's measured width, so it waits for the next layout pass.
        // The listener removes itself, so it fires only once per call.
        mapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int mapWidth = mapContainer.getMeasuredWidth();
                // The height is dp_60 plus dp_182, whatever height the web view itself was given.
                int mapHeight = activity.getResources().getDimensionPixelSize(R.dimen.dp_60) + activity.getResources().getDimensionPixelSize(R.dimen.dp_182);

                // Widths above 1024 px are capped and the height is scaled to match. With width
                // 1440 and height 726 the result is 726 * 1024 / 1440 = 516 by integer division,
                // and width 1024. Multiplying before dividing keeps the precision.
                if (mapWidth > 1024) {
                    mapHeight = mapHeight * 1024 / mapWidth;
                    mapWidth = 1024;
                }

                int zoomSize = activity.getResources().getInteger(R.integer.amap_content_zoom);
                // The request is only sent while the helper exists and the policy preference is
                // on. The URL comes back in onStaticMapResult.
                if (locationHelper != null && locationPolicyEnabled) {
                    locationHelper.requestStaticMap(locationInfo, mapWidth, mapHeight, zoomSize);
                }
            }
        });
    }

    private void onAllDayChanged(boolean checked) {
        // Both switch listeners call this method, so it may run twice for one toggle. The equality
        // check makes the second call a no-op apart from the empty onTouchStateChanged.
        if (isAllDay == checked) {
            CalLog.debug(TAG, "mAllDayCheckBox unchanged, do nothing");
            onTouchStateChanged(true);
            return;
        }
        // The tracker receives isAllDay before setAllDayState changes it, so new-event reports
        // carry the old state.
        if (isEdit) {
            ((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportBtClick028(activity.getString(R.string.edit_event_set_allDay));
        } else {
            ((CalendarApplication) activity.getApplicationContext()).getLazyHelper().getVcdTracker().reportPgStatus014("1", "0", isAllDay ? "1" : "0");
        }
        // Times are adjusted before reminders are reset, and the reset is given the new all-day
        // state.
        setAllDayState(checked);
        resetReminders(checked, true);
    }

    /**
     * Copies the calendar row at position into the model: colour, id, reminder and attendee
     * limits, availability, account type, owner, display name and account name. It then resets
     * reminders. The first branch handles a non-duplicate event staying in its original calendar
     * and always copies and resets, even if the model already holds that id. Otherwise the copy
     * and reset only happen when the id differs from the model's current one. Both paths finish by
     * updating the account group.
     */
    private void onCalendarSelected(int position) {
        if (cursor == null) {
            CalLog.warn(TAG, "Cursor not set on calendar item");
            return;
        }

        CalLog.debug(TAG, "performCalendarSelected position : " + position + " : " + cursor.getCount());
        cursor.moveToPosition(position);

        int color = ColorUtils.getDisplayColor(cursor.getInt(cursor.getColumnIndexOrThrow(Calendars.CALENDAR_COLOR)));
        int newSelectedCalendarId = cursor.getInt(cursor.getColumnIndexOrThrow(Calendars._ID));

        CalendarController.CalendarChangeEvent event = editFragment.getEventInfo();
        long originalCalendarId = event.calendarId;
        boolean isEditDuplicate = editFragment.isDuplicate();
        if (!isEditDuplicate && originalCalendarId == newSelectedCalendarId) {
            eventModel.mCalendarId = newSelectedCalendarId;
            eventModel.mCalendarColor = color;

            int calendarMaxRemindersIndex = cursor.getColumnIndexOrThrow(Calendars.MAX_REMINDERS);
            eventModel.mCalendarMaxReminders = cursor.getInt(calendarMaxRemindersIndex);

            int allowedRemindersIndex = cursor.getColumnIndexOrThrow(Calendars.ALLOWED_REMINDERS);
            eventModel.mCalendarAllowedReminders = cursor.getString(allowedRemindersIndex);

            int allowedAtDenttypesIndex = cursor.getColumnIndexOrThrow(Calendars.ALLOWED_ATTENDEE_TYPES);
            eventModel.mCalendarAllowedAttendeeTypes = cursor.getString(allowedAtDenttypesIndex);

            int allowAvailabilityIndex = cursor.getColumnIndexOrThrow(Calendars.ALLOWED_AVAILABILITY);
            eventModel.mCalendarAllowedAvailability = cursor.getString(allowAvailabilityIndex);

            int accountTypeIndex = cursor.getColumnIndexOrThrow(Calendars.ACCOUNT_TYPE);
            eventModel.mAccountType = cursor.getString(accountTypeIndex);

            int ownerAccountIndex = cursor.getColumnIndexOrThrow(Calendars.OWNER_ACCOUNT);
            eventModel.mOwnerAccount = cursor.getString(ownerAccountIndex);

            int displayNameIndex = cursor.getColumnIndexOrThrow(Calendars.CALENDAR_DISPLAY_NAME);
            eventModel.mCalendarDisplayName = cursor.getString(displayNameIndex);

            int accountNameIndex = cursor.getColumnIndexOrThrow(Calendars.ACCOUNT_NAME);
            eventModel.mAccountName = cursor.getString(accountNameIndex);

            // The reminder reset is told whether the model currently has reminders and whether the
            // original event had an alarm state other than -1.
            boolean hadAlarms = !eventModel.mReminders.isEmpty();
            boolean hadOriginalAlarm = event.alarmState != -1;

            resetReminders(isAllDay, hadAlarms, hadOriginalAlarm, false);
            updateReminderVisibility();
            updateAccountGroupVisibility(eventModel.mAccountType);
            return;
        }

        if (newSelectedCalendarId != eventModel.mCalendarId) {
            eventModel.mCalendarId = newSelectedCalendarId;
            eventModel.mCalendarColor = color;

            int calendarMaxRemindersIndex = cursor.getColumnIndexOrThrow(Calendars.MAX_REMINDERS);
            eventModel.mCalendarMaxReminders = cursor.getInt(calendarMaxRemindersIndex);

            int allowedRemindersIndex = cursor.getColumnIndexOrThrow(Calendars.ALLOWED_REMINDERS);
            eventModel.mCalendarAllowedReminders = cursor.getString(allowedRemindersIndex);

            int allowedAtdentTypesIndex = cursor.getColumnIndexOrThrow(Calendars.ALLOWED_ATTENDEE_TYPES);
            eventModel.mCalendarAllowedAttendeeTypes = cursor.getString(allowedAtdentTypesIndex);

            int allowAvailabilityIndex = cursor.getColumnIndexOrThrow(Calendars.ALLOWED_AVAILABILITY);
            eventModel.mCalendarAllowedAvailability = cursor.getString(allowAvailabilityIndex);

            int accountTypeIndex = cursor.getColumnIndexOrThrow(Calendars.ACCOUNT_TYPE);
            eventModel.mAccountType = cursor.getString(accountTypeIndex);

            int ownerAccountIndex = cursor.getColumnIndexOrThrow(Calendars.OWNER_ACCOUNT);
            eventModel.mOwnerAccount = cursor.getString(ownerAccountIndex);

            int displayNameIndex = cursor.getColumnIndexOrThrow(Calendars.CALENDAR_DISPLAY_NAME);
            eventModel.mCalendarDisplayName = cursor.getString(displayNameIndex);

            int accountNameIndex = cursor.getColumnIndexOrThrow(Calendars.ACCOUNT_NAME);
            eventModel.mAccountName = cursor.getString(accountNameIndex);

            boolean hadAlarms = !eventModel.mReminders.isEmpty();
            boolean hadOriginalAlarm = event.alarmState != -1;

            resetReminders(isAllDay, hadAlarms, hadOriginalAlarm, false);
            updateReminderVisibility();
        }
        updateAccountGroupVisibility(eventModel.mAccountType);
    }

    private void updateColorGroup() {
        // Does nothing until more options are inflated, since the colour views come from the stub.
        if (moreButton.getVisibility() != View.GONE) {
            return;
        }

        // The row only shows for an editable, already saved event (mUri set) with a non-zero alert
        // mode, and then only if CalendarAccountUtils counts its account as a user local account.
        // In every other case the row and its separator are hidden.
        boolean show = EventOperationBuilder.isEditable(eventModel)
                && alertMode != 0
                && EventOperationBuilder.isEditable(eventModel) && eventModel.mUri != null;
        if (!show) {
            calendarColorGroup.setVisibility(View.GONE);
            calendarSeparator.setVisibility(View.GONE);
        } else {
            if (CalendarAccountUtils.isUserLocalAccount(eventModel.mAccountType, eventModel.mAccountName)) {
                calendarColorGroup.setVisibility(View.VISIBLE);
                calendarSeparator.setVisibility(CommonUtils.isCardStyleEnabled() ? View.GONE : View.VISIBLE);
                if (CommonUtils.isCardStyleEnabled()) {
                    CardBackgroundUtils.applyCardBackgroundSimple(timeInputPair, false, false, false);
                }
            } else {
                calendarColorGroup.setVisibility(View.GONE);
                calendarSeparator.setVisibility(View.GONE);
            }
        }

        // The colour circle and calendar label are only refreshed while the row is visible.
        if (calendarColorGroup.getVisibility() == View.VISIBLE) {
            calendarColorView.setCircleColor(eventModel.mCalendarColor);
            calendarNameView.setText(AccountTypeUtils.getAccountLabel(activity, eventModel.mAccountName, eventModel.mCalendarDisplayName));

            AccessibilityDelegateUtils.setClickActionLabel(calendarColorGroup, activity.getString(R.string.talkback_double_tap_select));
        }

        timeInputPair.setColorGroupVisible(calendarColorGroup.getVisibility() == View.VISIBLE);
    }

    private void updateRepeatSummary(CalendarTime startTime, CalendarTime endTime) {
        // Runs after inflation and only in edit mode. It is called when the end changes, because
        // buildRepeatSummary picks its wording from how many days the event spans.
        if (moreButton.getVisibility() != View.GONE) {
            return;
        }

        if (isEdit) {
            String rrule = eventModel.mRrule;
            int recurrenceIndex = 0;
            // Without a rule the index stays 0. With a rule, the index comes from parsing the rule
            // against the given start.
            if (!TextUtils.isEmpty(rrule)) {
                EventRecurrence recurrence = new EventRecurrence();
                recurrence.parse(rrule);
                recurrence.setStartDate(startTime);
                recurrenceIndex = RepeatRules.getRepeatType(recurrence, eventModel.mLunarEvent);
            }
            repeatRuleItem.setSummary(buildRepeatSummary(startTime, endTime, recurrenceIndex));
        }
    }

    private void updateRepeatRuleSummary() {
        // Does nothing until more options exist. Otherwise it chooses both the summary text and
        // whether the row can be tapped.
        if (moreButton.getVisibility() != View.GONE) {
            return;
        }

        String summary;
        boolean enable;

        if (TextUtils.isEmpty(eventModel.mRrule)) {
            summary = activity.getString(R.string.no);
            enable = true;
        } else {
            EventRecurrence recurrence = new EventRecurrence();
            recurrence.parse(eventModel.mRrule);
            recurrence.setStartDate(timeHelper);
            int recurrenceIndex = RepeatRules.getRepeatType(recurrence, eventModel.mLunarEvent);
            // Index 7 shows the repeatforver string, and the row stays enabled only if
            // RepeatTextUtils can describe the rule.
            if (7 == recurrenceIndex) {
                summary = activity.getString(R.string.repeatforver);
                enable = !TextUtils.isEmpty(RepeatTextUtils.getRuleDescription(activity, recurrence));
            } else {
                if (isEdit) {
                    summary = buildRepeatSummary(timeHelper, endDateTime, recurrenceIndex);
                } else {
                    // As a side effect, new events set eventModel.flag to whether daysBetween from
                    // start to end is above 0. onRepeatSelResult overwrites the same flag.
                    int dateDiff = Utils.daysBetween(timeHelper, endDateTime);
                    eventModel.flag = dateDiff > 0;
                    summary = RepeatTextUtils.getRepeatDescription(activity, recurrenceIndex, timeHelper, true, eventModel.flag);
                }
                enable = true;
            }
        }

        repeatRuleItem.setSummary(summary);
        AccessibilityDelegateUtils.setClickActionLabel(repeatRuleItem, activity.getString(R.string.talkback_double_tap_select));

        // Rows for exceptions, meaning models with an original sync id or an original id above 0,
        // and rows in alert mode 1 cannot change the rule, whatever was decided above.
        if (eventModel.mOriginalSyncId != null || eventModel.mOriginalId > 0) {
            enable = false;
        }

        if (alertMode == 1) {
            enable = false;
        }

        repeatRuleItem.setEnabled(enable);
        // The widget type follows the enabled state: 2 when enabled, 1 when disabled.
        repeatRuleItem.setWidgetType(enable ? 2 : 1);
    }

    private void updateRepeatEndSummary() {
        // Has no early return for an uninflated stub, so repeatEndItem must already exist when it
        // is called. Without a rule the end row is hidden. With one it shows the end date, the
        // count through the repeat_endstimes plural, or the repeat_forever string.
        if (TextUtils.isEmpty(eventModel.mRrule)) {
            repeatEndItem.setVisibility(View.GONE);
        } else {
            repeatEndItem.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(repeatEndDate)) {
                CalendarTime repeatEnd = new CalendarTime();
                repeatEnd.parse(repeatEndDate);
                // The format flags depend on whether the parsed UNTIL value is in UTC.
                int flags = TextUtils.equals(CalendarTime.UTC_ID, repeatEnd.getTimeZoneId())
                        ? 106518
                        : 98326;
                String repeatEndDateDesc = Utils.formatDateTime(activity, repeatEnd.getMillisTruncated(), flags);
                repeatEndDateDesc = Utils.localizeDate(activity, repeatEndDateDesc);

                repeatEndItem.setSummary(repeatEndDateDesc);
            } else if (repeatCount > 0) {
                String repeatCountDesc = activity.getResources().getQuantityString(R.plurals.repeat_endstimes, repeatCount, repeatCount);
                repeatEndItem.setSummary(repeatCountDesc);
            } else {
                String repeatCountDesc = activity.getString(R.string.repeat_forever);
                repeatEndItem.setSummary(repeatCountDesc);
            }
            AccessibilityDelegateUtils.setClickActionLabel(repeatEndItem, activity.getString(R.string.talkback_double_tap_select));
        }
        // In card style the repeat rule row's corner shape depends on whether the end row is
        // visible beneath it.
        if (CommonUtils.isCardStyleEnabled()) {
            if (repeatEndItem.getVisibility() == View.VISIBLE) {
                CardBackgroundUtils.applyCardListItem(repeatRuleItem, true, false, false, false, true);
            } else {
                CardBackgroundUtils.applyCardListItem(repeatRuleItem, false, false, false, true, true);
            }
        }
    }

    private void refreshTimeInput() {
        updateTimeInputPair(isGdEvent);
    }

    private void setAllDayState(boolean changeState) {
        // Stores the new all-day state and then adjusts the range. When the event is all-day and
        // the end sits at 00:00, an end earlier than the start is moved up to the start. When it
        // is timed, both times go to timeZoneId, and an end before the start becomes start plus
        // one hour, so 10:00 to 09:00 turns into 10:00 to 11:00.
        isAllDay = changeState;
        if (isAllDay) {
            if (endDateTime.getHourOfDay() == 0 && endDateTime.getMinuteOfHour() == 0) {
                if (isAllDay != changeState) {
                    endDateTime.setDay(endDateTime.getDayOfMonth() - 1);
                }
                if (endDateTime.isBefore(timeHelper)) {
                    endDateTime.copyFrom(timeHelper);
                }
            }
        } else {
            timeHelper.setTimeZoneById(timeZoneId);
            endDateTime.setTimeZoneById(timeZoneId);
            long startMillis = timeHelper.getMillis(true);
            if (endDateTime.isBefore(timeHelper)) {
                endDateTime.setMillis(startMillis + 60 * 60 * 1000L);
            }
        }
        // The time inputs are redrawn with the adjusted range. The current isGdEvent value is
        // passed, so it stays the same.
        updateTimeInputPair(isGdEvent);
    }

    private void applyLayoutStyle() {
        // Called once, at the end of inflateMoreOptions. Card style gives each section its own
        // rounded card and spacing. The list style only sets click backgrounds, horizontal padding
        // and list styling.
        if (CommonUtils.isCardStyleEnabled()) {
            CardBackgroundUtils.applyCardListItem(allDaySwitchItem, true, false, false, false, false);
            ViewGroup.MarginLayoutParams allDayItemLp = (ViewGroup.MarginLayoutParams) allDaySwitchItem.getLayoutParams();
            allDayItemLp.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_8);
            allDaySwitchItem.setLayoutParams(allDayItemLp);

            // The time pair's bottom is rounded unless, in edit mode, the colour row is visible
            // directly under it.
            CardBackgroundUtils.applyCardBackgroundSimple(timeInputPair, false, !(isEdit && calendarColorGroup != null && calendarColorGroup.getVisibility() == View.VISIBLE), false);

            int dp16 = activity.getResources().getDimensionPixelSize(R.dimen.dp_16);
            int dp44 = activity.getResources().getDimensionPixelSize(R.dimen.dp_44);
            int dp8 = activity.getResources().getDimensionPixelSize(R.dimen.dp_8);

            calendarColorGroup.setPadding(dp16, 0, dp16, dp44);
            calendarColorGroup.setMinimumHeight(activity.getResources().getDimensionPixelSize(R.dimen.dp_58));
            CardBackgroundUtils.applyCardBackgroundSimple(calendarColorGroup, false, true, true);

            if (repeatEndItem.getVisibility() == View.VISIBLE) {
                CardBackgroundUtils.applyCardListItem(repeatRuleItem, true, false, false, false, true);
            } else {
                CardBackgroundUtils.applyCardListItem(repeatRuleItem, false, false, false, true, true);
            }
            CardBackgroundUtils.applyCardListItem(repeatEndItem, false, false, true, false, true);
            repeatRuleItem.setMarginStartAndEnd(dp16);
            repeatEndItem.setMarginStartAndEnd(dp16);

            separatorView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams repeatRuleItemLp = (ViewGroup.MarginLayoutParams) repeatRuleItem.getLayoutParams();
            repeatRuleItemLp.topMargin = dp8;
            repeatRuleItem.setLayoutParams(repeatRuleItemLp);

            // In card style the add-attendee button becomes a flat, non-clickable content view,
            // and its parent gets the rounded card background.
            addAttendeeButton.setEnableAnim(false);
            addAttendeeButton.setBackground(null);
            addAttendeeButton.setDrawType(1);
            addAttendeeButton.setClickable(false);
            CardBackgroundUtils.applyCardBackgroundSimple((View) addAttendeeButton.getParent(), true, true, true);
            addAttendeeButton.setMinimumHeight(activity.getResources().getDimensionPixelSize(R.dimen.dp_58));
            addAttendeeButton.setPadding(dp16, dp44, dp16, dp44);
            accountGroup.setPadding(accountGroup.getPaddingLeft(), dp8, accountGroup.getPaddingRight(), accountGroup.getPaddingBottom());

            rootView.findViewById(R.id.attendee_card_title).setVisibility(View.GONE);
            attendeesItem.setMarginStartAndEnd(dp16);
            CardBackgroundUtils.applyCardListItem(attendeesItem, false, false, false, true, true);

            // Location and description become cards. Their inner paddings are reset and their
            // bottom margins zeroed, so the card background defines the spacing.
            CardBackgroundUtils.applyCardBackgroundSimple(locationContainer, true, true, true);
            locationEdit.resetPadding();
            ViewGroup.MarginLayoutParams locationEditLp = (ViewGroup.MarginLayoutParams) locationEdit.getLayoutParams();
            locationEditLp.bottomMargin = 0;
            locationEdit.setLayoutParams(locationEditLp);
            ViewGroup.MarginLayoutParams locationClearLp = (ViewGroup.MarginLayoutParams) locationClearButton.getLayoutParams();
            locationClearLp.rightMargin = dp16;
            locationClearLp.leftMargin = dp16;
            locationClearButton.setLayoutParams(locationClearLp);

            CardBackgroundUtils.applyCardBackgroundSimple(descriptionContainer, true, true, false);
            ViewGroup.MarginLayoutParams descriptionLp = (ViewGroup.MarginLayoutParams) descriptionContainer.getLayoutParams();
            descriptionLp.topMargin = dp8;
            descriptionContainer.setLayoutParams(descriptionLp);
            descriptionEdit.resetPadding();
            ViewGroup.MarginLayoutParams descriptionEditLp = (ViewGroup.MarginLayoutParams) descriptionEdit.getLayoutParams();
            descriptionEditLp.bottomMargin = 0;
            descriptionEdit.setLayoutParams(descriptionEditLp);

        } else {
            Utils.applyClickBackground(activity, calendarColorGroup);
            int left = VListBase.K0;
            int top = 0;
            int right = VListBase.K0;
            int bottom = 0;
            calendarColorGroup.setPaddingRelative(left, top, right, bottom);

            repeatRuleItem.applyListStyle();
            repeatEndItem.applyListStyle();
        }
    }

    private void updateTimeInputPair(boolean isGDEvent) {
        // Every caller passes isGdEvent except onTimeSelected, which passes the value reported by
        // the input. That is the only place the flag changes after setEventModel.
        timeInputPair.setTimeRange(timeHelper, endDateTime, isGDEvent, isAllDay);
        isGdEvent = isGDEvent;
    }

    @Override
    protected boolean isDataValid() {
        // Reports the same flag that isEventChanged stores in mGDEventState as -1.
        return isGdEvent;
    }

    private void bindModelToViews(CalendarEventModel model) {
        // Fills the inflated views from the model. Stored LBS info takes precedence over plain
        // location text. Plain text is also registered as a plain-text clip on the location field
        // through ClipDataHelper, which is what setLocationText does for formatted text.
        if (model != null) {
            updateAccountGroupVisibility(model.mAccountType);
            updateRepeatRuleSummary();
            updateRepeatEndSummary();
            prepareReminders();
            updateColorGroup();
            updateAttendeeState();
            if (model.mLBSInfo != null) {
                setLocationText(model.mLBSInfo);
            } else if (model.mLocation != null) {
                locationEdit.setText(model.mLocation);
                if (!TextUtils.isEmpty(locationEdit.getText())) {
                    ClipData.Item textItem = new ClipData.Item(locationEdit.getText());
                    String[] clipDescription = new String[]{MIMETYPE_TEXT_PLAIN};
                    ClipData cd = new ClipData(locationEdit.getText(), clipDescription, textItem);
                    ClipDataHelper cdh = new ClipDataHelper(locationEdit.getEditText());
                    cdh.setClipData(cd);
                }
            }
            if (model.mDescription != null) {
                descriptionEdit.setTextKeepState(model.mDescription);
            }
        }
    }

    private void setLocationText(LocationInfo locationInfo) {
        // Builds the field text from the location. When name and address are both present they go
        // on two lines: the name at event_map_font_13 size, then the address at event_map_font_10
        // size in the map address colour. That two-line text also becomes the map click view's
        // content description. With only one part, that part is shown plain. With neither, the
        // field is cleared, and the watcher then nulls the model's location.
        String formatAddress = locationInfo.getFormatAddress();
        String locationName = locationInfo.getName();
        if (!TextUtils.isEmpty(formatAddress) && !TextUtils.isEmpty(locationName)) {
            Resources res = activity.getResources();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString nameSpan = new SpannableString(locationName);
            int nameFontSize = res.getDimensionPixelSize(R.dimen.event_map_font_13);
            nameSpan.setSpan(new AbsoluteSizeSpan(nameFontSize), 0, locationName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(nameSpan).append("\n");
            SpannableString addressSpan = new SpannableString(formatAddress);
            int addressFontSize = res.getDimensionPixelSize(R.dimen.event_map_font_10);
            addressSpan.setSpan(new AbsoluteSizeSpan(addressFontSize), 0, formatAddress.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            addressSpan.setSpan(new ForegroundColorSpan(res.getColor(R.color.map_address_text_color, null)), 0, formatAddress.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(addressSpan);
            locationEdit.setText(builder);
            if (locationClickView != null) {
                locationClickView.setContentDescription(builder.toString());
            }
        } else if (!TextUtils.isEmpty(locationName)) {
            locationEdit.setText(locationName);
        } else if (!TextUtils.isEmpty(formatAddress)) {
            locationEdit.setText(formatAddress);
        } else {
            locationEdit.setText("");
        }

        // Any non-empty result is registered as plain-text clip data on the inner edit field.
        if (!TextUtils.isEmpty(locationEdit.getText())) {
            ClipData.Item textItem = new ClipData.Item(locationEdit.getText());
            String[] clipDescription = new String[]{MIMETYPE_TEXT_PLAIN};
            ClipData cd = new ClipData(locationEdit.getText(), clipDescription, textItem);
            ClipDataHelper cdh = new ClipDataHelper(locationEdit.getEditText());
            cdh.setClipData(cd);
        }
    }

    private void changeTimeZone(String timeZone) {
        // Start and end are read as millis before the zone switch and set back afterwards, so the
        // instants stay the same and the clock times change. A 09:00 start at UTC+8 would read
        // 01:00 after switching to UTC.
        timeZoneId = timeZone;
        long totalStartMillis = timeHelper.getMillisChecked(false);

        timeHelper.setTimeZoneById(timeZoneId);
        timeHelper.setMillis(totalStartMillis);

        long endMillis = endDateTime.getMillisChecked(false);

        endDateTime.setTimeZoneById(timeZoneId);
        endDateTime.setMillis(endMillis);

        updateTimeInputPair(isGdEvent);
    }

    private void applyRepeatState(int alertMode) {
        // Editable events with a non-zero alert mode get a fresh rule summary. Otherwise, once
        // inflated, the rule row is disabled and an empty description is hidden.
        if (alertMode != 0 && EventOperationBuilder.isEditable(eventModel)) {
            updateRepeatRuleSummary();
        } else if (moreButton.getVisibility() == View.GONE) {
            repeatRuleItem.setEnabled(false);
            if (TextUtils.isEmpty(descriptionEdit.getText())) {
                descriptionContainer.setVisibility(View.GONE);
            }
        }

        // Unless needToHide is set, the remembered calendar position is applied again. The all-day
        // range is then reapplied from the switch, and the colour row is recomputed last because
        // it depends on alertMode.
        if (!needToHide) {
            onCalendarSelected(selectedCalendarPosition);
        }

        setAllDayState(allDaySwitch.isChecked());

        updateColorGroup();
    }

    public void focusTitleAndShowKeyboard() {
        // The focus request and the soft keyboard run 300 ms later on the handler. setEventModel
        // uses this only for new events that have not had more options initialised.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                titleView.requestFocus();
                SystemServices.getInstance(activity).getInputMethodManager().showSoftInput(titleView, 0);
            }
        }, 300L);
    }

    private void refreshLbsInfo() {
        // Loads weather data for the stored coordinates at the current start time. LBS info
        // without coordinates is skipped. The results arrive in onWeatherLoaded or
        // onWeatherCleared.
        if (eventModel != null) {
            LocationInfo mLBSInfo = eventModel.mLBSInfo;
            if (mLBSInfo != null && mLBSInfo.hasLbsInfo()) {
                mapLoader.loadMap(eventModel.mLBSInfo, timeHelper.getMillisTruncated());
            }
        }
    }

    private int mapShowState = 0;// weather: 0 not loaded, 1 shown, -1 failed
    private int mapLoadState = 0;// map page: 0 not loaded, 1 shown, -1 failed
    /**
     * The running leg of the mask pulse, or null when no leg is running. Cancelling it ends the
     * pulse and swaps the mask for the overlay.
     */
    private ObjectAnimator mapAlphaAnimator;
    /**
     * Cached across pulse legs. It is cleared when the pulse is cancelled or the map is hidden.
     */
    private PathInterpolator mapInterpolator;
    /**
     * Created in the constructor, nulled by releaseEvent, and created again by finishEditing if it
     * is needed after that.
     */
    private LocationHelper locationHelper;
    private MapLoader mapLoader;

    /**
     * 让遮罩层透明度不断变化
     */
    private void animateMaskAlpha() {
        // Runs one 1.5 s leg at a time and starts the next from onAnimationEnd. The direction
        // comes from the current alpha: within 0.75 to 0.85 the leg goes 0.8 to 1.0, otherwise it
        // goes 1.0 to 0.8. So the mask swings between those two values until some caller cancels
        // it.
        if (mapMaskView == null) {
            return;
        }

        // A leg already running is left alone, so repeated calls never stack animators.
        if (mapAlphaAnimator != null && mapAlphaAnimator.isRunning()) {
            return;
        }

        // The click view stays fully opaque while the mask pulses. switchMapToOverlay fades it out
        // once loading is settled.
        locationClickView.setAlpha(1);

        float from = mapMaskView.getAlpha();
        float to, start;
        if (from >= 0.75f && mapMaskView.getAlpha() <= 0.85f) {
            start = 0.8f;
            to = 1.0f;
        } else {
            start = 1.0f;
            to = 0.8f;
        }
        mapAlphaAnimator = ObjectAnimator.ofFloat(mapMaskView, View.ALPHA, start, to);

        if (mapInterpolator == null) {
            mapInterpolator = new PathInterpolator(0.33f, 0f, 0.40f, 1f);
        }
        mapAlphaAnimator.setInterpolator(mapInterpolator);
        mapAlphaAnimator.setDuration(1500);

        mapAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Listeners are removed and the field nulled before the next leg starts, so the
                // finished animator cannot call back again and the isRunning check lets the new
                // leg start.
                if (mapAlphaAnimator != null) {
                    mapAlphaAnimator.removeAllListeners();
                    mapAlphaAnimator = null;
                }
                animateMaskAlpha();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (mapAlphaAnimator != null) {
                    mapAlphaAnimator.removeAllListeners();
                    mapAlphaAnimator = null;
                }
                mapInterpolator = null;
                switchMapToOverlay();
            }
        });

        mapAlphaAnimator.start();
    }

    private void hideMapWithAnimation() {
        // Fades the container out in 150 ms while shrinking it to 90% over 350 ms, then marks it
        // GONE. The callers run this when both the map and the weather have failed.
        if (mapContainer == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator hideAlpha = ObjectAnimator.ofFloat(mapContainer, View.ALPHA, 1.f, 0.0f);
        PathInterpolator alphaInterpolator = new PathInterpolator(0.15f, 0.22f, 0.57f, 1f);
        hideAlpha.setInterpolator(alphaInterpolator);
        hideAlpha.setDuration(150);
        ObjectAnimator hideScaleX = ObjectAnimator.ofFloat(mapContainer, View.SCALE_X, 1.f, 0.9f);
        ObjectAnimator hideScaleY = ObjectAnimator.ofFloat(mapContainer, View.SCALE_Y, 1.f, 0.9f);
        PathInterpolator scaleInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        hideScaleX.setInterpolator(scaleInterpolator);
        hideScaleY.setInterpolator(scaleInterpolator);
        hideScaleX.setDuration(350);
        hideScaleY.setDuration(350);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The pulse is paused and its listeners removed instead of cancelled, because a
                // cancel would trigger switchMapToOverlay on a map that is being hidden.
                if (mapAlphaAnimator != null) {
                    mapAlphaAnimator.pause();
                    mapAlphaAnimator.removeAllListeners();
                    mapAlphaAnimator = null;
                }
                mapInterpolator = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mapContainer.setVisibility(View.GONE);
                animation.removeAllListeners();
            }
        });
        animatorSet.playTogether(hideAlpha, hideScaleX, hideScaleY);
        animatorSet.start();
    }

    private void switchMapToOverlay() {
        // Over 250 ms the mask fades from its current alpha to 0 while the overlay fades from 0 to
        // 1. The mask is set GONE once both finish.
        if (mapMaskView == null || mapOverlayView == null) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator maskAlpha = ObjectAnimator.ofFloat(mapMaskView, View.ALPHA, mapMaskView.getAlpha(), 0f);
        PathInterpolator pathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        maskAlpha.setInterpolator(pathInterpolator);
        maskAlpha.setDuration(250);

        ObjectAnimator mapClickAlpha = ObjectAnimator.ofFloat(mapOverlayView, View.ALPHA, 0f, 1f);
        mapClickAlpha.setInterpolator(pathInterpolator);
        mapClickAlpha.setDuration(250);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mapOverlayView.setAlpha(0f);
                mapOverlayView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mapMaskView.setVisibility(View.GONE);
                animation.removeAllListeners();
            }
        });

        mapClickAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The click view's alpha runs opposite to the overlay's, reaching 0 when the
                // overlay is fully shown.
                locationClickView.setAlpha(1f - animation.getAnimatedFraction());
            }
        });

        animatorSet.playTogether(maskAlpha, mapClickAlpha);
        animatorSet.start();
    }

    @Override
    public void onLocationChanged(LocationInfo info) {
        if (eventModel == null) {
            return;
        }

        eventModel.mLocation = info.getName();
        if (info.hasLbsInfo()) {
            eventModel.mLBSInfo = info;
            showLocation(info);
        } else {
            eventModel.mLBSInfo = null;
        }

        setLocationText(info);
    }

    /**
     * The editor ignores the current-location, search, more-locations and scene results of
     * LocationCallback.
     */
    @Override
    public void onCurrentLocationResult(int errorCode, LocationInfo locationInfo) {

    }

    @Override
    public void onSearchResult(int errorCode, ArrayList pos) {

    }

    @Override
    public void onMoreLocationsResult(int errorCode, ArrayList pois) {

    }

    @Override
    public void onSceneLocationResult(int errorCode, String url, LocationInfo locationInfo) {

    }

    @Override
    public void onStaticMapResult(int errorCode, final String loadUrl) {
        CalLog.debug(TAG, "onStaticMap: " + loadUrl);
        if (TextUtils.isEmpty(loadUrl)) {
            refreshLbsInfo();
        } else {
            if (mapContainer == null) {
                inflateMapView();
            }
            webView.setWebViewClient(new EditEventWebViewClient(this));
            webView.loadUrl(loadUrl);
        }
    }

    @Override
    public void onTimeZoneSelected(String timeZone) {
        if (!TextUtils.isEmpty(timeZone)) {
            String label = Utils.getTimeZoneLabel(activity, timeZone, true);
            timeInputPair.setTimeZoneSummary(label);
            changeTimeZone(timeZone);
        }
    }

    private void updateAttendeeState() {
        // Changes nothing while the list is null or the views are not inflated. Any attendees show
        // the count row, with 3 attendees giving the summary "3", and hide the add button. An
        // empty list does the reverse.
        if (eventModel != null && eventModel.mAttendeesList != null && addAttendeeButton != null && attendeesItem != null) {
            if (!eventModel.mAttendeesList.isEmpty()) {
                addAttendeeButton.setVisibility(View.GONE);
                attendeesItem.setVisibility(View.VISIBLE);
                attendeesItem.setSummary(String.valueOf(eventModel.mAttendeesList.size()));
            } else {
                addAttendeeButton.setVisibility(View.VISIBLE);
                attendeesItem.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void prepareReminders() {
        // After the base setup, and only if the silent radio is checked while the meeting alarm
        // switch is on, titleWatcher is attached to the title and description. meetingTextWatcher
        // is created first because titleWatcher calls it on every edit. meetingWatcherRemover
        // detaches both again.
        super.prepareReminders();
        if (silentRadio != null && silentRadio.isChecked() && MeetingAlarmSwitchHelper.isSwitchOn()) {
            CalLog.debug(TAG, "prepareReminders addTextChangedListener mMeetingWatcher");
            meetingTextWatcher = new MeetingWatcher();
            meetingWatcherRemover = new Runnable() {
                @Override
                public void run() {
                    titleView.removeTextChangedListener(titleWatcher);
                    descriptionEdit.removeTextWatcher(titleWatcher);
                }
            };
            titleView.addTextChangedListener(titleWatcher);
            descriptionEdit.addTextWatcher(titleWatcher);
        }
    }

    private void onTouchStateChanged(boolean isEnabled) {
    }

    @Override
    public void onWeatherLoaded(WeatherInfo weatherInfo) {
        // Weather can arrive after the screen has closed, so a dead activity or a detached
        // fragment ends the call here.
        if (!Utils.isActivityAlive(activity)) {
            return;
        }

        if (editFragment == null || !editFragment.isAdded()) {
            return;
        }

        if (mapContainer == null) {
            inflateMapView();
        }

        // With the list style the panel's background has only top corners while the map is visible
        // above it, and all corners otherwise. The overlay radius is dp_28 or dp_32 to match. Card
        // style clears both backgrounds.
        if (!CommonUtils.isCardStyleEnabled()) {
            if (webView.getVisibility() == View.VISIBLE) {
                mapContainer.setBackground(activity.getResources().getDrawable(R.drawable.event_position_address_bg_topcorner));
                CardBackgroundUtils.setOutlineRadius(mapOverlayView, activity.getResources().getDimensionPixelSize(R.dimen.dp_28));
            } else {
                mapContainer.setBackground(activity.getResources().getDrawable(R.drawable.event_position_address_bg_allcorner));
                CardBackgroundUtils.setOutlineRadius(mapOverlayView, activity.getResources().getDimensionPixelSize(R.dimen.dp_32));
            }
            int mapOverlayMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_20);
            FrameLayout.LayoutParams mapOverlayLp = (FrameLayout.LayoutParams) mapOverlayView.getLayoutParams();
            mapOverlayLp.setMargins(mapOverlayMargin, mapOverlayMargin, mapOverlayMargin, mapOverlayMargin);
        } else {
            mapContainer.setBackground(null);
            mapOverlayView.setBackgroundColor(0);
        }

        mapContainer.setVisibility(View.VISIBLE);
        mapInfoPanel.setVisibility(View.VISIBLE);
        // The icon is picked from WeatherInfo.sIconArray by the returned icon index.
        weatherIconView.setImageResource(WeatherInfo.sIconArray[weatherInfo.getIcon()]);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String weatherText = weatherInfo.getConditionDay();
        // The text reads condition, "#", then "min℃-max℃". A 12 dp placeholder span covers the
        // "#". For "Sunny#18℃-25℃" the span covers index 5 only, giving a gap instead of a visible
        // character.
        ssb.append(weatherText).append("#").append(String.format("%s℃-%s℃", weatherInfo.getMinTemp(), weatherInfo.getMaxTemp()));
        ssb.setSpan(new PlaceholderSpan(com.torviria.core.utils.DensityUtils.dp2Px(12)), weatherText.length(), weatherText.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        weatherTempView.setText(ssb);
        weatherDateView.setText(weatherInfo.getDate());
        // TalkBack reads date, condition and temperature range separated by commas, without the
        // placeholder.
        mapInfoPanel.setContentDescription(weatherInfo.getDate() + "," + weatherText + "," + String.format("%s℃-%s℃", weatherInfo.getMinTemp(), weatherInfo.getMaxTemp()));
        // map result already known: end the mask animation
        if (mapLoadState != 0) {
            if (mapAlphaAnimator != null) {
                mapAlphaAnimator.cancel();
            } else {
                mapOverlayView.setAlpha(1f);
            }
        }
        // Marks weather as shown, so a map page committed after this point ends the pulse itself.
        mapShowState = 1;
    }

    @Override
    public void onWeatherCleared() {
        // The panel is hidden. If the map has already failed, the whole container is hidden. If
        // the map has shown, the pulse ends. If the map is still loading, its client ends the
        // pulse later.
        if (mapInfoPanel != null) {
            mapInfoPanel.setVisibility(View.GONE);
        }
        if (mapLoadState == -1) {
            hideMapWithAnimation();
        } else if (mapLoadState == 1) {
            if (mapAlphaAnimator != null) {
                mapAlphaAnimator.cancel();
            } else {
                mapOverlayView.setAlpha(1f);
            }
        }
        mapShowState = -1;
    }

    @Override
    public void finishEditing() {
        super.finishEditing();
        // Runs after the base class. The model's LBS info, null included, is passed to
        // saveLatestLocation. A helper is created again if releaseEvent has already dropped it.
        if (eventModel != null) {
            if (locationHelper == null) {
                locationHelper = new LocationHelper(this);
            }
            locationHelper.saveLatestLocation(eventModel.mLBSInfo);
        }
    }

    /**
     * Reports map page progress back to the editor. It holds the editor only through a weak
     * reference, so the web view does not keep a closed editor alive. hasError latches on the
     * first error for this client's load. The platform reports errors for sub-resources too, so
     * one failed resource is enough to count the whole page as failed.
     */
    private static class EditEventWebViewClient extends WebViewClient {
        private boolean hasError;
        private WeakReference editViewRef;

        EditEventWebViewClient(EditEventView editEventView) {
            editViewRef = new WeakReference<>(editEventView);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);

            EditEventView editEventView = (EditEventView) editViewRef.get();
            if (editEventView == null) {
                CalLog.debug(TAG, "onPageCommitVisible onResponse editEventView is null");
                return;
            }

            CalLog.debug(TAG, "onPageCommitVisible onResponse " + (!hasError));
            // On success, the mask pulse ends here only if the weather result is already known.
            // Otherwise onWeatherLoaded or onWeatherCleared ends it.
            if (!hasError) {
                if (editEventView.mapShowState != 0) {// weather result already known
                    if (editEventView.mapAlphaAnimator != null) {
                        editEventView.mapAlphaAnimator.cancel();// cancel mask alpha animator to hide mask view
                    } else {
                        editEventView.mapOverlayView.setAlpha(1f);
                    }
                }
                editEventView.mapLoadState = 1;// show map success
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            EditEventView editEventView = (EditEventView) editViewRef.get();
            if (editEventView == null) {
                CalLog.debug(TAG, "onPageFinished onResponse editEventView is null");
                return;
            }

            CalLog.debug(TAG, "onPageFinished onResponse " + (!hasError));
            // On success the map, its container and the click view are revealed, with the overlay
            // at alpha 0 until the mask is swapped out.
            if (!hasError) {
                editEventView.mapOverlayView.setAlpha(0f);
                editEventView.mapContainer.setVisibility(View.VISIBLE);
                editEventView.webView.setVisibility(View.VISIBLE);
                editEventView.locationClickView.setVisibility(View.VISIBLE);
            }
            // The weather request always follows the map attempt, whether the page loaded or
            // failed.
            editEventView.refreshLbsInfo();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            hasError = true;
            EditEventView editEventView = (EditEventView) editViewRef.get();
            if (editEventView == null) {
                CalLog.debug(TAG, "onReceivedError onResponse editEventView is null");
                return;
            }

            CalLog.debug(TAG, "onReceivedError onResponse  " + error.toString());
            // On error the map parts and the mask are hidden. The container is only hidden if the
            // weather has already failed, so a loaded weather panel stays visible.
            editEventView.webView.setVisibility(View.GONE);
            editEventView.locationClickView.setVisibility(View.GONE);
            editEventView.mapMaskView.setVisibility(View.GONE);

            if (editEventView.mapShowState == -1) {// weather already failed
                editEventView.hideMapWithAnimation();
            }
            editEventView.mapLoadState = -1;
        }
    }

    public String buildRepeatSummary(CalendarTime startTime, CalendarTime endTime,
                                     int recurrenceIndex) {
        // Chooses repeat wording from the inclusive day span, dateDiff = daysBetween + 1. Above
        // 365 days it returns the repeatforver string, or "" for the first ONE_DAY type. Up to 31
        // days: a later end month selects LONG types, 2 to 7 days WEEK types, 8 to 31 days MONTH
        // types, and 1 day ONE_DAY types. Over 31 days selects LONG types. An index inside the
        // chosen set gets its description, and any other index gets the repeatforver string.
        if (startTime == null || endTime == null) {
            return "";
        }
        int dateDiff = Utils.daysBetween(startTime, endTime) + 1;
        if (dateDiff > 365) {
            if (EventOperationBuilder.ONE_DAY_REPEAT_TYPES[0].intValue() != recurrenceIndex) {
                return activity.getString(R.string.repeatforver);
            }
            return "";
        }
        List<Integer> internalRules;
        if (dateDiff <= 31) {
            // Only a later month counts here. March 3 to 5 gives dateDiff 3 and WEEK types.
            // January 30 to February 2 gives monthCount 1 and LONG types. December 30 to January 2
            // gives monthCount -11, so its 4 days select WEEK types.
            int monthCount = endTime.getMonth() - startTime.getMonth();
            if (monthCount > 0) {
                internalRules = Arrays.asList(EventOperationBuilder.LONG_REPEAT_TYPES);
            } else if (dateDiff > 1
                    && dateDiff <= 7) {
                internalRules = Arrays.asList(EventOperationBuilder.WEEK_REPEAT_TYPES);
            } else if (dateDiff > 7) {
                internalRules = Arrays.asList(EventOperationBuilder.MONTH_REPEAT_TYPES);
            } else {
                internalRules = Arrays.asList(EventOperationBuilder.ONE_DAY_REPEAT_TYPES);
            }
        } else {
            internalRules = Arrays.asList(EventOperationBuilder.LONG_REPEAT_TYPES);
        }
        if (internalRules.contains(recurrenceIndex)) {
            return RepeatTextUtils.getRepeatDescription(activity, recurrenceIndex, startTime, true, true);
        }
        return activity.getString(R.string.repeatforver);
    }

    // Saving is enabled only when the title, description or location has text
    @Override
    protected void initViews() {
        // Text is trimmed, so whitespace alone does not enable saving. Before inflation the
        // description and location are null and count as empty.
        if (titleView.getText().toString().trim().length() <= 0
                && (descriptionEdit == null || descriptionEdit.getText().toString().trim().length() <= 0)
                && (locationEdit == null || locationEdit.getText().toString().trim().length() <= 0)) {
            editFragment.setSaveEnabled(false);
        } else {
            editFragment.setSaveEnabled(true);
        }
    }

    @Override
    public String[] getProjection() {
        return getSelectionArgs();
    }

    @Override
    public String getModelName() {
        // Selects calendars with access level of at least 500 whose account name matches none of
        // the five values from getSelectionArgs. There is one placeholder per value, so the two
        // methods must keep the same count.
        return "calendar_access_level>=500 AND account_name!=? AND account_name!=? AND account_name!=? AND account_name!=? AND account_name!=?";
    }

    @Override
    public String[] getSelectionArgs() {
        // The values only appear in != tests, so their order does not matter, but there must be
        // exactly five to fill the placeholders.
        String[] queryNameArgs = {"Birthday", "Assistant", "Vivo Anniversary", "Vivo Days Matter", "Vivo Others"};
        return queryNameArgs;
    }


    @Override
    public String[] getDefaultAccountInfo() {
        // The local calendar colour is returned as its decimal integer text, next to the account
        // name.
        return new String[]{"Local account", "" + activity.getResources().getColor(R.color.local_calendar_color, null)};
    }

    @Override
    public void setEventModel(final CalendarEventModel model) {
        // The model is stored before the null check, so a null model also clears eventModel.
        eventModel = model;
        if (model == null) return;

        isGdEvent = model.mGDEventState == -1;

        EventOperationBuilder.initModel(model);

        long msInitialStart = model.mStart;
        long msInitialEnd = model.mEnd;
        // All-day events are handled in UTC and timed events in the model's own zone. Start and
        // end take that zone before their millis are set.
        if (model.mAllDay) {
            timeZoneId = CalendarTime.UTC_ID;
        } else {
            timeZoneId = model.mTimezone;
        }
        timeHelper.setTimeZoneById(timeZoneId);
        timeHelper.setMillis(msInitialStart);
        timeHelper.getMillis(true);

        endDateTime.setTimeZoneById(timeZoneId);
        endDateTime.setMillis(msInitialEnd);
        endDateTime.getMillis(true);

        // The cached end settings are only replaced when the model has a rule. Otherwise earlier
        // values are kept.
        if (!TextUtils.isEmpty(model.mRrule)) {
            EventRecurrence recurrence = new EventRecurrence();
            recurrence.parse(model.mRrule);
            repeatEndDate = recurrence.until;
            repeatCount = recurrence.count;
        }

        allDaySwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onTouchStateChanged(false);
                }
                return false;
            }
        });

        // A second path into onAllDayChanged besides the accessibility switch listener from
        // attachViews. onAllDayChanged ignores a repeated state.
        allDaySwitch.setCompatCheckedChangedListener(new VLoadingMoveBoolButton.c_2() {

            @Override
            public void V(VLoadingMoveBoolButton v, boolean isChecked) {
                onAllDayChanged(isChecked);
            }
        });

        // Under touch exploration, hovering makes the switch focusable so it can be reached.
        if (Utils.isTouchExplorationEnabled(activity)) {
            allDaySwitch.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    allDaySwitch.setFocusable(true);
                    return false;
                }
            });
        }

        boolean oldState = allDaySwitch.isChecked();
        if (model.mAllDay) {
            allDaySwitch.setChecked(true);
            timeZoneId = CalendarTime.UTC_ID;

            timeHelper.setTimeZoneById(timeZoneId);
            endDateTime.setTimeZoneById(timeZoneId);
            endDateTime.getMillis(true);
        } else {
            allDaySwitch.setChecked(false);
        }
        isAllDay = allDaySwitch.isChecked();
        // When the checked state did not change, no change callback can adjust the times, so the
        // range is set up here directly.
        if (oldState == allDaySwitch.isChecked()) {
            setAllDayState(oldState);
        }

        // Reminder defaults come from preferences. All-day events use the all-day time and offset
        // keys, with defaults 540 and -540. Timed events parse a string preference and fall back
        // to 5 when it is not a number.
        if (isAllDay) {
            SharedPreferences prefs = CalendarSettingsFragment2.getPreferences(activity);
            defaultReminderTime = prefs.getInt("preferences_default_reminder_allday_time", 540);
            defaultReminder = prefs.getInt("preferences_default_reminder_allday", -540);
        } else {
            SharedPreferences prefs = CalendarSettingsFragment2.getPreferences(activity);
            String v = prefs.getString("preferences_default_reminder", "5");
            try {
                defaultReminder = Integer.parseInt(v);
            } catch (NumberFormatException e) {
                CalLog.error(TAG, "setModel NumberFormatException for: " + v);
                defaultReminder = 5;
            }
        }

        if (model.mTitle != null) {
            // The cursor is placed after the last character of the title.
            titleView.setText(model.mTitle);
            ((EditText) titleView).setSelection(model.mTitle.length());
        }
        timeInputPair.setTimeZoneSummary(Utils.getTimeZoneLabel(activity, timeZoneId, true));

        refreshTimeInput();
        refreshRepeatState();

        scrollView.setVisibility(View.VISIBLE);

        // Both branches click the more button, so lower options always inflate here. New events
        // without mMoreInitialized also get title focus and the keyboard.
        if (eventModel.mUri == null && !eventModel.mMoreInitialized) {
            moreButton.callOnClick();
            focusTitleAndShowKeyboard();
        } else {
            moreButton.callOnClick();
        }
        // Because of the click above, the more button is GONE at this point. defaultsApplied skips
        // the binding if inflateMoreOptions has already done it.
        if (moreButton.getVisibility() == View.GONE) {
            if (!defaultsApplied) {
                bindModelToViews(model);
                defaultsApplied = true;
            }
        }
        // A stored location with coordinates goes through onLocationChanged, so the map loads just
        // as it does for a freshly picked place.
        if (eventModel != null && eventModel.mLBSInfo != null && eventModel.mLBSInfo.hasLbsInfo()) {
            onLocationChanged(eventModel.mLBSInfo);
        }

        if (eventModel != null && eventModel.mReminders != null) {
            setSelectedReminders(eventModel.mReminders);
        }
    }

    /**
     * While true, the next loadModel cancels the progress dialog and decides whether to run the
     * save callback. onCancel resets it.
     */
    private boolean pendingSave = false;
    private boolean defaultsApplied = false;

    @Override
    public void setSelectedCalendarId(long selectedCalendarId) {
        this.selectedCalendarId = selectedCalendarId;
    }

    /**
     * The calendar to preselect. setSelectedCalendarId, onColorSelResult and loadModel set it, and
     * isEventChanged copies it into new events.
     */
    private long selectedCalendarId;
    /**
     * The cursor row of the selected calendar. onCalendarSelected and isEventChanged read it.
     */
    private int selectedCalendarPosition;

    @Override
    public CalendarEventModel loadModel(Cursor cursor, boolean exitOnFailure) {
        this.cursor = cursor;
        if (cursor == null || cursor.getCount() == 0) {
            if (pendingSave) {
                progressDialog.cancel();
            }
            if (!exitOnFailure) {
                return null;
            }

            Activity activity = this.activity;
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }

            com.torviria.widget.dialog.AlertDialogBuilder builder = new com.torviria.widget.dialog.AlertDialogBuilder(activity, -1);
            builder.setTitle(R.string.event_no_calendar_hint_dialog_title).setMessage(R.string.event_no_calendar_hint_dialog_descript).setPositiveButton(R.string.event_no_calendar_hint_dialog_pos, new ClickListenerWrapper(this)).setNegativeButton(R.string.event_no_calendar_hint_dialog_neg, new ClickListenerWrapper(this));
            calendarChoiceDialog = builder.show();
            // Back on the dialog goes through onKey, the negative button's path.
            calendarChoiceDialog.setOnKeyListener(EditEventView.this);
            CommonUtils.applyDialogDefaults(activity, calendarChoiceDialog);
            return null;
        } else {
            CalendarEventModel modelEx = new CalendarEventModel();
            // findCalendarPosition falls back to row 0, so the first calendar is used when the
            // selected id is not found.
            int eventCalendarPosition = findCalendarPosition(selectedCalendarId);
            if (eventCalendarPosition >= 0) {
                if (cursor.moveToPosition(eventCalendarPosition)) {
                    // Columns 0, 11 and 12 are read as id, account name and account type by
                    // position, so the query's projection has to keep that order.
                    selectedCalendarId = cursor.getLong(0);
                    modelEx.mCalendarId = selectedCalendarId;
                    modelEx.mAccountType = cursor.getString(12);
                    modelEx.mAccountName = cursor.getString(11);
                }
            }
            Resources res = activity.getResources();
            ArrayList<String> calendarList = new ArrayList<String>(0);
            Cursor calendarCursor = cursor;
            calendarCursor.moveToFirst();

            while (!calendarCursor.isAfterLast()) {
                String calendarDisplayName;
                int index = calendarCursor.getColumnIndexOrThrow(Calendars.CALENDAR_DISPLAY_NAME);
                int indexEx = calendarCursor.getColumnIndexOrThrow(Calendars.OWNER_ACCOUNT);
                calendarDisplayName = calendarCursor.getString(index);
                String name = "Local calendar";
                if (name.equals(calendarDisplayName)) {
                    String localName = res.getString(R.string.calendar_local);
                    calendarList.add(localName);
                } else {
                    calendarList.add(calendarDisplayName);
                }
                calendarCursor.moveToNext();
            }

            selectedCalendarPosition = eventCalendarPosition;
            // A save that was waiting for calendars runs now. A saved and changed event gets
            // operation (exitOnFailure ? 1 : 0) | 2, which is 3 or 2. An unchanged event gets 1,
            // but only if exiting is allowed. Otherwise only a log line is written.
            if (pendingSave) {
                progressDialog.cancel();
                if (hasSavedEvent() && isEventChanged()) {
                    saveCallback.setOperation((exitOnFailure ? 1 : 0) | 2);
                    saveCallback.run();
                } else if (exitOnFailure) {
                    saveCallback.setOperation(1);
                    saveCallback.run();
                } else {
                    CalLog.debug(TAG, "SetCalendarsCursor:Save failed and unable to exit view");
                }
            }
            return modelEx;
        }
    }

    @Override
    protected void attachViews(Activity hostActivity, View view) {
        scrollView = editFragment.getScrollView();
        resources = activity.getResources();
        defaultCalendarName = resources.getString(R.string.calendar_default_name);

        Calendar.getInstance().setTimeInMillis(System.currentTimeMillis());

        titleView = editFragment.getTitleView();
        if (editFragment.isUpdateMode()) {
            titleView.setHint(R.string.talk_back_input_update_title);
        } else {
            titleView.setHint(R.string.title);
        }
        // The limit watcher goes on the title itself. The description gets its own limit watcher
        // when the stub inflates.
        titleView.addTextChangedListener(new TextLimitWatcher(titleView));

        timeInputPair = (EventTimeInputPair) view.findViewById(R.id.time_group);
        timeInputPair.setInputListener(new EventTimeInput.InputListener() {
            private int scrollDelta;
            private int scrollStartY = 0;

            @Override
            public void onExpandProgress(EventTimeInput timeInput, float progress, long anim, long duration, boolean percent) {
                if (scrollDelta <= 0) {
                    return;
                }

                // Moves the scroll position linearly from its starting value by scrollDelta as the
                // expansion progresses. With start 900 and delta 300, progress 0.5 gives 750 and
                // progress 1 gives 600.
                scrollView.scrollTo(0, (int) (scrollStartY - scrollDelta * progress));
            }

            @Override
            public void onExpandStart(EventTimeInput input, int toCollapseDelta, boolean slideIn) {
                scrollStartY = scrollView.getScrollY();
                scrollDelta = 0;

                // A non-negative delta means the panel is collapsing or not growing, so
                // scrollDelta stays 0 and onExpandProgress does nothing.
                if (toCollapseDelta > 0) {
                    return;
                }
                View scrollChild = scrollView.getChildAt(0);
                if (scrollChild == null) {
                    return;
                }
                // scrollDelta is only set when the growth exceeds the scroll range left below the
                // current position. With growth 300 (toCollapseDelta -300), maxScroll 1000 and
                // start 900, the remaining range is 100, needToScroll is 200 and scrollDelta
                // becomes 300. With growth 50 the method returns and nothing scrolls.
                int maxScroll = scrollChild.getHeight() - scrollView.getHeight();
                int availableToScroll = maxScroll - scrollStartY;
                if (availableToScroll <= 0) {
                    return;
                } else {
                    int needToScroll = -toCollapseDelta - availableToScroll;
                    if (needToScroll <= 0) {
                        return;
                    }
                    scrollDelta = -toCollapseDelta;
                }
            }

            @Override
            public void onExpandEnd(EventTimeInput input, boolean state) {
            }

            @Override
            public void onTimeZoneClicked(EventTimeInput input) {
                Bundle bundle = new Bundle();
                bundle.putInt("requestCode", 1);
                bundle.putBoolean("from_main", true);
                bundle.putInt("flag", Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((NavigationCallback) activity).startPage(bundle, TimeZoneSetFragment.class);
                if (isEdit) {
                    VcdTracker.getInstance(activity).reportBtClick028(resources.getString(R.string.eventTimeZone));
                } else {
                    VcdTracker.getInstance(activity).reportPgStatus014("1", "4", isAllDay ? "1" : "0");
                }
            }

            @Override
            public void onLunarToggled(EventTimeInput timeInput, boolean isGdPanel) {
                VcdTracker.getInstance(activity).reportPgStatus014("1", "10", isAllDay ? "1" : "0");
            }

            @Override
            public void onExpandToggled(EventTimeInput input, boolean isEnterPanel) {
                // Reports which input was toggled, start or end, and whether its panel was entered
                // or left.
                boolean isStart = timeInputPair.isStartInput(input);

                if (isEdit) {
                    VcdTracker.getInstance(activity).reportBtClick028(isStart
                            ? resources.getString(R.string.start_time)
                            : resources.getString(R.string.end_time));
                } else {
                    VcdTracker.getInstance(activity).reportPgStatus014("1", timeInputPair.isStartInput(input) ? "1" : "2", isAllDay ? "1" : "0");
                }
                VcdTracker.getInstance(activity).reportBtClick24(isEnterPanel ? "1" : "2");
            }

            @Override
            public void onBirthYearToggled(EventTimeInput timeInput, boolean simpleMode) {
            }

            private boolean isTimeChanged(int year, int month, int day, int hour, int minute, boolean gdOn, boolean isStart) {
                // Compares the picked fields with whichever time the input edits, and the reported
                // flag with isGdEvent. Any difference counts as a change.
                CalendarTime time = isStart ? timeHelper : endDateTime;
                if (time.getYear() != year) {
                    return true;
                }
                if (time.getMonth() != month) {
                    return true;
                }
                if (time.getDayOfMonth() != day) {
                    return true;
                }
                if (time.getHourOfDay() != hour) {
                    return true;
                }
                if (time.getMinuteOfHour() != minute) {
                    return true;
                }
                return isGdEvent != gdOn;
            }

            @Override
            public void onTimeSelected(EventTimeInput input, final int year, final int month, final int day, final int hour, final int minute, final boolean gdOn, final boolean isGdAnimating) {
                // Without a model, or when the pick matches the current values, nothing is
                // written, so an unchanged pick does not trigger a weather reload.
                if (eventModel == null) {
                    CalLog.warn(TAG, "onTimeSelected mModel is null, do nothing");
                    return;
                }

                final boolean isStart = timeInputPair.isStartInput(input);
                if (!isTimeChanged(year, month, day, hour, minute, gdOn, isStart)) {
                    return;
                }

                final CalendarTime startTime = timeHelper;
                final CalendarTime endtime = endDateTime;
                // The old end is captured before any field is touched, so an end that lands before
                // the start can be reverted.
                long endMills = endtime.getMillisTruncated();
                if (isStart) {
                    // Moving the start keeps the distance to the end by carrying each field's old
                    // difference onto the new values. Start 10:00 and end 11:30, with a new start
                    // of 14:15, gives hour 14 + 1 and minute 15 + 30, so the end becomes 15:45.
                    // Sums can leave a field's range, for example minute 40 + 30 = 70, and
                    // Utils.clampDate runs on the end afterwards.
                    int oldDateYear = endtime.getYear() - startTime.getYear();
                    int oldDateMonth = endtime.getMonth() - startTime.getMonth();
                    int oldDateDay = endtime.getDayOfMonth() - startTime.getDayOfMonth();
                    int oldTimeHour = endtime.getHourOfDay() - startTime.getHourOfDay();
                    int oldTimeMinue = endtime.getMinuteOfHour() - startTime.getMinuteOfHour();

                    startTime.setYear(year);
                    startTime.setMonth(month);
                    startTime.setDay(day);
                    startTime.setHour(hour);
                    startTime.setMinute(minute);

                    endtime.setYear(year + oldDateYear);
                    endtime.setMonth(month + oldDateMonth);
                    endtime.setDay(day + oldDateDay);
                    endtime.setHour(hour + oldTimeHour);
                    endtime.setMinute(minute + oldTimeMinue);
                    Utils.clampDate(endtime);

                    updateRepeatRuleSummary();
                } else {
                    endtime.setYear(year);
                    endtime.setMonth(month);
                    endtime.setDay(day);
                    endtime.setHour(hour);
                    endtime.setMinute(minute);

                    // An end picked before the start is first reverted to the old end. If that is
                    // still before the start, the end moves to the day after the start's date and
                    // keeps the old end's clock time.
                    if (endtime.isBefore(startTime)) {
                        endtime.setMillisExact(endMills);
                        if (endtime.isBefore(startTime)) {
                            endtime.setYear(startTime.getYear());
                            endtime.setMonth(startTime.getMonth());
                            endtime.setDay(startTime.getDayOfMonth() + 1);
                        }
                    }

                    Utils.clampDate(endtime);
                    updateRepeatSummary(startTime, endtime);
                }

                // The flag from the input is stored here along with the redraw. The weather
                // request is then repeated for the new start time.
                updateTimeInputPair(gdOn);

                refreshLbsInfo();
            }
        });
        // Touching the time pair hides the soft keyboard.
        timeInputPair.setOnTouchListener(new EventTimeInput.TouchListener() {
            @Override
            public void onTouch() {
                Utils.hideKeyboard(activity);
            }
        });

        allDaySwitchItem = view.findViewById(R.id.event_item_all_day);
        allDaySwitch = Utils.getLoadingMoveBoolButton(allDaySwitchItem);
        allDaySwitch.setCallbackType(1);
        // The switch starts unchecked, so setEventModel compares against a known old state.
        allDaySwitch.setChecked(false);
        SwitchListener switchListener = new SwitchListener() {
            @Override
            public void onCheckedChanging(boolean state) {}

            @Override
            public void onCheckedChanged(boolean state) {
                onAllDayChanged(state);
            }
        };
        // This listener is the accessibility helper's route into onAllDayChanged. setEventModel
        // adds the compat listener as a second route.
        AccessibilityDelegateUtils.setupSwitchAccessibility(activity, allDaySwitchItem, allDaySwitch, switchListener);

        endDateTime = new CalendarTime(timeZoneId);

        moreOptionsContainer = view.findViewById(R.id.more_options_container);
        moreButton = view.findViewById(R.id.more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button is the signal that updateColorGroup, updateRepeatSummary and
                // updateRepeatRuleSummary wait for, and isEventChanged reads it to choose between
                // default and edited reminders.
                if (eventModel == null) {
                    return;
                }

                moreButton.setVisibility(View.GONE);
                moreOptionsContainer.setVisibility(View.GONE);

                inflateMoreOptions();
                for (int i = 0; i < expandableViews.size(); i++) {
                    ((View) expandableViews.get(i)).setVisibility(View.VISIBLE);
                }

                // With needToHide set, the calendar's reminder limit is forced to 5.
                if (needToHide) {
                    eventModel.mCalendarMaxReminders = 5;
                }

                if (!TextUtils.isEmpty(eventModel.mRrule)) {
                    repeatEndItem.setVisibility(View.VISIBLE);
                }

                // New events without card style get a bottom padding of dp_49 on the description,
                // replacing the edit-mode value set during inflation.
                if (eventModel.mUri == null) {
                    if (!CommonUtils.isCardStyleEnabled()) {
                        descriptionContainer.setPaddingRelative(
                                descriptionContainer.getPaddingStart(),
                                descriptionContainer.getPaddingTop(),
                                descriptionContainer.getPaddingEnd(),
                                activity.getResources().getDimensionPixelSize(R.dimen.dp_49));
                    }
                }
            }
        });

    }

    /**
     * The plain-text MIME type used for dropped location text and for the location clip.
     */
    private static final String MIMETYPE_TEXT_PLAIN = "text/plain";

    private MeetingWatcher meetingTextWatcher;
    /**
     * Takes the meeting-text watcher off the title and description again.
     */
    private Runnable meetingWatcherRemover;

    /**
     * Checks the plain text of the title or description on every edit. A non-empty result from the
     * meeting watcher switches the alert group to the alert radio and shows a toast saying a
     * silent reminder cannot be set. prepareReminders creates meetingTextWatcher before attaching
     * this watcher.
     */
    private final TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            String title = MeetingTextUtils.getPlainText(editable);
            String message = meetingTextWatcher.checkMeetingText(title, editable);
            if (!TextUtils.isEmpty(message)) {
                alertTypeGroup.check(alertRadio.getId());
                Toast.makeText(activity, R.string.event_can_not_set_silent_reminder, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    };

    public void setDescription(String json) {
        // Ignored before the description view is inflated or for empty text.
        if (descriptionEdit != null && !TextUtils.isEmpty(json)) {
            descriptionEdit.setTextKeepState(json);
        }
    }

    @Override
    protected boolean isEventChanged() {
        // Returns true whenever a model exists. Its work is copying the editor state into
        // eventModel before a save.
        if (eventModel == null) return false;
        // If more options were never expanded, the reminders become one default reminder with
        // method 1 and the alarm flag set. Otherwise the edited reminders are applied, and
        // mMoreInitialized is set so that reopening the event skips the title focus.
        if (moreButton.getVisibility() == View.VISIBLE) {
            ArrayList<CalendarEventModel.ReminderEntry> reminders = new ArrayList<>();
            reminders.add(CalendarEventModel.ReminderEntry.valueOf(defaultReminder, 1));
            eventModel.mHasAlarm = true;
            eventModel.mReminders = reminders;
        } else {
            applyReminders();
            eventModel.mMoreInitialized = true;
        }

        eventModel.normalizeReminders();

        eventModel.mAllDay = allDaySwitch.isChecked();

        final String title = titleView.getText().toString().trim();
        final String description = descriptionEdit.getText().toString();
        // Only LOCAL accounts take a meeting link, looked for in the trimmed title first and then
        // in the description.
        if ("LOCAL".equals(eventModel.mAccountType)) {
            String meetingUrl = MeetingLinkUtils.normalizeText(title);
            if (TextUtils.isEmpty(meetingUrl)) {
                meetingUrl = MeetingLinkUtils.normalizeText(description);
            }
            eventModel.mMeetingUrl = meetingUrl;
        }

        eventModel.mTitle = title;

        if (descriptionEdit != null) {
            eventModel.mDescription = description;
        }

        // Empty location and description are stored as null, not as empty strings.
        if (TextUtils.isEmpty(eventModel.mLocation)) {
            eventModel.mLocation = null;
        }

        if (TextUtils.isEmpty(eventModel.mDescription)) {
            eventModel.mDescription = null;
        }

        // New events take the selected calendar. Its display name is saved as the default calendar
        // preference that findDefaultCalendarPosition reads, and its owner becomes both owner
        // account and organizer. Columns 0, 1 and 2 are read by position.
        if (eventModel.mUri == null && cursor != null) {
            eventModel.mCalendarId = selectedCalendarId;
            if (cursor.moveToPosition(selectedCalendarPosition)) {
                String calendarDisplayName = cursor.getString(1);
                String calendarOwnerAccount = cursor.getString(2);
                Utils.putStringPreference(activity, "preference_defaultCalendar", calendarDisplayName);
                eventModel.mOwnerAccount = calendarOwnerAccount;
                eventModel.mOrganizer = calendarOwnerAccount;
                eventModel.mCalendarId = cursor.getLong(0);
            }
        }

        if (isGdEvent) {
            eventModel.mGDEventState = -1;
        } else {
            eventModel.mGDEventState = 0;
        }

        // All-day events are stored as UTC midnights, with the end advanced to the following
        // midnight. Start March 3 and end March 5 give March 3 00:00 UTC to March 6 00:00 UTC. An
        // end that would fall before the start becomes start plus 86400000 ms, one day.
        if (eventModel.mAllDay) {
            CalendarTime tempTime = new CalendarTime();

            tempTime.copyFrom(timeHelper);
            tempTime.setHour(0);
            tempTime.setMinute(0);
            tempTime.setSecond(0);
            tempTime.setTimeZoneById(CalendarTime.UTC_ID);
            eventModel.mStart = tempTime.getMillis(true);

            tempTime.copyFrom(endDateTime);
            tempTime.setHour(0);
            tempTime.setMinute(0);
            tempTime.setSecond(0);
            tempTime.setTimeZoneById(CalendarTime.UTC_ID);

            final long endTimeMillis = tempTime.getMillis(true) + 86400000L;
            if (endTimeMillis < eventModel.mStart) {
                eventModel.mEnd = eventModel.mStart + 86400000L;
            } else {
                eventModel.mEnd = endTimeMillis;
            }
        } else {
            eventModel.mTimezone = timeZoneId;
            timeHelper.setTimeZoneById(timeZoneId);
            endDateTime.setTimeZoneById(timeZoneId);
            eventModel.mStart = timeHelper.getMillisChecked(true);
            eventModel.mEnd = endDateTime.getMillisChecked(true);

            // A timed event running from one midnight to a later midnight is stored with mAllDay
            // set. 00:00 March 3 to 00:00 March 4 counts, but an equal start and end does not.
            if (eventModel.mStart < eventModel.mEnd
                    && timeHelper.getHourOfDay() == 0
                    && timeHelper.getMinuteOfHour() == 0
                    && timeHelper.getSecond() == 0
                    && endDateTime.getHourOfDay() == 0
                    && endDateTime.getMinuteOfHour() == 0
                    && endDateTime.getSecond() == 0) {
                eventModel.mAllDay = true;
            }
        }

        eventModel.mTimezone = timeZoneId;
        eventModel.mAccessLevel = 0;
        eventModel.mAvailability = 0;

        // Alert mode 1 saves no rule, matching setAlertMode dropping the rule in the view.
        if (alertMode == 1) {
            eventModel.mRrule = null;
            eventModel.mLunarEvent = false;
        }

        return true;
    }

    @Override
    protected void refreshRadioLayout(Configuration newConfig) {
        super.refreshRadioLayout(newConfig);
        // After a configuration change, a shown map is requested again at the new width. Both
        // states go back to 0, the panel is hidden, and the map and click view are made invisible
        // so they keep their space. The mask returns to 0.8 and pulses until the new results
        // arrive.
        if (lastLocationInfo != null) {
            mapLoadState = 0;
            mapShowState = 0;
            loadStaticMap(lastLocationInfo);
            mapInfoPanel.setVisibility(View.GONE);
            locationClickView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);
            mapMaskView.setVisibility(View.VISIBLE);
            mapMaskView.setAlpha(0.8f);
            animateMaskAlpha();
        }
    }

    @Override
    public void releaseEvent() {
        // The dialog is dismissed and the location helper released and dropped. finishEditing
        // creates a new helper if it needs one. The web view is destroyed but stays referenced in
        // its field.
        if (calendarChoiceDialog != null) {
            calendarChoiceDialog.dismiss();
            calendarChoiceDialog = null;
        }
        if (locationHelper != null) {
            locationHelper.release();
            locationHelper = null;
        }
        if (webView != null) {
            webView.destroy();
        }
        super.releaseEvent();
    }

    @Override
    public void setSelectedReminders(ArrayList reminders) {
        super.setSelectedReminders(reminders);
        // The all-day switch is re-enabled each time reminders are applied.
        allDaySwitch.setEnabled(true);
    }

    @Override
    public void onAttendeesChanged() {
        // Redraws the attendee row from the model's list.
        updateAttendeeState();
    }

    @Override
    public void onColorSelResult(long calendarId, int position, String displayName, int calendarColor, String accountType, String accountName) {
        if (eventModel == null) {
            CalLog.error(TAG, "onColorSelResult mModel is null");
            return;
        }

        // Edited events take the returned calendar fields directly, without reading the cursor or
        // resetting reminders. New events look the id up in the cursor and go through
        // onCalendarSelected, which also loads the calendar's limits and resets reminders.
        selectedCalendarId = calendarId;

        if (isEdit) {
            eventModel.mCalendarId = calendarId;
            eventModel.mCalendarDisplayName = displayName;
            eventModel.mCalendarColor = calendarColor;
            eventModel.mAccountType = accountType;
            eventModel.mAccountName = accountName;
        } else {
            selectedCalendarPosition = findCalendarPosition(calendarId);
            onCalendarSelected(selectedCalendarPosition);
        }

        updateColorGroup();
    }

    @Override
    public void onRepeatEndSelResult(String until, int count) {
        if (eventModel == null) {
            CalLog.error(TAG, "onRepeatEndSelResult mModel is null");
            return;
        }
        CalLog.debug(TAG, "until:" + until + " count:" + count);
        // The new end replaces the old one. The summary is redrawn first, then the end is written
        // into the model's rule.
        repeatEndDate = until;
        repeatCount = count;
        updateRepeatEndSummary();
        syncRecurrenceEnd();
    }

    private void syncRecurrenceEnd() {
        // Rewrites the UNTIL and COUNT parts of the model's rule from the cached fields, by
        // parsing the rule and turning it back into a string. Without a rule nothing happens. Both
        // values are copied even when empty or 0, so with count 5 and no date the rebuilt rule
        // carries count 5 and no end date.
        if (eventModel == null) {
            CalLog.error(TAG, "mModel is null");
            return;
        }

        if (TextUtils.isEmpty(eventModel.mRrule)) {
            return;
        }
        EventRecurrence recurrence = new EventRecurrence();
        recurrence.parse(eventModel.mRrule);
        recurrence.until = repeatEndDate;
        recurrence.count = repeatCount;

        eventModel.mRrule = recurrence.toString();
    }

    @Override
    public void onRepeatSelResult(String rrule, int recurrenceIndex, boolean lunarEvent, boolean hasWindRule) {
        if (eventModel == null) {
            CalLog.error(TAG, "onRepeatSelResult mModel is null");
            return;
        }

        CalLog.debug(TAG, "Old rrule:" + eventModel.mRrule + " Lunar:" + eventModel.mLunarEvent);
        CalLog.info(TAG, "New rrule:" + rrule + " Lunar:" + lunarEvent + " repeatIndex:" + recurrenceIndex);

        // Index 7 takes the returned rule and lunar flag as they are and then reapplies the cached
        // end. Any other index stores hasWindRule in the model's flag and has
        // EventOperationBuilder build the rule from the index, the first day of the week and the
        // cached end.
        if (7 == recurrenceIndex) {
            eventModel.mLunarEvent = lunarEvent;
            eventModel.mRrule = rrule;
            syncRecurrenceEnd();
        } else {
            eventModel.flag = hasWindRule;
            EventOperationBuilder.applyRepeatRule(recurrenceIndex, eventModel, Utils.getFirstDayOfWeek(), repeatEndDate, repeatCount);
        }

        updateRepeatRuleSummary();
        updateRepeatEndSummary();
    }

    private void refreshRepeatState() {
        // A model that is not editable is handled as alert mode 0, which disables the rule row.
        if (eventModel == null) {
            return;
        }
        if (EventOperationBuilder.isEditable(eventModel)) {
            applyRepeatState(alertMode);
        } else {
            applyRepeatState(0);
        }
    }

    @Override
    public void refreshView() {
        // Only redraws the time inputs, and only while a model is set.
        if (eventModel == null) {
            return;
        }
        updateTimeInputPair(isGdEvent);
    }

    @Override
    public void setAlertMode(int mode) {
        // Alert mode 1 drops the rule at once and refreshes both summaries, so the view already
        // shows what isEventChanged will save.
        super.setAlertMode(mode);
        if (alertMode == 1) {
            if (eventModel != null) {
                eventModel.mRrule = null;
                updateRepeatRuleSummary();
                updateRepeatEndSummary();
            }
        }
        refreshRepeatState();
    }

}
