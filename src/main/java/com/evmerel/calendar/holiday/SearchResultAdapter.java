/*
 * Shows holiday search results, each with a button whose label follows the holiday's state. A tap
 * on the button reports the search to VcdTracker. For state 0 it passes the holiday to the
 * listener. For any other state it sets state 0 at once, redraws, and writes the change on
 * HolidayExecutor through HolidayStateUpdateRunnable. When that write completes, a toast and
 * onRefreshFinished are posted to the main thread. Results are appended with addFestivalInfo, and
 * updateCornerTypes then marks the first and last rows so that bindItem can shape their
 * backgrounds and padding.
 */
package com.evmerel.calendar.holiday;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.calendars.FestivalInfo;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;

import app.analytics.VcdTracker;
import app.threading.HolidayExecutor;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.TextPaintUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {

    private List results;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Button widths are cached per label: holidayTagWidth for the subscribe label, otherTagWidth
     * for the unsubscribe label. 0 means not yet measured.
     */
    private int holidayTagWidth = 0;
    private int otherTagWidth = 0;
    private SearchResultListener listener;
    /**
     * Static, so it is shared by every adapter. The constructor sets it and SearchResultViewHolder
     * reads it, so an adapter must be built before any holder.
     */
    private static int margin;
    private HolidaySettingFragment host;
    private Handler mainHandler;
    private Runnable refreshRunnable;

    public SearchResultAdapter(HolidaySettingFragment host) {
        results = new ArrayList();
        // The runnable reads the context field only when it runs, so creating it before context is
        // assigned is harmless.
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getString(R.string.search_refresh_finished), Toast.LENGTH_SHORT).show();
                if(listener != null) {
                    listener.onRefreshFinished();
                }
            }
        };
        this.host = host;
        context = host.requireContext();
        inflater = LayoutInflater.from(context);
        // The update callback runs on an executor thread, so the toast and the listener call are
        // posted to the main looper.
        this.mainHandler = new Handler(Looper.getMainLooper());
        margin = context.getResources().getDimensionPixelSize(R.dimen.dp16);
    }

    private void onItemClick(SearchResultViewHolder holder, View view) {
        if(holder.stateButton.getTag() instanceof FestivalInfo) {
            FestivalInfo info = (FestivalInfo) holder.stateButton.getTag();
            VcdTracker.getInstance(context).reportHotFestivalResult(true, host.getSearchView().getSearchText(), info.getNameLong(), host.joinRecommendNames(), false, host.getSearchSession());
            // Only items in state 0 go to the listener. Other items are switched to 0 here, and
            // the row shows the new label before the database write has finished.
            if(info.getState() == 0) {
                if (listener != null) {
                    listener.onHolidayClicked(info);
                }
            } else {
                info.setState(0);
                notifyDataSetChanged();
                HolidayExecutor.getInstance().execute(new HolidayStateUpdateRunnable(context.getApplicationContext(), info.getHolidayId(), 0, () -> postRefresh()));
            }
        }
    }

    private void postRefresh() {
        mainHandler.post(refreshRunnable);
    }

    public int getItemCount() {
        if(results != null && !results.isEmpty()) {
            return results.size();
        } else {
            return 0;
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int item) {
        bindItem((SearchResultViewHolder)holder, item);
    }

    public void addFestivalInfo(FestivalInfo info) {
        // New results start as middle rows, with corner type 4, until updateCornerTypes marks the
        // ends. The adapter is not notified here.
        info.mCornerType = 4;
        results.add(info);
        CalLog.debug("SearchResultAdapter", "addFestivalInfo: " + results.size());
    }

    public void clearResults() {
        results.clear();
        this.notifyDataSetChanged();
    }

    public void bindItem(SearchResultViewHolder holder, int item) {
        FestivalInfo info = (FestivalInfo) results.get(item);
        holder.titleView.setText(info.getNameLong());
        if(info.getState() == 0) {
            holder.stateButton.setText(context.getResources().getString(R.string.unsubscribe));
            // measure(0, 0) passes unspecified specs, so the first button bound for each label
            // reports its natural width. Later buttons with that label use it as their minimum
            // width, which keeps their widths even.
            if(otherTagWidth == 0) {
                holder.stateButton.measure(0, 0);
                otherTagWidth = holder.stateButton.getMeasuredWidth();
            }
            holder.stateButton.setMinWidth(otherTagWidth);
        } else {
            holder.stateButton.setText(context.getResources().getString(R.string.subscribe));
            if(holidayTagWidth == 0) {
                holder.stateButton.measure(0, 0);
                holidayTagWidth = holder.stateButton.getMeasuredWidth();

            }
            holder.stateButton.setMinWidth(holidayTagWidth);
        }
        holder.stateButton.setTag(info);
        int top = context.getResources().getDimensionPixelSize(R.dimen.dp8);
        // Corner type 2 gets 8 dp top padding and a divider, 3 gets bottom padding and no divider,
        // 1 gets both paddings and no divider, and any other type gets neither padding but keeps
        // the divider.
        if(info.mCornerType == 2) {
            CardBackgroundUtils.applyPadCardBackground(holder.itemView, true, false, true, false);
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), top, holder.itemView.getPaddingRight(), 0);
            holder.divider.setVisibility(View.VISIBLE);
        } else if(info.mCornerType == 3) {
            CardBackgroundUtils.applyPadCardBackground(holder.itemView, false, true, true, false);
            holder.divider.setVisibility(View.GONE);
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), 0, holder.itemView.getPaddingRight(), top);
        } else if(info.mCornerType == 1) {
            CardBackgroundUtils.applyPadCardBackground(holder.itemView, true, true, true, false);
            holder.divider.setVisibility(View.GONE);
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), top, holder.itemView.getPaddingRight(), top);
        } else {
            CardBackgroundUtils.applyPadCardBackground(holder.itemView, false, false, true, false);
            holder.divider.setVisibility(View.VISIBLE);
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), 0, holder.itemView.getPaddingRight(), 0);
        }
        // Without card style the divider stays hidden, whatever the corner type set above.
        if(!CommonUtils.isCardStyleEnabled()) {
            holder.divider.setVisibility(View.GONE);
        }
        if (CommonUtils.isSystemColorModeEnabled()) {
            int textColor = this.context.getResources().getColor(R.color.tint_blue);
            // The variable padding holds the red channel of tint_blue. The button background is
            // tinted with the same colour at alpha 230 of 255.
            int padding = Color.red(textColor);
            int argAlphaValue = 230;
            int argBlueValue = Color.blue(textColor);
            holder.stateButton.setTextColor(textColor);
            holder.stateButton.getBackground().setTint(Color.argb(argAlphaValue, padding, Color.green(textColor), argBlueValue));

        }
    }

    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_result_item, parent, false);
        SearchResultViewHolder holder = new SearchResultViewHolder(view);
        // The tap listener is attached to the state button only, not to the whole row.
        holder.stateButton.setOnClickListener(view1 -> onItemClick(holder, view1));
        return holder;
    }

    public void updateCornerTypes() {
        if(results == null || results.isEmpty()) {
            return;
        }
        // Example: 1 result becomes [1], and 3 results become [2, 4, 3]. Only the first and last
        // entries are rewritten; middle rows keep the type they were added with.
        if(results.size() == 1) {
            ((FestivalInfo)results.get(0)).mCornerType = 1;
        } else if(results.size() >= 2) {
            ((FestivalInfo)results.get(0)).mCornerType = 2;
            ((FestivalInfo)results.get(results.size() - 1)).mCornerType = 3;
        }
    }

    public void setListener(SearchResultListener listener) {
        this.listener = listener;
    }

    public interface SearchResultListener {

        void onHolidayClicked(FestivalInfo info);

        void onRefreshFinished();
    }

    static class SearchResultViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private VButton stateButton;
        private VDivider divider;

        SearchResultViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.name);
            // The state_layout id is cast to VButton, and holds the subscribe or unsubscribe
            // label.
            stateButton = (VButton) itemView.findViewById(R.id.state_layout);
            divider = (VDivider) itemView.findViewById(R.id.item_divider);
            titleView.setTypeface(TextPaintUtil.getCondensedTypeface(50));
            // Without card style, the title and the button are inset from the row edges by the
            // shared 16 dp margin.
            if (!CommonUtils.isCardStyleEnabled()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
                layoutParams.setMarginStart(margin);
                titleView.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams)stateButton.getLayoutParams();
                layoutParams.setMarginEnd(margin);
                stateButton.setLayoutParams(layoutParams);
            }
        }
    }
}
