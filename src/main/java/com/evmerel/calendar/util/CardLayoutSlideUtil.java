/*
 * Manages a card layout that slides vertically between minY (expanded, near the top) and maxY
 * (collapsed, at the bottom) on a month screen. The constructor installs a CardFlingHelper as the
 * movement tactics of the CardMovementFrameLayout, with a MovementFilter deciding whether a
 * gesture may move the card and a TranslateStateListener as its callback. Each reported position
 * reaches doTranslate, which derives a 0-to-1 progress, tracks which end was last reached, adjusts
 * the card's top margin and the small view, header alpha and background color, and then lets
 * updateMovementViews switch views and fragment modes at the two ends. Both helper classes hold
 * this object weakly, and release() cuts those links.
 */
package com.evmerel.calendar.util;

import android.app.Activity;
import android.content.Context;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.event.ReminderSelectionFragment;
import com.evmerel.calendar.month.MonthFragment;
import com.evmerel.calendar.month.MonthPagerFragment;

import display.DisplayConfig;
import app.util.CalLog;

import java.lang.ref.WeakReference;

public class CardLayoutSlideUtil {
    /**
     * y from the previous doTranslate call, used to tell whether the card is moving up while the
     * top margin is pinned.
     */
    private float prevY;
    /**
     * These colors are static, so every new instance overwrites them for all instances.
     */
    private static int colorStart;
    private static int colorEnd;

    public interface TouchFilter {
        boolean canMove(View view, int x1, int y1, int x2, int y2);
    }

    public interface MoveListener extends TouchFilter {
        boolean onMoving(View view, int x1, int y1, int x2, int y2);

        boolean canStartMove(View view, int x, int y);

        void onMoveBegin(View view, int x, int y);

        void onMoveEnd(View view, int x1, int y1, int x2, int y2, VelocityTracker velocityTracker);

        void onMoveCancel(View view, int x, int y);
    }

    /**
     * How strongly the card's distance from maxY shifts its top margin, set to topMarginLimit /
     * (cardMinimumY - maxY); 1 and 0 also choose how the small view follows the card.
     */
    private  float marginRatio = 0f;
    /**
     * Computed by updateMaxY and setTopMarginLimit; doTranslate uses a local ratio of the same
     * name instead.
     */
    private  float offsetRatio = .0f;
    private  TranslateStateListener translateListener = new TranslateStateListener(this);
    private  boolean moving;
    private  float maxY;
    private  float minY;
    private  int topMarginLimit;
    /**
     * These flags record which end the card last reached; both stay unchanged through a drag until
     * the other end is hit.
     */
    private  boolean atMax = true;
    private  boolean atMin = false;
    /**
     * Once the top margin reaches topMarginLimit during a drag from maxY it is pinned, and anchorY
     * remembers the y where that happened so later margins follow from that point.
     */
    private  boolean topMarginPinned = false;
    private  float anchorY;
    private  int topOffset;
    private View headerBackground;
    private int currentColor;
    private float initialY;
    /**
     * Set when the card lands at either end, so resetMinState runs once when the card next moves
     * past maxY - minY.
     */
    private boolean wasAtMin;


    private View cardView;
    private RecyclerView recyclerView;
    private FrameLayout headerFrame;
    private MonthFragment fragment;
    private CardMovementFrameLayout movementLayout;
    private View smallView;

    private MovementFilter movementFilter;
    private CardFlingHelper flingHelper;

    /**
     * Interpolates each ARGB channel linearly after clamping the ratio to [0, 1]. Example: a red
     * channel going from 0 to 255 at ratio 0.5 gives (int) 127.5 = 127; ratios below 0 or above 1
     * return the start or end color.
     */
    public static int blendColor(int packedColorStart, int packedColorEnd, float offsetRatio) {
        float normalizedRatio = Math.max(0.0f, Math.min(1.0f, offsetRatio));

        int filterBlendedColorAlpha = packedColorStart >> 24 & 255;
        int filterBlendedColorRed = packedColorStart >> 16 & 255;
        int filterBlendedColorGreen = packedColorStart >> 8 & 255;
        int filterBlendedColorBlue = packedColorStart & 255;

        int alpha = (int) (filterBlendedColorAlpha + ((packedColorEnd >> 24 & 255) - filterBlendedColorAlpha) * normalizedRatio);
        int red = (int) (filterBlendedColorRed + ((packedColorEnd >> 16 & 255) - filterBlendedColorRed) * normalizedRatio);
        int green = (int) (filterBlendedColorGreen + ((packedColorEnd >> 8 & 255) - filterBlendedColorGreen) * normalizedRatio);
        int blue = (int) (filterBlendedColorBlue + ((packedColorEnd & 255) - filterBlendedColorBlue) * normalizedRatio);
        // The & 255 masks keep the sign-extended shifts of negative packed colors within one byte
        // per channel before the channels are repacked.
        return blue | alpha << 24 | red << 16 | green << 8;
    }

