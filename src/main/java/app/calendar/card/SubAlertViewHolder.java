/*
 * Shows an alert Event as a title and a subtitle taken from the event's title and description,
 * then reports the row's display to CardMonitor.
 */
package app.calendar.card;

import android.view.View;
import android.widget.TextView;

import com.evmerel.calendar.CalendarController;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.R;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.view.BaseCalendarAdapter;

import app.analytics.CardMonitor;
import app.calendar.cards.EventCardListAdapter;
import app.util.CalLog;

/**
 * Alert row that only shows a title and a description. Unlike the other rows, it skips
 * super.bind and any selection handling.
 */
public class SubAlertViewHolder extends EventViewHolder {
    private TextView titleView;
    private TextView subtitleView;

    public SubAlertViewHolder(View v, BaseCalendarAdapter.AdapterCallback callback, EventCardListAdapter adapter) {
        super(v, R.id.event_card_item_sub_alert, callback, adapter);
        titleView = v.findViewById(R.id.alert_title);
        subtitleView = v.findViewById(R.id.subtitle);
    }

    @Override
    public void bind(Object item, int position, int offset) {
        // Anything that is not an Event, including null, is logged as an error and leaves the row
        // showing its previous text.
        if (item == null || !(item instanceof Event)) {
            CalLog.error("SubAlertViewHolder", "bindview data is not instanceof Event");
            return;
        }
        Event event = (Event) item;
        titleView.setText(event.title);
        subtitleView.setText(event.description);
        // 卡片展示上报
        CalendarTime time_parent = CalendarController.getInstance(getItemView().getContext()).getTime();
        // The display report uses card code "10" and the julian day offset of the controller's
        // current time, the same day argument the event rows send.
        CardMonitor.getInstance(
                getItemView().getContext())
            .reportCard(position, "10", "", "", CalendarTime.julianDayOffset(time_parent.getMillisChecked(true), time_parent.getGmtOffset()), "1");
    }
}
