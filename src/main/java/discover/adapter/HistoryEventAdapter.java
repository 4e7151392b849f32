/*
 * Lists TodayInHistoryInfo entries as title rows in a RecyclerView. Every position reports view
 * type 1, so each row is inflated from item_history_event_title and bound with its title and year
 * in a weight-70 typeface. The last row gets extra bottom padding, and only the first row may show
 * the corner image. setItems replaces the list and refreshes everything.
 */
package discover.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.LocaleUtils;
import app.util.TextPaintUtil;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.bean.response.TodayInHistoryInfo;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.ItemViewHolder;
import com.torviria.core.utils.DensityUtils;

import java.util.ArrayList;

public class HistoryEventAdapter extends RecyclerView.Adapter{

    private Context context;
    private ArrayList items;
    private View footerView;

    private Drawable titleDrawable;


    public HistoryEventAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 1;
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 1) {
            // Inflating with a null root means the layout_ attributes on the layout's root element
            // are not applied.
            View item = inflater.inflate(R.layout.item_history_event_title, null);
            return new HistoryTitleHolder(item);
        } else {
            // The footer is detached from the parent before being wrapped, since a view can have
            // only one parent.
            parent.removeView(footerView);
            return new ItemViewHolder(footerView);
        }
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 2)
            return;
        TodayInHistoryInfo info = (TodayInHistoryInfo) items.get(position);
        // Only the last row gets 38dp of bottom padding. Other rows reset it to 0 because holders
        // are recycled and could otherwise keep the padding.
        if(position == (getItemCount()-1)){
            holder.itemView.setPadding(0,0,0,DensityUtils.dp2Px(38));
        }else {
            holder.itemView.setPadding(0,0,0,0);
        }
        if (holder instanceof HistoryTitleHolder) {
            HistoryTitleHolder h = (HistoryTitleHolder) holder;
            h.titleView.setText(info.getDisplayTitle());
            h.yearView.setTypeface(TextPaintUtil.getWeightTypeface(70));
            h.yearUnitView.setTypeface(TextPaintUtil.getWeightTypeface(70));
            h.yearView.setText(info.getDisplayYear());
            int vis = View.GONE;
            // The corner image is visible only on the first row, when night mode is not supported
            // and the layout is not right-to-left. All other cases set it to GONE so recycled rows
            // do not keep it.
            if (position == 0 && !ScreenUtils.isNightModeSupported() && !LocaleUtils.isRtlLayout())
                vis = View.VISIBLE;

            h.cornerImage.setVisibility(vis);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows.
        if (items == null || items.isEmpty())
            return 0;
        return items.size();
    }

    public void setFooterView(View v) {
        footerView = v;
    }

    public void setItems(ArrayList op) {
        titleDrawable = null;
        // The list is kept by reference, and the whole RecyclerView is refreshed.
        items = op;
        notifyDataSetChanged();
    }

    public class HistoryTitleHolder extends RecyclerView.ViewHolder {
        ImageView cornerImage;
        TextView titleView;
        public TextView yearView;
        public TextView yearUnitView;

        HistoryTitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.event_title);
            yearView = (TextView) itemView.findViewById(R.id.tv_year);
            yearUnitView = (TextView) itemView.findViewById(R.id.tv_year_unit);
            cornerImage = itemView.findViewById(R.id.image_corner);
        }
    }


}
