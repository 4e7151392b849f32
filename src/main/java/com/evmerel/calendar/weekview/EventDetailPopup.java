/*
 * Shows a full-screen popup window that lists the details of a tapped week-view event, or of every
 * event in a merged group, with an arrow pointing at the tapped block. showEventDetailPopup
 * inflates the layout, fills a recycler with a WeekViewAdapter and measures the content. It then
 * places the popup beside the anchor in landscape when there is room, and otherwise above it,
 * below it or at its center, clamped to screen edges, system insets and cutout margins. The same
 * pivot drives the opening and closing scale animations. Tapping anywhere runs closeWithAnimation,
 * which tells the caller as the fade starts and removes the window when the fade ends.
 * setLandscape and setHoleOnRight need to be called before updateScreenSize and
 * showEventDetailPopup, because both methods read those flags.
 */
package com.evmerel.calendar.weekview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.FtFeature;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.LocaleUtils;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.recyclerview.VRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class EventDetailPopup {
    private Activity activity;
    private Resources resources;
    private RelativeLayout popupRoot;
    private RelativeLayout contentLayout;
    private PopupWindow popupWindow;
    private PopupWindow.OnDismissListener dismissListener;
    private AlphaAnimation openAlphaAnim;
    private AlphaAnimation closeAlphaAnim;
    private ScaleAnimation openScaleAnim;
    private ScaleAnimation closeScaleAnim;
    private int arrowSize;
    private int popupPadding;
    private final int edgeMargin;
    private int sidePadding;
    /**
     * screenWidth through extraBottomInset are filled by updateScreenSize and read by every
     * placement check in showEventDetailPopup.
     */
    private int screenWidth;
    private int screenHeight;
    private int bottomInset;
    private int topInset;
    private int extraBottomInset;
    /**
     * Shrunk in showEventDetailPopup when it is wider than the screen, and it stays shrunk for
     * later popups.
     */
    private int popupWidth;
    private final int maxPopupHeight;
    private final int arrowGap;
    private final int gap = 10;
    private boolean holeOnRight;
    /**
     * The two cutout margins are loaded only when a cutout feature is reported; otherwise they
     * stay 0.
     */
    private int holeStartMargin = 0;
    private int holeEndMargin = 0;
    private boolean hasHoleScreen;
    private boolean landscape;

    public EventDetailPopup(Activity activity) {
        this.activity = activity;
        resources = activity.getResources();
        arrowSize = resources.getDimensionPixelSize(R.dimen.month_notice_detail_popup_window_arrow_size);
        popupPadding = resources.getDimensionPixelSize(R.dimen.month_notice_detail_popup_window_normal_padding);
        edgeMargin = resources.getDimensionPixelSize(R.dimen.detail_popup_arrow_edge_margin);
        sidePadding = resources.getDimensionPixelSize(R.dimen.detail_popup_side_padding);
        // Runs while landscape is still false, so portrait metrics apply until setLandscape is
        // followed by another updateScreenSize.
        updateScreenSize();
        popupWidth = resources.getDimensionPixelSize(R.dimen.detail_popup_width);
        maxPopupHeight = resources.getDimensionPixelSize(R.dimen.detail_popup_max_height);
        arrowGap = resources.getDimensionPixelSize(R.dimen.detail_popup_arrow_gap);
        try {
            hasHoleScreen = FtFeature.isFeatureSupport(FtFeature.FEATURE_EAR_PHONE_MASK)
                    || FtFeature.isFeatureSupport("vivo.hardware.holescreen");
            if (hasHoleScreen) {
                holeStartMargin = resources.getDimensionPixelSize(R.dimen.panel_start_margin);
                holeEndMargin = resources.getDimensionPixelSize(R.dimen.panel_end_margin);
            }
        } catch (NoSuchMethodError e) {
            hasHoleScreen = false;
        }
    }

    private void onPopupClick(View v) {
        closeWithAnimation();
    }

    public void dismissPopup() {
        // The window reference is cleared only when the window was showing. Each animation is
        // cancelled and cleared only if it has started.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (openScaleAnim != null && openScaleAnim.hasStarted()) {
            openScaleAnim.cancel();
            openScaleAnim = null;
        }
        if (openAlphaAnim != null && openAlphaAnim.hasStarted()) {
            openAlphaAnim.cancel();
            openAlphaAnim = null;
        }
        if (closeScaleAnim != null && closeScaleAnim.hasStarted()) {
            closeScaleAnim.cancel();
            closeScaleAnim = null;
        }
        if (closeAlphaAnim != null && closeAlphaAnim.hasStarted()) {
            closeAlphaAnim.cancel();
            closeAlphaAnim = null;
        }
    }

    public void closeWithAnimation() {
        CalLog.info("EventDetailPopUtil", "closeDetailPopupWindowAni");
        // Returns at once if no popup was built, or if dismissPopup has already cleared the close
        // animations.
        if (contentLayout == null || popupRoot == null) {
            return;
        }
        if (closeAlphaAnim == null || closeScaleAnim == null) {
            return;
        }
        closeAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The caller is told as soon as the fade begins. The listener is cleared so that
                // the window's own dismiss callback cannot fire it a second time.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                    dismissListener = null;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Skips tearing down the window once the activity is gone.
                if (!Utils.isActivityAlive(activity)) {
                    return;
                }
                dismissPopup();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Both animations start together: the scale runs on the card and the fade on the
        // full-screen root.
        contentLayout.startAnimation(closeScaleAnim);
        popupRoot.startAnimation(closeAlphaAnim);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setHoleOnRight(boolean holeOnRight) {
        this.holeOnRight = holeOnRight;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void updateScreenSize() {
        // Landscape uses the real screen size and ignores the status and navigation bars,
        // reserving only an extra bottom space. Portrait uses the usable size and subtracts both
        // bars.
        if (landscape) {
            screenWidth = ScreenUtils.getRealScreenWidth(activity);
            screenHeight = ScreenUtils.getRealScreenHeight(activity);
        } else {
            screenWidth = ScreenUtils.getScreenWidth(activity);
            screenHeight = ScreenUtils.getScreenHeight(activity);
        }
        if (landscape) {
            bottomInset = 0;
            topInset = 0;
            extraBottomInset = resources.getDimensionPixelSize(R.dimen.long_edge_notch_tablet_bottom_space);
        } else {
            bottomInset = ScreenUtils.getNavigationBarHeight(activity, false);
            topInset = ScreenUtils.getStatusBarHeight();
            extraBottomInset = 0;
        }
    }

    /**
     * The anchor rectangle is compared directly with screenWidth and screenHeight, so it must be
     * in screen pixels. The method starts with dismissPopup, so only one popup exists at a time.
     */
    public void showEventDetailPopup(EventItem eventItem, int anchorLeft, int anchorTop, int anchorRight, int anchorBottom, CalendarTime calendarTime, int viewDays, PopupWindow.OnDismissListener listener) {
        CalLog.info("EventDetailPopUtil", "showEventDetailPopUpWindow");
        dismissPopup();
        // Set to true only when the side placement succeeds; otherwise the vertical placement
        // runs, even in landscape.
        boolean isLandscape = false;
        openAlphaAnim = (AlphaAnimation) AnimationUtils.loadAnimation(activity, R.anim.month_view_popup_alpha_in);
        closeAlphaAnim = (AlphaAnimation) AnimationUtils.loadAnimation(activity, R.anim.month_view_popup_alpha_out);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupRoot = (RelativeLayout) layoutInflater.inflate(R.layout.month_notice_detail_popu_layout, null);
        contentLayout = popupRoot.findViewById(R.id.rl_root);

        List<Event> events = new ArrayList<>();
        // a negative begin time marks a group of overlapping events
        if (eventItem.getBeginTime() < 0) {
            // Only the children's events are listed, in the order they were merged; the group's
            // own wrapped event is left out.
            CrossHourEvent groupCrossHour = (CrossHourEvent) eventItem;
            ArrayList<CrossHourEvent> groupChildren = groupCrossHour.getGroupedEvents();
            for (int i = 0; i < groupChildren.size(); i++) {
                events.add(groupChildren.get(i).getEvent());
            }
        } else {
            events.add(eventItem.getEvent());
        }

        LinearLayout contentContainer = (LinearLayout) popupRoot.findViewById(R.id.content);
        CardBackgroundUtils.setOutlineRadius(contentContainer, CardBackgroundUtils.getCardRadius(activity));

        VRecyclerView eventRecyclerView = (VRecyclerView) popupRoot.findViewById(R.id.detail_popup_recycler);
        eventRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        WeekViewAdapter adapter = new WeekViewAdapter(activity, events);
        adapter.setSelectedTime(calendarTime.getMillisTruncated());
        adapter.setViewDays(viewDays);
        eventRecyclerView.setAdapter(adapter);

        ImageView arrowIndicator = (ImageView) popupRoot.findViewById(R.id.iv_arrow);
        if (popupWidth > screenWidth) {
            popupWidth = screenWidth - sidePadding * 2;
        }
        ScreenUtils.setViewNightMode(arrowIndicator, 0);
        // The width is forced to popupWidth, and the height may grow only up to maxPopupHeight, so
        // a long list is cut at that height.
        contentContainer.measure(View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(maxPopupHeight, View.MeasureSpec.AT_MOST));
        int contentWidth = contentContainer.getMeasuredWidth();
        // The measured height already includes vertical padding, and this total drives every
        // placement check below.
        int contentHeight = contentContainer.getMeasuredHeight();
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
        RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) arrowIndicator.getLayoutParams();
        // Once the cap is reached, the container's layout height is fixed at the measured value
        // instead of its declared one.
        if (contentContainer.getMeasuredHeight() >= maxPopupHeight) {
            contentLayoutParams.height = contentHeight;
        }

        float pivotX = 0.0f;
        float pivotY = 0.0f;

        // in landscape, try to place the popup beside the anchor first
        if (landscape) {
            // The space needed is the padding on both sides plus the arrow gap plus the card
            // width.
            int margin = popupPadding * 2 + arrowGap;
            int totalWidth = margin + contentWidth;
            int rightLimit;
            int leftLimit;
            // On a cutout screen, holeStartMargin replaces the side padding on one side, depending
            // on holeOnRight.
            if (hasHoleScreen) {
                if (holeOnRight) {
                    rightLimit = holeStartMargin;
                    leftLimit = sidePadding;
                } else {
                    rightLimit = sidePadding;
                    leftLimit = holeStartMargin;
                }
            } else {
                leftLimit = sidePadding;
                rightLimit = leftLimit;
            }

            boolean placed = false;
            // Example: screen width 2000, anchorRight 1200 and leftLimit 40 leave 760 px; a 600 px
            // card plus a 60 px margin needs 660, so the popup goes on this side.
            if (totalWidth <= screenWidth - anchorRight - leftLimit) {
                arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                boolean isRtl = LocaleUtils.isRtlLayout();
                // The arrow image is swapped in right-to-left layouts, because the start side is
                // then on the right.
                if (isRtl) {
                    arrowIndicator.setImageResource(R.drawable.month_notice_detail_popup_arrow_left);
                } else {
                    arrowIndicator.setImageResource(R.drawable.month_notice_detail_popup_arrow_right);
                }
                arrowLayoutParams.setMarginStart(anchorRight + arrowGap);
                contentLayoutParams.addRule(RelativeLayout.END_OF, R.id.iv_arrow);
                // Pivots are fractions of the screen size; because the popup fills the screen,
                // they land on the arrow.
                pivotX = ((anchorRight + arrowGap) * 1.0f) / screenWidth;
                placed = true;
            } else if (totalWidth <= anchorLeft - rightLimit) {
                arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                boolean isRtlEnd = LocaleUtils.isRtlLayout();
                if (isRtlEnd) {
                    arrowIndicator.setImageResource(R.drawable.month_notice_detail_popup_arrow_right);
                } else {
                    arrowIndicator.setImageResource(R.drawable.month_notice_detail_popup_arrow_left);
                }
                arrowLayoutParams.setMarginEnd(screenWidth - anchorLeft + arrowGap);
                contentLayoutParams.addRule(RelativeLayout.START_OF, R.id.iv_arrow);
                pivotX = ((anchorLeft - arrowGap) * 1.0f) / screenWidth;
                placed = true;
            }

            if (placed) {
                // Centers the arrow, whose full extent is arrowSize × 2, on the anchor's vertical
                // middle, kept between edgeMargin and the bottom edge. Example: an anchor at
                // 100–140 with arrowSize 20 gives a top margin of 100.
                int arrowTopMargin = Math.min(Math.max(((anchorTop + anchorBottom) / 2) - arrowSize, edgeMargin),
                        screenHeight - edgeMargin - arrowSize * 2);
                arrowLayoutParams.topMargin = arrowTopMargin;
                // Centers the card on the arrow tip, kept at least sidePadding from the top and
                // bottom of the screen.
                int contentTopMargin = Math.min(Math.max(arrowTopMargin + arrowSize - contentHeight / 2, sidePadding),
                        screenHeight - contentHeight - sidePadding);
                contentLayoutParams.topMargin = contentTopMargin;
                pivotY = ((arrowTopMargin + arrowSize) * 1.0f) / screenHeight;
                isLandscape = true;
            }
        }

        // otherwise place it above or below the anchor
        if (!isLandscape) {
            int margin = popupPadding * 2 + arrowGap;
            int totalHeight = margin + contentHeight;
            // Above is tried first. Example: screen height 2400, anchorTop 900 and topInset 80
            // leave 820 px for the card and its margins.
            if (totalHeight <= anchorTop - topInset - extraBottomInset) {
                arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                arrowIndicator.setImageResource(R.drawable.month_notice_detail_popup_arrow_bottom);
                arrowLayoutParams.bottomMargin = screenHeight - anchorTop + arrowGap;
                contentLayoutParams.addRule(RelativeLayout.ABOVE, R.id.iv_arrow);
                pivotY = ((anchorTop - arrowGap) * 1.0f) / screenHeight;
            } else if (totalHeight <= screenHeight - anchorBottom - bottomInset - extraBottomInset) {
                arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                arrowIndicator.setImageResource(R.drawable.month_notice_detail_popup_arrow_top);
                arrowLayoutParams.topMargin = anchorBottom + arrowGap;
                contentLayoutParams.addRule(RelativeLayout.BELOW, R.id.iv_arrow);
                pivotY = ((anchorBottom + arrowGap) * 1.0f) / screenHeight;
            } else {
                // If the popup fits neither above nor below, the arrow points from the anchor's
                // center into the larger half. The card then rests against the far inset of that
                // half, and a tie goes above.
                int centerY = (anchorTop + anchorBottom) / 2;
                if (centerY >= screenHeight - centerY) {
                    arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    arrowIndicator.setImageResource(R.drawable.month_notice_detail_popup_arrow_bottom);
                    int bottomMargin = screenHeight - centerY;
                    arrowLayoutParams.bottomMargin = bottomMargin;
                    contentLayoutParams.addRule(RelativeLayout.ABOVE, R.id.iv_arrow);
                    contentLayoutParams.topMargin = extraBottomInset == 0 ? topInset : extraBottomInset;
                } else {
                    arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    arrowIndicator.setImageResource(R.drawable.month_notice_detail_popup_arrow_top);
                    arrowLayoutParams.topMargin = centerY;
                    contentLayoutParams.addRule(RelativeLayout.BELOW, R.id.iv_arrow);
                    contentLayoutParams.bottomMargin = extraBottomInset == 0 ? bottomInset : extraBottomInset;
                }
                pivotY = ((anchorTop + anchorBottom) * 0.5f) / screenHeight;
            }

            // Centers the arrow on the anchor horizontally, keeps it within edgeMargin of the
            // screen edges, and in landscape also keeps it clear of the cutout side.
            int arrowLeft = anchorLeft + (anchorRight - anchorLeft) / 2;
            arrowLeft = Math.min(Math.max(arrowLeft - arrowSize, edgeMargin), screenWidth - edgeMargin - arrowSize * 2);
            if (landscape && hasHoleScreen) {
                if (holeOnRight) {
                    arrowLeft = Math.max(arrowLeft, holeEndMargin);
                } else {
                    arrowLeft = Math.min(arrowLeft, screenWidth - holeEndMargin - arrowSize * 2);
                }
            }
            arrowLayoutParams.setMarginStart(arrowLeft);
            int contentStartMargin = arrowLeft + arrowSize;
            // Centers the card on the arrow tip, then keeps it at least sidePadding from both
            // edges. Example: arrowLeft 500, arrowSize 20 and popupWidth 600 give 520 − 300 = 220.
            contentStartMargin = Math.min(Math.max(contentStartMargin - popupWidth / 2, sidePadding), screenWidth - popupWidth - sidePadding);
            if (landscape && hasHoleScreen) {
                if (holeOnRight) {
                    contentStartMargin = Math.max(contentStartMargin, holeStartMargin);
                } else {
                    contentStartMargin = Math.min(contentStartMargin, screenWidth - popupWidth - holeStartMargin);
                }
            }
            contentLayoutParams.setMarginStart(contentStartMargin);
            pivotX = ((arrowLeft + arrowSize) * 1.0f) / screenWidth;
        }

        // The popup opens from 30% to full size over 400 ms and closes from full size to 50% over
        // 150 ms, around the same pivot, so it grows out of the arrow and shrinks back toward it.
        openScaleAnim = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        openScaleAnim.setDuration(400L);
        openScaleAnim.setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1.0f));
        closeScaleAnim = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        closeScaleAnim.setDuration(150L);
        contentLayout.startAnimation(openScaleAnim);
        popupRoot.startAnimation(openAlphaAnim);
        // Both the close-fade start and the window's dismiss callback fire this listener, and
        // whichever runs first clears it, so it fires at most once per popup.
        dismissListener = listener;
        // -1 for both sizes makes the window fill the screen, so a tap outside the card lands on
        // popupRoot and closes the popup.
        popupWindow = new PopupWindow(popupRoot, -1, -1);
        popupRoot.setOnClickListener(v -> onPopupClick(v));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                    dismissListener = null;
                }
            }
        });
        popupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.drawable.month_event_detail_pop_bg, null));
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setClippingEnabled(false);
        // Being focusable lets the window take key input such as the back button.
        popupWindow.setFocusable(true);
        View container = activity.findViewById(R.id.weekday_bar_layout);
        // The view only supplies a window token. No gravity with offset 0,0 places the full-screen
        // popup at the top-left.
        popupWindow.showAtLocation(container, Gravity.NO_GRAVITY, 0, 0);
    }
}
