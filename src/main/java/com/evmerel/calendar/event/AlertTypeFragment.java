/*
 * Shows a two-option alert type picker, event-time alert or specified-time alert, and reports the
 * chosen type back to its caller. The starting type comes from saved state or from the fragment
 * arguments, and normalizeAlertType maps any unknown value onto one of the two types using the
 * older alert setting. Tapping an option updates the check marks and then goes back after a short
 * delay. When the view is destroyed, onDestroyView posts the type on the EventBus with the
 * caller's request code and reports a page event. An activity host of type AlertTypeActivity can
 * also receive the type as an activity result through setActivityResult.
 */
package com.evmerel.calendar.event;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.VcdTracker;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import com.evmerel.calendar.CalendarBaseFragment;
import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.uicomponent.CheckItem;
import com.torviria.widget.scrollbar.VFastNestedScrollView;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

/**
 * Alert类型选择Fragment.
 */
public class AlertTypeFragment extends CalendarBaseFragment implements View.OnClickListener {
    /**
     * Values stored in alertType; any other value is treated as ALERT_TYPE_EVENT by
     * updateCheckState and onDestroyView.
     */
    private static final int ALERT_TYPE_EVENT = 0;
    private static final int ALERT_TYPE_SPECIFIED = 1;

    private VFastNestedScrollView scrollView;
    private CheckItem firstCheckItem;
    private CheckItem secondCheckItem;

    /**
     * Copied unchanged into the EventMessage2 posted by postResult, so the receiver can tell which
     * request the result answers; defaults to 5 when the arguments lack it.
     */
    private int requestCode;  // 调用方标识码
    private int alertType;
    private String pageFrom;

    /**
     * Main-looper handler that runs the delayed back navigation after a tap; onDestroy clears it.
     */
    private Handler handler6;

    /**
     * Set from outside; onCreateAnimator only checks whether it is non-null to decide on an exit
     * animator, and onDestroy drops the reference.
     */
    public MonthFragment monthController;

    /**
     * Kept so cancelAnimator can stop the exit animator that onCreateAnimator built.
     */
    private Animator currentAnimator;

    // 对历史AlertType做适配：非确切的类型标识时，根据旧的提醒设置进行映射。
    public static int normalizeAlertType(Context context, int alertType) {
        // Exact values pass through unchanged; for example -1 (no "alert_type" argument) falls
        // through to the stored setting, and a stored "3" turns it into ALERT_TYPE_SPECIFIED while
        // anything else gives ALERT_TYPE_EVENT.
        if (alertType == ALERT_TYPE_EVENT
                || alertType == ALERT_TYPE_SPECIFIED) {
            return alertType;
        }

        String oldTypeVale = CalendarSettingsFragment2.getAlertsType(context);
        if ("3".equals(oldTypeVale)) {
            return ALERT_TYPE_SPECIFIED;
        }
        return ALERT_TYPE_EVENT;
    }

    private void readArguments(Bundle arguments) {
        // With no arguments the fields keep their Java defaults (alertType 0, requestCode 0,
        // pageFrom null), not the defaults read below.
        if (arguments == null) {
            return;
        }

        // -1 is not a valid type, so a missing key always goes through the fallback in
        // normalizeAlertType.
        int type = arguments.getInt("alert_type", -1);
        alertType = normalizeAlertType(hostActivity, type);
        pageFrom = arguments.getString("page_from");
        requestCode = arguments.getInt("requestCode", 5);
    }

