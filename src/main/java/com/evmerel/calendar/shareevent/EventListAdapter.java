/*
 * Feeds a RecyclerView that previews shared events as a flat list of AgendaByDayAdapter.AgendaItem
 * entries. Each item's type picks its holder: 1 is an event card filled from the ShareEventDetail
 * at events[startDay], 2 and 3 are spacers of two fixed heights, and any other type is a date
 * header whose startDay is a Julian day. setData supplies both lists together. It must run before
 * the list is laid out, because items starts null and getItemCount reads it.
 */
package com.evmerel.calendar.shareevent;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.agenda.AgendaByDayAdapter;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.util.TextLayoutUtils;

import app.util.EventShareUtil;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EventListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList events;
    private List items;
    /**
     * Uses the MM/dd pattern in the zone TimeZoneUtils returns for null arguments, and formats
     * date headers only.
     */
    private SimpleDateFormat dateFormat;

    static class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;

        DateViewHolder(View view) {
            super(view);
            TextView textView = (TextView) view.findViewById(R.id.text_view);
            this.dateView = textView;
            // The size is a pixel dimension passed through ScreenUtils.getFontAdjustedSize and
            // applied in raw pixel units, so TextView applies no further sp scaling.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScreenUtils.getFontAdjustedSize(textView.getContext(),
                            this.dateView.getContext().getResources().getDimensionPixelSize(R.dimen.event_list_adapter_date_text_size)));
        }
    }

    static class EventItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView accountView;
        TextView descriptionView;
        TextView locationView;
        TextView organizerView;
        TextView ownerView;
        LinearLayout reminderLayout;
        TextView reminderView;
        LinearLayout tagsLayout;
        TextView timeRangeView;
        TextView titleView;

        EventItemViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.titleView = (TextView) view.findViewById(R.id.event_title);
            this.timeRangeView = (TextView) view.findViewById(R.id.time_range_view);
            this.descriptionView = (TextView) view.findViewById(R.id.description_view);
            this.locationView = (TextView) view.findViewById(R.id.event_list_adapter_location_view);
            this.ownerView = (TextView) view.findViewById(R.id.owner_view);
            this.organizerView = (TextView) view.findViewById(R.id.organizer_view);
            this.tagsLayout = (LinearLayout) view.findViewById(R.id.tags_layout);
            this.reminderLayout = (LinearLayout) view.findViewById(R.id.reminder_layout);
            this.accountView = (TextView) view.findViewById(R.id.start_time_text);
            this.reminderView = (TextView) view.findViewById(R.id.end_time_text);
        }
    }

    static class SpacerViewHolder extends RecyclerView.ViewHolder {
        View spacerView;

        SpacerViewHolder(View view) {
            super(view);
            this.spacerView = view.findViewById(R.id.spacer_view);
        }
    }

    public EventListAdapter(Context context) {
        this.context = context;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        this.dateFormat = simpleDateFormat;
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null)));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's type unchanged, so the values onCreateViewHolder tests (1, 2, 3,
        // other) are AgendaItem type values.
        return ((AgendaByDayAdapter.AgendaItem) this.items.get(position)).type;
    }

    public void setData(List items,
                        ArrayList events) {
        // events is indexed by AgendaItem.startDay for type-1 items, so every such startDay must
        // be a valid index into it.
        this.items = items;
        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AgendaByDayAdapter.AgendaItem agendaItem = (AgendaByDayAdapter.AgendaItem) this.items.get(position);
        if (agendaItem.type == 1) {
            EventItemViewHolder eventItemViewHolder = (EventItemViewHolder) viewHolder;
            // For event cards startDay serves as a list index, not as a Julian day as it does in
            // headers.
            ShareEventDetail shareEventDetail = (ShareEventDetail) this.events.get(agendaItem.startDay);
            // Each text line is set through EventShareUtil.setTextIfNotEmpty. Optional lines are
            // hidden with GONE when their value is empty.
            EventShareUtil.setTextIfNotEmpty(eventItemViewHolder.titleView, shareEventDetail.getId());
            eventItemViewHolder.titleView.setTypeface(TextPaintUtil.getWeightTypeface(80));
            if (!TextUtils.isEmpty(shareEventDetail.getDisplayTime())) {
                // The repeat line is the label string followed by getDisplayTime(), shown in
                // organizerView.
                EventShareUtil.setTextIfNotEmpty(eventItemViewHolder.organizerView, this.context.getString(R.string.share_event_repeat_label) + shareEventDetail.getDisplayTime());
            } else {
                eventItemViewHolder.organizerView.setVisibility(View.GONE);
            }
            // locationView's top margin depends on whether the description line shows: margin_top
            // when it does, margin_top_2 when descriptionView is gone.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) eventItemViewHolder.locationView.getLayoutParams();
            if (!TextUtils.isEmpty(shareEventDetail.getDescription())) {
                layoutParams.setMargins(0, this.context.getResources().getDimensionPixelSize(R.dimen.event_list_adapter_margin_top), 0, 0);
                EventShareUtil.setTextIfNotEmpty(eventItemViewHolder.descriptionView, this.context.getString(R.string.share_event_location_label) + shareEventDetail.getDescription());
            } else {
                eventItemViewHolder.descriptionView.setVisibility(View.GONE);
                layoutParams.setMargins(0, this.context.getResources().getDimensionPixelSize(R.dimen.event_list_adapter_margin_top_2), 0, 0);
            }
            eventItemViewHolder.locationView.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(shareEventDetail.getOrganizer())) {
                // locationView shows the description label followed by getOrganizer().
                EventShareUtil.setTextIfNotEmpty(eventItemViewHolder.locationView, this.context.getString(R.string.share_event_description_label) + shareEventDetail.getOrganizer());
            } else {
                eventItemViewHolder.locationView.setVisibility(View.GONE);
            }
            // When getEventType() is at least getStatus(), the line is a date from
            // Utils.formatDateTime, with one flag set for all-day events and another otherwise.
            // Timed events also get the begin-end range appended. Otherwise the line is just the
            // begin and end times joined by a dash.
            if (shareEventDetail.getEventType() >= shareEventDetail.getStatus()) {
                int flags = shareEventDetail.isAllDay() ? 139268 : 131076;
                String formatDateTime = Utils.formatDateTime(this.context, shareEventDetail.getBeginMillis(), flags);
                if (!shareEventDetail.isAllDay()) {
                    formatDateTime = formatDateTime + " " + EventShareUtil.formatDateRange(this.context, shareEventDetail.getBeginMillis(), shareEventDetail.getEndMillis());
                }
                EventShareUtil.setTextIfNotEmpty(eventItemViewHolder.timeRangeView, formatDateTime);
                // Returning here skips the begin-end fallback below.
                return;
            }
            EventShareUtil.setTextIfNotEmpty(eventItemViewHolder.timeRangeView, EventShareUtil.formatTime(this.context, shareEventDetail.getBeginMillis(), shareEventDetail.isAllDay()) + "-" + EventShareUtil.formatTime(this.context, shareEventDetail.getEndMillis(), shareEventDetail.isAllDay()));
        } else if (agendaItem.type == 2) {
            ((SpacerViewHolder) viewHolder).spacerView.getLayoutParams().height = this.context.getResources().getDimensionPixelSize(R.dimen.event_list_adapter_height_2);
        } else if (agendaItem.type == 3) {
            ((SpacerViewHolder) viewHolder).spacerView.getLayoutParams().height = this.context.getResources().getDimensionPixelSize(R.dimen.event_list_adapter_height);
        } else {
            // Any type other than 1, 2 or 3 reaches this branch and is treated as a date header.
            DateViewHolder dateViewHolder = (DateViewHolder) viewHolder;
            CalendarTime calendarTime = new CalendarTime();
            calendarTime.setJulianDay(agendaItem.startDay);
            // The Julian day is turned into millis through CalendarTime and then formatted as
            // MM/dd, so a header for 14 March prints 03/14.
            String format = this.dateFormat.format(new Date(calendarTime.getMillisTruncated()));
            // Turns on the font's ss14 OpenType stylistic set before the text is applied.
            dateViewHolder.dateView.setFontFeatureSettings("ss14");
            dateViewHolder.dateView.setText(TextLayoutUtils.buildHighlightedText(this.context, format, true));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater from = LayoutInflater.from(this.context);
        if (viewType == 1) {
            // Inflated with no parent, so the root's XML layout attributes are not turned into
            // LayoutParams here.
            View inflate = from.inflate(R.layout.item_share_event, null);
            ScreenUtils.setViewNightMode(inflate, 0);
            return new EventItemViewHolder(inflate);
        } else if (viewType == 2 || viewType == 3) {
            // Types 2 and 3 share one layout, and onBindViewHolder then sets the spacer height for
            // each type.
            return new SpacerViewHolder(from.inflate(R.layout.item_share_event_spacer, null));
        } else {
            return new DateViewHolder(from.inflate(R.layout.item_share_event_date, null));
        }
    }
}
