/*
 * Shows agenda rows in a RecyclerView, each backed by a DisturbAgendaItemBean that supplies a
 * count, a title, a repeat text and a time. onCreateViewHolder inflates a row and onBindViewHolder
 * passes it to bindItem. bindItem fills the texts, hides the first divider, applies card styling
 * and opens the event detail page on click. While binding, a row also measures itself so that the
 * shared itemHeight and spacing statics on AllAppDisturbAgendaListAdapter get filled. setItems,
 * addItems and removeItems change the backing list and send the matching change notice.
 */
package com.evmerel.calendar.disturb.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.disturb.bean.DisturbAgendaListBean;
import com.torviria.widget.components.divider.VDivider;

import app.listener.NavigationCallback;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.TextPaintUtil;

import java.util.ArrayList;
import java.util.List;

public class DisturbAgendaAdapter extends RecyclerView.Adapter<DisturbAgendaAdapter.AgendaViewHolder> {

    private Context context;
    /**
     * Raw list holding the adapter's own copy of the rows. bindItem casts each entry to
     * DisturbAgendaItemBean, so an element of any other type fails with ClassCastException when it
     * is bound.
     */
    private List items = new ArrayList();

    /**
     * Copies the elements of the given list instead of keeping the list itself, so later changes
     * to the caller's list are not seen until setItems or addItems is called.
     */
    public DisturbAgendaAdapter(Context context, List list) {
        items.addAll(list);
        this.context = context;
    }

    /**
     * Looks up the row's views once per holder and sets their typefaces here, so binding only has
     * to set text and layout.
     */
    public static class AgendaViewHolder extends RecyclerView.ViewHolder {

        TextView countView;
        TextView titleView;
        TextView repeatView;
        TextView timeView;
        VDivider divider;
        View contentView;

        public AgendaViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.disturb_agenda_title);
            repeatView = itemView.findViewById(R.id.disturb_agenda_repeat);
            timeView = itemView.findViewById(R.id.disturb_agenda_time);
            countView = itemView.findViewById(R.id.disturb_agenda_count);
            divider = itemView.findViewById(R.id.divider);
            contentView = itemView.findViewById(R.id.content);
            titleView.setTypeface(TextPaintUtil.getWeightTypeface(60));
            countView.setTypeface(TextPaintUtil.getWeightTypeface(50));
            timeView.setTypeface(TextPaintUtil.getWeightTypeface(60));
            repeatView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        }
    }

    @Override
    public DisturbAgendaAdapter.AgendaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.disturb_agenda_list_item, parent, false);
        return new DisturbAgendaAdapter.AgendaViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AgendaViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Used only in card style. It moves the horizontal inset from the divider's padding into its
     * left and right margins, and pads the content by the same amount, so the divider and the text
     * start at the same inset.
     */
    private void applyPadding(AgendaViewHolder holder){
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.card_item_content_margin);
        LinearLayout.LayoutParams dviderLp = (LinearLayout.LayoutParams) (holder.divider.getLayoutParams());
        dviderLp.leftMargin = padding;
        dviderLp.rightMargin = padding;
        holder.divider.setPadding(0, holder.divider.getPaddingTop(), 0, holder.divider.getPaddingBottom() );
        holder.contentView.setPadding(padding, holder.contentView.getPaddingTop(), padding, holder.contentView.getPaddingBottom());
    }


    public void bindItem(AgendaViewHolder holder, int position) {
        DisturbAgendaListBean.DisturbAgendaItemBean item = (DisturbAgendaListBean.DisturbAgendaItemBean)items.get(position);
        // The count is converted to a string and placed into the disturb_agenda_count format.
        holder.countView.setText(context.getString(R.string.disturb_agenda_count, String.valueOf(item.count)));
        holder.titleView.setText(item.title);
        holder.repeatView.setText(item.repeat);
        holder.timeView.setText(item.time);
        // The first row has no divider above it; for example, with three rows only positions 1 and
        // 2 show one.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        if (CommonUtils.isCardStyleEnabled()) {
            CardBackgroundUtils.applyCardBackgroundSimple(holder.itemView, false, false, true);
        }
        Utils.applyClickBackground(context, holder.itemView);
        // The click handler casts the context to NavigationCallback, so the adapter must be built
        // with a context that implements it, or the click throws ClassCastException.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putLong("eventId",item.eventId);
                // The bean's start and end are passed on as startMillis and endMillis.
                data.putLong("startMillis",item.start);
                data.putLong("endMillis",item.end);
                data.putBoolean("clickToback",false);
                data.putInt("requestCode", 1004);
                ((NavigationCallback)context).startPage(data, EventDetailFragment.class);
            }
        });

        // Cache the measured item and divider heights once both are known
        if (AllAppDisturbAgendaListAdapter.itemHeight == 0 || AllAppDisturbAgendaListAdapter.spacing == 0) {
            // The listener stays attached across layout passes until both values are nonzero,
            // because a pass that runs before the row is laid out measures zero. itemHeight is
            // overwritten on every pass, while spacing is written only while it is still zero.
            holder.contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                                AllAppDisturbAgendaListAdapter.itemHeight = holder.contentView.getMeasuredHeight();
                                if (AllAppDisturbAgendaListAdapter.spacing == 0) {
                                    AllAppDisturbAgendaListAdapter.spacing = holder.divider.getMeasuredHeight();
                                }
                            if (AllAppDisturbAgendaListAdapter.itemHeight != 0 && AllAppDisturbAgendaListAdapter.spacing != 0) {
                                holder.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
        }

        if (CommonUtils.isCardStyleEnabled()) {
            applyPadding(holder);
        }
    }


    /**
     * Replaces every row and redraws the whole list.
     */
    public void setItems(List list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows; for example, with 3 rows and 2 added, positions 3 and 4 are
     * reported as inserted.
     */
    public void addItems(List list) {
        final int toAddSize = list.size();
        final int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, toAddSize);
    }

    /**
     * Removes every entry equal to one in the given list. DisturbAgendaItemBean does not override
     * equals, so its entries match only by identity. The whole list is then refreshed.
     */
    public void removeItems(List list) {
        items.removeAll(list);
        notifyDataSetChanged();
    }


}
