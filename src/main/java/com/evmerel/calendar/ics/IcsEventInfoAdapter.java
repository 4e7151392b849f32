/*
 * Binds a list of icsmodel.EventRow entries, each wrapping calendar event ContentValues, to card
 * rows that show title, time range, repeat rule, location and description. setRowInfos replaces
 * the row list and marks the first, last or only row, so bindRow can choose card padding,
 * background and check mark visibility. setSlipHelper hands in the ListEditModeManager that
 * bindItem attaches to each bound row. focusPosition and highlightIndex are stored by setRowInfos
 * and read back by the fragment and by bindRow.
 */
package com.evmerel.calendar.ics;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.event.repeat.RepeatTextUtils;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.core.utils.CardDrawable;
import com.evmerel.calendar.vsideslip.ListEditModeManager;

import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.CalLog;
import com.evmerel.calendar.event.EventOperationBuilder;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Rows are held as raw objects and cast to icsmodel.EventRow when read, so anything placed in the
 * list through setRowInfos or getRows must be of that type.
 */
class IcsEventInfoAdapter extends RecyclerView.Adapter {
    private final ArrayList rows = new ArrayList();
    private Context context;
    private Resources resources;
    private LayoutInflater inflater;
    private String untitledText;

    private int choiceMode = ListView.CHOICE_MODE_NONE;
    /**
     * Set by setRowInfos; the fragment passes the row count here, and refreshToolbarState compares
     * the checked count with it to choose between select-all and select-none.
     */
    private int focusPosition;
    /**
     * At -1 each card's drawable position is left alone; any other value is pushed into every
     * bound card's CardDrawable.
     */
    private int highlightIndex = -1;

    private ListEditModeManager slipHelper;
    IcsEventInfoAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resources = context.getResources();
        // Cached once so every untitled row reuses the same label.
        untitledText = resources.getString(R.string.no_title_label);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int getFocusPosition() {
        return focusPosition;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((EventRowHolder)holder, position);
    }

    /**
     * Returns the adapter's own list, not a copy; the fragment indexes it by adapter position to
     * fill CardHost.selectedRows.
     */
    ArrayList getRows() {
        return rows;
    }

    /**
     * Fills one holder from the row's ContentValues; each optional text view is set to GONE when
     * its value is empty, so no blank gap is left in the card.
     */
    private void bindRow(icsmodel.EventRow eventRow, EventRowHolder holder) {
        final ContentValues values = eventRow.values;
        final String title = values.getAsString(Events.TITLE);
        final String description = values.getAsString(Events.DESCRIPTION);
        final String location = values.getAsString(Events.EVENT_LOCATION);
        final String rrule = values.getAsString(Events.RRULE);
        final Integer allDayInteger = values.getAsInteger(Events.ALL_DAY);
        final String timezone = values.getAsString(Events.EVENT_TIMEZONE);
        final String endTimezone = values.getAsString(Events.EVENT_END_TIMEZONE);
        // ALL_DAY counts only when it is present and exactly 1; null, 0 or any other value formats
        // the event as timed.
        final boolean allDay = allDayInteger != null && 1 == allDayInteger;

        final Long startLong = values.getAsLong(Events.DTSTART);
        final Long endLong = values.getAsLong(Events.DTEND);
        // Both times stay 0 when DTSTART is missing, and formatting and repeat text then work from
        // epoch zero.
        long startTime = 0;
        long endTime = 0;
        if (startLong != null) {
            startTime = startLong;
            if (endLong != null) {
                endTime = endLong;
            } else {
                // Without DTEND the end is derived: with DTSTART 1000 and no DTEND or DURATION,
                // endTime becomes 1000, a zero-length range; with a DURATION, whatever
                // parseDuration returns is added to startTime.
                final String duration = values.getAsString(Events.DURATION);
                if (duration == null) {
                    endTime = startTime;
                } else {
                    endTime = startTime + EventOperationBuilder.parseDuration(duration);
                }
            }
        }

        // A null or empty title falls back to the cached no-title label.
        String strTitle = title;
        if (strTitle == null || strTitle.length() == 0) {
            strTitle = untitledText;
        }
        holder.titleView.setText(strTitle);

        if (!TextUtils.isEmpty(location)) {
           holder.locationView.setText(location);
           holder.locationView.setVisibility(View.VISIBLE);
        } else {
           holder.locationView.setVisibility(View.GONE);
        }

        // Formatted against the current clock and the device's default time zone, so the same
        // event can read differently depending on when and where it is shown.
        final String when =
        Utils.formatEventRange(startTime, endTime,
            System.currentTimeMillis(), timezone, endTimezone, TimeZone.getDefault().getID(), allDay, context);

        // An empty result hides the time line instead of leaving an empty row.
        if (when == null || when.length() == 0) {
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.timeView.setText(when);
            holder.timeView.setVisibility(View.VISIBLE);
        }

        // Built from RRULE with the same derived start and end; when the returned text is empty
        // the repeat line is hidden.
        String repeatString = RepeatTextUtils.getEventRepeatText(context, rrule, startTime, endTime, timezone, false);
        if (!TextUtils.isEmpty(repeatString)) {
            holder.repeatView.setText(repeatString);
            holder.repeatView.setVisibility(View.VISIBLE);
        } else {
            holder.repeatView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(description)) {
            holder.descriptionView.setText(description);
            holder.descriptionView.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionView.setVisibility(View.GONE);
        }

        // The cast relies on cardView's background still being the drawable installed in
        // EventRowHolder's constructor.
        if (highlightIndex != -1) {
            ((CardDrawable) holder.cardView.getBackground()).setCardPosition(highlightIndex);
        }

        // Without card style the check mark is always hidden and the row's padding and background
        // are left as laid out.
        if(!CommonUtils.isCardStyleEnabled()) {
            holder.checkView.setVisibility(View.GONE);
        } else {
            // The two flags passed to applyCardPaddingAndBackground are true,false for the first
            // row, false,true for the last, true,true for a single row and false,false for middle
            // rows; the check mark shows only on first and middle rows.
            int position = eventRow.position;
            if(position == 2) {
                holder.checkView.setVisibility(View.VISIBLE);
                CardBackgroundUtils.applyCardPaddingAndBackground(holder.itemView, true, false);
            } else if(position == 3) {
                CardBackgroundUtils.applyCardPaddingAndBackground(holder.itemView, false, true);
                holder.checkView.setVisibility(View.GONE);
            } else if(position == 1) {
                CardBackgroundUtils.applyCardPaddingAndBackground(holder.itemView, true, true);
                holder.checkView.setVisibility(View.GONE);
            } else {
                CardBackgroundUtils.applyCardPaddingAndBackground(holder.itemView, false, false);
                holder.checkView.setVisibility(View.VISIBLE);
            }
        }

        // Only a press-feedback background is recoloured; its colour list becomes a single default
        // colour, so every state shares it.
        Drawable background = holder.itemView.getBackground();
        if (background instanceof com.torviria.widget.vclickdrawable.PressFeedbackDrawable) {
            ((com.torviria.widget.vclickdrawable.PressFeedbackDrawable) background).setBackgroundColorList(ColorStateList.valueOf(context.getColor(R.color.activity_bg_default_color)));
        }
    }

