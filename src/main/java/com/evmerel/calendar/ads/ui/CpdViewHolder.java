/*
 * Holds the views of one ad list item and applies typefaces to its text views. On every layout
 * pass of the item view, it tells the CpdMonitorAssistant singleton whether any part of the view
 * is visible on screen. Visibility is therefore reported again each time the item is laid out.
 */
package com.evmerel.calendar.ads.ui;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.ads.R;
import com.evmerel.calendar.ads.mvp.compact.ICpdCompact;

import app.util.TextPaintUtil;

import ads2.CpdMonitorAssistant;

public class CpdViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = CpdViewHolder.class.getSimpleName();
    public ImageView icon;
    public TextView name;
    public TextView summary;
    public ImageView closeBtn;
    private ICpdCompact.ICpdView mOutView;
    public View cardView;

    public CpdViewHolder(View itemView) {
        super(itemView);
        // mLayoutChangeListener is declared further down, but Java runs field initializers before
        // the constructor body, so the listener registered here is already non-null.
        itemView.addOnLayoutChangeListener(mLayoutChangeListener);
        initViews();
    }

    private void initViews() {
        cardView = itemView.findViewById(R.id.cpd_card);
        icon = itemView.findViewById(R.id.app_icon);
        name = itemView.findViewById(R.id.app_name);
        summary = itemView.findViewById(R.id.app_desc);
        closeBtn = itemView.findViewById(R.id.btn_close);

        // The app_name, app_desc and ads_title views must exist in the layout; a missing id makes
        // findViewById return null and the setTypeface call throw NullPointerException.
        name.setTypeface(TextPaintUtil.getWeightTypeface(70));
        summary.setTypeface(TextPaintUtil.getWeightTypeface(50));
        TextView title = itemView.findViewById(R.id.ads_title);
        title.setTypeface(TextPaintUtil.getWeightTypeface(60));
    }

    public View getItemView() {
        return itemView;
    }

    private View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // getGlobalVisibleRect returns true when part of the view is visible on screen; only
            // that flag is reported and the filled Rect is discarded.
            boolean viewExhibition = v.getGlobalVisibleRect(new Rect());
            CpdMonitorAssistant.getInstance().reportViewStage(v.getContext(), viewExhibition);
        }
    };
}
