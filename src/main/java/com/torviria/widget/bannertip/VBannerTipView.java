/*
 * Banner tip view whose children are an icon, a title shown inside a scroll view, an arrow, a
 * close button, a custom widget and a full-size clickable area; each is placed vertically centered
 * and mirrored for right-to-left layouts. The constructor turns BannerTipResources ids into pixel
 * sizes and applies styled attributes. onMeasure measures the children, limits the title to the
 * width left after the icon and widgets, measures the scroll view and then calls updateHeight,
 * which sets the minimum height that becomes the measured height. onBreakPointChange sets the
 * start, end and close margins that the layout helpers read.
 */
package com.torviria.widget.bannertip;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.DisplayUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ResourceUtils;

import breakpoint.BreakPoint;
import breakpoint.BreakPointListener;

import calendar.responsive.GridContainer;
import calendar.responsive.GridDelegate;

import responsive.BreakPointObserver;
import responsive.GridRule;

public class VBannerTipView extends VBannerTipBase implements BreakPointObserver, BreakPointListener {
    /**
     * Responsive grid delegate, returned by getGridContainer and given configuration changes.
     */
    private GridDelegate gridContainer;
    /**
     * Cap on the minimum height while scrollTitleShow is true; onMeasure reassigns it whenever the
     * scroll view is visible and scrollTitleShow is true, so a value from setMaxHeight can be
     * replaced there.
     */
    private int maxHeight;
    /**
     * When true, the height is capped at maxHeight and the scroll view gets a computed maximum
     * width.
     */
    private boolean scrollTitleShow = true;
    /**
     * Set by updateHeight when the capped height is reached.
     */
    private boolean titleScrollable;
    /**
     * Space in pixels (12dp) added above and below the icon and the custom widget when computing
     * height.
     */
    private int itemMargin;
    private int middleMargin;
    private int minHeight;
    /**
     * Vertical padding added above and below the title when it wraps.
     */
    private int multiLinePadding;
    /**
     * Space in pixels (1dp) added above and below the close view when computing height.
     */
    private int minorMargin;