    @Override
    public EventRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_ics_event_info, null);
        return new EventRowHolder(view);
    }

    /**
     * A null row is left unbound but still gets the edit control attached, so slide and selection
     * handling covers every position.
     */
    public void bindItem(EventRowHolder holder, final int position) {
        icsmodel.EventRow row = (icsmodel.EventRow) rows.get(position);
        if (row != null) {
            bindRow(row, holder);
        }
        // slipHelper stays null until setSlipHelper runs, and rows bound before that get no edit
        // control.
        if (slipHelper != null) {
            slipHelper.attachEditControl(holder.itemView, position);
        }
    }

    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    /**
     * Looks up each row's views once, gives the card view its rounded background and applies
     * ScreenUtils.applyViewMode with mode 0 to every text view.
     */
    static class EventRowHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView repeatView;
        TextView locationView;
        TextView descriptionView;
        View checkView;
        View cardView;

        EventRowHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.source_title);
            this.cardView = view.findViewById(R.id.card_view);
            // This drawable is the one bindRow later casts to CardDrawable when highlightIndex is
            // set.
            this.cardView.setBackground(CardBackgroundUtils.createCardDrawable(
                    androidx.core.content.ContextCompat.getColor(view.getContext(), R.color.item_ics_event_color_default),
                    view.getResources().getDimensionPixelSize(R.dimen.ics_event_info_adapter_card_radius)));
            this.timeView = (TextView) view.findViewById(R.id.source_time);
            this.descriptionView = (TextView) view.findViewById(R.id.source_description);
            this.repeatView = (TextView) view.findViewById(R.id.source_repeat);
            this.locationView = (TextView) view.findViewById(R.id.source_location);
            this.checkView = view.findViewById(R.id.ic_check);
            ScreenUtils.applyViewMode(titleView, 0);
            ScreenUtils.applyViewMode(timeView, 0);
            ScreenUtils.applyViewMode(repeatView, 0);
            ScreenUtils.applyViewMode(locationView, 0);
            ScreenUtils.applyViewMode(descriptionView, 0);
        }
    }

    void setSlipHelper(ListEditModeManager slipHelper) {
        this.slipHelper = slipHelper;
    }

    /**
     * A null list is ignored and leaves rows, focusPosition and highlightIndex unchanged;
     * otherwise the contents are replaced wholesale.
     */
    void setRowInfos(ArrayList ei, int focusPosition, int highlightIndex) {
        if (ei != null) {
            rows.clear();
            // addAll stores the caller's own row objects, so the position markers written below
            // also show in the caller's list; middle rows keep whatever position value they
            // already carried.
            rows.addAll(ei);
            this.focusPosition = focusPosition;
            this.highlightIndex = highlightIndex;
            // Card position marker: 1 = single card, 2 = first card, 3 = last card
            if (ei.size() == 1) {
                ((icsmodel.EventRow)ei.get(0)).position = 1;
            } else if (ei.size() >= 2) {
                ((icsmodel.EventRow)ei.get(0)).position = 2;
                ((icsmodel.EventRow)ei.get(ei.size() - 1)).position = 3;
            }
        }
        // Logs the size after the update, which is still the previous size when ei was null.
        CalLog.debug("IcsEventInfoAdapter", "setRowInfos size:" + rows.size());
    }
}