    //标题栏设置
    private void initToolbar() {
        toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.alert));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.previous_page));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation icon leaves the page the same way as the system back key, which
                // in turn leads to onDestroyView and its result post.
                hostActivity.onBackPressed();
            }
        });
        toolbar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title scrolls the list back to the top.
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    private void initViews() {
        navBarView = contentView.findViewById(R.id.nav_bar);

        initToolbar();

        scrollView = contentView.findViewById(R.id.alert_type_scroll_view);
        // The fragment itself is registered as both the scroll listener and the nested-scroll
        // listener.
        scrollView.setOnScrollChangeListener(this);

        NestedScrollLayout nestedScrollLayout = contentView.findViewById(R.id.alert_type_top_scroller_view);
        nestedScrollLayout.setNestedListener(this);

        //提醒类型
        firstCheckItem = contentView.findViewById(R.id.alert_type_choose_event);
        firstCheckItem.setOnClickListener(this);
        // 按时提醒
        secondCheckItem = contentView.findViewById(R.id.alert_type_choose_specified);
        // Outside card style, both options use the plain list look; in card style onFitModeChanged
        // gives them card backgrounds instead.
        if (!CommonUtils.isCardStyleEnabled()) {
            firstCheckItem.applyListStyle();
            secondCheckItem.applyListStyle();
        }
        secondCheckItem.setOnClickListener(this);
    }

    /**
     * Callback for setupPaddingWithListener that reveals the scroll view hidden in onCreateView;
     * the two arguments are not used, and it does nothing once scrollView is null.
     */
    private void showScrollView(int oldview, int newview) {
        if (scrollView == null) {
            return;
        }
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on every view teardown, so the caller gets the current type even if the user never
     * tapped an option.
     */
    private void postResult() {
        Intent intent = new Intent();
        intent.putExtra("alert_type", alertType);
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage2(requestCode, Activity.RESULT_OK, intent));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreateView, where "save_alert_type" decides whether saved
        // state or the arguments are used.
        outState.putInt("save_alert_type", alertType);
        outState.putString("save_page_from", pageFrom);
        outState.putInt("save_request_select_alert_type", requestCode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // The result of super is ignored; only the exit transition gets an animator, and only when
        // monthController is set.
        super.onCreateAnimator(transit, enter, nextAnim);
        Animator trasitionAnimator = null;
        currentAnimator = null;
        // 退出时提供一个占位的 "eventinfo" 动画
        if (monthController != null && !enter) {
            // The animator has no target and runs from 1 to 1, so it changes nothing on screen; it
            // only makes the exit transition last 800 ms.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(null, "eventinfo", 1, 1).setDuration(800L);
            trasitionAnimator = anim1;
            currentAnimator = anim1;
        }
        return trasitionAnimator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When removeContentView() reports true, the existing contentView is returned and none of
        // the setup below runs again.
        if (removeContentView()) {
            return contentView;
        }

        contentView = inflater.inflate(R.layout.alert_type_fragment, null);
        initViews();

        // Hidden until the padding listener calls showScrollView, after its padding is applied.
        scrollView.setVisibility(View.GONE);
        if (hostActivity instanceof MainActivity) {
            toolbar.setViewBlurEnabled(false);
            toolbar.setVToolbarFitSystemBarHeight(false);
        }

        if (CommonUtils.isCardStyleEnabled()) {
            // In card style the top padding is set to zero and the bottom padding comes from the
            // alert settings dimension; the side paddings are kept.
            scrollView.setPadding(scrollView.getPaddingLeft(), 0, scrollView.getPaddingRight(),
                    getResources().getDimensionPixelOffset(R.dimen.alert_settings_fragment_padding_bottom));
        }
        setupPaddingWithListener(scrollView, 0, null,  (x, y)->showScrollView(x, y), toolbar);

        // 恢复初始状态
        if (savedInstanceState != null && savedInstanceState.containsKey("save_alert_type")) {
            alertType = savedInstanceState.getInt("save_alert_type");
            pageFrom = savedInstanceState.getString("save_page_from");
            requestCode = savedInstanceState.getInt("save_request_select_alert_type");
        } else {
            readArguments(savedArgs);
        }

        updateCheckState();
        // Created after the views exist; onClick relies on it, and onDestroy checks it for null.
        handler6 = new Handler(Looper.getMainLooper());
        return contentView;
    }

    private void updateCheckState() {
        // Exactly one item is checked, and its accessibility text is marked selected to match.
        if (alertType == ALERT_TYPE_SPECIFIED) {
            firstCheckItem.setCheckState(false);
            secondCheckItem.setCheckState(true);

            firstCheckItem.setAccessibilityInfo(firstCheckItem, false, hostActivity.getResources().getString(R.string.accessibility_calendar_vtalkback_alerts_type_event));
            secondCheckItem.setAccessibilityInfo(secondCheckItem, true, hostActivity.getResources().getString(R.string.accessibility_calendar_vtalkback_alerts_type_specified));
        } else {
            firstCheckItem.setCheckState(true);
            secondCheckItem.setCheckState(false);

            firstCheckItem.setAccessibilityInfo(firstCheckItem, true, hostActivity.getResources().getString(R.string.accessibility_calendar_vtalkback_alerts_type_event));
            secondCheckItem.setAccessibilityInfo(secondCheckItem, false, hostActivity.getResources().getString(R.string.accessibility_calendar_vtalkback_alerts_type_specified));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A click from any other view id leaves alertType unchanged but still refreshes the checks
        // and navigates back.
        if (viewId == R.id.alert_type_choose_event) {
            alertType = ALERT_TYPE_EVENT;
        } else if (viewId == R.id.alert_type_choose_specified) {
            alertType = ALERT_TYPE_SPECIFIED;
        }

        updateCheckState();
        // Back navigation waits 217 ms, so the new check mark is drawn before the page leaves.
        handler6.postDelayed(new Runnable() {
            @Override
            public void run() {
                hostActivity.onBackPressed();
            }
        }, 217L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        monthController = null;
        // Removes a pending delayed back press so it cannot run after the fragment is destroyed.
        if (handler6 != null) {
            handler6.removeCallbacksAndMessages(null);
        }
    }

    public void cancelAnimator() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CalendarApplication)(hostActivity.getApplicationContext())).getLazyHelper().getVcdTracker().setState("3");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        postResult();
        // Reports the page source (or a placeholder when null) with "1" for the event type and "2"
        // for the specified type.
        VcdTracker.getInstance(hostActivity).reportPageRemind(VcdTracker.valueOrNa(pageFrom), (alertType == ALERT_TYPE_EVENT) ? "1" : "2");
    }

    @Override
    protected void onFitModeChanged() {
        super.onFitModeChanged();
        // Only card style changes anything here; in dialog mode grid indent and card style are
        // turned off and horizontal padding is added instead.
        if (CommonUtils.isCardStyleEnabled()) {
            CommonUtils.setCardBackground(getActivity(), contentView);
            scrollView.I(!isDialogMode);
            scrollView.setGridIndent(!isDialogMode);
            scrollView.setCardStyle(!isDialogMode);
            if (isDialogMode) {
                setHorizontalPadding(scrollView);
            }
            scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            super.applyFullColumn(scrollView);

            // The first option gets the top card shape and the second the bottom shape, so
            // together they form one card.
            CardBackgroundUtils.applyCardListItem(firstCheckItem, true, false, false, false, true);
            CardBackgroundUtils.applyCardListItem(secondCheckItem, false, false, true, false, true);
        }
    }

    public void setActivityResult() {
        // Has an effect only in an AlertTypeActivity host, using the same "alert_type" extra as
        // postResult.
        if (hostActivity instanceof AlertTypeActivity) {
            Intent intent = new Intent();
            intent.putExtra("alert_type", alertType);
            hostActivity.setResult(Activity.RESULT_OK, intent);
        }
    }
}
