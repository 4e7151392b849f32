/*
 * Pull-to-refresh header for the agenda list. onRefreshStart shows the loading text and progress
 * bar and hides the normal text. onRefreshComplete reverses that and applies the text from
 * setClassicText, and onPull updates mRefreshing while the user drags. The public mRefreshing flag
 * is written by all three. The child views are looked up in onFinishInflate, which must run before
 * the refresh callbacks.
 */
package com.evmerel.calendar.agenda;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evmerel.calendar.R;
import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.springkit.nestedScroll.nestedrefresh.RefreshHeaderLayoutAdapter;

public class ClassicRefreshHeaderView extends RefreshHeaderLayoutAdapter {
    public boolean mRefreshing = false;
    private VProgressBar mProgressBar;
    private TextView mNormalText;
    private TextView mLoadingText;
    private String mClassicText = "";

    public void setClassicText(String text) {
        mClassicText = text;
    }
    public ClassicRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicRefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onRefreshStart() {
        mLoadingText.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mNormalText.setVisibility(View.GONE);
        mRefreshing = true;
    }

    @Override
    public void onRefreshComplete() {
        mLoadingText.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the progress bar's layout space while it is hidden.
        mProgressBar.setVisibility(View.INVISIBLE);
        mNormalText.setVisibility(View.VISIBLE);
        // Text from setClassicText is applied only here, so a new value shows on the next call of
        // onRefreshComplete().
        mNormalText.setText(mClassicText);
        mRefreshing = false;
    }

    @Override
    public void c() {

    }

    @Override
    public void onPull(int offset, boolean pastThreshold, boolean fromRefresh, boolean dragging) {
        // Only drags update the flag: below the threshold it is cleared, past it it is set; pulls
        // that aren't drags leave it as it was.
        if(dragging) {
            if(!pastThreshold) {
                mRefreshing = false;
            } else if(!mRefreshing) {
                mRefreshing = true;
            }
        }

    }

    @Override
    public void e() {

    }

    @Override
    public void f() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null-guarded because the bar is null if onFinishInflate never ran or the layout lacks
        // the agenda_progress id.
        if(this.mProgressBar != null) {
            this.mProgressBar.stopAnimation();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The views are looked up only after inflation, so onRefreshStart() or onRefreshComplete() before this point throws
        // NullPointerException.
        mNormalText = (TextView) this.findViewById(R.id.header_text);
        mLoadingText = (TextView) this.findViewById(R.id.agenda_header_text_off);
        mProgressBar = (VProgressBar) this.findViewById(R.id.agenda_progress);

    }
}
