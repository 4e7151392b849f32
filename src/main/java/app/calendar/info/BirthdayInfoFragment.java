/*
 * Builds the detail card for a birthday reminder. It reads the reminder cursor owned by the parent
 * EventDetailFragment and derives a date summary, an age line, a nearby-weekday label and an
 * optional description. onCreateView fills the views through both cursor callbacks before it looks
 * up the card container. onViewCreated, which runs after it, restyles that container when card
 * style is on. The summary is lunar or solar depending on a repeat-type column, and a separate
 * lunar-status column chooses the summary format and decides whether the age line appears.
 * Ownership and edit flags are written back onto the parent fragment.
 */
package app.calendar.info;

import android.database.Cursor;
import android.graphics.Typeface;
import android.icu.text.RuleBasedNumberFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.LocaleUtils;
import app.util.TextPaintUtil;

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

import java.util.Locale;

public class BirthdayInfoFragment extends ReminderBaseFragment{

    private PreferenceLinearLayout preference;
    private LinearLayout contentLayout;
    private TextView contentText;
    private View cardView;

    public BirthdayInfoFragment() {

    }

    /**
     * The parent supplies reminderCursor, eventCursor and startMillis, and receives allDay,
     * syncId, rrule and the permission flags. The no-argument constructor does not set
     * eventFragment, so onCreateView then skips filling the views.
     */
    public BirthdayInfoFragment(EventDetailFragment eventFragment) {
        this.eventFragment = eventFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In card style the container takes a card background and the card padding, and its left,
        // right and top margins are cleared. The divider's negative right margin carries it
        // through the padding to the card edge.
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
            // Outside card style only the day row's start/end margins are set.
            preference.setMarginStartAndEnd(getResources().getDimensionPixelOffset(R.dimen.rollingtextview_margin_start_end));
        }
    }

    @Override
    public void reportReminderEvent(String viewStyle) {
        // Only a non-null activity is required here, because the tracker is reached through the
        // activity's application context.
        if (getActivity() != null) {
            ((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper().getVcdTracker().reportPageButtonClick024(
                    "BirthdayInfoFragment", viewStyle, "2", "2", "2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.birthday_info_layout, null);
        preference = rootView.findViewById(R.id.dayPreference);
        contentLayout = rootView.findViewById(R.id.alert_title_content_layout);
        contentText = rootView.findViewById(R.id.content);
        contentText.setTextIsSelectable(true);
        // The callbacks use preference, contentLayout, contentText and views found under rootView,
        // so those must be looked up before this call.
        final EventDetailFragment eventFragment = this.eventFragment;
        if (eventFragment != null) {
            onReminderCursorLoaded(eventFragment.reminderCursor);
            onEventCursorsLoaded(eventFragment.eventCursor,eventFragment.reminderCursor);
        }
        cardView = rootView.findViewById(R.id.alert_container);
        ScreenUtils.setViewNightMode(cardView.findViewById(R.id.early_alert_top_left), 0);
        View shareButtonContainer = rootView.findViewById(R.id.share_button_container);
        shareButtonContainer.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        // applyPaddingAndMargins runs only outside card style. In card style onViewCreated sets
        // the container's padding and margins itself.
        if (!CommonUtils.isCardStyleEnabled()){
            applyPaddingAndMargins(cardView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CalendarApplication) getActivity().getApplicationContext()).getLazyHelper().getVcdTracker().reportScheduleClick024(
                "BirthdayInfoFragment", "2", viewStyle, "2", "2");
    }

    @Override
    public void onEventCursorsLoaded(Cursor eventCursor, Cursor reminderCursor) {
        // calendarType is cleared first, so it is never left holding an earlier event's value when
        // a cursor is null.
        eventFragment.calendarType = "";
        if (eventCursor != null && reminderCursor != null) {
            eventCursor.moveToFirst();
            String calendarType = eventCursor.getString(2);
            eventFragment.calendarType = (calendarType != null) ? calendarType : "";

            eventFragment.ownerAccount = reminderCursor.getString(13);
            // A null ownerAccount makes equalsIgnoreCase return false, so isOwner is false.
            eventFragment.isOwner = eventFragment.calendarType.equalsIgnoreCase(eventFragment.ownerAccount);
            int alertScore = reminderCursor.getInt(10);
            eventFragment.canModifyCalendar = alertScore >= 500;
            // Unlike the anniversary and countdown views, editing the event here needs only the
            // permission value of at least 500 and ownership; the calendar type is not checked.
            eventFragment.canModifyEvent = eventFragment.canModifyCalendar && eventFragment.isOwner;
        }
    }

    @Override
    public void onReminderCursorLoaded(Cursor reminderCursor) {
        if (reminderCursor == null) {
            return;
        }
        String title = reminderCursor.getString(1);
        if( title == null || title.length() == 0) {
            // A null or empty title falls back to the birthday-specific default title.
            title= getString(R.string.default_birthday_title);
        }
        eventFragment.allDay = reminderCursor.getInt(3) != 0;
        eventFragment.syncId = reminderCursor.getString(6);
        eventFragment.rrule =  reminderCursor.getString(2);
        String content = reminderCursor.getString(8);
        long stime = reminderCursor.getLong(5);
        String tzId = reminderCursor.getString(7);
        reminderCursor.getString(26);
        boolean isRepeatReminder = reminderCursor.getInt(22) == 2;
        reminderCursor.getInt(23);
        int repeatMonth = reminderCursor.getInt(24);
        int repeatDay = reminderCursor.getInt(25);
        // lunarStatus is compared with 1 to choose the summary format and with 0 to decide whether
        // the age line is shown.
        int lunarStatus = reminderCursor.getInt(33);


        CalendarTime vtime = new CalendarTime(tzId);
        String format = "";
        CalendarTime vTodayTime = new CalendarTime();
        // todayJulianDay comes from a default-constructed CalendarTime in the default zone, while
        // vtime carries the occurrence (eventFragment.startMillis) in the reminder's zone.
        int todayJulianDay = CalendarTime.getJulianDay(vTodayTime.getMillis(), vTodayTime.getGmtoff());
        vtime.setMillis(eventFragment.startMillis);
        vtime.getDayOfMonth();
        vtime.setAllDay(true);
        // bornYear is the year of the displayed occurrence, not of the stored start. dtStartYear
        // below is the stored start's year.
        int julianDay = CalendarTime.getJulianDay(eventFragment.startMillis, vtime.getGmtoff());
        int bornYear = vtime.getYear();
        // days is the signed distance from today's Julian day to the occurrence's Julian day. An
        // occurrence 3 days ahead gives 3, and one 2 days back gives -2.
        int days = julianDay - todayJulianDay;
        CalendarTime vtime2 = new CalendarTime(tzId);
        vtime2.setMillis(stime);
        int dtStartYear = vtime2.getYear();

        CalLog.debug("BirthdayInfoFragment","bornyear: " + vtime.toString());
        CalLog.debug("BirthdayInfoFragment","birthyear: " + bornYear + ", bornyear: " + dtStartYear + ", dtStart: " + stime);

        // The lunar summary converts the Julian day from getLunarStartJulianDay for the stored
        // start and repeat month and day. lunarStatus 1 drops the lunar year, and any other value
        // includes it.
        if (isRepeatReminder) {
            int repeatJulianDay = EventDetailFragment.getLunarStartJulianDay(getActivity(), stime, repeatMonth, repeatDay,true);
            CalendarTime repeatTime = new CalendarTime();
            repeatTime.setJulianDay(repeatJulianDay);
            LunarCalendarBase.LunarDate ld = CalendarManager.getInstance(getActivity()).toLunar(repeatTime);
            if (ld != null) {
                if (lunarStatus == 1) {
                    format = CalendarManager.getInstance(getActivity()).formatLunarDate(ld, false);
                } else {
                    format = CalendarManager.getInstance(getActivity()).formatLunarDateWithYear(ld, false);
                }
            }
        } else {
            // The solar summary comes from the stored start moved on by repeatDay days (the days past
            // Feb 28 of a birthday kept on the 28th), normalized and then formatted. It does not come
            // from the occurrence.
            vtime2.add(5, repeatDay);
            // Solar summaries use one of two fixed flag values, chosen by lunarStatus, before
            // localization.
            int dateFlag = lunarStatus == 1 ? 73752 : 73748;
            String birthdayFormatStr = Utils.formatDateTime(getActivity(), vtime2.normalize(true), dateFlag);
            birthdayFormatStr = Utils.localizeDate(getActivity(), birthdayFormatStr);
            format = birthdayFormatStr;
        }
        preference.setSummary(format);
        setTextViewText(R.id.title, Utils.getStringWithArg(getContext(), title));

        // The title, age and weekday views all share one typeface from TextPaintUtil at weight 50.
        Typeface titleType = TextPaintUtil.getWeightTypeface(50);
        TextView titleview = rootView.findViewById(R.id.title);
        titleview.setTypeface(titleType);

        TextView titleDate = rootView.findViewById(R.id.date);
        titleDate.setTypeface(titleType);

        TextView tvWeek = rootView.findViewById(R.id.days);
        tvWeek.setTypeface(titleType);

        int age = 0;
        // On the lunar path, age is the occurrence's lunar year minus the stored start's calendar
        // year, clamped at 0. If the lunar conversion returns null, age stays 0.
        if (isRepeatReminder) {
            LunarCalendarBase.LunarDate todayLd = CalendarManager.getInstance(getContext()).toLunar(vtime);
            if (todayLd != null && (age = todayLd.year - dtStartYear) < 0) {
                age = 0;
            }
        } else {
            // On the solar path an occurrence in 2024 and a start in 1990 give age 34, and a start
            // year after the occurrence gives 0.
            age = bornYear - dtStartYear;
            if (age < 0) {
                age = 0;
            }
        }

        // The age is formatted as a locale ordinal (34 becomes "34th" in English). Chinese locales
        // use the plain number.
        RuleBasedNumberFormat format1 = new RuleBasedNumberFormat(Locale.getDefault(), RuleBasedNumberFormat.ORDINAL);
        String old = format1.format(age);

        // The age line is shown only when lunarStatus is 0 and the age is positive; otherwise it
        // is removed from layout.
        if(lunarStatus == 0 &&age>0){
            setTextViewText(R.id.date, getString(R.string.birthday_front, LocaleUtils.isChineseLanguage() ? String.valueOf(age) : old));
            rootView.findViewById(R.id.date).setVisibility(View.VISIBLE);
        }else {
            rootView.findViewById(R.id.date).setVisibility(View.GONE);
        }

        String week = "";
        // days from -7 to -1 index the "week" array by their absolute value, and days from 0 to 7
        // index "week_front". Both arrays therefore need at least 8 entries. Any other distance
        // removes the label from layout.
        if (days < 0 && days > -8) {
            String[] temp2Array = getResources().getStringArray(R.array.week);
            week = temp2Array[Math.abs(days)];
            setTextViewText(R.id.days, week);
        } else if (days > -1 && days < 8) {
            String[] temp1Array = getResources().getStringArray(R.array.week_front);
            week = temp1Array[days];
            setTextViewText(R.id.days, week);
        } else {
            rootView.findViewById(R.id.days).setVisibility(View.GONE);
        }
        CalLog.debug("BirthdayInfoFragment","format: " + week);

        // Null or empty content hides the description row and text. Otherwise the prefixed text is
        // shown and repeated as the row's content description.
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