    public CardLayoutSlideUtil( Context context, MonthFragment monthFragment, float cardMinimumY, float cardMaximumY, int topOffset, int covertViewOffset, float initialY, View cardView, View smallView, CardMovementFrameLayout layout, RecyclerView recyclerView, FrameLayout frameLayout) {
        this.cardView = cardView;
        this.smallView = smallView;
        this.headerFrame = frameLayout;
        this.movementLayout = layout;
        this.recyclerView = recyclerView;
        // minY includes topOffset, so the expanded position sits below the reserved top area; maxY
        // is used as given.
        this.minY = topOffset + cardMinimumY;
        this.maxY = cardMaximumY;
        this.topOffset = topOffset;
        this.prevY = cardMaximumY;

        this.initialY = initialY;
        this.fragment = monthFragment;
        colorStart = context.getResources().getColor(R.color.slide_color_start);
        colorEnd = context.getResources().getColor(R.color.slide_color_end);
        movementFilter = new MovementFilter(this);
        flingHelper = new CardFlingHelper(context, movementFilter, this.minY, this.maxY, this.minY, this.maxY);
        flingHelper.setCallback(translateListener);
        movementLayout.setMovementTactics(flingHelper);
        // For pending codes 0, 7, 10 and 8 the layout starts at initialY, for every other code at
        // maxY.
        if (Utils.getPendingCode() == 0 ||
                Utils.getPendingCode() == 7 ||
                Utils.getPendingCode() == 10 ||
                Utils.getPendingCode() == 8) {
            movementLayout.setTranslationY(this.initialY);
        } else {
            movementLayout.setTranslationY(this.maxY);
        }
        // The no-content view is shifted by half of the negative card y plus any notch height.
        // Example: maxY 900 without a notch gives -450; fragments with one or two pages use minY
        // instead.
        if (this.fragment.getPageCount() != 2 && this.fragment.getPageCount() != 1) {
            this.fragment.getNoContentView().setTranslationY((-this.maxY + (DisplayConfig.instance.hasNotch?DisplayConfig.instance.notchHeight:0)) / 2);
        } else {
            this.fragment.getNoContentView().setTranslationY((-this.minY + (DisplayConfig.instance.hasNotch?DisplayConfig.instance.notchHeight:0)) / 2);
        }
        this.moving = false;
    }

