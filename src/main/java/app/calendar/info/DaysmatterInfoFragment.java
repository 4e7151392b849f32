/*
 * Builds the detail card for a day-count reminder. It shows the title, the date of the counted day
 * and how many days lie between a reference day and that counted day. The data comes from the
 * parent EventDetailFragment: the reminder cursor supplies title, zone, repeat type and
 * description, and the parent's endMillis and referenceMillis fix the two days compared.
 * onCreateView fills the views through both cursor callbacks before it looks up the card
 * container. onViewCreated, which runs afterwards, restyles that container in card style, and the
 * calendar type and edit permissions are written back onto the parent.
 */
package app.calendar.info;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase;
import com.evmerel.calendar.uicomponent.PreferenceLinearLayout;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.components.divider.VDivider;

public class DaysmatterInfoFragment extends ReminderBaseFragment{

    private LinearLayout contentLayout;
    private TextView contentText;

    private PreferenceLinearLayout preference;
    private View cardView;
    public DaysmatterInfoFragment() {

    }

    /**
     * The parent supplies the cursors, endMillis and referenceMillis. The no-argument constructor
     * does not set eventFragment, and then onCreateView skips filling the views.
     */
    public DaysmatterInfoFragment(EventDetailFragment eventFragment) {
        this.eventFragment = eventFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Card style replaces the margins set by applyPaddingAndMargins with zero left, right and
        // top margins plus card padding. The divider's negative right margin extends it through
        // that padding.
        if (CommonUtils.isCardStyleEnabled()) {
            CardBackgroundUtils.applyCardBackgroundSimple(cardView, true, true, false);
            int card_layout_padding = getResources().getDimensionPixelSize(R.dimen.calendar_card_layout_padding_start_end);
            cardView.setPaddingRelative(card_layout_padding, cardView.getPaddingTop(), card_layout_padding, cardView.getPaddingBottom());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            params.rightMargin = 0;
            params.leftMargin = 0;
            params.topMargin = 0;
            cardView.setLayoutParams(params);
            VDivider vivoDivider =rootView.findViewById(R.id.divider);
            ViewGroup.MarginLayoutParams lineParams = (ViewGroup.MarginLayoutParams)vivoDivider.getLayoutParams();
            lineParams.rightMargin = -card_layout_padding;
            vivoDivider.setLayoutParams(lineParams);
            CardBackgroundUtils.applyCardListItem(preference, false, false, false, true, true);
            preference.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.calendar_card_layout_listitem_minheight));
            preference.setArrowView(false);
            preference.setDividerVisible(false);
        }else {
            // Outside card style only the row's start/end margins are changed.
            preference.setMarginStartAndEnd(getResources().getDimensionPixelOffset(R.dimen.rollingtextview_margin_start_end));
        }
    }

    @Override
    public void reportReminderEvent(String viewStyle) {
        // The report requires a live activity because the tracker is reached through its
        // application context.
        if(Utils.isActivityAlive(getActivity())) {
            ((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper().getVcdTracker().reportPageButtonClick024("DaysmatterInfoFragment"
                    , viewStyle, "2", "2", "2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.daysmatter_info_layout, null);
        contentLayout = rootView.findViewById(R.id.alert_title_content_layout);
        contentText = rootView.findViewById(R.id.content);
        contentText.setTextIsSelectable(true);
        preference = rootView.findViewById(R.id.daysmatterPreference);

        // preference, contentLayout and contentText are all looked up above because the callbacks
        // write to them. cardView is not used by the callbacks.
        final EventDetailFragment eventFragment = this.eventFragment;
        if (eventFragment != null) {
            onReminderCursorLoaded(eventFragment.reminderCursor);
            onEventCursorsLoaded(eventFragment.eventCursor, eventFragment.reminderCursor);
        }
        cardView = rootView.findViewById(R.id.alert_container);
        ScreenUtils.setViewNightMode(cardView.findViewById(R.id.early_alert_top_left), 0);
        View shareButtonContainer = rootView.findViewById(R.id.share_button_container);
        // Edit mode removes the share button container from layout.
        shareButtonContainer.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        applyPaddingAndMargins(cardView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper().getVcdTracker().reportScheduleClick024("DaysmatterInfoFragment"
                , "2", viewStyle, "2", "2");
    }

    @Override
    public void onEventCursorsLoaded(Cursor eventCursor, Cursor reminderCursor) {
        // Clearing calendarType first means a null cursor leaves it empty, not stale.
        eventFragment.calendarType = "";
        if (eventCursor != null && reminderCursor != null) {
            eventCursor.moveToFirst();
            String calendarType = eventCursor.getString(2);
            eventFragment.calendarType = (calendarType != null) ? calendarType : "";
            eventFragment.ownerAccount = reminderCursor.getString(13);
            // A null ownerAccount makes isOwner false, since equalsIgnoreCase returns false for
            // null.
            eventFragment.isOwner = eventFragment.calendarType.equalsIgnoreCase(eventFragment.ownerAccount);
            int alertScore = reminderCursor.getInt(10);
            eventFragment.canModifyCalendar = alertScore >= 500;
            // Editing needs a permission value of at least 500, ownership, and a calendar type
            // other than "Birthday".
            eventFragment.canModifyEvent = eventFragment.canModifyCalendar && eventFragment.isOwner
                    && !TextUtils.equals(eventFragment.calendarType, "Birthday");
        }
    }

    @Override
    public void onReminderCursorLoaded(Cursor reminderCursor) {
        if (reminderCursor == null) {
            return;
        }
        String title = reminderCursor.getString(1);
        if( title == null || title.length() == 0) {
            // A null or empty title falls back to the generic default title.
            title= getString(R.string.default_title);
        }
        eventFragment.allDay = reminderCursor.getInt(3) != 0;
        eventFragment.syncId = reminderCursor.getString(6);
        eventFragment.rrule =  reminderCursor.getString(2);
        String content = reminderCursor.getString(8);
        reminderCursor.getLong(5);
        String tzId = reminderCursor.getString(7);
        reminderCursor.getString(26);
        // A value of 2 in this column makes the date summary a lunar date; other values give a
        // formatted solar date.
        boolean isRepeatReminder = reminderCursor.getInt(22) == 2;
        Resources res = getActivity().getResources();

        CalendarTime startTime = new CalendarTime(tzId);
        // The reference day's Julian day uses startTime's offset, taken before startTime is moved
        // to the counted day.
        int startJulianDay = CalendarTime.getJulianDay(eventFragment.referenceMillis, startTime.getGmtoff());
        // the day shown is one day before the end time
        long eventDayMillis = eventFragment.endMillis - 1000 * 3600 * 24;
        // startTime now holds the counted day. Its offset is used for that day's Julian day below
        // and for the lunar conversion.
        startTime.setMillis(eventDayMillis);
        setTextViewText(R.id.alert_title, title);
        String dateFormat = "";
        if (isRepeatReminder) {
            LunarCalendarBase.LunarDate ld = CalendarManager.getInstance(getActivity()).toLunar(startTime);
            if (ld != null) {
                dateFormat = CalendarManager.getInstance(getActivity()).formatLunarDate(ld, false);
            }
        } else {
            // The solar summary formats the counted day with a fixed flag value and then localizes
            // it.
            dateFormat = Utils.formatDateTime(getActivity(), eventDayMillis, 73748);
            dateFormat = Utils.localizeDate(getActivity(), dateFormat);
        }
        preference.setSummary(dateFormat);
        // temp is the number of days from the reference day to the shown day. A shown day 3 days
        // later gives 3. Zero shows "today"; an earlier shown day shows the days passed, so no
        // negative count is ever displayed.
        int temp = CalendarTime.getJulianDay(eventDayMillis, startTime.getGmtoff()) - startJulianDay;
        if(temp == 0){
            setTextViewText(R.id.title, getActivity().getString(R.string.today));
        }else {
            // A count of -5 is shown through the days_pass plural with 5. Each count is passed
            // twice: once to pick the plural form and once as the format argument.
            String format = temp > 0 ? res.getQuantityString(
                    R.plurals.days_since_occurrence_format,
                    temp,
                    temp) : res.getQuantityString(R.plurals.days_pass, -temp, -temp);
            setTextViewText(R.id.title, format);
        }

        // Null or empty content hides the description row and text. Otherwise the prefixed text is
        // shown and also used as the row's content description.
        if (content == null || content.isEmpty()) {
            contentLayout.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(getString(R.string.description_colon) + content);
            contentLayout.setContentDescription(getString(R.string.description_colon)+content);
            contentLayout.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.VISIBLE);
        }
    }

}
