/*
 * Drives a two-level holiday list. Adapter position 0 is a title header, and each later position p
 * shows the category at list index p - 1. A category row hosts its own nested RecyclerView of
 * holidays, backed by a HolidayInfoAdapter. In mode 0 a tap flips the row's expanded state and
 * runs a 350 ms height animation; in other modes, with 2 as multi-select, a tap reports the
 * selection to the ItemEditListener. Expanded state lives in expandedStates, keyed by
 * getCategory(), while selections live in checkedItems, keyed by list index and handed to each
 * nested adapter created here. Views carry their adapter position in tag -1, and the animating
 * flag blocks further toggles until the running animation ends or is cancelled.
 */
package com.evmerel.calendar.holiday;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.calendars.FestivalInfo;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.vsideslip.CheckableRelativeLayout;
import com.evmerel.calendar.vsideslip.EditControl;
import com.evmerel.calendar.vsideslip.ListEditModeManager;
import com.evmerel.calendar.vsideslip.SlipCheckableListItem;
import com.evmerel.calendar.vsideslip.SlipRecyclerView;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.ViewHelper;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.vclickdrawable.PressFeedbackDrawable;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.LocaleUtils;
import app.util.TextPaintUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HolidayCategoryAdapter extends RecyclerView.Adapter {
    /**
     * Horizontal padding in pixels, applied only when card style is off. It is static, so it holds
     * the value read by whichever adapter instance was constructed last.
     */
    private static int itemPadding;
    // 上下文
    private Context context;
    // XML 布局填充器
    private LayoutInflater inflater;
    // 当前所有的分类数据列表
    private List categories;
    // 当前屏幕的高度，用于限制展开后的列表高度
    private int maxHeight;
    /**
     * Set from AccessibilityDelegateUtils.isTalkBackEnabled. When true, collapsed rows keep their
     * checkable item enabled, and the header background is made neither clickable nor
     * long-clickable.
     */
    private boolean isLargeScreen;
    // 是否使用新样式（卡片样式）
    private boolean useNewStyle;
    // 当前选择模式（0 为普通模式，2 为多选模式）
    private int mode = 0;
    // 当前条目编辑监听器
    private ItemEditListener editListener;
    // 当前编辑动画管理器
    private ListEditModeManager animatorManager;

    /**
     * True from the start of an expand or collapse until that animation ends or is cancelled.
     * While it is set, onItemClick and onHeaderClick drop taps, so a second toggle cannot start on
     * a half-animated row.
     */
    private boolean animating = false;

    /**
     * Called only when a collapse animation finishes normally. It is not called after a cancelled
     * collapse or after an expansion.
     */
    public interface CollapseListener {
        void onCollapseFinished();
    }

    /**
     * Also assigned through setCollapseListener; while it is null, finished collapses notify no
     * one.
     */
    public CollapseListener collapseListener;


    /**
     * 条目编辑监听器接口，当条目被选中、取消选中或长按时回调
     */
    public interface ItemEditListener {
        /**
         * Called after a row is tapped. In mode 0, or from the arrow, expanded already holds the
         * flipped state. pos is the adapter position, so the category index is pos - 1.
         * fromHeaderItem is true only for arrow taps, and every call in this class passes false
         * for autoScrollToItem.
         */
        void updateCategoryCheck(int pos, boolean expanded, boolean fromHeaderItem, boolean autoScrollToItem);

        /**
         * Receives the adapter position of a long-pressed row. Its return value becomes the
         * long-click result, so returning true consumes the event.
         */
        boolean onItemLongPress(int position);

        /**
         * Calls from this adapter pass the row's adapter position as the first argument.
         * onCheckBoxClick passes false as the second argument, and the icon click passes true.
         */
        void setItemChecked(int checkedCount, boolean isActiveCheck);}

    // 存储每个分类中勾选的假日数据，Key 为分类列表位置
    private HashMap checkedItems = new HashMap<>();
    // 存储分组的展开状态，Key 为分类类型，Value 为是否展开
    private Map expandedStates = new HashMap<>();
    // 头部是否处于高亮状态
    private boolean highlighted;
    // 子列表假日条目的回调
    private com.evmerel.calendar.holiday.HolidayInfoAdapter.HolidayItemListener checkListener;
    // 自定义的分组头部（sticky header）
    private StickyHeader stickyHeader;

    /**
     * Holder for position 0. Only the title view is kept, and bindHeaderHolder caps its width.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        HeaderViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.sort_title);
        }
    }

    /**
     * Holder for view type 102, inflated from holiday_category_list_item. It shows a category's
     * name, count and arrow icon without a nested list.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private View contentContainer;
        private TextView titleView;
        private TextView valueView;

        private ImageView iconView;

        public RelativeLayout listItemLayout;
        private SlipCheckableListItem checkableItem;

        ItemViewHolder(View view) {
            super(view);
            this.contentContainer = view.findViewById(R.id.festival_category_item);
            this.titleView = (TextView)view.findViewById(R.id.title);
            this.valueView = (TextView)view.findViewById(R.id.value);
            this.iconView = (ImageView)view.findViewById(R.id.img_expand);
            this.listItemLayout = (RelativeLayout)view.findViewById(R.id.list_item_layout);
            // The checkable item is cast from the first child of festival_category_item without a
            // type check, so that layout must put a SlipCheckableListItem first.
            this.checkableItem =((SlipCheckableListItem)((ViewGroup) contentContainer).getChildAt(0));
            Context context = view.getContext();
            // The icon gets the shared icon dimension as width and height, and half of that
            // dimension as the last two arguments.
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.mail_recycle_item_icon_size);
            ViewHelper.E0(this.iconView);
            ViewHelper.setSizeAndMaxSize(this.iconView, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize / 2, dimensionPixelSize / 2);
        }
    }

    /**
     * Holder for every category row. It holds a header with title, count and arrow, and the nested
     * SlipRecyclerView of the category's holidays. It also keeps the spacer, dividers and
     * background views that the expand and collapse animations resize and fade.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView countView;
        private ImageView arrowView;
        public RelativeLayout itemLayout;
        public SlipRecyclerView childList;
        private View spacerView;
        private VDivider topDivider;
        private View headerBackground;
        private View arrowContainer;
        public SlipCheckableListItem checkableItem;
        private VDivider bottomDivider;

        CategoryViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(com.evmerel.calendar.R.id.title);
            this.countView = (TextView) view.findViewById(com.evmerel.calendar.R.id.value);
            this.arrowView = (ImageView) view.findViewById(com.evmerel.calendar.R.id.img_expand);
            this.itemLayout = (RelativeLayout) view.findViewById(com.evmerel.calendar.R.id.list_item_layout);
            this.childList = (SlipRecyclerView) view.findViewById(com.evmerel.calendar.R.id.list);
            this.spacerView = view.findViewById(com.evmerel.calendar.R.id.spacer);
            this.topDivider = (VDivider) view.findViewById(com.evmerel.calendar.R.id.divider_s);
            this.headerBackground = view.findViewById(com.evmerel.calendar.R.id.viewBkg);
            this.arrowContainer = view.findViewById(R.id.after_title_container);
            // checkableItem is set only when checkable_container is a ViewGroup whose first child
            // is a SlipCheckableListItem. The listeners, tags and bind code in this adapter use it
            // directly, so the layout must supply it there.
            View findViewById = view.findViewById(com.evmerel.calendar.R.id.checkable_container);
            if (findViewById instanceof ViewGroup) {
                ViewGroup padding = (ViewGroup)findViewById;
                if (padding.getChildCount() > 0 && (padding.getChildAt(0) instanceof SlipCheckableListItem)) {
                    this.checkableItem = (SlipCheckableListItem)padding.getChildAt(0);
                }
            }
            this.titleView.setTypeface(TextPaintUtil.getWeightTypeface(50));
            // The nested list lays its holidays out vertically. Its adapter is attached only on
            // the first bind in onBindViewHolder.
            this.childList.setLayoutManager(new LinearLayoutManager(view.getContext()));
            Context context = view.getContext();
            int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.mail_recycle_item_icon_size);
            ViewHelper.E0(this.arrowView);
            ViewHelper.setSizeAndMaxSize(this.arrowView, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize / 2, dimensionPixelSize / 2);
            ScreenUtils.setViewNightMode(this.spacerView, 0);
            bottomDivider = (VDivider) view.findViewById(R.id.listDividerLine);
            // Without card style, the item_main frame's bottom margin is set to 0. With card
            // style, the row's outline gets the card corner radius from CardBackgroundUtils
            // instead.
            if (!CommonUtils.isCardStyleEnabled()) {
                FrameLayout mItemMain = view.findViewById(R.id.item_main);
                ViewGroup.MarginLayoutParams params2 = (RecyclerView.LayoutParams) mItemMain.getLayoutParams();
                params2.bottomMargin = 0;
                mItemMain.setLayoutParams(params2);
            } else {
                CardBackgroundUtils.setOutlineRadius(view, CardBackgroundUtils.getCardRadius(view.getContext()));

            }
        }
    }

    /**
     * 创建适配器对象，初始化全局参数
     *
     * @param context 窗口
     */
    public HolidayCategoryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The context must be an Activity, because this cast and the one in bindHeaderHolder read
        // screen size from it. The screen height caps how tall an expanded nested list may grow.
        this.maxHeight = ScreenUtils.getScreenHeight((Activity) context);
        this.isLargeScreen = AccessibilityDelegateUtils.isTalkBackEnabled(context);
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.delete_edit_right_padding);
        useNewStyle  = CommonUtils.isCardStyleEnabled();
    }

    /**
     * Each call returns a new listener. onCreateViewHolder attaches these to the checkable item
     * and, when TalkBack is off, to the header background.
     */
    private View.OnClickListener createClickListener() {
        return v -> onItemClick(v);
    }

    private View.OnLongClickListener createLongClickListener() {
        return v -> onItemLongClick(v);
    }

    /**
     * One frame of the collapse. The nested list's height follows the animator value down to 0,
     * and the arrow turns from 180 to 0 degrees; the sticky header's arrow turns too while it
     * shows this category. The list, top divider and spacer fade out, while the spacer and bottom
     * anchor grow from 0 to spacerMinHeight. At fraction 0.5 with spacerMinHeight 48 px, the
     * arrows sit at 90 degrees, the alphas are 0.5 and both heights are 24 px.
     */
    private void animateCollapseFrame(RecyclerView nestedList, View arrowView, View stickyArrow,
                                      int categoryPosition, VDivider topDivider, View spacerView,
                                      int spacerMinHeight, View divider, ValueAnimator animation) {
        nestedList.getLayoutParams().height = Math.round(((Float) animation.getAnimatedValue()).floatValue());
        arrowView.setRotation((1 - animation.getAnimatedFraction()) * 180.0f);
        if (stickyArrow != null && stickyHeader.getGroupPosition() == categoryPosition) {
            stickyArrow.setRotation((1 - animation.getAnimatedFraction()) * 180.0f);
        }
        nestedList.setAlpha(1 - animation.getAnimatedFraction());
        topDivider.setAlpha(1 - animation.getAnimatedFraction());
        spacerView.setAlpha(1 - animation.getAnimatedFraction());
        spacerView.getLayoutParams().height = Math.round(spacerMinHeight * animation.getAnimatedFraction());
        divider.getLayoutParams().height = Math.round(spacerMinHeight * animation.getAnimatedFraction());
        // The layout params were edited in place, so the new heights only apply after a layout
        // request. The request on the spacer travels up to the shared ancestors, which then
        // re-measure the resized siblings.
        spacerView.requestLayout();
    }

    /**
     * One frame of the expansion, the mirror of animateCollapseFrame. The list height follows the
     * animator value upward, the arrow turns from 0 to 180 degrees and the spacer fades in. Spacer
     * and anchor heights shrink from spacerMinHeight to 0. At fraction 0.25 with spacerMinHeight
     * 48 px, the arrow is at 45 degrees, the spacer alpha is 0.25 and both heights are round(48 -
     * 12) = 36 px.
     */
    private static void animateExpandFrame(RecyclerView nestedList, View arrowView,
                                           View spacerView, int spacerMinHeight,
                                           View heightAdjustView, ValueAnimator animation) {
        nestedList.getLayoutParams().height = Math.round(((Float) animation.getAnimatedValue()).floatValue());
        float fraction = animation.getAnimatedFraction();
        arrowView.setRotation(180.0f * fraction);
        spacerView.setAlpha(fraction);
        spacerView.getLayoutParams().height = Math.round(spacerMinHeight - spacerMinHeight * fraction);
        heightAdjustView.getLayoutParams().height = Math.round(spacerMinHeight - spacerMinHeight * fraction);
        spacerView.requestLayout();
    }

    /**
     * Handles taps on the checkable item and the header background. Tag -1 on the tapped view
     * holds the adapter position, so the category is categories[position - 1]. Taps without that
     * tag, or taps during an animation, are ignored.
     */
    private void onItemClick(View view) {
        if (view.getTag(-1) instanceof Integer && !isAnimating()) {
            int position = (Integer) view.getTag(-1);
            HolidayCategory category = (HolidayCategory) categories.get(position - 1);
            if (mode == 0) {
                // The state is flipped before the listener call and the animation, so both read
                // the new value.
                setExpanded(category.getCategory(), !isExpanded(category.getCategory()));
                if (editListener != null) {
                    editListener.updateCategoryCheck(position, isExpanded(category.getCategory()), false, false);
                }
                if (isExpanded(category.getCategory())) {
                    // The code takes the header background to sit one level below the row root and
                    // the checkable item two levels below. The row to animate is therefore the
                    // parent or the grandparent, depending on which view was tapped.
                    expandCategory(view.getId() != R.id.viewBkg ? (View) view.getParent().getParent()
                           : (View) view.getParent());
                } else {
                    collapseCategory(position, view.getId() != R.id.viewBkg ? (View) view.getParent().getParent()
                            : (View) view.getParent(), null);
                }
            } else {
                // Outside mode 0 a tap only reports to the listener. The announcement reads
                // checkedItems after the listener returns and says selected when this category has
                // at least one checked holiday, otherwise not selected.
                if (editListener != null) {
                    editListener.updateCategoryCheck(position, isExpanded(category.getCategory()), false, false);
                }
                view.announceForAccessibility(context.getString(checkedItems.get(position - 1) != null
                        && !((List) checkedItems.get(position - 1)).isEmpty() ?
                        R.string.selected : R.string.announce_inspen));
            }
        }
    }

    /**
     * Returns false, leaving the event unconsumed, when the view has no integer position tag or no
     * listener is set.
     */
    private boolean onItemLongClick(View view) {
        if (view.getTag(-1) instanceof Integer && editListener != null) {
            int position = (Integer) view.getTag(-1);
            return editListener.onItemLongPress(position);
        }
        return false;
    }

    /**
     * Click handler for an ItemViewHolder's checkable item. It passes the row's adapter position
     * to setItemChecked. In mode 2 it then announces not selected if checkedItems[position - 1] is
     * empty, and selected otherwise; that entry must exist at this point.
     */
    private void onCheckBoxClick(View view) {
        if (view.getTag(-1) instanceof Integer && editListener != null) {
            int position = (Integer) view.getTag(-1);
            editListener.setItemChecked(position, false);
            if (mode == 2) {
                view.announceForAccessibility(context.getString(
                        ((List) checkedItems.get(position - 1)).isEmpty()
                                ? R.string.announce_inspen : R.string.selected));
            }
        }
    }

    /**
     * Handles arrow taps. Tag -2 on the arrow holds its CategoryViewHolder, so the row to animate
     * is holder.itemView, with no walk up through parents. The listener gets fromHeaderItem =
     * true. Unlike onItemClick, it toggles in every mode.
     */
    private void onHeaderClick(View view) {
        if (view.getTag(-1) instanceof Integer && view.getTag(-2) instanceof CategoryViewHolder && !isAnimating()) {
            int position = (Integer) view.getTag(-1);
            CategoryViewHolder holder = (CategoryViewHolder) view.getTag(-2);
            HolidayCategory category = (HolidayCategory) categories.get(position - 1);
            setExpanded(category.getCategory(), !isExpanded(category.getCategory()));
            if (editListener != null) {
                editListener.updateCategoryCheck(position, isExpanded(category.getCategory()), true, false);
            }
            if (isExpanded(category.getCategory())) {
                expandCategory(holder.itemView);
            } else {
                collapseCategory(position, holder.itemView, null);
            }
        }
    }

    /**
     * Static entry point that forwards all its arguments unchanged to outer's
     * animateCollapseFrame. collapseCategory builds its HolidayAnimatorListener from this adapter
     * and the same set of views.
     */
    public static void animateCollapseFrameStatic(HolidayCategoryAdapter outer,
                                                  RecyclerView nestedList,
                                                  View arrowView,
                                                  View stickyArrow,
                                                  int categoryPosition,
                                                  VDivider topDivider,
                                                  View spacerView,
                                                  int spacerMinHeight,
                                                  View divider,
                                                  ValueAnimator animation) {
          outer.animateCollapseFrame(nestedList, arrowView, stickyArrow, categoryPosition, topDivider, spacerView, spacerMinHeight, divider, animation);
    }

    /**
     * Afterwards every category reads as collapsed, because isExpanded treats a missing key as
     * false. A later setCategoryList with singleExpanded then expands only the first category.
     */
    public void clearExpandedStates() {
        this.expandedStates.clear();
    }

    /**
     * Removes every selection list but keeps the same map object, which getCheckedMap and the
     * nested adapters were given.
     */
    public void clearCheckedItems() {
        this.checkedItems.clear();
    }

    /**
     * Animates a category row closed over 350 ms; onAnimationEnd runs both when the animation ends
     * and when it is cancelled. viewToAnimate must be the row root, placed directly in a
     * RecyclerView because its parent is cast to one. It must contain the list, divider_s,
     * img_expand, viewBkg, view_bottom and spacer views.
     */
    public void collapseCategory(final int categoryPosition, final View viewToAnimate, Runnable onAnimationEnd) {
        final RecyclerView parentList = (RecyclerView) viewToAnimate.getParent();
        final RecyclerView nestedList = (RecyclerView) viewToAnimate.findViewById(R.id.list);
        final VDivider topDivider = (VDivider) viewToAnimate.findViewById(R.id.divider_s);
        final View arrowView = viewToAnimate.findViewById(R.id.img_expand);
        final View headerBackground = viewToAnimate.findViewById(R.id.viewBkg);
        final View anchorView = viewToAnimate.findViewById(R.id.view_bottom);
        View checkableContainer = viewToAnimate.findViewById(R.id.checkable_container);
        final SlipCheckableListItem checkableItem;
        if (checkableContainer instanceof ViewGroup) {
            ViewGroup anchorLayout = (ViewGroup) checkableContainer;
            if (anchorLayout.getChildCount() > 0 && (anchorLayout.getChildAt(0) instanceof SlipCheckableListItem)) {
                checkableItem = (SlipCheckableListItem) anchorLayout.getChildAt(0);
            } else {
                checkableItem = null;
            }
        } else {
            checkableItem = null;
        }
        final View spacerView = viewToAnimate.findViewById(R.id.spacer);
        // The spacer and bottom anchor grow to one list item height. onBindViewHolder gives a
        // collapsed row's spacer that same height, so rebinding after the animation keeps the
        // layout unchanged.
        int defaultSpacerHeight = this.context.getResources().getDimensionPixelSize(R.dimen.listview_item_height);
        // Posted to the view's message queue, so the label switches to the expand wording on a
        // later pass of the UI thread, after this call returns.
        arrowView.post(new Runnable() {
            public void run() {
                arrowView.setContentDescription(context.getString(R.string.calendar_date_category_expand_btn));
            }
        });
        final View stickyStoreImageView;
        // The sticky header's arrow is relabelled and rotated only while the sticky header is
        // visible. Otherwise null is passed, and animateCollapseFrame skips it.
        if (stickyHeader != null && stickyHeader.getHeader() != null && stickyHeader.getVisibility() == View.VISIBLE) {
            stickyStoreImageView = stickyHeader.getHeader().findViewById(R.id.img_expand);
            stickyStoreImageView.post(new Runnable() {
                public void run() {
                    stickyStoreImageView.setContentDescription(context.getString(R.string.calendar_date_category_expand_btn));
                }
            });
        } else {
            stickyStoreImageView = null;
        }
        // The current measured height is read before starting, so the collapse begins from the
        // list's on-screen size. For a list that was capped at the screen height, that is the
        // capped value.
        int currentHeight = nestedList.getMeasuredHeight();
        this.animating = true;
        ValueAnimator expandAnimator = ValueAnimator.ofFloat(currentHeight, 0.0f);
        expandAnimator.addUpdateListener(new HolidayAnimatorListener(this, nestedList, arrowView, stickyStoreImageView, categoryPosition, topDivider, spacerView, defaultSpacerHeight, anchorView));
        expandAnimator.setDuration(350);
        // Cubic Bézier easing with control points (0.2, 0.15) and (0, 1), the same curve
        // expandCategory uses.
        expandAnimator.setInterpolator(new PathInterpolator(0.2f, 0.15f, 0.0f, 1.0f));
        final Runnable runnable = onAnimationEnd;
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the flag first, so taps work again even if a later step in this callback
                // throws.
                animating = false;
                nestedList.setVisibility(View.GONE);
                // Alphas are reset to 1 before the list is hidden, so the next expand starts with
                // fully opaque views.
                nestedList.setAlpha(1.0f);

                topDivider.setAlpha(1.0f);
                viewToAnimate.setBackground(null);
                // Gives the row the same collapsed backgrounds that onBindViewHolder sets: card
                // style or PressFeedbackDrawable on the header background, with the spacer and the
                // root background cleared.
                CardBackgroundUtils.applyCardBackgroundSimple(nestedList, false, true, false);
                if (useNewStyle) {
                    CardBackgroundUtils.applyCardBackgroundSimple(headerBackground, true, true, true);
                } else {
                    headerBackground.setBackground(new PressFeedbackDrawable(context));
                }
                topDivider.setVisibility(View.GONE);
                spacerView.setBackground(null);
                spacerView.setAlpha(1.0f);
                if (runnable != null) {
                    runnable.run();
                }
                viewToAnimate.announceForAccessibility(context.getString(R.string.announce_close));
                // With TalkBack off, the collapsed row's checkable item is disabled, as in
                // onBindViewHolder; with TalkBack on it stays enabled.
                if (checkableItem != null) {
                    if (!isLargeScreen) {
                        checkableItem.setEnabled(false);
                    }
                    checkableItem.setBackground(null);
                }
                // stopScroll halts any scroll still running on the outer list before
                // collapseListener is told the collapse is done.
                parentList.stopScroll();
                if (collapseListener != null) {
                    collapseListener.onCollapseFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationStart(Animator p1) {
                super.onAnimationStart(p1);
                // The bottom anchor is shown at the start, so the height that animateCollapseFrame
                // gives it is visible during the collapse.
                anchorView.setVisibility(View.VISIBLE);
            }
        });
        expandAnimator.start();
    }

    /**
     * Animates a category row open over 350 ms. The nested list is measured at its parent's exact
     * width with unspecified height, which gives its full content height. That height is capped at
     * the screen height: 2600 px of holidays on a 2400 px screen grow from 0 to 2400 px.
     */
    public void expandCategory(View viewToAnimate) {
        SlipCheckableListItem checkableItem;
        final RecyclerView nestedList = (RecyclerView) viewToAnimate.findViewById(R.id.list);
        final VDivider divider = (VDivider) viewToAnimate.findViewById(R.id.divider_s);
        final View arrowView = viewToAnimate.findViewById(R.id.img_expand);
        final View checkableContainer = viewToAnimate.findViewById(R.id.checkable_container);
        if (checkableContainer instanceof ViewGroup) {
            ViewGroup anchorLayout = (ViewGroup) checkableContainer;
            if (anchorLayout.getChildCount() > 0 && (anchorLayout.getChildAt(0) instanceof SlipCheckableListItem)) {
                checkableItem = (SlipCheckableListItem) anchorLayout.getChildAt(0);
            } else {
                checkableItem = null;
            }
        } else {
            checkableItem = null;
        }
        final View spacerView = viewToAnimate.findViewById(R.id.spacer);
        final View anchorView = viewToAnimate.findViewById(R.id.view_bottom);
        View headerBackground = viewToAnimate.findViewById(R.id.viewBkg);
        final View  finalHeaderBackground = headerBackground;
        int spacerFixedHeight = this.context.getResources().getDimensionPixelSize(R.dimen.listview_item_height);
        arrowView.post(new Runnable() {
            public void run() {
                arrowView.setContentDescription(context.getString(R.string.calendar_date_category_collapse_btn));
            }
        });
        nestedList.measure(View.MeasureSpec.makeMeasureSpec(((View) nestedList.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int targetHeight = Math.min(this.maxHeight, nestedList.getMeasuredHeight());
        // The height is set to 0 before the list becomes visible, so it does not appear at full
        // size for a frame before the first animator update.
        nestedList.getLayoutParams().height = 0;
        nestedList.setVisibility(View.VISIBLE);
        ValueAnimator expandAnimator = ValueAnimator.ofFloat(0.0f, targetHeight);
        expandAnimator.setInterpolator(new PathInterpolator(0.2f, 0.15f, 0.0f, 1.0f));
        expandAnimator.addUpdateListener(animation -> {
            animateExpandFrame(nestedList, arrowView, spacerView, spacerFixedHeight, anchorView, animation);
        });
        // Set before the animation starts, so taps during the expansion are ignored by onItemClick
        // and onHeaderClick.
        this.animating = true;
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator p1) {
                super.onAnimationCancel(p1);
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator p1) {
                super.onAnimationEnd(p1);
                animating = false;
                spacerView.setAlpha(1);
                // New layout params with MATCH_PARENT width and WRAP_CONTENT height replace the
                // fixed animated pixel height. The list then follows later content changes instead
                // of staying at the clamped height.
                nestedList.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                nestedList.requestLayout();
                viewToAnimate.announceForAccessibility(context.getString(R.string.announce_open));
                divider.setVisibility(View.VISIBLE);
                // Resets the backgrounds to the expanded look that onBindViewHolder uses. It then
                // enables the checkable item whether or not TalkBack is on.
                viewToAnimate.setBackground(null);
                finalHeaderBackground.setBackground(null);
                nestedList.setBackground(null);
                CardBackgroundUtils.applyCardBackgroundSimple(viewToAnimate, true, true, false);
                if (checkableItem != null) {
                    if (useNewStyle) {
                        CardBackgroundUtils.applyCardBackground(checkableItem, true, false, context.getResources().getColor(R.color.item_color_normal), true, false);
                    } else {
                        checkableItem.setBackground(new PressFeedbackDrawable(context));
                    }
                    checkableItem.setEnabled(true);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // At the start, the header background gets its expanded card style, and the spacer
                // turns white but transparent. animateExpandFrame then fades the spacer in while
                // shrinking its height to 0.
                CardBackgroundUtils.applyCardBackgroundSimple(finalHeaderBackground, true, false, true);
                spacerView.setAlpha(0.0f);
                spacerView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        });
        expandAnimator.setDuration(350);
        expandAnimator.start();
    }

    /**
     * 重新设置类型数据
     */
    public void refreshNewData() {
        // Marks every category as new, so on its next bind each row with an existing nested
        // adapter passes the current list through setCategories. It then rebinds all rows.
        if (this.categories != null && !this.categories.isEmpty()) {
            Iterator iterator = this.categories.iterator();
            while (iterator.hasNext()) {
                ((HolidayCategory) iterator.next()).setNewData(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 根据类型数据统计所有假日的总数
     * @return 假日总数
     */
    public int countHolidays() {
        // Sums getHolidayInfos().size() over all categories: 3, 0 and 5 holidays give 8. A null or
        // empty list gives 0.
        if (this.categories == null || this.categories.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (int i2 = 0; i2 < this.categories.size(); i2++) {
            count += ((HolidayCategory) this.categories.get(i2)).getHolidayInfos().size();
        }
        return count;
    }

    /**
     * 返回当前保存的所有假日类型数据
     * @return 全部假日数据
     */
    public List getCategories() {
        // Returns the list object last passed to setCategoryList itself, not a copy.
        return this.categories;
    }

    /**
     * 查找列表中假日对应的数组标识
     * @param holidayId 假日ID
     * @return 假日对应的数组标识
     */
    public int[] findHolidayPosition(int holidayId) {
        // Scans categories and their items in order and returns {categoryIndex, itemIndex} of the
        // first holiday whose id equals holidayId. The condition reduces to: the ids are equal,
        // and not (holidayId is 57 and getCategory() is 1), so such an entry is passed over and
        // the scan goes on. With no match, itemIndex stays -1 and categoryIndex ends at the last
        // index: {2, -1} for three categories, or {-1, -1} when the list is null or empty.
        int categoryIndex = -1;
        int itemIndex = -1;

        if (this.categories != null && !this.categories.isEmpty()) {
            categoryIndex = 0;

            for (int categoryIter = 0; categoryIter < this.categories.size(); categoryIter++) {
                for (int itemIter = 0; itemIter < ((HolidayCategory) this.categories.get(categoryIter)).getHolidayInfos().size(); itemIter++) {
                    // 分类 1 中 ID 为 57 的假日不参与匹配
                    if ((((HolidayCategory) this.categories.get(categoryIter)).getHolidayInfos().get(itemIter).getHolidayId() != holidayId
                            || holidayId != 57
                            || ((HolidayCategory) this.categories.get(categoryIter)).getCategory() != 1)
                            && ((HolidayCategory) this.categories.get(categoryIter)).getHolidayInfos().get(itemIter).getHolidayId() == holidayId) {
                        itemIndex = itemIter;
                        break;
                    }
                }

                if (itemIndex != -1) {
                    return new int[]{categoryIter, itemIndex};
                }

                categoryIndex = categoryIter;
            }
        }

        return new int[]{categoryIndex, itemIndex};
    }

    /**
     * 获取当前保存的所有选中的假日数据
     * @return 选中的假日数据
     */
    public List getAllCheckedInfos() {
        // Builds one new list from every non-empty selection list. The order follows HashMap
        // iteration over the category indices, which the map does not promise to be ascending.
        List checkedInfos = new ArrayList();
        for (List infos : (Collection<List>) checkedItems.values()) {
            if (infos != null && !infos.isEmpty()) {
                checkedInfos.addAll(infos);
            }
        }
        return checkedInfos;
    }

    /**
     * 获取选中项的总条目数
     * @return 选中项的总条目数
     */
    public int getCheckedCount() {
        // Adds up the sizes of all selection lists. Unlike getAllCheckedInfos it does not skip
        // null values, so every value stored in checkedItems must be a list.
        int count = 0;

        for (List infos : (Collection<List>) checkedItems.values()) {
            count += infos.size();
        }

        return count;
    }

    /**
     * 拼接节日全称，每个节日名称后追加#
     * @param infos 假日数据
     * @return 节日名称拼接结果
     */
    public String joinFestivalNames(List infos) {
        // The loop's update clause appends '#' after each name, so names A and B give "A#B#" with
        // a trailing separator, and an empty list gives an empty result. Every element must be a
        // FestivalInfo.
        StringBuilder builder = new StringBuilder();

        FestivalInfo info;
        for (Iterator iterator = infos.iterator(); iterator.hasNext(); builder.append("#")) {
            info = (FestivalInfo) iterator.next();
            builder.append(info.getNameLong());
        }

        return builder.toString();
    }

    /**
     * 获取假日卡片选中项
     * @return 假日卡片选中项
     */
    public HashMap getCheckedMap() {
        // Returns the live selection map, not a copy. Changes made through it affect what the
        // adapter binds, announces and counts.
        return this.checkedItems;
    }

    public boolean isAnimating() {
        return this.animating;
    }

    /**
     * The key is a HolidayCategory.getCategory() value, not a list position. A missing key, or a
     * null value left by setCategoryList, reads as collapsed.
     */
    public boolean isExpanded(int categoryIndex) {
        Boolean state = (Boolean) this.expandedStates.get(categoryIndex);
        return state != null && state.booleanValue();
    }

    /**
     * 根据假日分类列表坐标位置，更新选中状态（全选或取消全选）
     * @param categoryIndex 分类列表坐标位置
     */
    public void toggleCategoryChecked(int categoryIndex) {
        // Takes a category list index, which is the adapter position minus 1. If the category has
        // no list, an empty list or only part of its holidays, the list is refilled with all of
        // them. If every holiday is selected, the list is emptied. So 2 of 5 becomes 5 of 5, and 5
        // of 5 becomes 0; a list longer than the category stays as it is.
        List itemsInCategory = (List) this.checkedItems.get(categoryIndex);
        int categoryItemCount = ((HolidayCategory) categories.get(categoryIndex)).getHolidayInfos().size();
        if (itemsInCategory == null || itemsInCategory.isEmpty() || itemsInCategory.size() < categoryItemCount) {
            List categoryItems = ((HolidayCategory) categories.get(categoryIndex)).getHolidayInfos();
            List targetList = itemsInCategory;
            if (itemsInCategory == null) {
                // A missing list is stored in the map first, so the refill below lands in
                // checkedItems.
                targetList = new ArrayList();
                checkedItems.put(categoryIndex, targetList);
            }

            targetList.clear();
            targetList.addAll(categoryItems);
        } else if (itemsInCategory.size() == categoryItemCount) {
            itemsInCategory.clear();
        }
    }

    /**
     * 重置所有分类项的展开状态为未展开
     */
    public void resetExpandedStates() {
        // Writes false for each current category instead of clearing the map. Stored entries for
        // categories not in the list are left as they were.
        for (int categoryItr = 0; categoryItr < categories.size(); categoryItr++) {
            expandedStates.put(((HolidayCategory) categories.get(categoryItr)).getCategory(), false);
        }
    }

    /**
     * 全选或全部取消，遍历所有节日数据设置选中状态
     * @param selectAll 是否为全选模式
     */
    public void selectAll(boolean selectAll) {
        // setAnimatorManager must have been called first. Selecting all copies each category's
        // holidays into its selection list and reports row categoryItr + 1 to the manager as fully
        // checked (10). Deselecting reports 30 for every row and then clears the map. A null or
        // empty category list does nothing.
        if (categories != null && !categories.isEmpty()) {
            if (selectAll) {
                for (int categoryItr = 0; categoryItr < categories.size(); categoryItr++) {
                    List checkedList = (List) checkedItems.get(categoryItr);
                    if (checkedList == null) {
                        checkedList = new ArrayList(((HolidayCategory) categories.get(categoryItr)).getHolidayInfos());
                        checkedItems.put(categoryItr, checkedList);
                    } else {
                        checkedList.clear();
                        checkedList.addAll(((HolidayCategory) categories.get(categoryItr)).getHolidayInfos());
                    }

                    animatorManager.onMultiSelectScrolled(categoryItr + 1, 10);
                }
            } else {
                for (int categoryItr = 0; categoryItr < categories.size(); categoryItr++) {
                    animatorManager.onMultiSelectScrolled(categoryItr + 1, 30);
                }

                clearCheckedItems();
            }
        }
    }

    /**
     * 设置假日的分类列表数据
     * @param categories 假日分类列表数据
     * @param singleExpanded 是否同步展开状态（无记录时只展开第一组）
     */
    public void setCategoryList(List categories, boolean singleExpanded) {
        // Expanded states change only when singleExpanded is true. If none are stored, the first
        // category is expanded. Otherwise the map is rebuilt from the new list, copying each
        // category's old value, so categories no longer listed lose their entry and new ones get
        // null, which reads as collapsed.
        this.categories = categories;


        if (categories != null && !categories.isEmpty()) {
            if (singleExpanded) {
                CalLog.i("HolidayCategoryAdapter", "setCategoryList: " + categories.size());
                if (expandedStates.isEmpty()) {
                    setExpanded(((HolidayCategory) this.categories.get(0)).getCategory(), true);
                } else {
                    HashMap copy = new HashMap(expandedStates);
                    expandedStates.clear();

                    // 按新列表恢复展开状态
                    for (int i2 = 0; i2 < categories.size(); i2++) {
                        HolidayCategory category = (HolidayCategory) categories.get(i2);
                        expandedStates.put(category.getCategory(), (Boolean) copy.get(category.getCategory()));
                    }
                }
            }
        }

        // Rebinds every row even when the list is null or empty; in that case getItemCount returns
        // 0 and nothing is shown.
        notifyDataSetChanged();
    }

    /**
     * Used as 0 for normal mode and 2 for multi-select. setMode does not rebind; rows pick up the
     * mode in click handling and on their next bind or attach.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEditListener(ItemEditListener l2) {
        this.editListener = l2;
    }

    public void setAnimatorManager(ListEditModeManager manager) {
        this.animatorManager = manager;
    }

    /**
     * Only stores the flag. Position 0 shows it the next time it is bound.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header at position 0. With no categories, even the header is not
        // shown.
        if (this.categories != null && !this.categories.isEmpty()) {
            return this.categories.size() + 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Only 100 (header) and 101 (category) are returned. onCreateViewHolder builds a
        // CategoryViewHolder for 101 in its final branch.
        if (position == 0) {
            return 100;
        }
        return 101;
    }

    public void setCollapseListener(CollapseListener listener) {
        this.collapseListener = listener;
    }

    public void setCheckListener(com.evmerel.calendar.holiday.HolidayInfoAdapter.HolidayItemListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setStickyHeader(StickyHeader stickyHeader) {
        this.stickyHeader = stickyHeader;
    }

    /**
     * Caps the title width at the screen width minus twice the icon padding and minus the right
     * margin: 1080 - 2 × 48 - 64 = 920 px. With card style, it colours the header according to the
     * highlighted flag. For any other holder it only stores the flag and rebinds position 0, which
     * comes back here with the header holder.
     */
    public void bindHeaderHolder(RecyclerView.ViewHolder holder, boolean highlighted) {
        this.highlighted = highlighted;
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            int padding = context.getResources().getDimensionPixelSize(R.dimen.sort_title_left_icon_padding);
            int rightArrowMargin = context.getResources().getDimensionPixelSize(R.dimen.mail_item_list_right_margin);
            int maxWidth = ScreenUtils.getScreenWidth((Activity) context) - (padding * 2) - rightArrowMargin;

            headerHolder.titleView.setMaxWidth(maxWidth);
            if (useNewStyle) {
                int bgColor = ContextCompat.getColor(context, highlighted ? R.color.day_holiday_header_bg_color : R.color.day_holiday_header_un_bg_color);
                holder.itemView.setBackgroundColor(bgColor);
            }
        } else {
            notifyItemChanged(0);
        }
    }

    /**
     * Only stores the state; the caller must animate or rebind the row to show it.
     */
    public void setExpanded(int categoryIndex, boolean isExpanded) {
        this.expandedStates.put(categoryIndex, isExpanded);
    }

    /**
     * Installs a delegate that rebuilds the node on every request. In normal mode the row offers
     * long-click, reports an open or closed state, and its click action is relabelled expand or
     * collapse. In mode 2 it reports as a CheckBox without long-click and states selected, partly
     * selected or not selected. The host must carry its adapter position in tag -1, which
     * onBindViewHolder sets.
     */
    public void setupAccessibility(View view) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                String string;
                String string2;
                boolean isMulti = mode == 2;
                // The host view itself is made non-long-clickable in multi-select, not just its
                // node.
                host.setLongClickable(!isMulti);
                int tag = ((Integer) host.getTag(-1)).intValue();
                boolean isExpanded = isExpanded(((HolidayCategory) categories.get(tag -1)).getCategory());
                Context context = host.getContext();
                if (!isMulti) {
                    info.setClassName("");
                    info.addAction(AccessibilityActionCompat.ACTION_LONG_CLICK);
                    info.setLongClickable(true);
                    info.setStateDescription(context.getString(!isExpanded ? R.string.announce_close : R.string.announce_open));
                    String string3 = context.getString(isExpanded ? R.string.calendar_date_category_collapse_btn : R.string.calendar_date_category_expand_btn);
                    ViewCompat.replaceAccessibilityAction(host, new AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, ""), string3, null);

                } else {
                    info.setClassName(CheckBox.class.getName());
                    info.removeAction(AccessibilityActionCompat.ACTION_LONG_CLICK);
                    info.setLongClickable(false);
                    int categoryIndex = (Integer) host.getTag(-1) - 1;
                    // 10 全选，20 部分选中，30 未选中
                    int state;
                    // Same three-way rule that onBindViewHolder uses for the checkbox. A missing
                    // or empty list gives 30; a list as long as the category's holidays gives 10;
                    // anything else gives 20.
                    if (checkedItems.get(categoryIndex) == null || ((List) checkedItems.get(categoryIndex)).isEmpty()) {
                        state = 30;
                    } else {
                        if (((List) checkedItems.get(categoryIndex)).size() == ((HolidayCategory) categories.get(categoryIndex)).getHolidayInfos().size()) {
                            state = 10;
                        } else {
                            state = 20;
                        }
                    }
                    // The full and empty states share the toggle action label, while the partial
                    // state gets its own action label.
                    if (state == 10) {
                        string2 = context.getString(R.string.selected);
                        string = context.getString(R.string.talk_back_toggle);
                    } else if (state == 30) {
                        string2 = context.getString(R.string.announce_inspen);
                        string = context.getString(R.string.talk_back_toggle);
                    } else {
                        string2 = context.getString(R.string.announce_part);
                        string = context.getString(R.string.future_announce_inspen);
                    }
                    info.setStateDescription(string2);
                    ViewCompat.replaceAccessibilityAction(host, new AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, ""), string, null);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Binds a category row: adapter position p shows categories[p - 1]. The row's checkable
        // item is registered with the list-wide edit manager under p, not under the list index.
        if (viewHolder instanceof CategoryViewHolder) {
            int categoryIndex = position - 1;
            HolidayCategory category = (HolidayCategory) this.categories.get(categoryIndex);
            final CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
            if (animatorManager != null) {
                animatorManager.attachEditControl(holder.checkableItem, position);
            }
            holder.titleView.setText(category.getName());
            holder.countView.setText(String.format(this.context.getString(R.string.mail_holiday_count), new Object[]{
                    Integer.valueOf(category.getHolidayInfos().size())
            }));
            // Rotation and description follow the stored state: 180 degrees and the collapse label
            // when expanded, 0 degrees and the expand label otherwise. These match the values the
            // animations end on.
            holder.arrowView.setRotation(isExpanded(category.getCategory()) ? 180.0f : 0.0f);
            int categoryDescResId = isExpanded(category.getCategory())
                    ? R.string.calendar_date_category_collapse_btn
                    : R.string.calendar_date_category_expand_btn;
            String tips2 = context.getString(categoryDescResId);
            holder.arrowView.setContentDescription(tips2);
            // A recycled row that already has a HolidayInfoAdapter reloads its data only when the
            // category is flagged new by refreshNewData. A fresh row gets a new
            // HolidayInfoAdapter, its own ListEditModeManager and the shared checkedItems map.
            // Either way, the new flag is cleared afterwards.
            if ((holder.childList.getAdapter() instanceof HolidayInfoAdapter) && category.isNewData()) {
                ((HolidayInfoAdapter) holder.childList.getAdapter()).setCategories(this.categories, categoryIndex);
                category.setNewData(false);
            } else if (holder.childList.getAdapter() == null) {
                HolidayInfoAdapter infoAdapter = new HolidayInfoAdapter(this.context, this.categories, categoryIndex);
                infoAdapter.setListener(checkListener);
                infoAdapter.setSelectedInfos(checkedItems);
                holder.childList.setAdapter(infoAdapter);
                ListEditModeManager manager = new ListEditModeManager(context);
                infoAdapter.setSelectionHost(manager);
                holder.childList.setListAnimatorManager(manager);
                // The nested list is disabled while its edit-mode animation runs and enabled again
                // when that animation ends.
                manager.setEditModeListener(new ListEditModeManager.EditModeListener() {
                    @Override
                    public void onBindEditControl(EditControl editControl, View view) {
                        editControl.addView(view.findViewById(R.id.list_item_layout));
                        editControl.setEditControlVisible(0);
                    }

                    @Override
                    public void onAmProgress(float progress, boolean isCategoryMode) {
                    }

                    @Override
                    public void onAnimationEnd(boolean isNormalMode) {
                        holder.childList.setEnabled(true);
                    }

                    @Override
                    public void onAnimationStart(boolean isNormalMode) {
                        holder.childList.setEnabled(false);
                    }
                });
                manager.setMultiSelectEnable(true);
                category.setNewData(false);
            }
            // In mode 2, the nested list switches to edit mode without animation, and the header
            // checkbox shows 10 (all), 20 (some) or 30 (none) from checkedItems[categoryIndex].
            // Otherwise the list switches straight back to normal mode.
            if (mode == 2) {
                holder.childList.getListAnimatorManager().switchToEditModeDirectly();
                CheckableRelativeLayout checkableItem = holder.checkableItem;
                // 10 全选，20 部分选中，30 未选中
                if (checkedItems.get(categoryIndex) != null && !((List) checkedItems.get(categoryIndex)).isEmpty()) {
                    if (((List) checkedItems.get(categoryIndex)).size() == ((HolidayCategory) categories.get(categoryIndex)).getHolidayInfos().size()) {
                        checkableItem.getEditControl().getCheckBox().setCheckMultiStatus(10);
                    } else {
                        checkableItem.getEditControl().getCheckBox().setCheckMultiStatus(20);
                    }
                } else {
                    checkableItem.getEditControl().getCheckBox().setCheckMultiStatus(30);
                }
            } else {
                holder.childList.getListAnimatorManager().switchToNormalDirectly();
            }
            // Each branch leaves the same view state the matching animation ends in. Expanded
            // means a visible list and top divider, a white spacer of height 0 and an enabled
            // checkable item. Collapsed hides the list and divider, clears the spacer background
            // and gives the spacer one list item height.
            if (isExpanded(category.getCategory())) {
                holder.childList.measure(-1, -2);
                holder.childList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.childList.setVisibility(View.VISIBLE);
                holder.topDivider.setVisibility(View.VISIBLE);
                holder.headerBackground.setBackground(null);
                holder.itemView.setBackground(null);
                holder.checkableItem.setEnabled(true);
                if (useNewStyle) {
                    CardBackgroundUtils.applyCardBackgroundSimple(holder.itemView, true, true, false);
                    CardBackgroundUtils.applyCardBackground(holder.checkableItem, true, false, context.getResources().getColor(R.color
                            .item_color_normal), true, false);
                } else {
                    holder.checkableItem.setBackground(new PressFeedbackDrawable(context));
                }
                holder.spacerView.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.spacerView.getLayoutParams().height = 0;
            } else {
                holder.checkableItem.setBackground(null);
                holder.itemView.setBackground(null);
                if (!isLargeScreen) {
                    holder.checkableItem.setEnabled(false);
                }
                if (useNewStyle) {
                    CardBackgroundUtils.applyCardBackgroundSimple(holder.childList, false, true, false);
                    CardBackgroundUtils.applyCardBackgroundSimple(holder.headerBackground, true, true, true);
                } else {
                    holder.headerBackground.setBackground(new PressFeedbackDrawable(context));
                }
                holder.spacerView.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.listview_item_height);
                holder.childList.setVisibility(View.GONE);
                holder.topDivider.setVisibility(View.GONE);
                holder.spacerView.setBackground(null);
            }
            // A recycled row may now show a different category, so the nested adapter is pointed
            // at the current index.
            HolidayInfoAdapter infoAdapter2 = (HolidayInfoAdapter) holder.childList.getAdapter();
            if (infoAdapter2.getCategoryIndex() != categoryIndex) {
                infoAdapter2.setCategoryIndex(categoryIndex);
            }
            // The position tags are refreshed on every bind because the click and accessibility
            // handlers read them. The arrow also gets this holder in tag -2 for onHeaderClick.
            holder.headerBackground.setTag(-1, position);
            holder.itemView.setTag(-1, position);
            holder.checkableItem.setTag(-1, position);
            holder.arrowView.setTag(-1, position);
            holder.arrowView.setTag(-2, viewHolder);
            // The bottom divider is hidden in card style and on the last category, whose adapter
            // position equals the category count.
            if (useNewStyle || position == this.categories.size()){
                holder.bottomDivider.setVisibility(View.GONE);
            } else {
                holder.bottomDivider.setVisibility(View.VISIBLE);
            }
        } else if (viewHolder instanceof ItemViewHolder) {
            // Same title, count and arrow binding as a category row, with position tags only on
            // the checkable item and the icon.
            HolidayCategory category = (HolidayCategory) this.categories.get(position - 1);
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.titleView.setText(category.getName());
            holder.valueView.setText(String.format(this.context.getString(R.string.mail_holiday_count), new Object[]{
                    Integer.valueOf(category.getHolidayInfos().size())
            }));
            holder.iconView.setRotation(isExpanded(category.getCategory()) ? 180.0f : 0.0f);
            int categoryDescResId = isExpanded(category.getCategory())
                    ? R.string.calendar_date_category_collapse_btn
                    : R.string.calendar_date_category_expand_btn;
            String tips2 = context.getString(categoryDescResId);
            holder.iconView.setContentDescription(tips2);
            holder.checkableItem.setTag(-1, position);
            holder.iconView.setTag(-1, position);
        } else if (viewHolder instanceof HeaderViewHolder) {
            bindHeaderHolder(viewHolder, highlighted);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // Type 100 builds the header, and type 102 builds a simple category row from
        // holiday_category_list_item. Every other type builds a CategoryViewHolder with a nested
        // list.
        if (viewType == 100) {
            View view = inflater.inflate(R.layout.vsideslip_sort_title, group, false);
            if (!useNewStyle) {
                view.setPaddingRelative(itemPadding, 0, itemPadding, 0);
            }
            return new HeaderViewHolder(view);
        } else if (viewType == 102) {
            View view = inflater.inflate(R.layout.holiday_category_list_item, group, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            if(CommonUtils.isCardStyleEnabled()) {
                itemViewHolder.checkableItem.setBackground(null);
                CardBackgroundUtils.applyCardBackgroundSimple(itemViewHolder.checkableItem, true, false, true);
            }
            itemViewHolder.checkableItem.setOnClickListener(v -> onCheckBoxClick(v));
            // The icon click reads its position tag and reports it to setItemChecked with true as
            // the second argument.
            itemViewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(-1);
                    editListener.setItemChecked(position, true);
                }
            });
            // Same behaviour as onItemLongClick: without an integer position tag or a listener, it
            // returns false.
            itemViewHolder.checkableItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (v.getTag(-1) instanceof Integer && editListener != null) {
                        int position = (Integer) v.getTag(-1);
                        return editListener.onItemLongPress(position);
                    }
                    return false;
                }
            });
            // Both row kinds get the same delegate, which reads the position from tag -1 on the
            // checkable item.
            setupAccessibility(itemViewHolder.checkableItem);
            if (!useNewStyle) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemViewHolder.iconView.getLayoutParams();
                params.setMarginEnd(itemPadding);
                itemViewHolder.iconView.setLayoutParams(params);
                itemViewHolder.listItemLayout.setPaddingRelative(itemPadding, 0, 0, 0);
            }
            return itemViewHolder;
        } else {
            View view = inflater.inflate(R.layout.holiday_category_item, group, false);
            CategoryViewHolder holder = new CategoryViewHolder(view);
            holder.checkableItem.setOnClickListener(createClickListener());
            holder.checkableItem.setOnLongClickListener(createLongClickListener());
            // With TalkBack on, the header background is neither clickable nor long-clickable,
            // which leaves the checkable item and the arrow as tap targets.
            if (!isLargeScreen) {
                holder.headerBackground.setOnClickListener(createClickListener());
                holder.headerBackground.setOnLongClickListener(createLongClickListener());
            } else {
                holder.headerBackground.setClickable(false);
                holder.headerBackground.setLongClickable(false);
            }
            // The arrow goes through onHeaderClick, which reaches the row through the holder in
            // tag -2.
            holder.arrowView.setOnClickListener(v -> onHeaderClick(v));
            // Sets the child list's direction explicitly from the app locale.
            if (LocaleUtils.isRtlLayout()) {
                holder.childList.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                holder.childList.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            setupAccessibility(holder.checkableItem);
            // Without card style, the arrow and top divider get an end margin of itemPadding, and
            // the row layout gets the same start padding.
            if (!useNewStyle) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.arrowView.getLayoutParams();
                params.setMarginEnd(itemPadding);
                holder.arrowView.setLayoutParams(params);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.topDivider.getLayoutParams();
                params2.setMarginEnd(itemPadding);
                holder.topDivider.setLayoutParams(params2);
                holder.itemLayout.setPaddingRelative(itemPadding, 0, 0, 0);
            }
            return holder;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reapplies mode-dependent state whenever a row is attached again, since the mode or the
        // selections may have changed while it was off screen. The header has index -1, and a row
        // without a position (NO_POSITION, -1) gives -2, so both are skipped.
        int position = holder.getAbsoluteAdapterPosition();
        int categoryIndex = position - 1;
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            if (categoryIndex >= 0) {
                if (mode == 2) {
                    categoryViewHolder.childList.getListAnimatorManager().switchToEditModeDirectly();
                    CheckableRelativeLayout checkableItem = categoryViewHolder.checkableItem;
                    if (checkedItems.get(categoryIndex) != null && !((List) checkedItems.get(categoryIndex)).isEmpty()) {
                        if (((List) checkedItems.get(categoryIndex)).size() == ((HolidayCategory) categories.get(categoryIndex)).getHolidayInfos().size()) {
                            checkableItem.getEditControl().getCheckBox().setCheckMultiStatus(10);
                        } else {
                            checkableItem.getEditControl().getCheckBox().setCheckMultiStatus(20);
                        }
                    } else {
                        checkableItem.getEditControl().getCheckBox().setCheckMultiStatus(30);
                    }

                    // Replays each holiday's selection into the nested edit manager by item
                    // position, so the nested checkboxes match checkedItems.
                    ListEditModeManager manager = categoryViewHolder.childList.getListAnimatorManager();
                    HolidayInfoAdapter infoAdapter = (HolidayInfoAdapter) categoryViewHolder.childList.getAdapter();
                    if (infoAdapter != null) {
                        for (int i = 0; i < ((HolidayCategory) categories.get(categoryIndex)).getHolidayInfos().size(); i++) {
                            manager.onMultiSelectItemChanged(i, infoAdapter.isSelected(((HolidayCategory) categories.get(categoryIndex)).getHolidayInfos().get(i)));
                        }
                    }
                } else {
                    categoryViewHolder.childList.getListAnimatorManager().switchToNormalDirectly();
                }
            }
        }

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemViewHolder.listItemLayout.getLayoutParams();
            // The end margin of both row kinds is 80 dp in mode 2 and 36 dp otherwise, converted
            // to pixels on each attach.
            marginLayoutParams.setMarginEnd(DensityUtils.dp2Px(context, mode == 2 ? 80.0f : 36.0f));
            itemViewHolder.listItemLayout.setLayoutParams(marginLayoutParams);

        } else if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) categoryViewHolder.itemLayout.getLayoutParams();
            marginLayoutParams.setMarginEnd(DensityUtils.dp2Px(context, mode == 2 ? 80.0f : 36.0f));
            categoryViewHolder.itemLayout.setLayoutParams(marginLayoutParams);
        }
   }

}