    /**
     * Null or empty lists count as being at the top, and so do lists with a layout manager other
     * than LinearLayoutManager. Otherwise the first visible position must be 0 and the first
     * child's top exactly 0.
     */
    public static boolean isListAtTop(RecyclerView recyclerView) {
        boolean ret = true;
        if (recyclerView != null && recyclerView.getChildCount() != 0) {
            View child = recyclerView.getChildAt(0);
            int top = child != null ? child.getTop() : -1;
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (top != 0 || position != 0) {
                    ret = false;
                }
            }
            return ret;
        }
        return true;
    }

    /**
     * Receives the fling helper's reports and forwards them to the owner, which it holds weakly;
     * after release() or collection of the owner, every call returns without effect.
     */
    private  static class TranslateStateListener implements AbsSlideController.SlideCallback {

        private WeakReference<CardLayoutSlideUtil> ownerRef;

        TranslateStateListener(CardLayoutSlideUtil owner) {
            ownerRef = new WeakReference(owner);
        }

        @Override
        public void onTranslate(View view, float y) {
            if (ownerRef == null) {
                return;
            }
            CardLayoutSlideUtil slideUtil = ownerRef.get();
            if (slideUtil == null) {
                return;
            }
            slideUtil.doTranslate(y);
        }

        @Override
        public void onStateChanged(int state) {
            if (ownerRef == null) {
                return;
            }
            CardLayoutSlideUtil slideUtil = ownerRef.get();
            if (slideUtil == null || slideUtil.fragment == null) {
                return;
            }
            CalLog.d("CardLayoutSlideUtil", "onTranslateStateChanged : " + state);
            // State 0 means the card has settled, so cards are refreshed and the title button
            // works again; any moving state disables it.
            if (state == 0) {
                slideUtil.fragment.refreshCardsIfExpanded(true, 0);
                CalLog.d("CardLayoutSlideUtil", "onConfigChanged onTranslateStateChanged setTitleBtClickable true");
                slideUtil.fragment.setTitleButtonClickable(true);
                // A small view still shown while the layout sits exactly at maxY is switched off
                // and the card view shown again.
                if (slideUtil.smallView.getVisibility() == View.VISIBLE &&
                        slideUtil.movementLayout.getTranslationY() == slideUtil.maxY) {
                    CalLog.d("CardLayoutSlideUtil", "SmallMotionView is visible, " +
                            "but mCardLayout position error. set Visibility!");
                    slideUtil.smallView.setVisibility(View.GONE);
                    slideUtil.cardView.setVisibility(View.VISIBLE);
                }
            } else {
                slideUtil.fragment.refreshCardsIfExpanded(false, 0);
                CalLog.d("CardLayoutSlideUtil", "onConfigChanged onTranslateStateChanged setTitleBtClickable false");
                slideUtil.fragment.setTitleButtonClickable(false);
            }
        }

        public void release() {
            if (ownerRef != null) {
                ownerRef.clear();
                ownerRef = null;
            }
        }
    }

    /**
     * Decides whether a drag may move the card. RecyclerScrollChecker supplies the delegate used
     * when the card's list could scroll instead.
     */
    private static class MovementFilter implements TouchFilter {

        private WeakReference<CardLayoutSlideUtil> ownerRef;
        TouchFilter delegate;

        MovementFilter(CardLayoutSlideUtil owner) {
            delegate = RecyclerScrollChecker.createScrollCondition(owner.recyclerView);
            ownerRef = new WeakReference(owner);
        }

        @Override
        public boolean canMove(View view, int x1, int y1, int x2, int y2) {
            if (ownerRef == null) {
                return false;
            }
            CardLayoutSlideUtil slideUtil = ownerRef.get();
            // A missing owner, fragment or living activity blocks every move.
            if (slideUtil == null || slideUtil.fragment == null || !Utils.isActivityAlive(slideUtil.fragment.mainActivity)) {
                return false;
            }
            // With the header fully shown, a gesture with x1 past half the screen width and y1 >=
            // y2 is left to the detail fragment while that fragment's content is scrolled away
            // from its top.
            if (slideUtil.headerFrame != null &&
                    slideUtil.headerFrame.getVisibility() == View.VISIBLE &&
                    slideUtil.headerFrame.getAlpha() == 1.0f &&
                    x1 > ScreenUtils.getScreenWidth((Activity) slideUtil.recyclerView.getContext()) / 2 &&
                    y1 >= y2) {
                Fragment fragment = slideUtil.fragment.getChildFragmentManager().findFragmentById(R.id.selection_detail_container_id1);
                if (fragment instanceof EventDetailFragment) {
                    View scrollView = ((EventDetailFragment) fragment).getScrollView();
                    if (scrollView != null && scrollView.getScrollY() > 0) {
                        return false;
                    }
                } else if (fragment instanceof ReminderSelectionFragment) {
                    AdapterView listView = ((ReminderSelectionFragment) fragment).getListView();
                    if (listView != null && listView.getFirstVisiblePosition() != 0) {
                        return false;
                    }
                }
            }
            // Without a delegate any remaining gesture moves the card, but with one, selection
            // mode blocks all movement.
            if (delegate == null) {
                return true;
            }

            if (slideUtil.fragment.isSelectionMode()) {
                return false;
            }

            // For y1 > y2 the card moves freely when the list is at its top or either y lies
            // within the header; otherwise the delegate decides.
            if (y1 > y2) {
                int headerHeight = slideUtil.fragment.getHeaderTotalHeight();
                if (isListAtTop(slideUtil.recyclerView) || y1 <= headerHeight || y2 <= headerHeight) {
                    return true;
                }
                return delegate.canMove(view, x1, y1, x2, y2);
            } else if (slideUtil.movementLayout.getY() <= slideUtil.minY) {
                return delegate.canMove(view, x1, y1, x2, y2);
            } else {
                return true;
            }
        }

        public void release() {
            if (ownerRef != null) {
                ownerRef.clear();
                ownerRef = null;
            }
        }
    }

    /**
     * A marginRatio of 1 keeps the small view translated and faded by doTranslate, so only other
     * ratios reset its translation, and only ratios other than 0 or 1 reset its alpha.
     */
    private void resetSmallView() {
        if (marginRatio != 1.0F) {
            smallView.setTranslationY(0);
            if (marginRatio != 0.0F) {
                smallView.setAlpha(1.0f);
            }
        }
    }

    /**
     * Sync no content view translation y.
     */
    private void syncTranslations() {
        // When both views are visible, the card view's placement runs second and wins.
        if (smallView.getVisibility() == View.VISIBLE && fragment.getNoContentView().getTranslationY() != -minY / 2) {
            fragment.getNoContentView().setTranslationY((-minY+(DisplayConfig.instance.hasNotch?DisplayConfig.instance.notchHeight:0)) / 2);
        }

        if (cardView.getVisibility() == View.VISIBLE && fragment.getNoContentView().getTranslationY() != -maxY / 2) {
            fragment.getNoContentView().setTranslationY((-maxY+(DisplayConfig.instance.hasNotch?DisplayConfig.instance.notchHeight:0)) / 2);
        }
    }

    /**
     * Updates visibility, alpha and translation of the card related views for the given card translation y.
     */
    private void updateMovementViews(float translationY) {
        if (fragment == null) {
            return;
        }

        if (fragment.getNoContentView().getVisibility() == View.VISIBLE) {
            fragment.getNoContentView().setTranslationY((-translationY+(DisplayConfig.instance.hasNotch?DisplayConfig.instance.notchHeight:0)) / 2);
        }

        // The card view is hidden only when y equals minY exactly, where the small view replaces
        // it.
        int visibility = (Float.compare(translationY, minY) == 0) ? View.GONE : View.VISIBLE;
        cardView.setVisibility(visibility);

        // Example: maxY 900 and minY 200 give a threshold of 700, so after landing at an end, the
        // first position below 700 calls resetMinState once.
        if (translationY < getMaxY() - minY && wasAtMin) {
            wasAtMin = false;
            fragment.resetMinState();
        }

        // Exactly at minY the screen switches to the expanded state; a date-selectable fragment
        // collapses at any other position; exactly at maxY the header and event info are removed;
        // all other positions are handled as in between.
        if (Float.compare(translationY, minY) == 0) {
            if (!fragment.isDateSelectable()) {
                fragment.setExpanded(true);
                fragment.refreshLayout();
            }
            smallView.setTranslationY(0);
            smallView.setAlpha(1.0f);
            headerFrame.setAlpha(1f);
            if (fragment.getContext() != null) {
                CalendarApplication application = (CalendarApplication) fragment.getContext().getApplicationContext();
                application.getLazyHelper().getVcdTracker().reset();
            }
            fragment.refreshCardsIfExpanded(true, 0);
            CalLog.d("CardLayoutSlideUtil", "updateMovementViews mMinY onTranslateStateChanged setTitleBtClickable true");
            fragment.setTitleButtonClickable(true);
            smallView.setVisibility(View.VISIBLE);
            if (fragment.eventInfoView != null) {
                setCardVisibility(false, true);
            }
            fragment.setHeaderBlur(true);
            wasAtMin = true;
            fragment.setHeaderAlpha(1f);
        } else if (fragment.isDateSelectable()) {
            fragment.setExpanded(false);
            // The small view is kept when marginRatio is 0 or 1, because doTranslate then fades or
            // moves it with the card.
            if (marginRatio != 0.0F && marginRatio != 1.0F) {
                smallView.setVisibility(View.GONE);
            }

            // The no-content view is dismissed whenever the fragment reports too little space for
            // it.
            fragment.onCollapse();

            if (!fragment.hasEnoughSpaceForNoContent()) {
                fragment.getNoContentView().dismiss();
            }
        } else if (Float.compare(translationY, maxY) == 0) {
            // At maxY the header is faded out and the small view, header frame and any event info
            // fragment are removed.
            fragment.setHeaderAlpha(0f);
            fragment.refreshCardsIfExpanded(true, 0);
            CalLog.d("CardLayoutSlideUtil", "updateMovementViews mMaxY onTranslateStateChanged setTitleBtClickable true");
            fragment.setTitleButtonClickable(true);
            smallView.setVisibility(View.GONE);
            if (fragment.hasEventInfo()) {
                Fragment eventInfoFragment = fragment.getChildFragmentManager().findFragmentByTag("eventInfoContainerFragment");
                if (eventInfoFragment != null) {
                    fragment.getChildFragmentManager()
                            .beginTransaction()
                            .remove(eventInfoFragment)
                            .commit();
                }
            }
            headerFrame.setVisibility(View.GONE);
            fragment.updateSelectedView();

            if (!fragment.hasEnoughSpaceForNoContent()) {
                fragment.getNoContentView().dismiss();
            }
            fragment.setHeaderBlur(false);
            wasAtMin = true;
        } else {
            // In between, the small view stays only for the ratios that doTranslate animates, and
            // the no-content view is shown at its matching offset if there is room and no event or
            // subscription data.
            if (marginRatio == 0.0F || marginRatio == 1.0F) {
                smallView.setVisibility(View.VISIBLE);
            } else {
                smallView.setVisibility(View.GONE);
            }
            setCardVisibility(true, true);
            if (!fragment.hasEnoughSpaceForNoContent()) {
                fragment.getNoContentView().dismiss();
            } else {
                if (fragment.getNoContentView().getVisibility() != View.VISIBLE && !fragment.hasEventOrSubscribeData(false)) {
                    fragment.getNoContentView().setTranslationY((-translationY + (DisplayConfig.instance.hasNotch?DisplayConfig.instance.notchHeight:0)) / 2);
                    fragment.getNoContentView().showImmediately();
                }
            }
        }
    }

    public void setTranslation(float translationY) {
        movementLayout.setTranslationY(translationY);
        doTranslate(translationY);
    }

    /**
     * Applies one card position to all dependent views; it runs for each animation frame and each
     * drag offset through TranslateStateListener as well as through setTranslation. The order
     * matters: end flags first, then visibility updates, then the margin that depends on those
     * flags, and prevY last.
     */
    public void doTranslate(float translationY) {
        CalLog.d("CardLayoutSlideUtil", "doTranslate lastY=" + translationY + " mMinY=" + minY + " mMaxY=" + maxY);

        // A tolerance of 1e-7 treats float positions as exactly at an end; reaching either end
        // clears the pin and resets anchorY to minY.
        if (Math.abs(maxY - translationY) < 1.0E-7) {
            atMax = true;
            atMin = false;
            topMarginPinned = false;
            anchorY = minY;
            moving = false;
        } else if (Math.abs(translationY - minY) < 1.0E-7) {
            atMax = false;
            atMin = true;
            topMarginPinned = false;
            anchorY = minY;
            moving = false;
        } else {
            moving = true;
        }

        // Activity sliding is enabled only while the card sits between the two ends.
        if (Utils.isActivityAlive(fragment.mainActivity)) {
            fragment.mainActivity.setSlideEnabled(moving);
        }

        // Progress runs from 0 at maxY to 1 at minY. Example: maxY 900, minY 200 and y 550 give
        // 350 / 700 = 0.5.
        float offsetRatio = (maxY - translationY) / (maxY - minY);
        if (headerFrame.getVisibility() != View.GONE) {
            fragment.setSlideProgress(offsetRatio);
        }
        updateMovementViews(translationY);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        if (atMax && !topMarginPinned) {
            // Example: topMarginLimit -100, cardMinimumY 150, topOffset 50, maxY 900 give
            // marginRatio -100 / -750 = 0.133; at y 550 with progress 0.5 the margin is max(-350 *
            // 0.133 - 25, -100) = -71. Reaching -100 pins it.
            layoutParams.topMargin = (int) Math.max((translationY - maxY) * marginRatio - topOffset * offsetRatio, topMarginLimit);
            if (layoutParams.topMargin == topMarginLimit && topMarginLimit != 0) {
                topMarginPinned = true;
                anchorY = translationY;
            }
        } else if (!atMin && topMarginPinned) {
            if (layoutParams.topMargin == topMarginLimit && translationY < prevY) {
                anchorY = translationY;
            } else {
                layoutParams.topMargin = (int) Math.min(0.0F, Math.max(topMarginLimit, topMarginLimit + (translationY - anchorY)));
            }
        } else if (atMin && translationY > minY) {
            layoutParams.topMargin = (int) Math.min(topMarginLimit + (translationY - minY) * marginRatio + (1.0f - offsetRatio) * topOffset, 0.0F);
        }

        // With marginRatio 1 the small view follows the card's margin and fades with progress;
        // with 0 it only fades. Both skip progress exactly 1.
        if (marginRatio == 1.0F) {
            if (offsetRatio != 1.0F) {
                smallView.setTranslationY(maxY - minY + topOffset + layoutParams.topMargin);
                smallView.setAlpha(offsetRatio);
            }
        } else if (marginRatio == 0.0F) {
            if (offsetRatio != 1.0F) {
                smallView.setAlpha(offsetRatio);
            }
        }

        headerFrame.setAlpha(offsetRatio);
        fragment.setHeaderAlpha(offsetRatio);
        // Only MonthPagerFragment screens blend the layout and header backgrounds between the two
        // slide colors, looking up the header background each frame.
        if (fragment instanceof MonthPagerFragment) {
            fragment.setHeaderProgress(offsetRatio);
            currentColor = blendColor(colorStart, colorEnd, offsetRatio);
            movementLayout.setBackgroundColor(currentColor);
            headerBackground = movementLayout.findViewById(R.id.header_background);
            if (headerBackground != null) {
                headerBackground.setBackgroundColor(currentColor);
            }
        }
        CalLog.d("CardLayoutSlideUtil", "doTranslate topMargin=" + layoutParams.topMargin);
        cardView.setLayoutParams(layoutParams);
        // Stored last so the next call compares against this frame's y.
        prevY = translationY;
    }

    public float getMaxY() {
        return this.maxY;
    }

    public boolean isMoving() {
        return this.moving;
    }

    public boolean isAtMax() {
        return this.atMax;
    }

    public boolean isAtMin() {
        return this.atMin;
    }

    /**
     * Rebuilds the fling helper with the new bounds, because they are passed in when it is
     * created. The layout is repositioned only when the fragment is not in date-selectable mode,
     * with the same pending-code rule as the constructor.
     */
    public void reconfigure(Context context, float cardMinimumY, float cardMaximumY, int topOffset, int covertViewOffset) {
        this.minY = cardMinimumY + topOffset;
        this.maxY = cardMaximumY;
        this.topOffset = topOffset;
        this.prevY = cardMaximumY;
        this.flingHelper = new CardFlingHelper(context, this.movementFilter, this.minY, this.maxY, this.minY, this.maxY);
        this.flingHelper.setCallback(this.translateListener);
        movementLayout.setMovementTactics(this.flingHelper);
        if (!fragment.isDateSelectable()) {
            if (Utils.getPendingCode() == 0 ||
                    Utils.getPendingCode() == 7 ||
                    Utils.getPendingCode() == 10 ||
                    Utils.getPendingCode() == 8) {
                movementLayout.setTranslationY(initialY);
            } else {
                movementLayout.setTranslationY(this.maxY);
            }
        }
        syncTranslations();
    }

    /**
     * After release, helper callbacks and gesture checks reaching this object return early, since
     * both weak links are cleared.
     */
    public void release() {
        if (this.translateListener != null) {
            this.translateListener.release();
            this.translateListener = null;
        }
        if (this.movementFilter != null) {
            this.movementFilter.release();
            this.movementFilter = null;
        }
    }

    /**
     * Hiding always reaches the fragment; showing does so only while the header frame is gone.
     */
    public void setCardVisibility(boolean show, boolean animation) {
        if (headerFrame.getVisibility() == View.GONE || !show) {
            fragment.setHeaderState(true, false, show, animation);
        }
    }

    /**
     * Example: topMarginLimit -100, minY 200 and topOffset 50 give f1 = -100 / -150 = 0.667 and
     * offsetRatio 0.667 / 1.667 = 0.4. The fling helper is told the new bottom snap point.
     */
    public void updateMaxY(float maxY) {
        this.maxY = maxY;
        this.marginRatio = (this.topMarginLimit / (this.minY - this.topOffset - maxY));
        float f1 = this.topMarginLimit / -(this.minY - this.topOffset);
        this.offsetRatio = (f1 / (1.0F + f1));
        this.flingHelper.setSnapBottomY(maxY);
        resetSmallView();
    }

    /**
     * A limit of 0 makes marginRatio 0, so doTranslate only fades the small view and the margin is
     * never pinned.
     */
    public void setTopMarginLimit(int topMarginLimit) {
        this.topMarginLimit = topMarginLimit;
        marginRatio = topMarginLimit / (minY - topOffset - maxY);
        float f1 = topMarginLimit / -(minY - topOffset);
        offsetRatio = (f1 / (1.0F + f1));
        resetSmallView();
    }
}
