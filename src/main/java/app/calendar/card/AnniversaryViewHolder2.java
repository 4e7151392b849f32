/*
 * Binds one anniversary event to a compact card row: its title, a fixed all-day date label, a
 * color bar tinted with the event color and a reminder icon. bind first syncs the row's selected
 * state with the MonthFragment selection. When the row matches, it writes this row's view back
 * into the fragment as the selected view or the popup anchor. It then fills the views and reports
 * the card display to CardMonitor.
 */
package app.calendar.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.R;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.BaseCalendarAdapter;

import app.analytics.CardMonitor;
import app.calendar.cards.EventCardListAdapter;
import app.util.CalLog;

public class AnniversaryViewHolder2 extends EventViewHolder {
    private Context context;
    private MonthFragment monthFragment;
    private Event event3;
    private TextView titleView;
    private TextView dateView;
    private View colorBar;
    private ImageView iconView;
    private String dateText;

    public AnniversaryViewHolder2(View v, BaseCalendarAdapter.AdapterCallback callback, EventCardListAdapter adapter, MonthFragment fragment) {
        super(v, R.id.event_card_item_anniversary_2, callback, adapter);
        this.context = v.getContext();
        this.titleView = v.findViewById(R.id.title_text);
        this.dateView = v.findViewById(R.id.date_text);
        this.colorBar = v.findViewById(R.id.color_bar);
        this.iconView = v.findViewById(R.id.reminder_view);
        // Resolved once per holder; every bound event shows this same label, so no per-event date
        // is ever formatted here.
        this.dateText = context.getString(R.string.text_day_all);
        ScreenUtils.setViewNightMode(colorBar, 0);
        ScreenUtils.setViewNightMode(iconView, 0);
        this.monthFragment = fragment;
    }

    @Override
    public void bind(Object item, int position, int offset) {
        // A null item returns before super.bind, so the row keeps whatever it showed for its
        // previous item.
        if (item == null) {
            CalLog.warn("AnniversaryViewHolder", "bindView event data is null!");
            return;
        }
        super.bind(item, position, offset);
        event3 = (Event) item;
        eventId = event3.id;
        eventFlag = event3.hasAlarm ? "1" : "0";
        // Selection is only considered when the fragment already has a selected view and rowIndex
        // is non-zero; otherwise the row is cleared, which matters because recycled rows may still
        // carry selection from an earlier item.
        if (this.monthFragment != null && this.monthFragment._selectedView != null
            && monthFragment.rowIndex != 0) {
            // When _selectedEvent is -1 the comparison uses _selectedDate instead; either way the
            // chosen value is matched against this event's id.
            long selectedTime = monthFragment._selectedEvent == -1
                ? monthFragment._selectedDate : monthFragment._selectedEvent;
            if (selectedTime == event3.id && (monthFragment.isDateSelectable() || monthFragment.isPageVisible())) {
                getItemView().setSelected(true);
                if (!monthFragment.isPageVisible() && getItemView().getBackground() != null
                    && getItemView().getBackground().getAlpha() != 255) {
                    getItemView().getBackground().setAlpha(255);
                }
                // The matched row becomes the fragment's _selectedView when matching by date, or
                // its popupAnchor when matching by event.
                if (monthFragment._selectedEvent == -1) {
                    monthFragment._selectedView = getItemView();
                } else {
                    monthFragment.popupAnchor = getItemView();
                }
            } else {
                getItemView().setSelected(false);
            }
        } else {
            getItemView().setSelected(false);
        }
        CharSequence title = event3.title;
        if (title != null) {
            titleView.setText(title);
        } else {
            // Cleared explicitly so a recycled row never keeps the previous event's title.
            titleView.setText("");
        }
        dateView.setText(dateText);
        dateView.setVisibility(View.VISIBLE);
        // The cast requires the color_bar background to be a GradientDrawable; setColor tints that
        // drawable with the event color.
        GradientDrawable background = (GradientDrawable) colorBar.getBackground();
        background.setColor(event3.color);

        if (event3.hasAlarm) {
            this.iconView.setVisibility("1".equals(eventFlag) ? View.VISIBLE : View.GONE);
        } else {
            this.iconView.setVisibility(View.GONE);
        }
        CalendarTime time_parent = CalendarController.getInstance(getItemView().getContext()).getTime();
        // 卡片展示上报
        CardMonitor.getInstance(
                getItemView().getContext())
            .reportCard(position, "6", "", "", CalendarTime.julianDayOffset(time_parent.getMillisChecked(true), time_parent.getGmtOffset()), "1");
    }
}
