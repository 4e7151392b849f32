/*
 * Shows one event from an imported ICS file in a detail layout with no editing controls. onAttach
 * caches the host IcsEventInfoActivity, and onCreateView inflates the layout, sets up the title
 * bar and looks up every view. It then hands the activity's eventBundle to bindEventData, which
 * fills in the title, time range with repeat rule, location, description, reminder summary and
 * calendar colour and name. The activity reference is cleared in onDetach, so the back-button
 * listener and onResume only work while the fragment is attached.
 */
package com.evmerel.calendar.ics;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.VivoCalendarBaseFragment;
import com.evmerel.calendar.discover.base.activity.CalendarBasicThemeActivity;
import com.evmerel.calendar.color.ColorRoundView;
import com.evmerel.calendar.event.repeat.RepeatRuleAdapter;
import com.evmerel.calendar.uicomponent.PreferenceLinearLayout;
import com.evmerel.calendar.util.ScreenUtils;
import com.vivo.common.BbkTitleView;
import com.vivo.connect.R;

import java.util.TimeZone;

public class IcsEventFragment extends VivoCalendarBaseFragment {
    /**
     * Host activity, cast in onAttach; it supplies eventBundle, reminderSummary, calendarColor,
     * calendarName and actionButton, and is null after onDetach.
     */
    private IcsEventInfoActivity activity;
    private TextView descriptionView;
    private LinearLayout descriptionLayout;
    private TextView locationView;
    private View rootView;
    private PreferenceLinearLayout summaryPreference;
    private View extraView;
    private ColorRoundView colorRoundView;
    private TextView calendarNameView;
    /**
     * Start and end instants read from the bundle and passed to both the range formatter and the
     * repeat-rule formatter.
     */
    private long startMillis;
    private long endMillis;
    /**
     * Formatted time range and repeat description, joined into the single "when" text.
     */
    private String timeText;
    private boolean isAllDay = false;
    private String repeatText;
    /**
     * Assigned in onCreateView before bindEventData runs, because bindEventData reads the repeat
     * label from it.
     */
    private Resources resources = null;

