/*
 * Fills a simple event-details card (title, time and repeat text, a tappable location,
 * description, calendar colour and name, a status tag, the source app and a do-not-disturb entry)
 * from the host EventDetailFragment's event and reminder cursors. onCreateView binds every view
 * and then, when a host fragment is set, calls onEventCursorsLoaded before onReminderCursorLoaded.
 * The views must be bound first because both callbacks write into them. The callbacks read cursor
 * columns by index and write derived values (ids, owner and read-only flags, all-day, rrule, time
 * and repeat text) back into eventFragment, which acts as shared state. A colour-picker result
 * arrives through onActivityResult or the event bus; it either applies the colour or first asks
 * the user to make the calendar visible.
 */
package eventinfo;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.attachment.AppIconLoader;
import app.attachment.AppNameCache;
import app.calendar.meeting.MeetingIntentHandler;
import app.calendar.info.ReminderBaseFragment;
import app.analytics.VcdTracker;
import app.util.AccountUriBuilder;
import app.util.AppUtils;
import app.util.CalLog;
import app.util.CalendarAccountUtils;
import app.util.CardBackgroundUtils;
import app.util.ColorUtils;
import app.util.CommonUtils;
import app.util.ReportHelper;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarQueryHandler;
import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.color.AccountTypeUtils;
import com.evmerel.calendar.color.ColorRoundView;
import com.evmerel.calendar.disturb.activity.DisturbManagerActivity;
import com.evmerel.calendar.event.ActivityResultHolder;
import com.evmerel.calendar.event.repeat.RepeatTextUtils;
import com.evmerel.calendar.location.LocationCallback;
import com.evmerel.calendar.location.LocationInfo;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.util.TextLayoutUtils;
import com.evmerel.calendar.view.ClickableAndLongClickableTextView;
import com.torviria.widget.button.VBaseButton;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.vivo.connect.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class EventInfoFragment extends ReminderBaseFragment implements LocationCallback {
    private static final String TAG = "EventInfoFragment";
    private static final int EVENT_STATUS_CANCEL = 2;//日程已经取消
    private ClickableAndLongClickableTextView titleText;
    private ClickableAndLongClickableTextView locationText;
    private LinearLayout locationLayout;
    private ImageView locationIcon;
    private TextView appNameText;
    private TextView statusTag;
    private TextView calendarNameText;
    private LinearLayout descriptionLayout;
    private ClickableAndLongClickableTextView descriptionText;
    private String ownerName;
    private ColorRoundView colorCircle;
    private View colorTagView;
    private VBaseButton calendarButton;
    private ImageView appIcon;
    private VBaseButton disturbButton;
    private RelativeLayout disturbLayout;
    /**
     * Status read from reminder column 35, or -1 when the cursor has no such column.
     * updateStatusTag treats 100 as conflict, 1 as changed and 2 as cancelled.
     */
    private int statusType = -1;
    /**
     * Event state read from reminder column 30 in onReminderCursorLoaded. It is checked against
     * EVENT_STATUS_CANCEL and also feeds updateStatusTag.
     */
    private int eventStatus = 0;
    /**
     * Account from reminder column 29, replaced by ownerName (column 32) when that is non-empty.
     * It decides whether calendarButton is shown and is passed to MeetingIntentHandler.
     */
    private String accountName;
    /**
     * Account type from event column 5, set in onEventCursorsLoaded. onReminderCursorLoaded later
     * compares it with the local account type to decide whether the disturb row is shown.
     */
    private String accountType2;

    public EventInfoFragment() {
    }

    /**
     * The no-argument constructor leaves eventFragment unset, and onCreateView then skips loading
     * the cursors.
     */
    public EventInfoFragment(EventDetailFragment eventFragment) {
        this.eventFragment = eventFragment;
    }

    /**
     * Wraps the whole address, from 0 to length, in one ClickableSpan, so a tap anywhere on it
     * opens the location. updateDrawState keeps the base link styling but drops the underline.
     */
    private SpannableString buildLocationLink(String str) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openLocation(hostActivity2, str);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
            }
        }, 0, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    private void openLocation(Context context, String str) {
        // Opens the address as a geo query, e.g. "geo:0,0?q=Main%20Street". When no app handles
        // that URL, it falls back to the map-address opener with the raw text.
        String str2 = "geo:0,0?q=" + Uri.encode(str);
        if (AppUtils.canHandleUrl(context, str2)) {
            AppUtils.launchUrl(context, str2);
        } else {
            AppUtils.openMapAddress(context, str);
        }
    }

    /**
     * The LocationCallback results have empty bodies here; this card only shows the location text
     * stored with the event.
     */
    @Override
    public void onCurrentLocationResult(int i, LocationInfo locationInfo) {

    }

    @Override
    public void onSceneLocationResult(int i, String str, LocationInfo locationInfo) {

    }

    @Override
    public void onStaticMapResult(int i, final String str) {

    }

    @Override
    public void onMoreLocationsResult(int i, ArrayList arrayList) {

    }

    /**
     * Has an empty body; onCreateView calls it after the cursors have been bound.
     */
    private void initExtras() {

    }

    /**
     * Click handler for calendarButton. The button is hidden when accountName is empty, so the
     * dispatch normally receives a non-empty account. Button id "6" is then reported along with a
     * page event.
     */
    private void onAddEventClick(View view) {
        MeetingIntentHandler.dispatch(hostActivity2, accountName);
        reportReminderEvent("6");
        VcdTracker.getInstance(hostActivity2).reportOnPage75("2");
    }


    /**
     * Has an empty body; onReminderCursorLoaded passes it the organizer name and account from
     * columns 17 and 18.
     */
    private void setOrganizerInfo(String str, String str2) {

    }

    private void setLocationText(String description) {
        // Blank or whitespace-only text hides the whole row. For example, "  " trims to length 0
        // and sets the layout to GONE.
        if (!TextUtils.isEmpty(description) && description.trim().length() != 0) {
            ClickableAndLongClickableTextView textView = this.locationText;
            // The row is made visible even when locationText is null; only the text setting is
            // guarded.
            this.locationLayout.setVisibility(View.VISIBLE);
            if (textView != null) {
                textView.setText(buildLocationLink(description));
                // The spoken description is the address followed by the shared talk-back hint,
                // separated by a comma.
                textView.setContentDescription(description + "," + getString(R.string.talk_back_text));
                textView.refreshSpanColor();
            }
        } else {
            this.locationLayout.setVisibility(View.GONE);
        }
    }

    private void updateStatusTag() {
        // In edit mode the host activity supplies resources; otherwise the host fragment's context
        // does. A null context leaves the tag exactly as it was.
        final Context context = isEditMode ? hostActivity2 : eventFragment.getContext();
        if (context == null) {
            CalLog.error(TAG, "setEventTitle context is null");
            return;
        }
        int i = this.statusType;
        // Conflict (statusType 100) has the highest priority and is checked before eventStatus is
        // considered at all.
        if (i == 100) {
            this.statusTag.setVisibility(View.VISIBLE);
            this.statusTag.setText(getString(R.string.meeting_conflict));
            this.statusTag.setTextColor(ContextCompat.getColor(context, R.color.meeting_status_conflict_text_color));
            this.statusTag.setBackground(CommonUtils.createShapeDrawable(ContextCompat.getColor(context, R.color.meeting_status_conflict_background), getResources().getDimension(R.dimen.event_info_status_tag_radius)));
            this.statusTag.setTypeface(TextPaintUtil.getWeightTypeface(60));
            return;
        }
        // "Changed" (value 1 in either field) beats "cancelled" (value 2). For example, statusType
        // 2 with eventStatus 1 skips this block and shows the changed tag at the bottom of the
        // method.
        if (i != 1 && this.eventStatus != 1) {
            if (i == 2 || this.eventStatus == 2) {
                this.statusTag.setVisibility(View.VISIBLE);
                this.statusTag.setText(getString(R.string.meeting_cancel));
                this.statusTag.setTextColor(ContextCompat.getColor(context, R.color.meeting_status_cancel_text_color));
                this.statusTag.setBackground(CommonUtils.createShapeDrawable(ContextCompat.getColor(context, R.color.meeting_status_cancel_background), getResources().getDimension(R.dimen.event_info_status_tag_radius)));
                this.statusTag.setTypeface(TextPaintUtil.getWeightTypeface(60));
                return;
            }
            // Neither field carries 1 or 2, so the tag is hidden.
            this.statusTag.setVisibility(View.GONE);
            return;
        }
        // Reached only when statusType or eventStatus equals 1. Like the other branches, it sets
        // text, text colour, a rounded background using the shared radius dimension and a
        // weight-60 typeface.
        this.statusTag.setVisibility(View.VISIBLE);
        this.statusTag.setText(getString(R.string.meeting_change));
        this.statusTag.setTextColor(ContextCompat.getColor(context, R.color.meeting_status_change_text_color));
        this.statusTag.setBackground(CommonUtils.createShapeDrawable(ContextCompat.getColor(context, R.color.meeting_status_change_background), getResources().getDimension(R.dimen.event_info_status_tag_radius)));
        this.statusTag.setTypeface(TextPaintUtil.getWeightTypeface(60));
    }

    @Override
    public void reportReminderEvent(String buttonId) {
        FragmentActivity hostActivity = hostActivity2;
        // Reports only while the host activity is alive.
        if (Utils.isActivityAlive(hostActivity)) {
            String currentAccount = this.eventFragment.accountName;
            String type;
            // Type code: "4" for the local account, "1" for the account named "Assistant",
            // otherwise "2". The code comes from eventFragment.accountName, while the report type
            // below uses this fragment's own accountName.
            if (AccountTypeUtils.getLocalAccountName(hostActivity2).equals(currentAccount)) {
                type = "4";
            } else if ("Assistant".equals(currentAccount)) {
                type = "1";
            } else {
                type = "2";
            }
            ((CalendarApplication) hostActivity.getApplicationContext()).getLazyHelper().getVcdTracker().reportPageButtonClick024("EventInfoFragment", buttonId, type,
                    ReportHelper.getReportType(accountName), "1");
        }
    }

    /**
     * colorId is appended to the calendars content URI, so it identifies the calendar row that the
     * Enable button makes visible. After that update, the colour is applied to the event.
     */
    private void showAddToCalendarDialog(final long colorId, final String ownerAccount) {
        AlertDialogBuilder builder = new AlertDialogBuilder(hostActivity2, -1);
        builder.setMessage(getString(R.string.enable_calendar_new_content));
        builder.setTitle(getString(R.string.enable_calendar_account));
        builder.setNegativeButton(getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i2) {
                dialogInterface.dismiss();
                if (hostActivity2 != null) {
                    VcdTracker.getInstance(hostActivity2).reportBtNameClick012("1");
                }
            }
        });
        builder.setPositiveButton(getString(R.string.enable), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i2) {
                CalendarQueryHandler calendarQueryHandler = new CalendarQueryHandler(hostActivity2);
                // The target is a single calendar row, for example the calendars URI ending in /5
                // for colorId 5, further passed through AccountUriBuilder.appendLocalAccount.
                Uri.Builder builderAppendLocalAccount = AccountUriBuilder.appendLocalAccount(ContentUris.
                        withAppendedId(CalendarContract.Calendars.CONTENT_URI, colorId).buildUpon());
                Uri updateUri = builderAppendLocalAccount.build();
                ContentValues updateValues = new ContentValues();
                updateValues.put(CalendarContract.Calendars.VISIBLE, 1);
                // Besides VISIBLE=1, the current time in milliseconds is stored in CAL_SYNC10.
                updateValues.put(CalendarContract.Calendars.CAL_SYNC10, System.currentTimeMillis());
                // The selection is null, so only the row named by the id URI is updated.
                calendarQueryHandler.startUpdate(0, null, updateUri, updateValues, null, null, 0L);
                if (hostActivity2 != null) {
                    // The colour is applied right after the update is issued, without waiting for
                    // it to finish.
                    eventFragment.applyEventColor(colorId, ownerAccount);
                    dialogInterface.dismiss();
                    VcdTracker.getInstance(hostActivity2).reportBtNameClick012("2");
                }
            }
        });
        CompatDialog dialog = builder.create();
        dialog.show();

        CommonUtils.applyDialogDefaults(hostActivity2, dialog);

        // Records that the dialog was shown; the two buttons report "1" for cancel and "2" for
        // enable.
        VcdTracker.getInstance(hostActivity2).reportEvent012();
    }

    /**
     * Clears focus from at most one of the title, location and description views, checked in that
     * order, and returns true only when it did. Returns false before onCreateView has bound the
     * views, or when none of them has focus.
     */
    public boolean clearViewFocus() {
        if (titleText == null || locationText == null || descriptionText == null) {
            return false;
        }
        if (titleText.hasFocus()) {
            titleText.clearFocus();
            return true;
        } else if (locationText.hasFocus()) {
            locationText.clearFocus();
            return true;
        } else if (descriptionText.hasFocus()) {
            descriptionText.clearFocus();
            return true;
        }
        return false;
    }

    @Override
    protected void setupViews(View root) {
    }

    @Override
    public void onLocationChanged(LocationInfo locationInfo) {
    }

    @Override
    public void onActivityResult(int requestCode, int i2, Intent intent) {
        super.onActivityResult(requestCode, i2, intent);
        // Handles only request 1003 with RESULT_OK (-1) and non-null data. A missing color_id
        // defaults to 1 and a missing account_visible defaults to false, which leads to the enable
        // dialog.
        if (requestCode == 1003 && i2 == -1 && intent != null) {
            long longExtra = intent.getLongExtra("color_id", 1L);
            boolean booleanExtra = intent.getBooleanExtra("account_visible", false);
            String stringExtra = intent.getStringExtra("owner_account");
            // A visible calendar gets the colour at once; a hidden one first goes through the
            // enable dialog.
            if (booleanExtra) {
                this.eventFragment.applyEventColor(longExtra, stringExtra);
            } else {
                showAddToCalendarDialog(longExtra, stringExtra);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the fragment returns this view itself rather than
        // attaching it to container.
        rootView = inflater.inflate(R.layout.fragment_event_info_simple, null);
        View rootlayout = rootView.findViewById(R.id.event_info_rootlayout);
        CardBackgroundUtils.applyCardBackgroundSimple(rootlayout, true, true, false);
        locationText = (ClickableAndLongClickableTextView) rootView.findViewById(R.id.location_text);
        locationIcon = (ImageView) rootView.findViewById(R.id.event_info_location_icon);
        // Tints the pin icon with the location text's system colour so the two match.
        locationIcon.setImageTintList(ColorStateList.valueOf(locationText.getSystemColor()));
        ScreenUtils.setViewNightMode(locationIcon, 0);
        locationLayout = (LinearLayout) rootView.findViewById(R.id.location_layout);
        titleText = (ClickableAndLongClickableTextView) rootView.findViewById(R.id.title);
        // Titles use weight 60 when the OS4 feature check passes and weight 65 otherwise.
        if (CommonUtils.isFeatureForOs4()) {
            titleText.setTypeface(TextPaintUtil.getWeightTypeface(60));
        } else {
            titleText.setTypeface(TextPaintUtil.getWeightTypeface(65));
        }
        statusTag = (TextView) rootView.findViewById(R.id.status_tag);
        ScreenUtils.setViewNightMode(statusTag, 0);

        descriptionLayout = (LinearLayout) rootView.findViewById(R.id.event_info_description_layout);
        descriptionText = (ClickableAndLongClickableTextView) rootView.findViewById(R.id.description_text);
        colorTagView = rootView.findViewById(R.id.color_tag_view);

        colorCircle = (ColorRoundView) rootView.findViewById(R.id.color_circle);
        calendarNameText = (TextView) rootView.findViewById(R.id.calendar_name_text);
        ScreenUtils.setViewNightMode(rootView.findViewById(R.id.card_divider), 0);
        calendarButton = (VBaseButton) rootView.findViewById(R.id.calendar_button);
        calendarButton.setOnClickListener(this::onAddEventClick);

        appIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        appNameText = (TextView) rootView.findViewById(R.id.app_name_text);
        disturbButton = (VBaseButton) rootView.findViewById(R.id.disturb_button);
        disturbLayout = (RelativeLayout) rootView.findViewById(R.id.disturb_layout);
        appNameText.setTypeface(TextPaintUtil.getWeightTypeface(60));
        // Event cursor first: onEventCursorsLoaded sets accountType2, which onReminderCursorLoaded
        // needs when it decides whether to show the disturb row.
        if (eventFragment != null) {
            onEventCursorsLoaded(eventFragment.eventCursor, eventFragment.reminderCursor);
            onReminderCursorLoaded(eventFragment.reminderCursor);
        }
        initExtras();

        // Horizontal margins are applied last, after all content has been filled in.
        applyHorizontalMargins(rootlayout);
        return rootView;
    }

    @Override
    public void onSearchResult(int i, ArrayList arrayList) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @Subscribe
    public void onReceiveEditEventResult(ActivityResultHolder activityResultHolder) {
        int resultCode = activityResultHolder.getResultCode();
        int requestCode = activityResultHolder.getRequestCode();
        Intent data = activityResultHolder.getData();
        // Request 16 is consumed here in every case: a non-OK result or missing data returns
        // without calling super. All other request codes go to the base class.
        if (requestCode == 16) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Same handling as onActivityResult uses for request 1003: apply the colour
                // directly when the account is visible, otherwise ask to enable the calendar.
                long longExtra = data.getLongExtra("color_id", 1L);
                boolean booleanExtra = data.getBooleanExtra("account_visible", false);
                String stringExtra = data.getStringExtra("owner_account");
                if (booleanExtra) {
                    this.eventFragment.applyEventColor(longExtra, stringExtra);
                    return;
                } else {
                    showAddToCalendarDialog(longExtra, stringExtra);
                    return;
                }
            }
            return;
        }
        super.onReceiveEditEventResult(activityResultHolder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Falls back to "" when there is no host fragment.
        String str = eventFragment != null ? eventFragment.accountName : "";
        // Unlike reportReminderEvent, this uses only two codes: "1" for the local account and "2"
        // for any other.
        String type = AccountTypeUtils.getLocalAccountName(hostActivity2).equals(str) ? "1" : "2";
        ((CalendarApplication) hostActivity2.getApplicationContext()).getLazyHelper().getVcdTracker().reportScheduleClick024("EventInfoFragment", type, this.viewStyle,
                ReportHelper.getReportType(accountName), "1");
        // Runs on every resume, after the page-view report.
        locationText.setEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onEventUpdated(String str, int i, int i2, int i3, int i4) {

    }

    @Override
    public void onAlertTypeChanged(int i) {

    }

    @Override
    public void onEventCursorsLoaded(Cursor cursor, Cursor cursor2) {
        // Reset first, so a missing cursor leaves calendarAccount empty rather than holding a
        // previous event's value.
        eventFragment.calendarAccount = "";
        // Without both cursors, only the colour row is hidden; the other event fields keep their
        // previous values.
        if (cursor == null || cursor2 == null) {
            setViewVisibility(R.id.color_row_layout, View.GONE);
            return;
        }

        // Reads from the event cursor's first row. Columns used: 0 event id, 1 account name, 2
        // owner account, 4 account type, 5 account type stored in accountType2, 6 colour.
        cursor.moveToFirst();
        accountType2 = cursor.getString(5);
        String calendarOwnAccount = cursor.getString(2);
        String calendarAccountType = cursor.getString(4);
        String calendarAccountName = cursor.getString(1);
        int color = cursor.getInt(6);
        int calendarColor = ColorUtils.getEventColor(color);
        eventFragment.eventId = cursor.getLong(0);
        eventFragment.calendarAccount = calendarOwnAccount != null ? calendarOwnAccount : "";
        eventFragment.ownerAccount = cursor2.getString(13);
        // Owner match ignores case, so "User@Mail" on either side equals "user@mail" on the other.
        eventFragment.isOwner = eventFragment.calendarAccount.equalsIgnoreCase(eventFragment.ownerAccount);
        int access_level = cursor2.getInt(10);
        // Editable only for a non-zero access level below 500, or exactly 501. So 0, 500 and 700
        // are read-only, while 200 and 501 are editable.
        eventFragment.isReadOnly = !(access_level != 0 && (access_level < 500 || access_level == 501));
        // Requires a read-only event owned by the calendar account, and excludes the "Birthday"
        // and "Course account" calendars.
        eventFragment.ownerEditable = eventFragment.isReadOnly && eventFragment.isOwner
                && !TextUtils.equals(eventFragment.calendarAccount, "Birthday")
                && !TextUtils.equals(eventFragment.calendarAccount, "Course account");
        cursor2.getString(27);

        colorTagView.setVisibility(View.VISIBLE);
        // The tag holds a boolean telling whether the calendar is a user-local account.
        colorTagView.setTag(CalendarAccountUtils.isUserLocalAccount(accountType2, calendarAccountType));
        colorCircle.setCircleColor(calendarColor);
        // The label is built from the account type and name, not from the owner account.
        calendarNameText.setText(AccountTypeUtils.getAccountLabel(hostActivity2, calendarAccountType, calendarAccountName));
    }

    @Override
    public void updateTimeTickLabel() {
    }

    @Override
    public void onReminderCursorLoaded(Cursor cursor) {
        String titleString;

        // A null cursor returns before any view or host field is touched.
        if (cursor == null) {
            return;
        }

        cursor.getLong(0);
        String eventTitle = cursor.getString(1);
        // 日程标题为空时使用默认标题
        if (eventTitle == null || eventTitle.length() == 0) {
            titleString = getString(R.string.no_title_label);
        } else {
            titleString = eventTitle;
        }
        // If the all-day column cannot be read, the error is logged and eventFragment.allDay keeps
        // its previous value.
        try {
            eventFragment.allDay = cursor.getInt(3) != 0;
        } catch (Exception e) {
            CalLog.errorWithThrowable(TAG, "read index all_day error", e);
        }
        eventFragment.eventDuration = cursor.getString(6);
        String eventLocation = cursor.getString(9);

        String description = cursor.getString(8);
        // 日程重复规则
        eventFragment.rrule = cursor.getString(2);
        // 来源应用包名, 用于判断是否是助手日程
        String indexSource = null;
        // Column 34 is read only when the cursor has more than 34 columns; otherwise the source
        // stays null.
        if (cursor.getColumnCount() > 34) {
            indexSource = cursor.getString(34);
        }
        // For a comma-separated list, only the first package is kept; for example, "pkg.a,pkg.b"
        // becomes "pkg.a".
        if (!TextUtils.isEmpty(indexSource) && indexSource.contains(",")) {
            indexSource = indexSource.split(",")[0];
        }
        // An empty source leaves isAssistantSource unchanged.
        if (!TextUtils.isEmpty(indexSource)) {
            eventFragment.isAssistantSource = indexSource.equals("com.vivo.assistant");
        }

        String startTimezone = cursor.getString(7);
        String endTimezone = cursor.getString(26);
        // Column 22 equal to 2 marks a holiday for the repeat text; column 28 equal to -1 hides
        // the time zone in the time text.
        boolean isHoliday = cursor.getInt(22) == 2;
        boolean hideTimeZone = cursor.getInt(28) == -1;
        // This local from column 23 drives only the title suffix below. The eventStatus field is
        // set separately, from column 30.
        int eventStatus = cursor.getInt(23);
        String organizerName = cursor.getString(17);
        String organizerAccount = cursor.getString(18);
        accountName = cursor.getString(29);
        // Assigns ownerName from column 32 and uses it when it is non-empty. For example, column
        // 29 "a" with column 32 "" gives "a", and column 32 "b" gives "b".
        accountName = TextUtils.isEmpty(
                ownerName = cursor.getString(32)) ?
                accountName : ownerName;
        // A non-zero column 23 appends the birthday label after a space, for example "Party"
        // becomes "Party" + " " + label.
        if (eventStatus != 0) {
            String event_status_title = getString(R.string.BirthDay);
            String no_title = getString(R.string.unKnow);
            if (TextUtils.isEmpty(titleString)) {
                titleString = no_title + " " + event_status_title;
            } else {
                titleString = titleString + " " + event_status_title;
            }
        }

        setTextViewText(R.id.title, titleString);
        titleText.setContentDescription(titleString + "," + getString(R.string.talk_back_text));
        titleText.refreshSpanColor();
        // Formats the host's start and end times against the current time, using the start and end
        // zones, the device zone and the all-day flag.
        eventFragment.timeText = Utils.formatEventTime(eventFragment.startMillis, eventFragment.endMillis,
                System.currentTimeMillis(), startTimezone, endTimezone,
                TimeZoneUtils.getTimeZone(eventFragment.getHostActivity(), null), eventFragment.allDay, eventFragment.getHostActivity(), hideTimeZone);
        eventFragment.repeatText = RepeatTextUtils.getEventRepeatText(eventFragment.getHostActivity(),
                eventFragment.rrule, eventFragment.startMillis, eventFragment.endMillis, startTimezone, isHoliday);
        // Both lines are appended to the host's detailBuilder, which is not cleared here. The
        // repeat line follows a newline as the label, a full-width colon and the repeat text.
        if (!TextUtils.isEmpty(eventFragment.timeText)) {
            eventFragment.detailBuilder.append(eventFragment.timeText);
        }
        if (!TextUtils.isEmpty(eventFragment.repeatText)) {
            eventFragment.detailBuilder.append("\n").append(getString(R.string.repeats_label)).append("：").append(eventFragment.repeatText);
        }
        setTextViewText(R.id.event_info_detail_text, eventFragment.detailBuilder);
        setLocationText(eventLocation);

        // A null or empty description hides the row. So does one that
        // TextLayoutUtils.toDisplayText reduces to an empty string.
        if (description == null || description.length() == 0) {
            descriptionLayout.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
        } else {
            String displayedText = TextLayoutUtils.toDisplayText(description);
            if (displayedText.length() == 0) {
                descriptionLayout.setVisibility(View.GONE);
                descriptionText.setVisibility(View.GONE);
            } else {
                descriptionText.setText(displayedText);
                descriptionText.setContentDescription(displayedText + "," + getString(R.string.talk_back_text));
                descriptionLayout.setContentDescription(getString(R.string.description_label) + displayedText);
                descriptionText.refreshSpanColor();
                descriptionLayout.setVisibility(View.VISIBLE);
                descriptionText.setVisibility(View.VISIBLE);
            }
        }
        setOrganizerInfo(organizerName, organizerAccount);

        calendarButton.setVisibility(TextUtils.isEmpty(accountName) ? View.GONE : View.VISIBLE);

        // Only NumberFormatException is caught. If the read fails, eventStatus and statusType keep
        // their previous values.
        try {
            this.eventStatus = cursor.getInt(30);
            statusType = cursor.getColumnCount() > 35 ? cursor.getInt(35) : -1;
        } catch (NumberFormatException e) {
            CalLog.error(TAG, e.toString());
        }

        // A cancelled event disables the add button and draws the title in the expired colour.
        if (this.eventStatus == EVENT_STATUS_CANCEL) {
            calendarButton.setEnabled(false);
            titleText.setTextColor(getResources().getColor(R.color.event_expired_main));
        }

        // Runs after both status fields are set, because the tag depends on their latest values.
        updateStatusTag();
        // The disturb row appears only for events whose source package is non-empty and not
        // "com.evmerel.calendar", and only when the calendar's account type is the local one.
        if (!TextUtils.isEmpty(indexSource) && !"com.evmerel.calendar".equals(indexSource) && TextUtils.equals(accountType2, CalendarContract.ACCOUNT_TYPE_LOCAL)) {
            disturbLayout.setVisibility(View.VISIBLE);
        } else {
            disturbLayout.setVisibility(View.GONE);
        }
        // The app name is wrapped as the single format argument for the agenda_source string.
        Object[] appName = new Object[]{AppNameCache.getAppName(hostActivity2, indexSource)};
        Drawable icon = new AppIconLoader().getIcon(hostActivity2, indexSource);
        appIcon.setImageDrawable(icon);
        String str = hostActivity2
                .getString(R.string.agenda_source, appName);
        appNameText.setText(str);
        // indexSource is reassigned above, so the listener captures this effectively final copy
        // instead.
        String sourcePackage = indexSource;
        disturbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DisturbManagerActivity receives the source package under "app_name", inside a
                // Bundle stored as the "data" extra.
                Bundle bundle = new Bundle();
                bundle.putString("app_name", sourcePackage);
                Intent intent = new Intent(hostActivity2, DisturbManagerActivity.class);
                intent.putExtra("data", bundle);
                hostActivity2.startActivity(intent);

            }
        });
    }
}
