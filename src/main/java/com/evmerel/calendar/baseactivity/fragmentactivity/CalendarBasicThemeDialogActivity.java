package com.evmerel.calendar.baseactivity.fragmentactivity;

import android.os.Bundle;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.evmerel.calendar.R;
import com.torviria.widget.modalmenu.VModalActivity;

/**
 * Modal base for pages that open as a dialog over the calendar (new event, identify event). On a
 * large screen the page shows as a dialog; anchorModeEnabled, set by a subclass before onCreate,
 * makes it a card anchored to the rect the subclass put in "vmodal_menu_anchor_view".
 */
public class CalendarBasicThemeDialogActivity extends VModalActivity {
    protected boolean anchorModeEnabled;
    private DialogInterceptor dialogInterceptor;
    private BackInterceptListener backInterceptListener;

    public interface DialogInterceptor {
        boolean shouldIntercept();
    }

    public interface BackInterceptListener {
        boolean onBackIntercepted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(getFragmentContainerId());
        setContentView(container);
    }

    public void setDialogInterceptor(DialogInterceptor interceptor) {
        dialogInterceptor = interceptor;
    }

    public void setBackInterceptListener(BackInterceptListener listener) {
        backInterceptListener = listener;
    }

    public boolean isDialogStyle() {
        return isLargeScreen();
    }

    public boolean isDialogCardStyle() {
        return anchorModeEnabled && isLargeScreen();
    }

    /**
     * A subclass that sets its own window animation returns true; the default animation applies
     * otherwise.
     */
    protected boolean hasCustomWindowAnimation() {
        return false;
    }

    public int getFragmentContainerId() {
        return R.id.content_container;
    }

    public void onWindowInsetsApplied(WindowInsets windowInsets, int level) {
    }

    public void onDialogExpanded() {
    }

    public void onDialogCollapsed() {
    }

    /**
     * A touch outside the dialog closes it unless the interceptor holds it (e.g. while an edit is
     * being dragged).
     */
    @Override
    protected boolean isOutsideClickDisabled() {
        return dialogInterceptor != null && dialogInterceptor.shouldIntercept();
    }

    @Override
    public void onBackPressed() {
        if (backInterceptListener != null && backInterceptListener.onBackIntercepted()) {
            return;
        }
        super.onBackPressed();
    }
}
