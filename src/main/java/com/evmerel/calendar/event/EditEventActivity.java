/*
 * Hosts EditEventFragment2 inside an anchored dialog activity. onCreate computes an anchor
 * rectangle near the top right corner in left-to-right layouts, publishes it, and then creates or
 * recovers the fragment. The activity registers itself as the dialog interceptor, and its decision
 * comes from the fragment's touch-slop state. Inset, expand and collapse callbacks are forwarded
 * to the fragment only while it is visible, and touch and back-key input are filtered by the
 * fragment's state. editFragment links all of these paths and is cleared in onDestroy.
 */
package com.evmerel.calendar.event;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.evmerel.calendar.R;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeDialogActivity;
import com.evmerel.calendar.util.ScreenUtils;

import anchor.AnchorInfo;
import anchor.AnchorManager;
import app.listener.TouchSlopChecker;
import app.util.CalLog;
import app.util.CommonUtils;
import app.util.LocaleUtils;
import app.util.SystemSettings;

public class EditEventActivity extends CalendarBasicThemeDialogActivity implements CalendarBasicThemeDialogActivity.DialogInterceptor {

    private EditEventFragment2 editFragment;
    /**
     * Set on ACTION_MOVE and cleared on ACTION_DOWN, so at ACTION_UP it shows whether any move
     * happened in the gesture.
     */
    private boolean moved;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onWindowInsetsApplied(WindowInsets windowInsets, int level) {
        super.onWindowInsetsApplied(windowInsets, level);
        if (null != editFragment && editFragment.isVisible()){
            editFragment.onWindowInsetsApplied(windowInsets,level);
        }
    }

    @Override
    public void onDialogExpanded() {
        super.onDialogExpanded();
        if (null != editFragment && editFragment.isVisible()){
            editFragment.onDialogExpanded();
        }
    }

    @Override
    public void onDialogCollapsed() {
        super.onDialogCollapsed();
        if (null != editFragment && editFragment.isVisible()){
            editFragment.onDialogCollapsed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The anchor ends a fixed margin in from the right edge, is as wide as the dialog, and its
        // bottom sits a margin below the status bar. For example, a 1080 px screen, a 40 px right
        // margin and a 600 px width give left 440 and right 1040.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int anchorRight = screenWidth - getResources().getDimensionPixelSize(R.dimen.calendar_event_new_device_right);
        int anchorLeft = anchorRight - getResources().getDimensionPixelSize(R.dimen.vivid_choosedialog_width_new);
        int anchorBottom = getResources().getDimensionPixelSize(R.dimen.calendar_event_new_arrow_down_margin) + ScreenUtils.getStatusBarHeight();

        // In right-to-left layouts the left edge is mirrored and the right edge is negated. With
        // the numbers above, left becomes 1080 - 440 - 600 = 40 and right becomes -1040.
        if (LocaleUtils.isRtlLayout()) {
            anchorLeft = screenWidth + (-anchorLeft) - getResources().getDimensionPixelSize(R.dimen.vivid_choosedialog_width_new);
            anchorRight = -anchorRight;
        }
        CalLog.debug("EditEventActivity", "onCreate: anchorLeft = " + anchorLeft
                + ", anchorRight = " + anchorRight + ", anchorBottom = " + anchorBottom);

        Rect anchorInfo = new Rect(anchorLeft, 0, anchorRight, anchorBottom);
        // The shared anchor value is replaced only when one already exists and its rectangle
        // differs. When no value is set, nothing is published here.
        AnchorInfo oldAnchorInfo = AnchorManager.getInstance().getAnchorData().getValue();
        if (oldAnchorInfo != null && !anchorInfo.equals(oldAnchorInfo.getRect())) {
            AnchorInfo anchor = new AnchorInfo();
            anchor.setRect(anchorInfo);
            AnchorManager.getInstance().getAnchorData().setValue(anchor);
        }
        // The rectangle and anchorModeEnabled are set before super.onCreate, so they are already
        // in place when the base class's onCreate runs.
        getIntent().putExtra("vmodal_menu_anchor_view", anchorInfo);
        anchorModeEnabled = true;

        super.onCreate(savedInstanceState);
        // Window animations are platform styles looked up by name, where 0 means the style was not
        // found. The weaker style is used when the reduced_dynamic_effects setting is 1 and that
        // style exists; otherwise the standard style is used if it exists.
        if (!hasCustomWindowAnimation()) {
            int themeAnimWeak = getResources().getIdentifier("vigourNewBuildActivityWeak", "style", "android");
            int popupAnim = SystemSettings.getSystemInt(getContentResolver(), "reduced_dynamic_effects", 0);
            if (popupAnim == 1 && themeAnimWeak != 0) {
                getWindow().setWindowAnimations(themeAnimWeak);
            } else {
                int themeAnim = getResources().getIdentifier("vigourNewBuildActivity", "style", "android");
                if (themeAnim != 0) {
                    getWindow().setWindowAnimations(themeAnim);
                }
            }
        }
        // A fragment already in the container means the activity was recreated, so that fragment
        // is reused instead of a second one being added.
        Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        if (fragment == null) {
            editFragment = new EditEventFragment2();
            try {
                Intent intent = getIntent();
                Bundle bundle = intent.getBundleExtra("data");
                // Without a "data" bundle, the whole launch intent is wrapped under "intent_data"
                // so the fragment can still read its extras.
                if (bundle == null) {
                    bundle = new Bundle();
                    bundle.putParcelable("intent_data", intent);
                }
                editFragment.setArguments(bundle);
            } catch (Exception e) {
                CalLog.debug("EditEventActivity", getString(R.string.calendar_string));
            }
            // The "edit_fragment" tag is what shouldIntercept looks up.
            getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), editFragment, "edit_fragment").commit();
        } else if (editFragment == null && fragment instanceof EditEventFragment2) {
            editFragment = (EditEventFragment2) fragment;
        }
        // Registering itself means shouldIntercept decides whether the dialog intercepts touches.
        setDialogInterceptor(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenUtils.ScreenStyle screenStyle = ScreenUtils.getScreenStyle(this);
        boolean isFoldGate = CommonUtils.isFoldableHalfState(this);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // On a normal screen that is half-folded or not in landscape, the keyboard does not resize
        // the window. In every other case the window resizes and the keyboard starts hidden.
        if (screenStyle == ScreenUtils.ScreenStyle.Normal && (isFoldGate || newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)) {
            attr.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        } else {
            attr.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        }
        getWindow().setAttributes(attr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once cleared, dispatchTouchEvent drops every event and the forwarded callbacks are
        // skipped.
        editFragment = null;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean shouldIntercept() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("edit_fragment");
        if (fragment instanceof EditEventFragment2) {
            return ((EditEventFragment2) fragment).isTouchSlopExceeded();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no fragment, every event is dropped. While the fragment blocks touch, events are
        // consumed without reaching any view.
        if (editFragment == null) {
            return false;
        }
        if (editFragment.isTouchBlocked()) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            moved = false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            moved = true;
        }
        // An up with no move since the down calls setAnsViewVisibilityWithAnim(View.GONE) on the
        // fragment's edit view.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (!moved) {
                editFragment.getEditView().setAnsViewVisibilityWithAnim(View.GONE);
            }
        }
        // Exceptions thrown during dispatch are logged, and the event is reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            CalLog.error("EditEventActivity", "dispatchTouchEvent exception", e);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the current fragment reports that the touch slop is exceeded;
        // otherwise it goes to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
            if (fragment instanceof TouchSlopChecker
                    && ((TouchSlopChecker) fragment).isTouchSlopExceeded()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