    public VBannerTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBannerTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VBannerTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Created after super so the delegate can hold this fully constructed view.
        gridContainer = new GridDelegate(this, true, context, attrs, defStyleAttr, 0);
        GridRule rule = new GridRule.GridRuleBuilder().setType("component").build();
        initGridRule(rule);
        // Pixel sizes are resolved once here; onMeasure may later overwrite multiLinePadding and
        // maxHeight.
        multiLinePadding =  contextBridge.getResources().getDimensionPixelSize(BannerTipResources.getMultiLinePadding());
        itemMargin = DensityUtils.dp2Px(contextBridge, 12.0f);
        minorMargin = DensityUtils.dp2Px(contextBridge, 1.0f);
        minHeight = contextBridge.getResources().getDimensionPixelSize(BannerTipResources.getMinimumHeight());
        middleMargin = contextBridge.getResources().getDimensionPixelSize(BannerTipResources.getMiddleMargin());
        maxHeight = context.getResources().getDimensionPixelSize(BannerTipResources.getMaximumHeight());
        TypedArray a = contextBridge.obtainStyledAttributes(attrs, R.styleable.VBannerTipView, defStyleAttr, 0);
        if (a.hasValue(R.styleable.VBannerTipView_bannertip_icon)) {
            int iconResId = a.getResourceId(R.styleable.VBannerTipView_bannertip_icon, 0);
            setIcon(ResourceUtils.getDrawable(contextBridge, iconResId));
        }
        if (a.hasValue(R.styleable.VBannerTipView_bannertip_iconSize)) {
            // A missing or non-positive size (-1 by default) is ignored, leaving the base icon
            // size.
            int size = a.getInt(R.styleable.VBannerTipView_bannertip_iconSize, -1);
            if (size > 0) {
                setIconSize(size);
            }
        }
        if (a.hasValue(R.styleable.VBannerTipView_bannertip_title)) {
            setTitle(a.getText(R.styleable.VBannerTipView_bannertip_title));
        }
        if (a.hasValue(R.styleable.VBannerTipView_bannertip_contentWidgetType)) {
            int customWidgetType = a.getInt(R.styleable.VBannerTipView_bannertip_contentWidgetType, 1);
            // Type 4 means a custom layout and is applied only when a widget layout id is also
            // given; any other type goes to setWidgetType.
            if (customWidgetType == 4) {
                if (a.hasValue(R.styleable.VBannerTipView_bannertip_widgetLayout)) {
                    setCustomWidgetLayout(customWidgetType, a.getResourceId(R.styleable.VBannerTipView_bannertip_widgetLayout, 0));
                }
            } else {
                setWidgetType(customWidgetType);
            }
        }
        // Recycled only after every attribute has been read, since reads after recycle are not
        // allowed.
        a.recycle();
    }

    @Override
    protected void initSubclassViews() {
        globalThemeEnabled = DeviceUtils.isGlobalThemeEnabled(contextBridge);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A fully transparent banner reports touches as not handled, so none reach its children.
        if (getAlpha() == 0) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        return this;
    }

    @Override
    public GridContainer getGridContainer() {
        return gridContainer;
    }

    protected boolean getTitleScrollable() {
        return titleScrollable;
    }

    @Override
    public void onBreakPointChange(BreakPoint currBreakPoint) {
        // The breakpoint margin in dp becomes the start and end margin in pixels, and the close
        // margin is 14dp less. For example, a 24dp margin at density 3 gives 72px, so the close
        // margin is 72 - 42 = 30px. No layout is requested here; the values apply on the next
        // layout pass.
        int level = currBreakPoint.getColumnStyle().getLevel();
        int marginDp = currBreakPoint.getColumnStyle().getMargin();
        int marginPx = DensityUtils.dp2Px(contextBridge, marginDp);
        itemMarginEnd = marginPx;
        itemMarginStart = marginPx;
        closeItemMargin = marginPx - DensityUtils.dp2Px(contextBridge, 14.0f);
        if (LogUtils2.DEBUG) {
            LogUtils2.debug("VBannerTipBase", "onBreakPointChange level=" + level + ",mItemMarginStart=" + itemMarginStart);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The grid is only told about configuration changes once a grid rule exists.
        if (getGridRule() != null) {
            gridContainer.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (clickableView != null && clickableView.getVisibility() != View.GONE) {
            // The clickable view spans the full width and measured height, so it covers the whole
            // banner.
            clickableView.layout(0, 0, r - l, getMeasuredHeight());
        }
        if(iconView != null && iconView.getVisibility() != View.GONE) {
            layoutStartItem();
        }
        if(arrowView != null && arrowView.getVisibility() != View.GONE) {
            layoutTrailingView();
        }
        if(closeView != null && closeView.getVisibility() != View.GONE) {
            layoutWidgetEnd();
        }
        if(customWidget != null && customWidget.getVisibility() != View.GONE) {
            layoutActionEnd();
        }
        // The title goes last because layoutTitle reads iconView.getLeft(), which layoutStartItem
        // set earlier in this pass.
        if(titleView != null && titleView.getVisibility() != View.GONE) {
            layoutTitle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        filterBreakPoint(-2, null, null, null);
        measureChildViews(widthMeasureSpec, heightMeasureSpec);
        int preferredTitleWidth = 0;
        if(titleView != null && titleView.getVisibility() == View.VISIBLE) {
           // Natural single-line width of the text, compared in updateHeight with the title's
           // maximum width to detect wrapping.
           preferredTitleWidth = (int) measureTextWidth(titleView);
        }
        final int availableTitleWidth = getAvailableTitleWidth();
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            titleView.setMaxWidth(availableTitleWidth);
            measureTextView(titleView, availableTitleWidth);
        }
        if (scrollView != null && scrollView.getVisibility() == View.VISIBLE) {
            if (scrollTitleShow) {
                int screenWidth = DisplayUtils.getScreenWidth(getContext());
                int maxWidth;
                // On screens wider than 205dp the maximum-height dimension and the resource
                // padding are used; otherwise the minimum-height dimension and 8dp padding. Both
                // fields are overwritten, and updateHeight reads them later.
                if (screenWidth > DensityUtils.dp2Px(contextBridge, 205.0f)) {
                    maxHeight = contextBridge.getResources().getDimensionPixelSize(BannerTipResources.getMaximumHeight());
                    multiLinePadding =  contextBridge.getResources().getDimensionPixelSize(BannerTipResources.getMultiLinePadding());
                } else {
                    maxHeight = contextBridge.getResources().getDimensionPixelSize(BannerTipResources.getMinimumHeight());
                    multiLinePadding = DensityUtils.dp2Px(contextBridge, 8.0f);
                }
                // For example, with maxHeight 300px, padding 24px and a 1080px screen: min(1080,
                // 300) - 48 = 252px.
                maxWidth = Math.min(screenWidth, maxHeight) - multiLinePadding * 2;
                measureScrollView(scrollView, maxWidth);
            } else {
                measureScrollView(scrollView, -1);
            }
        }
        // Must run before setMeasuredDimension, which reads the minimum height that updateHeight
        // sets.
        updateHeight(preferredTitleWidth);
        // -2 decodes to no recognized measure mode, so getDefaultSize returns the suggested
        // minimum height, the value updateHeight just set unless the background's minimum is
        // larger.
        setMeasuredDimension(View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), View.getDefaultSize(getSuggestedMinimumHeight(), -2));
    }

    /**
     * requestLayout forces a remeasure, where the new cap takes effect.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setScrollTitleShow(boolean isTitleShow) {
        scrollTitleShow = isTitleShow;
        requestLayout();
    }

    private void updateHeight(int preferredTitleWidth) {
        // The height starts at minHeight and grows to the tallest visible child plus its vertical
        // margins. For example, at density 3 (itemMargin 36px), a 72px icon needs 144px; with
        // maxHeight 120 and scrollTitleShow true, the minimum height becomes 120 and
        // titleScrollable is true. measuredHeight here holds itemMargin.
        int targetHeight = minHeight;
        int verticalPadding = 0;
        // Padding is added when the title would wrap or contains a line break. matches() must
        // cover the whole text, so '.' is set to match line breaks too and text with any number
        // of line breaks passes the pattern.
        if (titleView != null && ((preferredTitleWidth > titleView.getMaxWidth()) || (titleView.getText().toString().matches("(?s).*\\n.*")))) {
            verticalPadding = multiLinePadding;
        }
        int stateHeight;
        int btnHeight;
        int measuredHeight = itemMargin;
        if (titleView != null && titleView.getVisibility() != View.GONE) {
            stateHeight = titleView.getMeasuredHeight() + verticalPadding + verticalPadding;
            if (targetHeight < stateHeight) {
                targetHeight = stateHeight;
            }
        }
        if (iconView != null && iconView.getVisibility() != View.GONE) {
            btnHeight = iconView.getMeasuredHeight() + measuredHeight + measuredHeight;
            if (targetHeight < btnHeight) {
                targetHeight = btnHeight;
            }
        }
        if (closeView != null && closeView.getVisibility() != View.GONE) {
            btnHeight = closeView.getMeasuredHeight() + minorMargin + minorMargin;
            if (targetHeight < btnHeight) {
                targetHeight = btnHeight;
            }
        }
        if (customWidget != null && customWidget.getVisibility() != View.GONE) {
            btnHeight = customWidget.getMeasuredHeight() + measuredHeight + measuredHeight;
            if (targetHeight < btnHeight) {
                targetHeight = btnHeight;
            }
        }
        // Reaching the cap exactly also counts as scrollable, because the comparison is >=.
        titleScrollable = scrollTitleShow && targetHeight >= maxHeight;
        // Without scrollTitleShow there is no cap, and maxHeight is ignored.
        setMinimumHeight(scrollTitleShow ? Math.min(targetHeight, maxHeight) : targetHeight);
    }

    /**
     * Subtracts from the measured width the icon's start margin and width, the gap after the icon
     * (bannerHeight) or the start margin when there is no icon, the widget width and middleMargin.
     * For example, 1000 - (72 + 72 + 40 + 100 + 30) = 686px.
     */
    private int getAvailableTitleWidth() {
        int availableWidth = 0;
        if (iconView != null && iconView.getVisibility() == View.VISIBLE) {
            availableWidth += itemMarginStart + iconView.getMeasuredWidth();
        }

        // 文本与其他元素的间距
        availableWidth += (iconView != null && iconView.getVisibility() != View.GONE) ?
                bannerHeight : itemMarginStart;
        availableWidth += getWidgetWidth() + middleMargin;
        return getMeasuredWidth() - availableWidth;
    }

    private void layoutTitle() {
        // The scroll view is placed using the title's measured width, after the icon with a
        // bannerHeight gap, or itemMarginStart from the edge when the icon is gone.
        if (isLayoutRtl()) {
            int left = getWidth() - getPaddingEnd();
            if(iconView != null && iconView.getVisibility() != View.GONE){
                left = iconView.getLeft() - bannerHeight;
            } else {
                left = left - itemMarginStart;
            }
            left = left - titleView.getMeasuredWidth();
            layoutCentered(scrollView, left, left + titleView.getMeasuredWidth(), getMeasuredHeight());
        } else {
            int left = getPaddingStart();
            if(iconView != null && iconView.getVisibility() != View.GONE) {
                left = iconView.getLeft() + iconView.getMeasuredWidth() + bannerHeight;
            } else {
                left = left + itemMarginStart;
            }
            layoutCentered(scrollView, left, left + titleView.getMeasuredWidth(), getMeasuredHeight());
        }
    }

    private void layoutStartItem() {
        // The icon sits itemMarginStart in from the start edge; in right-to-left layouts it is
        // taken from the right edge.
        if(isLayoutRtl()) {
            int right = getWidth()  - getPaddingEnd() - itemMarginStart;
            layoutCentered(iconView, right - iconView.getMeasuredWidth(), right, getMeasuredHeight());
        } else {
            int left = getPaddingStart() + itemMarginStart;
            layoutCentered(iconView, left, left + iconView.getMeasuredWidth(), getMeasuredHeight());
        }
    }

    private void layoutActionEnd() {
        // The custom widget sits itemMarginEnd from the end edge, the same offset used for the
        // arrow.
        if (isLayoutRtl()) {
            int left = getPaddingStart() + itemMarginEnd;
            layoutCentered(customWidget, left, left + customWidget.getMeasuredWidth(), getMeasuredHeight());
        } else {
            int right = getWidth() - getPaddingEnd() - itemMarginEnd;
            layoutCentered(customWidget, right - customWidget.getMeasuredWidth(), right, getMeasuredHeight());
        }
    }

    private void layoutWidgetEnd() {
        // The close view uses closeItemMargin, which is 14dp less than the end margin.
        if (isLayoutRtl()) {
            int left = getPaddingStart() + closeItemMargin;
            layoutCentered(closeView, left, left + closeView.getMeasuredWidth(), getMeasuredHeight());
        } else {
            int right = getWidth() - getPaddingEnd() - closeItemMargin;
            layoutCentered(closeView, right - closeView.getMeasuredWidth(), right, getMeasuredHeight());
        }
    }

    private void layoutTrailingView() {
        if (isLayoutRtl()) {
            // The arrow sits at the end edge, on the left in right-to-left layouts.
            int left = getPaddingStart() + itemMarginEnd;
            layoutCentered(arrowView, left, left + arrowView.getMeasuredWidth(), getMeasuredHeight());
        } else {
            int right = getWidth() - getPaddingEnd() - itemMarginEnd;
            layoutCentered(arrowView, right - arrowView.getMeasuredWidth(), right, getMeasuredHeight());
        }
    }

    /**
     * Centers the child vertically; integer division puts any odd pixel below. For example, a 50px
     * child in 101px gets top 25 and 26px below. Returns the child's measured width.
     */
    private int layoutCentered(View child, int left, int right, int parentHeight) {
        int height = child.getMeasuredHeight();
        int width = child.getMeasuredWidth();
        int top = (parentHeight - height) / 2;
        child.layout(left, top, right, top + height);
        return width;
    }

    /**
     * Only VISIBLE children are measured; INVISIBLE ones keep their last measured size, which
     * onLayout still uses.
     */
    private void measureChildViews(int widthMeasureSpec, int heightMeasureSpec) {
        if(clickableView != null && clickableView.getVisibility() == View.VISIBLE) {
            measureChildView(clickableView, widthMeasureSpec, heightMeasureSpec);
        }
        if(iconView != null && iconView.getVisibility() == View.VISIBLE) {
            measureChildView(iconView, widthMeasureSpec, heightMeasureSpec);
        }
        if (scrollView != null && scrollView.getVisibility() == View.VISIBLE) {
            measureChildView(scrollView, widthMeasureSpec, heightMeasureSpec);
        }
        if(arrowView != null && arrowView.getVisibility() == View.VISIBLE) {
            measureChildView(arrowView, widthMeasureSpec, heightMeasureSpec);
        }
        if(closeView != null && closeView.getVisibility() == View.VISIBLE) {
            measureChildView(closeView, widthMeasureSpec, heightMeasureSpec);
        }
        if(customWidget != null && customWidget.getVisibility() == View.VISIBLE) {
            measureChildView(customWidget, widthMeasureSpec, heightMeasureSpec);
        }
    }

}
