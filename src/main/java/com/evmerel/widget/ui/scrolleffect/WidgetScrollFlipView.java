/*
 * Hosts a horizontally scrolling paged recycler view with a page indicator drawn over it, and
 * forwards adapter, indicator and scroll-effect settings to those two children. Both constructors
 * run initViews. It inflates the layout into this view, finds the recycler view and gives it a
 * horizontal linear layout manager. It also registers this view for page changes and links a newly
 * created indicator to the recycler view.
 */
package com.evmerel.widget.ui.scrolleffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.evmerel.widget.ui.R;

@RemoteViews.RemoteView
public class WidgetScrollFlipView extends FrameLayout implements PageChangeListener {
    public WidgetPagedRecycleView pagedRecycleView;
    public LinearLayoutManager layoutManager;
    public Indicator indicator;

    public WidgetScrollFlipView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initViews(context);
    }

    public WidgetScrollFlipView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        initViews(context);
    }

    private void initViews(Context context) {
        pagedRecycleView = LayoutInflater.from(context).inflate(R.layout.recycle_view, this)
                .findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        pagedRecycleView.setOnPageChangeListener(this);
        pagedRecycleView.setLayoutManager(layoutManager);
        indicator = new Indicator(context, null, 0);
        setBackgroundColor(0x9AFFFFFF);
        pagedRecycleView.setIndicator(indicator);
        // Added after the inflated layout, so the indicator is the last child and is drawn above
        // the list.
        addView(indicator);
    }

    @Override
    public void onPageSelected(int i) {}

    public Indicator getIndicator() {
        return indicator;
    }

    /**
     * Requests from children to stop interception are dropped and not passed on to ancestors.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {

    }

    public void setAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        pagedRecycleView.setAdapter(adapter);
        // The page count is read once here, so later changes to the adapter's item count do not
        // reach the indicator through this method.
        indicator.setPageCount(adapter.getItemCount());
    }

    public void setIndicatorPosition(Indicator.IndicatorPosition indicatorPosition) {
        indicator.setIndicatorPosition(indicatorPosition);
    }

    public void setIndicatorType(Indicator.IndicatorType indicatorType) {
        indicator.setIndicatorType(indicatorType);
    }

    public void setScrollEffect(WidgetPagedRecycleView.ScrollEffect scrollEffect) {
        pagedRecycleView.setScrollEffect(scrollEffect);
    }
}
