/*
 * Fills one lunar birthday card row, counted against the calendar controller's current day. bind
 * resolves the month view's selection, then uses setReferenceTime to copy the controller time into
 * startTime as a UTC midnight. It asks the event for its next occurrence from that day and shows
 * that occurrence's date and the day gap. isPast compares the reference day with currentTime2, the
 * clock reading taken at construction, and a fixed end bound. The row is then styled, given an
 * accessibility text and reported as card type 9.
 */
package app.calendar.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.BaseCalendarAdapter;

import app.analytics.CardMonitor;
import app.calendar.cards.EventCardListAdapter;
import util.LogUtils2;

public class LunarBirthdayViewHolder extends EventViewHolder {
    private Context context;
    private TextView daysText;
    private TextView dateText;
    private TextView titleText;
    private TextView subtitleText;
    private View colorBar;
    private ImageView iconView;
    private CalendarTime startTime;
    private MonthFragment monthView;
    /**
     * Shown on the days line when the next occurrence falls on the reference day.
     */
    private String birthdayLabel;
    private CalendarTime currentTime;
    /**
     * currentTime holds the next occurrence from the last bind; currentTime2 is set once in the
     * constructor and is the clock value isPast compares with.
     */
    private CalendarTime currentTime2;

    public LunarBirthdayViewHolder(View v, BaseCalendarAdapter.AdapterCallback callback, EventCardListAdapter cardAdapter, MonthFragment monthFragment) {
        super(v, R.id.countdown_all_info, callback, cardAdapter);
        this.context = v.getContext();
        this.daysText = (TextView)v.findViewById(R.id.countdown_days);
        this.dateText = (TextView)v.findViewById(R.id.countdown_time);
        this.colorBar = v.findViewById(R.id.color_bar);
        this.titleText = (TextView)v.findViewById(R.id.countdown_title);
        // The title and subtitle are made visible once here, and nothing in this class hides them.
        this.titleText.setVisibility(View.VISIBLE);
        this.subtitleText = (TextView)v.findViewById(R.id.countdown_subtitle);
        this.iconView = (ImageView)v.findViewById(R.id.event_notification);
        this.subtitleText.setVisibility(View.VISIBLE);
        this.birthdayLabel = this.context.getString(R.string.birth_parents_short);
        ScreenUtils.setViewNightMode(this.colorBar, 0);
        ScreenUtils.setViewNightMode(this.iconView, 0);
        this.colorBar.setContentDescription(context.getString(R.string.lunar_event_color_indicator));
        this.monthView = monthFragment;
        this.currentTime2 = new CalendarTime();
        this.currentTime2.setMillis(System.currentTimeMillis());
    }

