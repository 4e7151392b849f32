/*
 * Binds a list of IntellectModel items into a RecyclerView, one inflated intellect_event_layout
 * row per item, showing the title, the formatted start time and an optional location. While
 * binding, each row view stores its adapter position as its tag. The adapter is the click listener
 * of every row, and it reads that tag to look up the model and pass it to the registered
 * OnItemClickListener. setData and setTintColor only store their values, so the caller must
 * trigger a rebind before the change shows. IntellectItemAnimator also reads the row tag and the
 * holder's divider after add and remove animations.
 */
package com.evmerel.calendar.event.intellectevent;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.TextPaintUtil;
import app.util.SystemServices;

import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.vclickdrawable.PressFeedbackDrawable;
import com.vivo.connect.R;

import intellect.IntellectUtils;

import java.util.List;

public class IntellectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private OnItemClickListener mItemAnimator;
    /**
     * A raw list whose elements are cast to IntellectModel on each access. It stays null until
     * setData is called, and getItemCount reports 0 in that state.
     */
    private List mModels;
    /**
     * -1 means no tint, and bindItem then leaves the background drawable alone. Because opaque
     * white as an ARGB int (0xFFFFFFFF) also equals -1, passing it is treated the same as no tint.
     */
    private int mTintColor = -1;

    public int getItemCount() {
        List models;
        if((models = this.mModels) != null) {
            return models.size();
        }
        return 0;
    }

    public void bindItem(IntellectViewHolder holder, int position) {
        // The position tag lets onClick and IntellectItemAnimator.updateNextDivider recover the
        // row's position from the view alone, without a holder.
        holder.itemView.setTag(position);
        IntellectModel model = (IntellectModel)this.mModels.get(position);
        holder.titleView.setText(model.getTitleStrirng());
        String date = IntellectUtils.formatDateTime(holder.itemView.getContext(), model.getStartMillis(), model.isAllDay());
        holder.timeView.setText(date);
        // A null or empty location hides the location line. The else branch must set VISIBLE
        // again, because a recycled holder may have been hidden by an earlier item.
        if(TextUtils.isEmpty(model.getEventLocation())) {
            holder.locationView.setVisibility(View.GONE);
        } else {
            holder.locationView.setText(model.getEventLocation());
            holder.locationView.setVisibility(View.VISIBLE);
        }

        // The first row has no divider above it. For example, position 0 hides the divider and
        // position 3 shows it.
        holder.divider.setVisibility(position == 0? View.GONE : View.VISIBLE);
        // The tint is applied only while one is set, so rows bound before setTintColor keep their
        // old look until they are rebound.
        if (mTintColor != -1) {
            holder.backgroundView.getBackground().setTint(mTintColor);
        }
    }

    public IntellectViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        SystemServices mSystemServices = SystemServices.getInstance(viewGroup.getContext());
        View view = mSystemServices.getLayoutInflater().inflate(R.layout.intellect_event_layout, viewGroup, false);
        // One listener, this adapter, serves every row; the clicked row is found from its tag
        // rather than from a holder.
        view.setOnClickListener(this);
        return new IntellectViewHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.bindItem((IntellectViewHolder)viewHolder, position);
    }

    public void onClick(View v) {
        // The position comes from the tag written by the last bindItem, so it reflects the row's
        // position at bind time.
        int position = (Integer)v.getTag();
        if(this.mItemAnimator != null) {
            this.mItemAnimator.onItemClick((IntellectModel)this.mModels.get(position));
        }

    }

    public void setTintColor(int color) {
        mTintColor = color;
    }

    public void setData(List models) {
        this.mModels = models;
    }

    public void setOnItemClickListener(OnItemClickListener itemAnimator) {
        this.mItemAnimator = itemAnimator;
    }

    /**
     * Looks up the row's child views once per inflated layout so that binding does not repeat
     * findViewById.
     */
    public static class IntellectViewHolder extends RecyclerView.ViewHolder {
        TextView locationView;
        VDivider divider;
        View backgroundView;
        TextView timeView;
        TextView titleView;

        public IntellectViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView)itemView.findViewById(R.id.title);
            this.timeView = (TextView)itemView.findViewById(R.id.event_time_tv);
            this.locationView = (TextView)itemView.findViewById(R.id.event_location_tv);
            this.divider = (VDivider) itemView.findViewById(R.id.event_divider);
            this.backgroundView=itemView.findViewById(R.id.event_layout);
            // The title uses the weight-65 typeface, and every item gets its own PressFeedbackDrawable background
            // drawable.
            this.titleView.setTypeface(TextPaintUtil.getWeightTypeface(65));
            PressFeedbackDrawable drawable = new PressFeedbackDrawable(itemView.getContext());
            itemView.setBackground(drawable);
        }
    }

    /**
     * Receives the model behind the clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(IntellectModel model);
    }
}
