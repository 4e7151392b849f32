/*
 * Fills one anniversary card row from an Event. bind first decides whether this row is the month
 * view's selected item and shows the alarm icon. It then calls bindTimeInfo, which writes the year
 * count and the date text and leaves startTime at the event start. That order matters: isPast then
 * reads startTime against the clock, and applyStyle dims the row for past events. The
 * accessibility text is built from the views after they are filled, and each bind ends by
 * reporting the card to CardMonitor as type 7.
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
import com.evmerel.calendar.EventDetailFragment;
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

public class AnniversaryViewHolder extends EventViewHolder {
    private Context context;
    private TextView daysText;
    private TextView dateText;
    private TextView titleText;
    private TextView subtitleText;
    private View colorBar;
    private ImageView iconView;
    /**
     * Reused across binds rather than reallocated; bindTimeInfo resets their zone and millis on
     * every call.
     */
    private CalendarTime startTime;
    private CalendarTime endTime;
    private int formatFlags;
    private MonthFragment monthView;
    private CalendarTime currentTime;

    public AnniversaryViewHolder(View v, BaseCalendarAdapter.AdapterCallback callback, EventCardListAdapter cardAdapter, MonthFragment monthFragment) {
        super(v, R.id.countdown_all_info, callback, cardAdapter);
        this.context = v.getContext();
        this.daysText = (TextView)v.findViewById(R.id.countdown_days);
        this.dateText = (TextView)v.findViewById(R.id.countdown_time);
        this.colorBar = v.findViewById(R.id.color_bar);
        this.titleText = (TextView)v.findViewById(R.id.countdown_title);
        this.subtitleText = (TextView)v.findViewById(R.id.countdown_subtitle);
        this.iconView = (ImageView)v.findViewById(R.id.event_notification);
        // Passed unchanged to Utils.formatDateTime for the solar date line.
        this.formatFlags = 73748;
        // The UTC zone given here is replaced by the event's zone in every bindTimeInfo call.
        this.startTime = new CalendarTime(CalendarTime.UTC_ID);
        this.endTime = new CalendarTime();
        ScreenUtils.setViewNightMode(this.colorBar, 0);
        ScreenUtils.setViewNightMode(this.iconView, 0);
        this.colorBar.setContentDescription(context.getString(R.string.event_color_indicator));
        this.monthView = monthFragment;
        this.currentTime = new CalendarTime();
        // Set again on each bind, so isPast compares against the time of that bind.
        this.currentTime.setMillis(System.currentTimeMillis());
    }

    /**
     * Computes the whole-year count and the date line, then picks the layout. Solar example:
     * startMillis in 2024 and endMillis in 2019 give years 5, and a start year before the end year
     * is clamped to 0. For lunar events the count is the lunar year of the start minus the solar
     * year of endTime, and a null lunar date or a negative difference gives 0.
     */
    private void bindTimeInfo(long startTime, long endTime, String tz, boolean isLunar, int monthType, int dayType) {
        this.startTime.setTimeZoneById(tz);
        this.startTime.setMillis(startTime);
        int startYear = this.startTime.getYear();
        this.endTime.setTimeZoneById(tz);
        this.endTime.setMillis(endTime);
        int endYear = this.endTime.getYear();
        String dateStr = "";
        int years;
        if (isLunar) {
            LunarCalendarBase.LunarDate date = CalendarManager.getInstance(this.context).toLunar(this.startTime);
            if (date != null && date.year - endYear >= 0) {
                years = date.year - endYear;
            } else {
                years = 0;
            }

            // For lunar events the shown date is the day getLunarStartJulianDay derives from
            // endTime and the event's lunar month and day types, converted and formatted through
            // CalendarManager.
            int julianDay = EventDetailFragment.getLunarStartJulianDay(this.context, endTime, monthType, dayType, true);
            // Until it is set back below, startTime holds this day, not the event start.
            this.startTime.setJulianDay(julianDay);
            LunarCalendarBase.LunarDate endDate = CalendarManager.getInstance(this.context).toLunar(this.startTime);
            if (endDate != null) {
                dateStr = CalendarManager.getInstance(this.context).formatLunarDate(endDate, false);
            }
            // Restoring the event start matters because bind passes this.startTime to Event.isPast
            // after this method returns.
            this.startTime.setMillis(startTime);
        } else {
            years = startYear - endYear;
            if (years < 0) {
                years = 0;
            }

            // Solar events show the date of endTime, formatted and then localized.
            dateStr = Utils.formatDateTime(this.context, endTime, this.formatFlags);
            dateStr = Utils.localizeDate(this.context, dateStr);
        }

        // An empty date hides the line with INVISIBLE rather than GONE, so the row keeps its
        // space.
        if (TextUtils.isEmpty(dateStr)) {
            this.dateText.setVisibility(View.INVISIBLE);
        } else {
            this.dateText.setText(dateStr);
            this.dateText.setVisibility(View.VISIBLE);
            // Only the spoken description gets the lunarDetailDate wrapper; the visible text stays
            // the bare lunar date.
            if (isLunar) {
                dateStr = this.context.getString(R.string.lunarDetailDate, new Object[]{dateStr});
            }

            this.dateText.setContentDescription(dateStr);
        }

        CharSequence title;
        // With a zero count the large days line shows the event title, and the title and subtitle
        // lines are hidden. Otherwise the title moves to titleText and the days line shows the
        // plural year string; for example, years 3 gives the year quantity string formatted with
        // 3.
        if (years == 0) {
            title = this.event.title;
            if (title == null) {
                title = "";
            }

            this.titleText.setVisibility(View.GONE);
            this.subtitleText.setVisibility(View.GONE);
        } else {
            this.titleText.setVisibility(View.VISIBLE);
            this.subtitleText.setVisibility(View.VISIBLE);
            // A null title clears the previous bind's text in this recycled row.
            if (this.event.title != null) {
                this.titleText.setText(this.event.title);
            } else {
                this.titleText.setText("");
            }

            title = this.context.getResources().getQuantityString(R.plurals.year, years, new Object[]{years});
        }

        this.daysText.setText(title);
    }

    @Override
    public void bind(Object data, int position, int cardType) {
        // A null item only logs, and the views keep whatever the previous bind wrote.
        if (data == null) {
            LogUtils2.warn("AnniversaryViewHolder", "bindView event data is null!");
        } else {
            // When card style is enabled, super.bind also sets the secret-status view from the
            // event's access level.
            super.bind(data, position, cardType);
            this.event = (Event)data;
            this.eventId = this.event.id;
            this.eventFlag = this.event.hasAlarm ? "1" : "0";
            // Selection is only considered when a month view with a selected view exists and
            // rowIndex is nonzero. The id to match is _selectedEvent, or _selectedDate when
            // _selectedEvent is -1.
            if (this.monthView != null && this.monthView._selectedView != null && this.monthView.rowIndex != 0) {
                long targetEventId = this.monthView._selectedEvent == -1L ? this.monthView._selectedDate : this.monthView._selectedEvent;
                if (targetEventId == this.event.id && (this.monthView.isDateSelectable() || this.monthView.isPageVisible())) {
                    this.itemView.setSelected(true);
                    // When the page is hidden, a partly transparent background is restored to full
                    // opacity so that the selected state shows.
                    if (!this.monthView.isPageVisible() && this.itemView.getBackground() != null && this.itemView.getBackground().getAlpha() != 255) {
                        this.itemView.getBackground().setAlpha(255);
                    }

                    // A match also registers this row with the month view: as its selected view
                    // when matched through the date, and otherwise as the popup anchor.
                    if (this.monthView._selectedEvent == -1L) {
                        this.monthView._selectedView = this.itemView;
                    } else {
                        this.monthView.popupAnchor = this.itemView;
                    }
                } else {
                    // Deselecting explicitly is needed because holders are recycled and may still
                    // carry a previous row's selected state.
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

            this.bindTimeInfo(this.event.startMillis, this.event.endMillis, this.event.getTimeZone(), this.event.dateType == 2, this.event.monthType, this.event.dayType);
            ((GradientDrawable)this.colorBar.getBackground()).setColor(this.event.color);
            this.currentTime.setMillis(System.currentTimeMillis());
            // isPast receives the event start restored by bindTimeInfo, the current clock, the
            // repeat end and the all-day flag.
            boolean isPast = Event.isPast(this.startTime, this.currentTime, this.event.getRepeatEndMillis(), this.event.allDay);
            this.applyStyle(this.context, isPast);
            // The controller's time, not the clock, supplies the Julian day reported with the
            // card.
            CalendarTime endCurrentTime = CalendarController.getInstance(this.getItemView().getContext()).getTime();
            // Built from the rendered texts.
            this.itemView.setContentDescription(this.daysText.getText().toString() + "," + this.dateText.getText() + "," + this.context.getString(R.string.event_color_indicator) + (this.iconView.getVisibility() == View.VISIBLE ? "," + this.context.getResources().getString(R.string.mark) : "") + "," + this.context.getString(R.string.reminder));
            CardMonitor.getInstance(this.getItemView().getContext()).reportCard(position, String.valueOf(7), "", "", CalendarTime.julianDayOffset(endCurrentTime.getMillisChecked(true), endCurrentTime.getGmtOffset()), "1");
        }

    }

    /**
     * Both branches set every styled view, because a recycled row may carry the other style. Past
     * rows use the past text color and 0.4 alpha on the date, the bar and the icon.
     */
    protected void applyStyle(Context context, boolean isPastEvent) {
        if (isPastEvent) {
            this.daysText.setTextColor(context.getColor(R.color.event_past_text_color));
            this.titleText.setTextColor(context.getColor(R.color.event_past_text_color));
            this.subtitleText.setTextColor(context.getColor(R.color.event_past_text_color));
            this.dateText.setAlpha(0.4F);
            this.colorBar.setAlpha(0.4F);
            this.iconView.setAlpha(0.4F);
        } else {
            this.daysText.setTextColor(context.getColor(R.color.alert_black));
            this.titleText.setTextColor(context.getColor(R.color.alert_black));
            this.subtitleText.setTextColor(context.getColor(R.color.alert_black));
            this.dateText.setAlpha(1.0F);
            this.colorBar.setAlpha(1.0F);
            this.iconView.setAlpha(1.0F);
        }

    }
}
