/*
 * Simple RecyclerView adapter with one compact row per DisturbAgendaListBean, showing the app
 * icon, the app name and the total agenda count. It keeps a reference to the caller's list instead
 * of copying it, so changes to that list show up at the next bind, and updateItems swaps in a new
 * list and redraws every row. Row views and their typefaces are set once per holder, and bindItem
 * fills in only the data.
 */
package com.evmerel.calendar.disturb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.disturb.bean.DisturbAgendaListBean;
import com.evmerel.calendar.flip.widget.ScaleAbleTextView;

import app.attachment.AppIconLoader;
import app.attachment.AppNameCache;
import app.util.TextPaintUtil;

import java.util.List;

public class CompactDisturbAgendaAdapter extends RecyclerView.Adapter {

    /**
     * This is the caller's list itself, so its size and contents decide getItemCount and what each
     * bind shows.
     */
    private List items;
    private Context context;
    private AppIconLoader iconLoader;

    public CompactDisturbAgendaAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
        // One icon loader serves every row bound by this adapter.
        iconLoader = new AppIconLoader();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(CompactViewHolder holder, int position) {
        // Here the position argument is used directly as the index into the list.
        DisturbAgendaListBean bean = (DisturbAgendaListBean) items.get(position);
        holder.iconView.setImageDrawable(iconLoader.getIcon(context, bean.pkgName));
        int agendaCount = bean.totalCount;
        // A count of two or more uses the plural string, for example 3 with
        // app_event_total_num_more. Counts of 0 and 1 use app_event_total_num.
        if (agendaCount >= 2) {
            holder.countView.setText(context.getString(R.string.app_event_total_num_more, String.valueOf(agendaCount)));
        } else
            holder.countView.setText(context.getString(R.string.app_event_total_num, String.valueOf(agendaCount)));
        // The name comes from AppNameCache, looked up by package name rather than taken from the
        // bean.
        holder.nameView.setText(AppNameCache.getAppName(context, bean.pkgName));
    }

    @Override
    public CompactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.item_compact_disturb_agenda, parent, false);

        return new CompactViewHolder(itemView);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                           int position) {
        bindItem((CompactViewHolder) holder, position);
    }

    public static class CompactViewHolder
            extends RecyclerView.ViewHolder {
        ImageView iconView;
        ScaleAbleTextView nameView;
        ScaleAbleTextView countView;

        /**
         * Both text views get weight 60 once here, so recycled rows keep the same styling.
         */
        public CompactViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            nameView = (ScaleAbleTextView) itemView.findViewById(R.id.app_name);
            countView = (ScaleAbleTextView) itemView.findViewById(R.id.agenda_count);

            this.nameView.setTypeface(TextPaintUtil.getWeightTypeface(60));
            this.countView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        }
    }

    /**
     * No copy is made. The new list replaces the old one, and notifyDataSetChanged rebinds every
     * row.
     */
    public void updateItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

}
