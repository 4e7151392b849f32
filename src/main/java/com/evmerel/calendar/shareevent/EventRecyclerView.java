/*
 * Extends VRecyclerView with a vertical scrollbar measured in item units of 1000 rather than
 * pixels, and hides a header TextView when a scroll with positive dy arrives. The range is item
 * count × 1000. The extent and a baseline cutoff are captured the first time the range is computed
 * while item 0 is fully visible. The offset is how far the current cutoff has moved past that
 * baseline. setTextView must be called before any such scroll, because the listener reads
 * headerView.
 */
package com.evmerel.calendar.shareevent;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.recyclerview.VRecyclerView;

public class EventRecyclerView extends VRecyclerView {
    public EventRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private TextView headerView;
    /**
     * -1 means not captured yet, and while it holds both extent and offset report 0.
     */
    private int cachedExtent = -1;
    private float cachedCutoff = -1.0f;
    private boolean hasHeader;


    /**
     * Gives the fractional index of the viewport's bottom edge: the last visible position, plus
     * the shown fraction of that item if it runs past the bottom. Example: position 4 with top 900
     * and height 200 in a list 1000 tall gives 4 + 100/200 = 4.5.
     */
    private float getCutoff() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        float ratio = 0.0f;
        if (lastVisibleItemPosition == -1) {
            return 0.0f;
        }
        View lastVisibleView = layoutManager.findViewByPosition(lastVisibleItemPosition);
        if (lastVisibleView.getBottom() >= getHeight()) {
            ratio = ((float) (getHeight() - lastVisibleView.getTop())) / ((float) lastVisibleView.getHeight());
        }
        return ((float) lastVisibleItemPosition) + ratio;
    }

    @Override
    public int computeVerticalScrollExtent() {
        int extent = this.cachedExtent;
        if (extent == -1) {
            return 0;
        }
        return extent;
    }

    @Override
    public int computeVerticalScrollOffset() {
        if (this.cachedCutoff == -1.0f) {
            return 0;
        }
        return (int) ((getCutoff() - this.cachedCutoff) * 1000.0f);
    }

    @Override
    public int computeVerticalScrollRange() {
        if (this.cachedExtent == -1) {
            int firstVisibleItemPosition = ((LinearLayoutManager) getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
            // Caching only while item 0 is fully visible makes the baseline the cutoff at the very
            // top. A 4.5 baseline gives extent 4500, and a later cutoff of 7.5 gives offset 3000.
            if (firstVisibleItemPosition != -1 && firstVisibleItemPosition == 0) {
                float cutoff = getCutoff();
                this.cachedCutoff = cutoff;
                this.cachedExtent = (int) (cutoff * 1000.0f);
            }
        }
        return getAdapter().getItemCount() * 1000;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 检测是否向上滑动
                if (dy > 0) {
                    if (headerView.getVisibility() == View.VISIBLE) {
                        headerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setTextView(TextView textView) {
        this.headerView = textView;
        this.hasHeader = true;
    }
}
