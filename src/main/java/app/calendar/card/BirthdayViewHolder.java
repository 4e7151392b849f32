/*
 * Fills one birthday card row from an Event. bind resolves the month view's selection and shows
 * the alarm icon only for events with an alarm. It then calls bindTimeInfo, which formats the
 * birth date from the event start (lunar or solar, with or without the year) and writes the title
 * into the large countdown_days view. isPast then compares the startTime that bindTimeInfo left
 * behind with the clock, and applyStyle dims past rows. The accessibility text is built from the
 * filled views, and the card is reported as type 8.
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

public class BirthdayViewHolder extends EventViewHolder {
    private Context context;
    private TextView dateText;
    private TextView titleText;
    private View colorBar;
    private ImageView iconView;
    private CalendarTime startTime;
    private CalendarTime endTime;
    private int formatFlags;
    private int noYearFormatFlags;
    private MonthFragment monthView;
    private CalendarTime currentTime;

    public BirthdayViewHolder(View v, BaseCalendarAdapter.AdapterCallback callback, EventCardListAdapter cardAdapter, MonthFragment monthFragment) {
        super(v, R.id.countdown_all_info, callback, cardAdapter);
        this.context = v.getContext();
        this.dateText = (TextView)v.findViewById(R.id.countdown_time);
        // In this layout the title goes in the countdown_days view, not in countdown_title.
        this.titleText = (TextView)v.findViewById(R.id.countdown_days);
        this.colorBar = v.findViewById(R.id.color_bar);
        this.iconView = (ImageView)v.findViewById(R.id.event_notification);
        // These are two flag sets for Utils.formatDateTime: the first is used when the year is
        // shown, the second when hideYear is 1.
        this.formatFlags = 73748;
        this.noYearFormatFlags = 73752;
        this.startTime = new CalendarTime();
        this.endTime = new CalendarTime();
        ScreenUtils.setViewNightMode(this.colorBar, 0);
        ScreenUtils.setViewNightMode(this.iconView, 0);
        this.monthView = monthFragment;
        this.colorBar.setContentDescription(context.getString(R.string.birthday_color_indicator));
        this.currentTime = new CalendarTime();
        // Refreshed on every bind, so isPast compares against the time of binding.
        this.currentTime.setMillis(System.currentTimeMillis());
    }

    /**
     * The date line comes from startMillis in both branches. hideYear == 1 picks the year-less
     * lunar or solar format, and only the solar format with the year is passed through
     * Utils.localizeDate.
     */
    private void bindTimeInfo(long startTime, long endTime, String tz, boolean isLunar) {
        this.startTime.setTimeZoneById(tz);
        this.startTime.setMillis(startTime);
        this.endTime.setTimeZoneById(tz);
        this.endTime.setMillis(endTime);
        String dateStr = "";
        if (isLunar) {
            // A null lunar conversion leaves dateStr empty, which hides the date line below.
            LunarCalendarBase.LunarDate date = CalendarManager.getInstance(this.context).toLunar(this.startTime);
            if (date != null) {
                if (this.event.hideYear == 1) {
                    dateStr = CalendarManager.getInstance(this.context).formatLunarDate(date, false);
                } else {
                    dateStr = CalendarManager.getInstance(this.context).formatLunarDateWithYear(date, false);
                }
            }
        } else {
            if (this.event.hideYear == 1) {
                dateStr = Utils.formatDateTime(this.context, startTime, this.noYearFormatFlags);
            } else {
                dateStr = Utils.formatDateTime(this.context, startTime, this.formatFlags);
                dateStr = Utils.localizeDate(this.context, dateStr);
            }
        }

        // The visible text is the bare date; the lunarDetailDate wrapper is added only to the
        // spoken description. An empty date uses INVISIBLE, which keeps the row's space.
        if (!TextUtils.isEmpty(dateStr)) {
            this.dateText.setVisibility(View.VISIBLE);
            this.dateText.setText(dateStr);
            if (isLunar) {
                dateStr = this.context.getString(R.string.lunarDetailDate, new Object[]{dateStr});
            }

            this.dateText.setContentDescription(dateStr);
        } else {
            this.dateText.setVisibility(View.INVISIBLE);
        }

        // A null title clears the text in the recycled row. Otherwise the title passes
        // through getStringWithArg before display.
        if (this.event.title != null) {
            this.titleText.setText(Utils.getStringWithArg(context, this.event.title.toString()));
        } else {
            this.titleText.setText("");
        }

    }

    @Override
    public void bind(Object data, int position, int cardType) {
        // A null item only logs, leaving the previous bind's views in place.
        if (data == null) {
            LogUtils2.warn("BirthdayViewHolder", "bindView event data is null!");
        } else {
            super.bind(data, position, cardType);
            this.event = (Event)data;
            this.eventId = this.event.id;
            this.eventFlag = this.event.hasAlarm ? "1" : "0";
            // The selection rule is the same as on the other event cards. The row is selected when
            // its id matches _selectedEvent, or _selectedDate when _selectedEvent is -1, and the
            // month view allows selection or is visible.
            if (this.monthView != null && this.monthView._selectedView != null && this.monthView.rowIndex != 0) {
                long targetEventId = this.monthView._selectedEvent == -1L ? this.monthView._selectedDate : this.monthView._selectedEvent;
                if (targetEventId == this.event.id && (this.monthView.isDateSelectable() || this.monthView.isPageVisible())) {
                    this.itemView.setSelected(true);
                    if (!this.monthView.isPageVisible() && this.itemView.getBackground() != null && this.itemView.getBackground().getAlpha() != 255) {
                        this.itemView.getBackground().setAlpha(255);
                    }

                    // A row matched by date becomes the month view's selected view; a row matched
                    // by event becomes the popup anchor.
                    if (this.monthView._selectedEvent == -1L) {
                        this.monthView._selectedView = this.itemView;
                    } else {
                        this.monthView.popupAnchor = this.itemView;
                    }
                } else {
                    // Recycled holders must drop any earlier selected state.
                    this.itemView.setSelected(false);
                }
            } else {
                this.itemView.setSelected(false);
            }

            if (this.event.hasAlarm) {
                this.iconView.setVisibility("1".equals(this.eventFlag) ? View.VISIBLE : View.GONE);
            } else {
                this.iconView.setVisibility(View.GONE);
            }

            // Must come before isPast, which reads startTime as set here. dateType 2 selects
            // lunar formatting.
            this.bindTimeInfo(this.event.startMillis, this.event.endMillis, this.event.getTimeZone(), this.event.dateType == 2);
            ((GradientDrawable)this.colorBar.getBackground()).setColor(this.event.color);
            this.currentTime.setMillis(System.currentTimeMillis());
            boolean isPast = Event.isPast(this.startTime, this.currentTime, this.event.getRepeatEndMillis(), this.event.allDay);
            this.applyStyle(this.context, isPast);
            // The reported Julian day comes from the controller's time.
            CalendarTime endCurrentTime = CalendarController.getInstance(this.getItemView().getContext()).getTime();
            // Starts with the title.
            this.itemView.setContentDescription(this.titleText.getText().toString() + "," + this.dateText.getText() + "," + this.context.getString(R.string.birthday_color_indicator) + (this.iconView.getVisibility() == View.VISIBLE ? "," + this.context.getResources().getString(R.string.mark) : "") + "," + this.context.getString(R.string.reminder));
            // Card type 8 identifies birthday rows to CardMonitor.
            CardMonitor.getInstance(this.getItemView().getContext()).reportCard(position, String.valueOf(8), "", "", CalendarTime.julianDayOffset(endCurrentTime.getMillisChecked(true), endCurrentTime.getGmtOffset()), "1");
        }

    }

    /**
     * Only titleText gets a text color here; the date, the bar and the icon are dimmed to 0.4
     * alpha instead. Each branch resets what the other set, since rows are recycled.
     */
    protected void applyStyle(Context context, boolean isPastEvent) {
        if (isPastEvent) {
            this.titleText.setTextColor(context.getColor(R.color.event_past_text_color));
            this.dateText.setAlpha(0.4F);
            this.colorBar.setAlpha(0.4F);
            this.iconView.setAlpha(0.4F);
        } else {
            this.titleText.setTextColor(context.getColor(R.color.alert_black));
            this.dateText.setAlpha(1.0F);
            this.colorBar.setAlpha(1.0F);
            this.iconView.setAlpha(1.0F);
        }

    }
}