    /**
     * Casts the host to CalendarBasicThemeActivity for every call, so the host must extend it or a
     * ClassCastException is thrown; the back button reports a click and then finishes the
     * activity.
     */
    private void setupTitleBar() {
        ((CalendarBasicThemeActivity)activity).setTitle(getString(R.string.vivo_event_view_title));
        ((CalendarBasicThemeActivity)activity).getTitleView().showLeftButton();
        ((CalendarBasicThemeActivity)activity).getTitleView().setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        ((CalendarBasicThemeActivity)activity).setTitleLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CalendarApplication)activity.getApplicationContext())
                .getDataHelper().getReporter().reportClick("2", "6");
                activity.finish();
            }
        });
        ((CalendarBasicThemeActivity)activity).getTitleLeftButton().setTextColor(getResources().getColorStateList(R.color.common_toolbar_text_color_lollipop, null));
        ((CalendarBasicThemeActivity)activity).getTitleRightButton().setTextColor(getResources().getColorStateList(R.color.common_toolbar_text_color_lollipop, null));
        ScreenUtils.adjustFontLevel(((CalendarBasicThemeActivity)activity).getTitleLeftButton(), 1);
        ScreenUtils.adjustFontLevel(((CalendarBasicThemeActivity)activity).getTitleRightButton(), 1);
    }

    /**
     * Looks the view up under rootView and skips silently when the id is absent, so it only works
     * after onCreateView has set rootView.
     */
    private void setTextView(int fieldId, CharSequence text) {
        TextView textView = (TextView) this.rootView.findViewById(fieldId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Does nothing when the bundle is null, leaving every view at its layout defaults; each value
     * is read under a fixed key such as "dtstart" or "rrule".
     */
    private void bindEventData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String titleText = savedInstanceState.getString("title");
            boolean eventAllDay = savedInstanceState.getBoolean("allDay");
            this.startMillis = savedInstanceState.getLong("dtstart");
            this.endMillis = savedInstanceState.getLong("dtend");
            String descriptionString = savedInstanceState.getString("description");
            String eventTimezone = savedInstanceState.getString("eventTimezone");
            String eveneEndTimezone = savedInstanceState.getString("eventEndTimezone");
            String rrule = savedInstanceState.getString("rrule");
            String locationString = savedInstanceState.getString("eventLocation");
            // A missing or empty title is replaced by the no-title placeholder, so the title row
            // is never blank.
            if (titleText == null || titleText.length() == 0) {
                titleText = getString(R.string.no_title);
            }
            if (titleText != null) {
                setTextView(R.id.title, titleText);
            }
            // The event's own start and end zones are passed together with the device's default
            // zone ID and the current time.
            this.timeText = Utils.formatEventRange(this.startMillis, this.endMillis, System.currentTimeMillis(), eventTimezone,eveneEndTimezone, TimeZone.getDefault().getID(), eventAllDay, this.activity);
            // Location is hidden when null or empty instead of showing an empty row.
            if (TextUtils.isEmpty(locationString)) {
                this.locationView.setVisibility(View.GONE);
            } else {
                this.locationView.setText(locationString);
            }
            this.repeatText = RepeatRuleAdapter.getRepeatString(this.activity, rrule, this.startMillis, this.endMillis, eventTimezone, false);
            // Hides both the container and the text when there is no description; otherwise the
            // accessibility text is the details label followed by the description.
            if (descriptionString == null || descriptionString.length() == 0) {
                this.descriptionLayout.setVisibility(View.GONE);
                this.descriptionView.setVisibility(View.GONE);
            } else {
                this.descriptionView.setText(descriptionString);
                this.descriptionLayout.setVisibility(View.VISIBLE);
                this.descriptionView.setVisibility(View.VISIBLE);
                this.descriptionLayout.setContentDescription(getString(R.string.content_description_label_details) + descriptionString);
            }
            // Builds the "when" text as the time range, then a newline and the repeat label, a
            // full-width colon and the rule, for example "range\nlabel：rule"; the second line is
            // left out when there is no repeat text.
            SpannableStringBuilder span = new SpannableStringBuilder();
            if (this.timeText != null) {
                span.append(this.timeText);
            }
            if (!(this.repeatText == null || TextUtils.isEmpty(this.repeatText))) {
                span.append("\n");
                span.append(this.resources.getString(R.string.event_repeat)+"："+repeatText);
            }
            setTextView(R.id.when, span);
            this.isAllDay = eventAllDay;
            // The default "no reminder" text is written back to the activity, so later reads of
            // reminderSummary see it too.
            if (TextUtils.isEmpty(this.activity.reminderSummary)) {
                this.activity.reminderSummary = getString(R.string.select_remind_no);
            }
            this.summaryPreference.setSummary(this.activity.reminderSummary);
            this.summaryPreference.setSummaryView(true);
            this.extraView.setVisibility(View.VISIBLE);
            // Colour and calendar name come from the activity fields, not from the bundle.
            this.colorRoundView.setCircleColor(this.activity.calendarColor);
            this.calendarNameView.setText(this.activity.calendarName);
        }
    }

    @Override
    public void onActivityCreated(Bundle aSavedState) {
        super.onActivityCreated(aSavedState);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Uses getActivity() rather than the context argument; any other host type throws a
        // ClassCastException.
        this.activity = (IcsEventInfoActivity)getActivity();
    }

    @Override
    public void onCreate(Bundle aSavedState) {
        super.onCreate(aSavedState);
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aGroup, Bundle aSavedState) {
        this.rootView = aInflater.inflate(R.layout.vivo_icsevent_fragment, null);
        setupTitleBar();
        this.descriptionView = (TextView)this.rootView.findViewById(R.id.description);
        this.descriptionView.setTextIsSelectable(true);
        this.descriptionLayout = (LinearLayout)this.rootView.findViewById(R.id.description_layout);
        this.locationView = (TextView)this.rootView.findViewById(R.id.where);
        this.extraView = this.rootView.findViewById(R.id.extra);
        // The intro row, extra image and the divider above the description are hidden for this
        // view.
        this.rootView.findViewById(R.id.intro).setVisibility(View.GONE);
        ((ImageView)this.rootView.findViewById(R.id.imgext)).setVisibility(View.GONE);
        this.colorRoundView = (ColorRoundView)this.rootView.findViewById(R.id.event_color_notch);
        this.calendarNameView = (TextView)this.rootView.findViewById(R.id.event_calendar_name);
        this.summaryPreference = (PreferenceLinearLayout)this.rootView.findViewById(R.id.event_reminder);
        this.summaryPreference.setArrowView(false);
        this.rootView.findViewById(R.id.divider_above_description_layout).setVisibility(View.GONE);
        this.resources = getResources();
        // Must run after every view lookup and the resources assignment, because bindEventData
        // dereferences all of them.
        bindEventData(this.activity.eventBundle);
        this.activity.actionButton.setVisibility(View.VISIBLE);
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reports page "2" on each resume and needs the activity reference, which is only set
        // while attached.
        super.onResume();
        ((CalendarApplication)this.activity.getApplicationContext())
        .getDataHelper().getReporter().reportPageShown("2");
    }
}
