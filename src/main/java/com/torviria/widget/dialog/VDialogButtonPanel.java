/*
 * Lays out a dialog's buttons as a LinearLayout that is either a horizontal row or a vertical
 * stack. onMeasure takes one of two paths, chosen by RomStyleUtils. One path only gives each
 * VButton a minimum width based on the screen and dimension resources. The other measures the row,
 * checks whether the buttons fit, and switches orientation through applyLayoutMode, which stores
 * each button's original margins, weight, gravity and padding in savedParams so a later horizontal
 * pass can restore them. The orientation, stacked and lastWidth fields carry that decision from
 * one pass to the next, and the path ends by setting the panel's minimum height from the first
 * visible button.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DeviceTypeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.button.VButton;

import java.util.HashMap;
import java.util.Map;

import romstyle.RomStyleUtils;

/**
 * 对话框的按钮区域，按钮放不下时从水平排列切换为垂直排列。
 */
public class VDialogButtonPanel extends LinearLayout {

    /**
     * Width seen in the previous measure pass. It starts at -1 so that any real width counts as
     * growth, and growth while vertical puts the buttons back in a row for a fresh fit test.
     */
    private int lastWidth = -1;
    private int minHeight = 0;

    /**
     * Set only by stackButtons and never cleared here; once true, the second measure path keeps
     * the stack at any width.
     */
    private boolean stacked;
    /**
     * Zero when the style names no divider dimension, in which case updateDividerSize removes the
     * divider.
     */
    private int dividerResId = 0;//本身的分隔线
    private android.graphics.drawable.GradientDrawable dividerDrawable = null;//本身的分隔线

    /**
     * Filled by onMeasure from the default display: realDisplaySize gets the real size and
     * displaySize the usable size. Both stay at their last values (0,0 at first) if the lookup
     * throws.
     */
    private final android.graphics.Point realDisplaySize = new android.graphics.Point();
    private final android.graphics.Point displaySize = new android.graphics.Point();

    /**
     * Set through setFullScreenStyle. Together with useSmallLayout, it lets the real display
     * width, instead of the usable width, pass the 500dp test in onMeasure.
     */
    private boolean fullScreen = true;
    /**
     * Cached small-layout flag, read again 100 ms after each configuration change.
     */
    private boolean useSmallLayout = false;
    private final boolean isPadLike = DeviceTypeUtils.isPad();
    private final WindowManager windowManager;
    /**
     * Detached TextView, never added to the panel, used only to measure a button label at a given
     * width and count its lines.
     */
    private TextView measureTextView;
    /**
     * Maps a child index to the SavedButtonParams captured the first time that index was stacked;
     * entries follow positions, not button objects.
     */
    private final Map savedParams;

    public VDialogButtonPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public VDialogButtonPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        useSmallLayout = RomStyleUtils.isSmallLayout(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The divider height comes from a dimension resource id set in the VDialog style; 0 means
        // the style sets none.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VDialog);
        dividerResId = a.getResourceId(R.styleable.VDialog_dialogButtonPanelDivider, 0);
        a.recycle();
        dividerDrawable = new android.graphics.drawable.GradientDrawable();
        if (dividerResId != 0) {
            dividerDrawable.setSize(1, getResources().getDimensionPixelSize(dividerResId));
        }
        // Match-parent params let measure() run on this view without a parent.
        measureTextView = new TextView(context);
        measureTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        savedParams = new HashMap();

        //设置分隔线的大小
        updateDividerSize();
    }
    /**
     * 获取第startChildIndex之后的第一个显示出来的view的位置
     * @param startChildIndex 开始位置
     * @return 在按钮区域真正是个position，没有则返回 -1
     */
    private int findVisibleChild(int startChildIndex) {
        int childCount = this.getChildCount();

        for(int index = startChildIndex; index < childCount; ++index) {
            if (this.getChildAt(index).getVisibility() == View.VISIBLE) {
                return index;
            }
        }

        return -1;
    }


    private boolean isVertical() {
        return getOrientation() == LinearLayout.VERTICAL;
    }

