package com.evmerel.calendar.baseactivity.fragmentactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evmerel.calendar.R;
import com.torviria.widget.modalmenu.VModalActivity;

import app.controller.BasePermissionFragment;
import app.listener.NavigationCallback;
import app.util.CalLog;

/**
 * Modal base for pages that open as a dialog over the calendar (new event, identify event). On a
 * large screen the page shows as a dialog; anchorModeEnabled, set by a subclass before onCreate,
 * makes it a card anchored to the rect the subclass put in "vmodal_menu_anchor_view".
 */
public class CalendarBasicThemeDialogActivity extends VModalActivity implements NavigationCallback {
    protected boolean anchorModeEnabled;
    private String pageName = "";
    private String pageTitle = "";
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

    /**
     * Opens a fragment page (reminders, repeat, colour, place...) over the current one in the
     * container, which stays alive hidden; back returns to it.
     */
    @Override
    public void launchWithExtras(Bundle extra, Class clazz, String tag, boolean isFromLockScreen) {
        try {
            Fragment fragment = (Fragment) clazz.newInstance();
            fragment.setArguments(extra);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment current = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
            if (current != null) {
                transaction.hide(current);
            }
            transaction.add(getFragmentContainerId(), fragment, tag).addToBackStack(null).commit();
        } catch (IllegalAccessException | InstantiationException e) {
            CalLog.error("CalendarBasicThemeDialogActivity", "create fragment error", e);
        }
    }

    @Override
    public void startPage(Bundle extra, Class clazz) {
        launchWithExtras(extra, clazz, null, false);
    }

    /**
     * Starts the activity page, with the bundle under "data" and its "flag" as the intent flags.
     */
    @Override
    public void replacePage(Bundle extra, Class clazz) {
        Intent intent = new Intent(this, clazz);
        if (extra != null && extra.containsKey("flag")) {
            intent.setFlags(extra.getInt("flag"));
        }
        intent.putExtra("data", extra);
        startActivity(intent);
    }

    /**
     * The page container's view id.
     */
    @Override
    public int getPageCount() {
        return getFragmentContainerId();
    }

    @Override
    public String getPageId() {
        return pageTitle;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void setPageTag(String packageName) {
        pageName = packageName;
    }

    @Override
    public void setPageTitle(String title) {
        pageTitle = title;
    }

    @Override
    public String getPageTitle() {
        return pageTitle;
    }

    @Override
    public void setDuration(long duration) {
        onBackPressed();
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

    /**
     * A permission answer goes on to the page in the container, whose own flow asked for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        if (fragment instanceof BasePermissionFragment) {
            ((BasePermissionFragment) fragment).onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        if (backInterceptListener != null && backInterceptListener.onBackIntercepted()) {
            return;
        }
        super.onBackPressed();
    }
}
