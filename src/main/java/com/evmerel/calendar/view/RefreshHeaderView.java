/*
 * Pull-to-refresh header that shows an icon, a title and a progress bar according to an integer
 * state. onPull toggles between pull (0) and release (1) around refreshThreshold, onRefreshStart
 * shows the progress bar (2), and onRefreshComplete sets 0. updateViewState applies each state to
 * the child views looked up in onFinishInflate.
 */
package com.evmerel.calendar.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.connect.R;
import com.vivo.springkit.nestedScroll.nestedrefresh.RefreshHeaderLayoutAdapter;

public class RefreshHeaderView extends RefreshHeaderLayoutAdapter {

    private Context context;
    /**
     * Stays -1 until a callback changes it. 0 and 1 flip in onPull() by pull distance, and onRefreshStart() sets 2.
     */
    private int state = -1;
    private ImageView iconView;
    private TextView titleView;
    private VProgressBar progressBar;
    private int refreshThreshold;

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Each case touches only the views it names, so any view a case leaves out keeps its previous
     * visibility.
     */
    private void updateViewState() {
        switch (state) {
            case 0:
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(R.drawable.ic_pull_to_refresh);
                titleView.setText(R.string.pull_to_refresh);
                break;
            case -1:
                titleView.setText(R.string.pull_to_refresh);
                iconView.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                break;
            case 1:
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(R.drawable.ic_figure_up_refresh);
                titleView.setText(R.string.figure_up_to_refresh);
                break;
            case 2:
                iconView.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                titleView.setText(R.string.loading_tip);
                break;
            case 3:
                iconView.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                titleView.setText(R.string.account_synced);
                break;
        }
    }

    @Override
    public void onRefreshStart() {
        super.onRefreshStart();
        state = 2;
        updateViewState();
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        state = 0;
        updateViewState();
    }

    @Override
    public void onPull(int offset, boolean isPullDown, boolean isHeaderInSight, boolean isReleaseToRefresh) {
        super.onPull(offset, isPullDown, isHeaderInSight, isReleaseToRefresh);
        // Transitions happen only from 0 or 1, so pulling changes nothing while the state is -1 or
        // 2. The initial -1 first becomes 0 through onRefreshComplete.
        if (offset > refreshThreshold && state == 0) {
            state = 1;
            updateViewState();
        } else if (offset <= refreshThreshold && state == 1) {
            state = 0;
            updateViewState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressBar != null) {
            // Stops the progress bar's animation when the header leaves the window.
            progressBar.stopAnimation();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
        progressBar = (VProgressBar) findViewById(R.id.progress);
        // A spec of 0 is UNSPECIFIED, so this measures the header at its natural size.
        measure(0, 0);
        refreshThreshold = getMeasuredHeight();
        // The division is integer division, so it counts whole screen widths. With 300 + 60 on a
        // 1080-pixel screen it gives 0, and the threshold equals the header height; only a sum of
        // at least one screen width adds title heights. The cast requires the context to be an
        // Activity.
        refreshThreshold += (titleView.getMeasuredWidth() + context.getResources().getDimensionPixelSize(R.dimen.refresh_header_view_refresh_threshold))
                / ScreenUtils.getScreenWidth((Activity) context) * titleView.getMeasuredHeight();
    }
}