    /**
     * 设置分隔线的大小
     */
    private void updateDividerSize() {
        // With no resource id, or a dimension of 0, the divider is removed; otherwise a
        // 1-pixel-wide shape gets the dimension's height. This runs in either orientation, so on a
        // configuration change it replaces the divider that applyLayoutMode set.
        if (dividerResId == 0) {
            setDividerDrawable(null);
            return;
        }

        int dividerSize = getResources().getDimensionPixelSize(dividerResId);
        if (dividerSize == 0) {
            setDividerDrawable(null);
        } else{
            dividerDrawable.setSize(1, dividerSize);
            setDividerDrawable(dividerDrawable);
        }
    }

    /**
     * 切换按钮的排列方向；垂直排列时设置分隔线并调整每个按钮的宽度、间距（weight、gravity、paddingStart、paddingEnd）
     *
     * @param vertical 是否用垂直排列
     * @param buttonMinWidth 垂直排列时按钮的最小宽度
     */
    private void applyLayoutMode(boolean vertical, int buttonMinWidth) {
        // A horizontal row aligns the buttons to the bottom; the vertical stack centers them.
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        setGravity(vertical ? Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL : Gravity.BOTTOM);
        android.widget.LinearLayout.LayoutParams layoutParams;
        if (vertical) {
            /** 设置分隔线 start */
            android.graphics.drawable.GradientDrawable divider = new android.graphics.drawable.GradientDrawable();
            // The stacked divider takes its height from its own dimension, not from the styled
            // one.
            divider.setSize(1, ColorResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_button_divider_height_fos));
            setDividerDrawable(divider);
            /** 设置分隔线 end */


            /** 调整每个按钮的宽度、间距 */
            for (int index = 0; index < getChildCount(); ++index) {
                View child = getChildAt(index);
                if (child instanceof VButton && child.getVisibility() == View.VISIBLE) {
                    layoutParams = (android.widget.LinearLayout.LayoutParams) child.getLayoutParams();
                    // Originals are saved once per index, so repeated vertical passes never
                    // overwrite them with the zeroed values set below.
                    if (!savedParams.containsKey(index)) {
                        //保存原始按钮的LayoutParams
                        VDialogButtonPanel.SavedButtonParams saved = new VDialogButtonPanel.SavedButtonParams();
                        saved.setMarginEnd(layoutParams.getMarginEnd());
                        saved.setMarginStart(layoutParams.getMarginStart());
                        saved.setWeight(layoutParams.weight);
                        saved.setGravity2(layoutParams.gravity);
                        saved.setPaddingStart(child.getPaddingStart());
                        saved.setPaddingEnd(child.getPaddingEnd());
                        savedParams.put(index, saved);
                    }

                    layoutParams.setMarginEnd(0);
                    layoutParams.setMarginStart(0);
                    layoutParams.weight = 0.0F;
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    // Outside fos15, the minimum width is the width passed in (the panel width),
                    // so each stacked button fills the row. On fos15 it gets a fixed dimension and
                    // wraps its content, and drawType 1 also drops its horizontal padding.
                    if (!RomStyleUtils.isFos15(getContext())) {
                        ((VButton)child).setMinWidth(buttonMinWidth);
                    } else {
                        VButton button = (VButton)child;
                        button.setMinWidth(ColorResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_button_max_width_fos15));
                        if (button.getDrawType() == 1) {
                            button.setPaddingRelative(0, button.getPaddingTop(), 0, button.getPaddingBottom());
                        }

                        layoutParams.width = LayoutParams.WRAP_CONTENT;
                    }

                    child.setLayoutParams(layoutParams);
                }
            }

        } else {
            setDividerDrawable(null);
        }
        /** 隐藏 spacer 和 divider */
        View spacer = this.findViewById(R.id.spacer);
        View dividerView = this.findViewById(R.id.divider);
        if (spacer != null) {
            // The spacer keeps its room (INVISIBLE) only in a row outside fos15. The divider view
            // is hidden in both modes here and shown again only by the fos15 two-button branch of
            // onMeasure.
            spacer.setVisibility(!vertical && !RomStyleUtils.isFos15(getContext()) ? INVISIBLE : GONE);
        }
        if (dividerView != null) {
            dividerView.setVisibility(View.GONE);
        }
        /** 反转子 view 的排列顺序 */
        for (int index = this.getChildCount() - 2; index >= 0; --index) {
            this.bringChildToFront(this.getChildAt(index));
        }
    }

    /**
     * 强制按钮垂直排列
     */
    public void stackButtons() {
        // Only the first call acts. It stacks at once if the panel is horizontal, using getWidth
        // (0 before the first layout); onMeasure then keeps it stacked.
        if (!stacked) {
            stacked = true;
            if (getOrientation() == HORIZONTAL) {
                applyLayoutMode(true, getWidth());
            }

            requestLayout();
        }
    }

    @Override
    public int getMinimumHeight() {
        // Returns the larger of the field and the value stored by setMinimumHeight, so onMeasure
        // compares against this combined value.
        return Math.max(minHeight, super.getMinimumHeight());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDividerSize();
        // The divider is resized at once, but the small-layout flag is read again only after 100
        // ms, and a new layout is requested only if the flag changed.
        postDelayed(
                new Runnable() {
                    public void run() {
                        boolean smallLayout = RomStyleUtils.isSmallLayout(VDialogButtonPanel.this.mContext);
                        if (VDialogButtonPanel.this.useSmallLayout != smallLayout) {
                            VDialogButtonPanel.this.useSmallLayout = smallLayout;
                            //状态变化时重新布局
                            VDialogButtonPanel.this.requestLayout();
                        }

                    }
                }, 100L);
    }


    /**
     * 先设置每个按钮的 最小宽度 minwidth
     * 再判断是否需要 垂直排列， 看看需要排列的按钮一行能否放得下
     * 否则就去掉 间隙 和 分隔线
     * 再算上面和下面的高度，把这个高度设为 VDialogButtonPanel 的最小高度
     *
     * @param widthMeasureSpec 父布局给的宽度 MeasureSpec
     * @param heightMeasureSpec 父布局给的高度 MeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In this path the panel is measured once with the given specs, and each VButton only gets
        // a new minimum width; orientation, stacking and minimum height are not touched.
        if (RomStyleUtils.usesButtonMinWidth(this.mContext)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            try {
                // getRealSize includes system decorations; getSize gives the usable area.
                this.windowManager.getDefaultDisplay().getRealSize(realDisplaySize);
                this.windowManager.getDefaultDisplay().getSize(displaySize);
            } catch (Exception e) {
                LogUtils2.e("VDialogButtonPanel", "exception in measure");
            }

            for (int index = 0; index < this.getChildCount(); ++index) {
                View child = this.getChildAt(index);
                if (child instanceof VButton) {
                    // Adaptive width interpolates linearly between the small and large dialog
                    // widths. With dialog widths 300 and 400 and button widths 100 and 140, a
                    // width of 350 gives 100 + 50/100*40 = 120. At 400 or more it gives 140, and
                    // below 300 it gives 100.
                    if (RomStyleUtils.isAdaptiveWidth(this.mContext)) {
                        int width;
                        int largeDialogWidth;
                        int dialogWidth;
                        int minButtonWidth;
                        if (!this.isPadLike && !RomStyleUtils.usesButtonMinWidth(this.mContext)) {
                            width = MeasureSpec.getSize(widthMeasureSpec);
                            largeDialogWidth = ColorResUtils.getDimensionPixelSize(this.mContext, R.dimen.torviria_dialog_width_m_vos);
                            dialogWidth = ColorResUtils.getDimensionPixelSize(this.mContext, R.dimen.torviria_dialog_width_vos);
                            minButtonWidth = ColorResUtils.getDimensionPixelSize(this.mContext, R.dimen.torviria_dialog_button_min_width_vos);
                            int largeMinButtonWidth = ColorResUtils.getDimensionPixelSize(this.mContext, R.dimen.torviria_dialog_button_min_width_m_vos);
                            if (width >= largeDialogWidth) {
                                ((VButton)child).setMinWidth(ColorResUtils.getDimensionPixelSize(this.mContext, R.dimen.torviria_dialog_button_min_width_m_vos));
                            } else if (width >= dialogWidth) {
                                ((VButton)child).setMinWidth(minButtonWidth + (int)((float)(width - dialogWidth) * 1.0F / (float)(largeDialogWidth - dialogWidth) * (float)(largeMinButtonWidth - minButtonWidth)));
                            } else {
                                ((VButton)child).setMinWidth(minButtonWidth);
                            }
                        } else {
                            width = MeasureSpec.getSize(widthMeasureSpec);
                            largeDialogWidth = ColorResUtils.getDimensionPixelSize(this.mContext, R.dimen.torviria_dialog_width_m);
                            dialogWidth = ColorResUtils.getDimensionPixelSize(this.mContext, R.dimen.torviria_dialog_width);
                            minButtonWidth = ColorResUtils.getDimensionPixelSize(this.mContext, R.dimen.torviria_dialog_button_min_width);
                            int largeMinButtonWidth = ColorResUtils.getDimensionPixelSize(this.mContext, R.dimen.torviria_dialog_button_min_width_m);
                            if (width >= largeDialogWidth) {
                                ((VButton)child).setMinWidth(ColorResUtils.getDimensionPixelSize(this.mContext, R.dimen.torviria_dialog_button_min_width_m));
                            } else if (width >= dialogWidth) {
                                ((VButton)child).setMinWidth(minButtonWidth + (int)((float)(width - dialogWidth) * 1.0F / (float)(largeDialogWidth - dialogWidth) * (float)(largeMinButtonWidth - minButtonWidth)));
                            } else {
                                ((VButton)child).setMinWidth(minButtonWidth);
                            }
                        }
                    } else if (!this.isPadLike && (RomStyleUtils.isLargeScreen(this.mContext) || RomStyleUtils.isWideWindow(this.mContext)) || this.isPadLike && RomStyleUtils.isPadScreen(this.mContext)) {
                        // A display wider than 500dp, or a real width over 500dp when full screen
                        // in a small layout, gets the large minimum. Otherwise pads get their own
                        // size and everything else the standard one, each chosen by isNewRomStyle.
                        if (this.displaySize.x > ColorResUtils.getDimensionPixelSize(this.mContext, R.dimen.torviria_dialog_500dp) || this.fullScreen && this.useSmallLayout && this.realDisplaySize.x > ColorResUtils.getDimensionPixelSize(this.mContext, R.dimen.torviria_dialog_500dp)) {
                            ((VButton) child).setMinWidth(ColorResUtils.getDimensionPixelSize(this.mContext, RomStyleUtils.isNewRomStyle() ? R.dimen.torviria_dialog_button_min_width_m : R.dimen.torviria_dialog_button_min_width_m_vos));
                        } else if (this.isPadLike && RomStyleUtils.isPadScreen(this.mContext)) {
                            ((VButton) child).setMinWidth(ColorResUtils.getDimensionPixelSize(this.mContext, RomStyleUtils.isNewRomStyle() ? R.dimen.torviria_dialog_button_min_width_pad_rom16_0 : R.dimen.torviria_dialog_button_min_width_vos));
                        } else {
                            ((VButton) child).setMinWidth(ColorResUtils.getDimensionPixelSize(this.mContext, RomStyleUtils.isNewRomStyle() ? R.dimen.torviria_dialog_button_min_width : R.dimen.torviria_dialog_button_min_width_vos));
                        }
                    }

                    // On flip devices this replaces whatever minimum width was set above.
                    if (RomStyleUtils.isFlip(this.mContext)) {
                        ((VButton) child).setMinWidth(ColorResUtils.getDimensionPixelSize(this.mContext, R.dimen.torviria_dialog_button_min_width_flip));
                    }

                    VButton button = (VButton) child;

                    // The button is refreshed only when it reports that it needs it.
                    if ( button.needsUpdate()) {
                        button.update();
                    }
                }
            }
        } else {
            // Second path: decides between row and stack, then sets the minimum height.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (!this.stacked) {
                // Only growth while not stacked returns the buttons to a row. A shrink keeps the
                // current orientation and leaves the fit test below to decide.
                if (width > this.lastWidth && this.isVertical()) {
                    this.applyLayoutMode(false, width);
                }

                this.lastWidth = width;
            }

            boolean needsRemeasure = false;
            int widthSpec = widthMeasureSpec;
            // An exact width is measured as AT_MOST, so LinearLayout can report that the buttons
            // overflow; if they stay in a row, they are measured again later with the exact spec.
            if (!this.isVertical() && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                needsRemeasure = true;
                widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            }

            super.onMeasure(widthSpec, heightMeasureSpec);
            if (!this.isVertical()) {
                // Keeps only the state bits of the measured width; 16777216 is the too-small flag
                // LinearLayout sets when its children did not fit.
                int measuredState = this.getMeasuredWidthAndState() & -16777216;
                int visibleCount = 0;
                boolean textWraps = false;
                for (int index = 0; index < this.getChildCount(); ++index) {
                    View child = this.getChildAt(index);
                    if (child instanceof VButton) {
                        if (child.getVisibility() == View.VISIBLE) {
                            this.measureTextView.setText(((VButton) child).getButtonTextView().getText());
                            this.measureTextView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ((VButton) child).getButtonTextView().getTextSize());
                            // Each label gets half the row, minus the button's horizontal padding
                            // and the gutter. For example, width 600, padding 20 and 20, and
                            // gutter 16 gives 300 - 40 - 16 = 244.
                            int textWidth = width / 2 - child.getPaddingEnd() - child.getPaddingStart() - ColorResUtils.getDimensionPixelSize(this.getContext(), R.dimen.torviria_dialog_button_gutter_fos15);
                            // The very large AT_MOST height leaves only the width to decide how
                            // many lines the label takes.
                            this.measureTextView.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
                            boolean moreThanTwoLines = this.measureTextView.getLineCount() > 2;
                            boolean moreThanOneLine = this.measureTextView.getLineCount() > 1;
                            boolean tooNarrow = textWidth < ColorResUtils.getDimensionPixelSize(this.getContext(), R.dimen.torviria_dialog_button_two_line_min_width_fos15);
                            // A label wraps if it needs more than two lines, or two lines when the
                            // half-width is below the two-line minimum.
                            textWraps |= moreThanTwoLines || moreThanOneLine && tooNarrow;
                            ++visibleCount;
                        }
                    }
                }

                // On fos15, stack two buttons whose text wraps, or three buttons, or a forced
                // stack. Elsewhere, stack when the row overflowed, there are three buttons, or
                // stacking is forced.
                if (RomStyleUtils.isFos15(this.getContext()) ? visibleCount == 2 && textWraps || visibleCount == 3 || this.stacked
                        : measuredState == 16777216 || visibleCount == 3 || this.stacked) {
                    this.applyLayoutMode(true, width);
                    // After switching to vertical, the children are measured again with the
                    // original specs, and the later second measure is skipped.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    needsRemeasure = false;
                } else {
                    View spacer = this.findViewById(R.id.spacer);
                    View divider = this.findViewById(R.id.divider);
                    // In an fos15 row, the spacer is removed and the buttons are centered. One
                    // button loses its margins; two buttons get back the values saved when they
                    // were stacked, and the divider between them is shown.
                    if (RomStyleUtils.isFos15(this.getContext())) {
                        if (spacer != null) {
                            this.setGravity(Gravity.CENTER_HORIZONTAL);
                            spacer.setVisibility(View.GONE);
                            if (visibleCount == 1) {
                                divider.setVisibility(View.GONE);
                            }
                        }

                        for (int index = 0; index < this.getChildCount(); ++index) {
                            View child = this.getChildAt(index);
                            if (child instanceof VButton) {
                                if (child.getVisibility() == View.VISIBLE) {
                                    android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) child.getLayoutParams();
                                    params.setMargins(0, 0, 0, 0);
                                    if (visibleCount == 1) {
                                        params.setMarginStart(0);
                                        params.setMarginEnd(0);
                                    } else if (visibleCount == 2 && this.savedParams.containsKey(index)) {
                                        VDialogButtonPanel.SavedButtonParams saved = (VDialogButtonPanel.SavedButtonParams) this.savedParams.get(index);
                                        if (saved != null) {
                                            params.setMarginStart(saved.getMarginStart());
                                            params.setMarginEnd(saved.getMarginEnd());
                                            params.weight = saved.getWeight();
                                            params.gravity = saved.getGravity();
                                            if (((VButton) child).getDrawType() == 1) {
                                                ((VButton) child).setPaddingRelative(saved.getPaddingStart(), ((VButton) child).getPaddingTop(), saved.getPaddingEnd(), ((VButton) child).getPaddingBottom());
                                            }
                                        }

                                        divider.setVisibility(View.VISIBLE);
                                    }

                                    child.setLayoutParams(params);
                                }
                            }
                        }
                    } else if (divider != null) {
                        divider.setVisibility(View.GONE);
                    }
                }
            }

            // A row measured as AT_MOST above is measured again with the exact spec so it takes
            // the full width.
            if (needsRemeasure) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            // 以第一个可见按钮计算最小高度
            int minimumHeight = 0;
            // Minimum height is the first visible child's measured height plus the top padding and
            // its vertical margins. For example, a 48px button, 8px top padding, no margins and
            // 8px bottom padding gives 64 in a row.
            int firstVisible = this.findVisibleChild(0);
            if (firstVisible >= 0) {
                View firstChild = this.getChildAt(firstVisible);
                android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) firstChild.getLayoutParams();
                minimumHeight += firstChild.getMeasuredHeight() + this.getPaddingTop() + params.topMargin + params.bottomMargin;
                if (this.isVertical()) {
                    int nextVisible = this.findVisibleChild(firstVisible + 1);
                    if (nextVisible >= 0) {
                        View nextChild = this.getChildAt(nextVisible);
                        // In a stack, the next visible button's top padding and 16dp (converted by
                        // the display density) are added, so the minimum shows a bit of the second
                        // button.
                        minimumHeight += nextChild.getPaddingTop() + (int) (this.getResources().getDisplayMetrics().density * 16.0F);
                    }
                } else {
                    minimumHeight += this.getPaddingBottom();
                }
            }

            // The height is set only when it changes, so a pass that gives the same value does not
            // store it again.
            if (this.getMinimumHeight() != minimumHeight) {
                this.setMinimumHeight(minimumHeight);
            }
        }

    }

    /**
     * 设置是否 是大屏 显示
     * @param fullScreen
     */
    public void setFullScreenStyle(boolean fullScreen) {
        // Only takes effect in the first measure path's 500dp test, on the next measure.
        this.fullScreen = fullScreen;
    }

    /**
     * Holds one button's margins, weight, gravity and padding as they were before applyLayoutMode
     * stacked it, for the fos15 two-button row to restore.
     */
    static class SavedButtonParams {
        private int marginStart;
        private int marginEnd;
        private float weight;
        private int gravity;
        private int paddingStart;
        private int paddingEnd;

        public SavedButtonParams() {
        }

        public int getMarginStart() {
            return marginStart;
        }

        public void setMarginStart(int marginStart) {
            this.marginStart = marginStart;
        }

        public int getMarginEnd() {
            return marginEnd;
        }

        public void setMarginEnd(int marginEnd) {
            this.marginEnd = marginEnd;
        }

        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public int getGravity() {
            return gravity;
        }

        /**
         * Stores the value that getGravity returns.
         */
        public void setGravity2(int gravity) {
            this.gravity = gravity;
        }

        public int getPaddingStart() {
            return paddingStart;
        }

        public void setPaddingStart(int paddingStart) {
            this.paddingStart = paddingStart;
        }

        public int getPaddingEnd() {
            return paddingEnd;
        }

        public void setPaddingEnd(int paddingEnd) {
            this.paddingEnd = paddingEnd;
        }
    }
}