    @Override
    public void bind(Object data, int position, int cardType) {
        // A null item only logs, and the row keeps the previous bind's content.
        if (data == null) {
            LogUtils2.warn("BirthdayViewHolder", "bindView event data is null!");
        } else {
            super.bind(data, position, cardType);
            this.event = (Event)data;
            this.eventId = this.event.id;
            this.eventFlag = this.event.hasAlarm ? "1" : "0";
            // The selection rule is the same as on the other cards: match _selectedEvent, or
            // _selectedDate when _selectedEvent is -1, while the month view allows selection or is
            // visible.
            if (this.monthView != null && this.monthView._selectedView != null && this.monthView.rowIndex != 0) {
                long targetEventId = this.monthView._selectedEvent == -1L ? this.monthView._selectedDate : this.monthView._selectedEvent;
                if (targetEventId == this.event.id && (this.monthView.isDateSelectable() || this.monthView.isPageVisible())) {
                    this.itemView.setSelected(true);
                    if (!this.monthView.isPageVisible() && this.itemView.getBackground() != null && this.itemView.getBackground().getAlpha() != 255) {
                        this.itemView.getBackground().setAlpha(255);
                    }

                    // A row matched by date becomes the selected view; a row matched by event
                    // becomes the popup anchor.
                    if (this.monthView._selectedEvent == -1L) {
                        this.monthView._selectedView = this.itemView;
                    } else {
                        this.monthView.popupAnchor = this.itemView;
                    }
                } else {
                    // Recycled holders must clear a previous selected state.
                    this.itemView.setSelected(false);
                }
            } else {
                this.itemView.setSelected(false);
            }

            CharSequence dateStr = "";
            CalendarTime time = CalendarController.getInstance(this.context).getTime();
            // Must run before getNextOccurrence and isPast, since both read startTime.
            this.setReferenceTime(time);
            CharSequence title = this.event.title;
            // With a null title, the date and count are skipped. dateStr stays empty, so the date
            // line goes INVISIBLE, and the title and count are cleared.
            if (title != null) {
                this.titleText.setText(title);
                this.currentTime = this.event.getNextOccurrence(this.startTime);
                if (this.event.dateType == 2) {
                    // dateType 2 shows the next occurrence as a lunar date; other types use a
                    // short localized solar date.
                    LunarCalendarBase.LunarDate date = CalendarManager.getInstance(this.context).toLunar(this.currentTime);
                    dateStr = CalendarManager.getInstance(this.context).formatLunarDate(date, false);
                } else {
                    dateStr = Utils.formatDateShort(this.context, this.currentTime.getMillisChecked(true));
                    dateStr = Utils.localizeDate(this.context, (String)dateStr);
                }

                // This is the day gap between the next occurrence and the reference day, each
                // converted to a Julian day with its own GMT offset. Example: a reference day of
                // 2460000 and an occurrence of 2460005 give 5, shown with the
                // days_since_occurrence_format plural, while 0 shows birthdayLabel. Only gaps of
                // zero or more set daysText.
                int mDays = CalendarTime.julianDayOffset(this.currentTime.getMillisChecked(true), this.currentTime.getGmtOffset()) - CalendarTime.julianDayOffset(this.startTime.getMillisChecked(true), this.startTime.getGmtOffset());
                if (mDays == 0) {
                    this.daysText.setText(this.birthdayLabel);
                } else if (mDays > 0) {
                    this.daysText.setText(this.context.getResources().getQuantityString(R.plurals.days_since_occurrence_format, mDays, new Object[]{mDays}));
                }
            } else {
                this.titleText.setText("");
                this.daysText.setText("");
            }

            // INVISIBLE keeps the date line's space when no date was produced.
            if (TextUtils.isEmpty(dateStr)) {
                this.dateText.setVisibility(View.INVISIBLE);
            } else {
                this.dateText.setText(dateStr);
                this.dateText.setVisibility(View.VISIBLE);
            }

            ((GradientDrawable)this.colorBar.getBackground()).setColor(this.event.color);
            // The alarm icon shows only when the event has an alarm.
            if (this.event.hasAlarm) {
                this.iconView.setVisibility("1".equals(this.eventFlag) ? View.VISIBLE : View.GONE);
            } else {
                this.iconView.setVisibility(View.GONE);
            }

            // 2145916799000L is 2037-12-31 23:59:59 UTC, used as the end bound
            boolean isPast = Event.isPast(this.startTime, this.currentTime2, 2145916799000L, this.event.allDay);
            this.applyStyle(this.context, isPast);
            // The reported Julian day is read again from the controller time, not from startTime.
            CalendarTime endCurrentTime = CalendarController.getInstance(this.getItemView().getContext()).getTime();
            // Order is count, title, date.
            this.itemView.setContentDescription(this.daysText.getText().toString() + "," + this.titleText.getText() + "," + this.dateText.getText() + "," + this.context.getString(R.string.lunar_event_color_indicator) + (this.iconView.getVisibility() == View.VISIBLE ? "," + this.context.getResources().getString(R.string.mark) : "") + "," + this.context.getString(R.string.reminder));
            // Card type 9 marks lunar birthday rows for CardMonitor.
            CardMonitor.getInstance(this.getItemView().getContext()).reportCard(position, String.valueOf(9), "", "", CalendarTime.julianDayOffset(endCurrentTime.getMillisChecked(true), endCurrentTime.getGmtOffset()), "1");
        }

    }

    /**
     * Sets the reference day. A null time is ignored and keeps the previous day. Otherwise
     * startTime is created on first use, takes a copy of time, moves to UTC and has its time of
     * day cleared.
     */
    public void setReferenceTime(CalendarTime time) {
        if (time != null) {
            if (this.startTime == null) {
                this.startTime = new CalendarTime();
            }

            this.startTime.copyFrom(time);
            this.startTime.setTimeZoneById(CalendarTime.UTC_ID);
            this.startTime.clearTime(true);
            LogUtils2.debug("BirthdayViewHolder", "setVivoTime mTime: " + this.startTime);
        }

    }

    /**
     * Both branches set every styled view, so a recycled row loses the other style. Past rows take
     * the past text color and 0.4 alpha.
     */
    protected void applyStyle(Context context, boolean isPastEvent) {
        if (isPastEvent) {
            this.daysText.setTextColor(context.getColor(R.color.event_past_text_color));
            this.subtitleText.setTextColor(context.getColor(R.color.event_past_text_color));
            this.titleText.setTextColor(context.getColor(R.color.event_past_text_color));
            this.dateText.setAlpha(0.4F);
            this.colorBar.setAlpha(0.4F);
            this.iconView.setAlpha(0.4F);
        } else {
            this.daysText.setTextColor(context.getColor(R.color.alert_black));
            this.subtitleText.setTextColor(context.getColor(R.color.alert_black));
            this.titleText.setTextColor(context.getColor(R.color.alert_black));
            this.dateText.setAlpha(1.0F);
            this.colorBar.setAlpha(1.0F);
            this.iconView.setAlpha(1.0F);
        }

    }
}
