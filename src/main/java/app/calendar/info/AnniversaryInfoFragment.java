/*
 * Builds the detail card for an anniversary reminder from the cursors held by the parent
 * EventDetailFragment. It fills the title, a date summary, an elapsed-years line and an optional
 * description, and writes the calendar type and edit permissions back onto that parent.
 * onCreateView runs both cursor callbacks before it looks up the card container. Android calls
 * onViewCreated only after onCreateView returns, so cardView is always set by the time
 * onViewCreated restyles it. A repeat-type column in the reminder cursor chooses between a lunar
 * date and a formatted solar date.
 */
package app.calendar.info;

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

public class AnniversaryInfoFragment extends ReminderBaseFragment{

    private LinearLayout contentLayout;
    private TextView contentText;

    private PreferenceLinearLayout preference;
    private View cardView;
    public AnniversaryInfoFragment() {

    }

    /**
     * The parent passed here supplies reminderCursor and eventCursor and receives the derived
     * flags. The no-argument constructor does not set eventFragment, and then onCreateView skips
     * filling the views.
     */
    public AnniversaryInfoFragment(EventDetailFragment eventFragment) {
        this.eventFragment = eventFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In card style the container gets a card background and the card's start/end padding, and
        // its left, right and top margins are cleared. These override whatever
        // applyPaddingAndMargins set in onCreateView.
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
            // The negative right margin equals the card padding, so the divider runs through the
            // padding to the card's right edge.
            lineParams.rightMargin = -card_layout_padding;
            vivoDivider.setLayoutParams(lineParams);
            // The time row is restyled as a card list item with a fixed minimum height, and its
            // arrow and its own divider are hidden.
            CardBackgroundUtils.applyCardListItem(preference, false, false, false, true, true);
            preference.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.calendar_card_layout_listitem_minheight));
            preference.setArrowView(false);
            preference.setDividerVisible(false);
        }else {
            // Outside card style only the row's start/end margins are set, and the container keeps
            // the margins from applyPaddingAndMargins.
            preference.setMarginStartAndEnd(getResources().getDimensionPixelOffset(R.dimen.rollingtextview_margin_start_end));
        }
    }

    @Override
    public void reportReminderEvent(String viewStyle) {
        // The report is sent only while the host activity is alive, because it reaches the tracker
        // through the activity's application context.
        if(Utils.isActivityAlive(getActivity())) {
            ((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper().getVcdTracker().reportPageButtonClick024("AnniversaryInfoFragment"
                    , viewStyle, "2", "2", "2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and not attached here; the fragment framework
        // attaches the returned view.
        rootView = inflater.inflate(R.layout.anniversary_info_layout, null);
        contentLayout = rootView.findViewById(R.id.alert_title_content_layout);
        contentText = rootView.findViewById(R.id.content);
        contentText.setTextIsSelectable(true);
        preference = rootView.findViewById(R.id.timePreference);

        // The cursor callbacks write to preference, contentLayout and contentText, so all three
        // must be looked up before this point. cardView is looked up afterwards because the
        // callbacks do not use it.
        final EventDetailFragment eventFragment = this.eventFragment;
        if (eventFragment != null) {
            onReminderCursorLoaded(eventFragment.reminderCursor);
            onEventCursorsLoaded(eventFragment.eventCursor, eventFragment.reminderCursor);
        }
        cardView = rootView.findViewById(R.id.alert_container);
        ScreenUtils.setViewNightMode(cardView.findViewById(R.id.early_alert_top_left), 0);
        View shareButtonContainer = rootView.findViewById(R.id.share_button_container);
        // In edit mode the share button container is removed from layout (GONE), not just hidden.
        shareButtonContainer.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        applyPaddingAndMargins(cardView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper().getVcdTracker().reportScheduleClick024("AnniversaryInfoFragment"
                , "2", viewStyle, "2", "2");
    }

    @Override
    public void onEventCursorsLoaded(Cursor eventCursor, Cursor reminderCursor) {
        // calendarType is reset first, so a null cursor leaves it empty rather than holding the
        // value from an earlier event.
        eventFragment.calendarType = "";
        if (eventCursor != null && reminderCursor != null) {
            eventCursor.moveToFirst();
            String calendarType = eventCursor.getString(2);
            eventFragment.calendarType = (calendarType != null) ? calendarType : "";
            // The reminder cursor is read at its current position; only the event cursor is moved
            // to its first row.
            eventFragment.ownerAccount = reminderCursor.getString(13);
            // equalsIgnoreCase returns false for a null ownerAccount, so a missing owner makes
            // isOwner false.
            eventFragment.isOwner = eventFragment.calendarType.equalsIgnoreCase(eventFragment.ownerAccount);
            int alertScore = reminderCursor.getInt(10);
            // An edit permission needs a value of at least 500 in this cursor column. Editing the
            // event also requires ownership and a calendar type other than "Birthday".
            eventFragment.canModifyCalendar = alertScore >= 500;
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
        // A null or empty title falls back to the generic default title string.
        if( title == null || title.length() == 0) {
            title= getString(R.string.default_title);
        }
        eventFragment.allDay = reminderCursor.getInt(3) != 0;
        eventFragment.syncId = reminderCursor.getString(6);
        eventFragment.rrule =  reminderCursor.getString(2);
        String content = reminderCursor.getString(8);
        long stime = reminderCursor.getLong(5);
        String tzId = reminderCursor.getString(7);
        reminderCursor.getString(26);
        // A value of 2 in this column selects the lunar path for both the year count and the
        // summary text.
        boolean isRepeatReminder = reminderCursor.getInt(22) == 2;
        reminderCursor.getInt(23);
        int repeatMonth = reminderCursor.getInt(24);
        int repeatDay = reminderCursor.getInt(25);

        // vtime is the current moment and vtime2 is the stored start, both in the reminder's time
        // zone, so their month and day comparisons use the same zone.
        CalendarTime vtime = new CalendarTime(tzId);
        vtime.setNow();
        String toDayStr = "";
        int currentYear = vtime.getYear();
        int years = 0;
        CalendarTime vtime2 = new CalendarTime(tzId);
        vtime2.setMillis(stime);
        int startYear = vtime2.getYear();
        // Years are counted only when today's lunar month and day match the start's lunar month
        // and day. The count is the lunar year minus the start's lunar year, and it never goes
        // below 0.
        if (isRepeatReminder) {
            LunarCalendarBase.LunarDate todayLd = CalendarManager.getInstance(getActivity()).toLunar(vtime);
            LunarCalendarBase.LunarDate startLd = CalendarManager.getInstance(getActivity()).toLunar(vtime2);
            if (todayLd != null && startLd != null && todayLd.month == startLd.month && todayLd.day == startLd.day) {
                years = Math.max(todayLd.year - startLd.year, 0);
            }
            // The lunar summary comes from the Julian day returned by getLunarStartJulianDay for
            // the stored start and the repeat month and day. It is independent of whether today
            // matched.
            int julianDay = EventDetailFragment.getLunarStartJulianDay(getActivity(), stime, repeatMonth, repeatDay,true);
            CalendarTime repeatTime = new CalendarTime();
            repeatTime.setJulianDay(julianDay);
            LunarCalendarBase.LunarDate ld = CalendarManager.getInstance(getActivity()).toLunar(repeatTime);
            if (ld != null) {
                toDayStr = CalendarManager.getInstance(getActivity()).formatLunarDate(ld, false);
            }
        } else {
            // A solar start of June 10 2015 with today June 10 2024 gives years = 9. On June 11
            // 2024 years stays 0.
            if (vtime.getMonth() == vtime2.getMonth() && vtime.getDayOfMonth() == vtime2.getDayOfMonth()) {
                years = Math.max(currentYear - startYear, 0);
            }
            // The solar summary is the stored start formatted with a fixed flag value and then
            // passed through Utils.localizeDate.
            String dateFormat = Utils.formatDateTime(getActivity(), stime, 73748);
            dateFormat = Utils.localizeDate(getActivity(), dateFormat);
            toDayStr = dateFormat;
        }

        preference.setSummary(toDayStr);
        // When years is 0 the years view is not written and keeps whatever text it already had.
        if (years != 0) {
            // The first years picks the plural form and the second fills the format argument, so 1
            // and 9 can use different wording.
            setTextViewText(R.id.anniversary_years, getActivity().getResources().getQuantityString(R.plurals.anniversary_for_years_format, years, years));
        }
        setTextViewText(R.id.title, title);

        // Null or empty content hides both the description row and its text. Otherwise the same
        // prefixed text is shown and also set as the row's content description.
        if (content == null || content.length() == 0) {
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
