/*
 * A TextView that stores each text size and auto-size setting as the caller gave it, scales it
 * through FontSizeLimitUtils by a limit level and passes only the scaled value to TextView;
 * setFontLimitedLevel replays the stored values at the new level. Each layout build goes through
 * layoutWithWrapper, where a subclass may return a CollapsingLayout that is written into
 * TextView's private mLayout by reflection; on API 35 and above a rebuild is skipped when the
 * cached inputs still match. Marquee start, stop and running state are reached by reflection on
 * TextView's private members. When marquee text is wider than the space it has, the view reports
 * itself selected, adds the selected state to its text colors and clears selection in
 * accessibility info.
 */
package androidx.appcompat.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.AutoSizeableTextView;

import collapsing.CollapsingLayout;
import debug.DebugFlags;

import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.FontSizeLimitUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ViewCompatUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

@SuppressLint("RestrictedApi")
public class VFontLimitedTextView extends TextView implements AutoSizeableTextView {

    private static final String TAG = "VFontLimitedTextView";
    /**
     * Drawing box of the boring metrics used for the last rebuild; it holds -1 on every side until
     * metrics are first recorded.
     */
    private RectF mDrawingBounds = new RectF(-1, -1, -1, -1);
    /**
     * Result of createWrapperLayout from the last rebuild; while it is null, every API 35+ call
     * rebuilds the layout.
     */
    private CollapsingLayout wrapperLayout;

    /**
     * Last specs passed to onMeasure, kept so forceLayoutImmeditily can measure again with them;
     * Integer.MIN_VALUE until the first measure.
     */
    private int mOldWidthMeasureSpec = Integer.MIN_VALUE;
    private int mOldHeightMeasureSpec = Integer.MIN_VALUE;
    /**
     * Inputs of the last API 35+ rebuild, compared with the next call's arguments to decide
     * whether to rebuild.
     */
    private int mEellipsisWidth;
    private int mWantWidth;
    private boolean mBringIntoView;
    private String mLayoutText;

    /**
     * 字号单位
     */
    private int fontUnit = TypedValue.COMPLEX_UNIT_PX;
    /**
     * 原始字号
     */
    private float originalFontSizeLimited;

    /**
     * 限制级别
     */
    private int mFontLimitedLevel = -1;

    /**
     * Auto-size values as the caller passed them, before scaling; -1 until a valid configuration
     * arrives, and the public getters return these instead of TextView's scaled values.
     */
    private int mAutoSizeMinTextSize = -1;
    private int mAutoSizeMaxTextSize = -1;
    private int mAutoSizeStepGranularity = -1;
    private int mAutoFontUnit;
    /**
     * The caller's preset array itself, not the scaled copy handed to TextView.
     */
    private int[] mAutoPresetSizes;

    private android.text.TextWatcher mOnTextChangedListener;

    /** False only while the TextView constructor runs, before the field initializers. */
    private boolean mAutoSizeReady = true;

    public VFontLimitedTextView(Context context) {
        this(context, null);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public VFontLimitedTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // super.getTextSize() is read because this class's getTextSize returns the stored
        // original; the value is in pixels, which matches fontUnit's default of COMPLEX_UNIT_PX.
        originalFontSizeLimited = super.getTextSize();
        // TextView's constructor has read the auto-size attributes of the same attribute set.
        setTextDirection(View.TEXT_DIRECTION_LOCALE);
    }

    public int getFontUnit() {
        return fontUnit;
    }

    public int getFontLimitedLevel() {
        return mFontLimitedLevel;
    }

    public void setFontLimitedLevel(int fontLimitedLevel) {
        if (this.mFontLimitedLevel == fontLimitedLevel) {
            return;
        }
        // The replays below scale the stored sizes at the new level; while the configuration
        // fields are still -1, the configuration call stops at its non-positive guard.
        this.mFontLimitedLevel = fontLimitedLevel;
        //更新至textsize
        setTextSize(fontUnit, originalFontSizeLimited);
        //更新至autosize
        setAutoSizeTextTypeUniformWithConfiguration(mAutoSizeMinTextSize, mAutoSizeMaxTextSize, mAutoSizeStepGranularity, mAutoFontUnit);
        setAutoSizeTextTypeUniformWithPresetSizes(mAutoPresetSizes, mAutoFontUnit);
    }

    /**
     * 等同于super.getTextSize()
     */
    @Deprecated
    public float getFontLimitedSize() {
        return super.getTextSize();
    }

    /**
     * 记录原始字号，按限制级别换算后交给TextView
     */
    @Override
    public void setTextSize(int unit, float size) {
        // The unscaled size and its unit are kept so getTextSize and later level changes can use
        // them.
        originalFontSizeLimited = size;
        fontUnit = unit;
        //按限制级别换算字号并取整
        float newSize = Math.round(FontSizeLimitUtils.getLimitedFontSize(mContext, originalFontSizeLimited, mFontLimitedLevel));
        // mAutoSizeReady is false only while the TextView constructor is still running, before
        // this class's field initializers. While auto-size is enabled the size is recorded but not
        // applied.
        if (mAutoSizeReady && !isAutoSizeEnable()) {
            // The scaled size is applied in the caller's unit; for example a limited size of 17.6
            // is rounded to 18 before it reaches TextView.
            super.setTextSize(unit, newSize);
        }
    }

    /**
     * 返回设置的原始字号
     */
    @Override
    public float getTextSize() {
        // Unlike TextView, this returns the size in the unit it was set with, not the pixel size
        // being drawn.
        return getOriginalFontSizeLimited();
    }

    public float getOriginalFontSizeLimited() {
        return originalFontSizeLimited;
    }

    public void switchMarqueeStartStop(boolean isStart) {
        if (isStart) {
            // Both branches call TextView's private marquee methods by reflection and do nothing
            // unless ellipsize is MARQUEE.
            startMarqueeReflect();
        } else {
            stopMarqueeReflect();
        }
    }

    @Override
    public void makeNewLayout(int wantWidth, int hintWidth, @Nullable BoringLayout.Metrics boring, @Nullable BoringLayout.Metrics hintBoring, int ellipsisWidth, boolean bringIntoView) {
        // On API 35 and above the layout is rebuilt only when no wrapper or layout exists yet, or
        // when the text, drawing bounds, wanted width, ellipsis width or bring-into-view flag changed.
        // Below API 35 it is rebuilt on every call.
        if (Build.VERSION.SDK_INT >= 35) {
            // A null boring metrics skips the bounds comparison; the text is compared by content
            // against the String copy saved at the last rebuild.
            if (wrapperLayout == null || getLayout() == null || (boring != null && !mDrawingBounds.equals(boring.getDrawingBoundingBox()))
                    || mWantWidth != wantWidth || mEellipsisWidth != ellipsisWidth || (mBringIntoView != bringIntoView)
                    || !TextUtils.equals(mLayoutText, getText())
            ) {
                mLayoutText = String.valueOf(getText());
                if (boring != null) {
                    mDrawingBounds.set(boring.getDrawingBoundingBox());
                }
                mWantWidth = wantWidth;
                mEellipsisWidth = ellipsisWidth;
                mBringIntoView = bringIntoView;
                layoutWithWrapper(wantWidth, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
            }
        } else {
            layoutWithWrapper(wantWidth, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
        }
    }

    private void layoutWithWrapper(int wantWidth, int hintWidth, @Nullable BoringLayout.Metrics boring, @Nullable BoringLayout.Metrics hintBoring, int ellipsisWidth, boolean bringIntoView) {
        // TextView builds its own layout first; that layout is then passed to the subclass hook.
        super.makeNewLayout(wantWidth, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
        wrapperLayout = createWrapperLayout(getLayout(), boring, hintBoring);
        if (wrapperLayout != null) {
            // Replacing TextView's private mLayout makes getLayout and drawing use the wrapper; a
            // null wrapper leaves TextView's layout in place.
            FoldableUtils.setFieldValue(this, "mLayout", wrapperLayout);
        }
    }

    /**
     * Hook for subclasses to wrap the layout TextView just built; returning null, as here, keeps
     * the plain layout.
     */
    protected @Nullable
    CollapsingLayout createWrapperLayout(Layout originLayout, BoringLayout.Metrics boring, BoringLayout.Metrics hintBoring) {
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Runs after each draw so the horizontal fading edge follows whether the marquee is
        // running.
        updateFadingEdge();
        if (DebugFlags.DEBUG) {
            LogUtils2.debug(TAG, "draw:  ");
        }
    }

    /**
     * 可用于强制立即重新布局
     */
    public void forceLayoutImmeditily() {
        if (!isAttachedToWindow()) {
            return;
        }

        boolean mInLayout = isInLayout();
        boolean mNeedsLayout = isLayoutRequested();
        LogUtils2.debug(TAG, "forceLayoutImmeditily: " + new StringBuffer().append("isLayoutRequested  = " + mNeedsLayout + ";").append("isInLayout  = " + mInLayout + ";"));
        // Continues only while a layout pass is in progress; otherwise the method only logs.
        if (!mInLayout) {
            return;
        }
        forceLayout();
        // Measures again with the specs recorded in the last onMeasure.
        measure(mOldWidthMeasureSpec, mOldHeightMeasureSpec); // 二次触发父布局进行重新布局
        postInvalidate();
        //当mInLayout返回true且mNeedsLayout返回false时 会不触发requestLayout 可能会导致部分场景异常
        if (this.getParent() instanceof View) {
            // The parent and grandparent are remeasured as well, each with the specs read from its
            // own View fields.
            remeasureView((View) this.getParent());
        }
        if (this.getParent().getParent() instanceof View) {
            remeasureView((View) this.getParent().getParent());
        }
        requestLayout();
        // One animation frame later, layout is requested again if the view is still laying out or
        // still has a pending request.
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                final boolean isLayoutRequested1 = isLayoutRequested();
                final boolean inLayout1 = isInLayout();
                if (DebugFlags.DEBUG) {
                    LogUtils2.debug(TAG, "forceLayoutImmeditily$run: " + new StringBuffer().append("isLayoutRequested  = " + isLayoutRequested1 + ";").append("isInLayout  = " + inLayout1 + ";"));
                }
                if (inLayout1 || isLayoutRequested1) {
                    requestLayout();
                }
            }
        });
    }

    private static void remeasureView(View view) {
        // Reads View's private last measure specs by reflection; a missing value becomes
        // Integer.MIN_VALUE and the view is then left untouched.
        Object originWidthMeasureSpecObj = FoldableUtils.getFieldValue(view, "mOldWidthMeasureSpec");
        Object originHeightMeasureSpecObj = FoldableUtils.getFieldValue(view, "mOldHeightMeasureSpec");
        final int originWidthMeasureSpec = StringUtils.toInt(originWidthMeasureSpecObj, Integer.MIN_VALUE);
        final int originHeightMeasureSpec = StringUtils.toInt(originHeightMeasureSpecObj, Integer.MIN_VALUE);
        if (originHeightMeasureSpec != Integer.MIN_VALUE && originWidthMeasureSpec != Integer.MIN_VALUE) {
            //强制父布局重新布局
            view.forceLayout();
            view.measure(originWidthMeasureSpec, originHeightMeasureSpec);
            int l = view.getLeft();
            int t = view.getTop();
            int r = view.getRight();
            int b = view.getBottom();
            // Laying out first with left shifted by one makes the frame differ from the current
            // one, and the second call restores the original bounds.
            view.layout(l + 1, t, r, b);
            view.layout(l, t, r, b);
            view.postInvalidate();
        }
    }

    /**
     * Reflected isRunning method of TextView's private marquee object, looked up once on first
     * use.
     */
    private Method isMarqueeRunningMethod;

    /**
     * 判断是否正在滚动
     *
     * @return true-正在滚动 false不是正在滚动
     */
    private boolean isMarqueeRunning() {
        // Without MARQUEE ellipsize or a marquee object the marquee counts as not running.
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE || getMarqueeObj() == null) {
            return false;
        }
        if (isMarqueeRunningMethod == null) {
            isMarqueeRunningMethod = FoldableUtils.getMethod(mMarqueeObjLimitedView, "isRunning");
        }
        return StringUtils.toBoolean(FoldableUtils.invokeMethod(mMarqueeObjLimitedView, isMarqueeRunningMethod), false);
    }

    private Method canMarqueeMethodLimitedView;
    private Object mMarqueeObjLimitedView;

    /**
     * True when marquee text's first line is wider than the width left after compound padding, or
     * when no width is left at all.
     */
    private boolean isTextTooWide() {
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return false;
        }
        if (StringUtils.isEmpty(getText() + "")) {
            return false;
        }
        Layout layout = getLayout();
        if (layout == null) {
            return false;
        }

        // A finite positive max width wins, then the current width, then the measured width; with
        // max width 300 and padding of 20 on each side, a first line of 280 exceeds the 260 left
        // and counts as too wide.
        int width = getMaxWidth() > 0 && getMaxWidth() < Integer.MAX_VALUE ? getMaxWidth() : getWidth();
        final int measuredWidth = getMeasuredWidth();
        if (width <= 0) {
            width = measuredWidth;
        }
        int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        boolean isTextTooLong = false;
        if (availableWidth <= 0 || layout.getLineWidth(0) > availableWidth) {
            isTextTooLong = true;
        }
        return isTextTooLong;
    }

    private void updateFadingEdge() {
        if (isMarqueeRunning()) {
            setHorizontalFadingEdgeEnabled(true);
        } else {
            setHorizontalFadingEdgeEnabled(false);
        }
    }

    private Method marqueeStartMethod;
    /**
     * Set after the first lookup so it is tried only once, even when the lookup returns null.
     */
    private boolean hasCheckStartMethod;

    private void startMarqueeReflect() {
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return;
        }
        if (marqueeStartMethod == null && !hasCheckStartMethod) {
            marqueeStartMethod = FoldableUtils.getMethod(this, "startMarquee");
            hasCheckStartMethod = true;
        }
        FoldableUtils.invokeMethod(this, marqueeStartMethod);
    }

    /**
     * TextView's private mMarquee is read by reflection and cached once found; while it is null
     * the read is repeated on each call.
     */
    private Object getMarqueeObj() {
        if (mMarqueeObjLimitedView == null) {
            mMarqueeObjLimitedView = FoldableUtils.getFieldValue(this, "mMarquee");
        }
        return mMarqueeObjLimitedView;
    }

    private Method marqueeStopMethod;
    private boolean hasCheckStopMethod;

    private void stopMarqueeReflect() {
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return;
        }
        if (marqueeStopMethod == null && !hasCheckStopMethod) {
            marqueeStopMethod = FoldableUtils.getMethod(this, "stopMarquee");
            hasCheckStopMethod = true;
        }
        FoldableUtils.invokeMethod(this, marqueeStopMethod);
    }

    /**
     * 切换为跑马灯时同步选中态的文字颜色
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        // The selected color state is added only when ellipsize changes into MARQUEE from another
        // mode.
        boolean isStart = false;
        if (ellipsize == TextUtils.TruncateAt.MARQUEE && getEllipsize() != ellipsize) {
            isStart = true;
        }
        super.setEllipsize(ellipsize);
        if (!isStart) {
            return;
        }
        // The current colors are passed back through setTextColorInternal so the selected state is
        // added to them.
        setTextColorInternal(getTextColors());
    }

    public void setOnTextChangedListener(android.text.TextWatcher listener) {
        if (listener != null) {
            getText();
            throw null;
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    private void setTextColorInternal(ColorStateList colors) {
        //直接对colors对象添加选中态
        ViewCompatUtils.applyColorState(colors, android.R.attr.state_selected);
        super.setTextColor(colors);
    }

    /**
     * 文字超出宽度时按选中态设置颜色
     */
    @Override
    public void setTextColor(ColorStateList colors) {
        // The check needs a layout; colors set before one exists pass through unchanged.
        if (isTextTooWide()) {
            setTextColorInternal(colors);
        } else {
            super.setTextColor(colors);
        }
    }

    /**
     * 文字超出宽度时视为选中
     */
    @Override
    public boolean isSelected() {
        // Text that is too wide for its marquee makes the view report selected, which is the state
        // TextView's marquee waits for.
        if (isTextTooWide()) {
            return true;
        }
        return super.isSelected();
    }

    /**
     * 文字超出宽度时无障碍信息不报告选中
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (isTextTooWide()) {
            // Accessibility services get the real selection rather than the forced state from
            // isSelected.
            info.setSelected(false);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //延迟到动画帧重新布局
        this.postOnAnimationDelayed(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        }, 150);
    }

    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize, int autoSizeMaxTextSize, int autoSizeStepGranularity, int unit) {
        // A configuration with any value at or below zero is ignored and nothing is stored.
        if (autoSizeMinTextSize <= 0 || autoSizeMaxTextSize <= 0 || autoSizeStepGranularity <= 0) {
            return;
        }
        this.mAutoSizeMinTextSize = autoSizeMinTextSize;
        this.mAutoSizeMaxTextSize = autoSizeMaxTextSize;
        this.mAutoSizeStepGranularity = autoSizeStepGranularity;
        this.mAutoFontUnit = unit;
        // While the TextView constructor runs, the values are only stored and TextView is not
        // configured.
        if (!mAutoSizeReady) {
            return;
        }
        // Minimum, maximum and step are each scaled by the limit level and rounded before TextView
        // gets them with the caller's unit.
        final int minTextSize = Math.round(FontSizeLimitUtils.getLimitedFontSize(mContext, autoSizeMinTextSize, mFontLimitedLevel));
        final int maxTextSize = Math.round(FontSizeLimitUtils.getLimitedFontSize(mContext, autoSizeMaxTextSize, mFontLimitedLevel));
        final int stepSize = Math.round(FontSizeLimitUtils.getLimitedFontSize(mContext, autoSizeStepGranularity, mFontLimitedLevel));
        int orinalMinTextSize = super.getAutoSizeMinTextSize();
        int orinalMaxTextSize = super.getAutoSizeMaxTextSize();
        int orinalStepSize = super.getAutoSizeStepGranularity();

        final boolean isEqualOrignialRawParams = this.mAutoSizeMaxTextSize == autoSizeMinTextSize && this.mAutoSizeMinTextSize == autoSizeMaxTextSize && this.mAutoSizeStepGranularity == autoSizeStepGranularity;
        final boolean isEqualOrignialParams = orinalMinTextSize == minTextSize && orinalMaxTextSize == maxTextSize && orinalStepSize == stepSize;
        if (!isEqualOrignialRawParams || !isEqualOrignialParams) {
            super.setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize, stepSize, unit);
        }
    }

    @Override
    public void setAutoSizeTextTypeUniformWithPresetSizes(int[] autosizePresetTextSizes, int unit) {
        // An empty preset list is ignored and nothing is stored.
        if (ArrayUtils.length(autosizePresetTextSizes) <= 0) {
            return;
        }
        this.mAutoPresetSizes = autosizePresetTextSizes;
        this.mAutoFontUnit = unit;

        if (!mAutoSizeReady) {
            return;
        }

        // The caller's array is kept as given; TextView gets a copy with each size scaled by the
        // limit level and rounded.
        int[] newPresets = new int[autosizePresetTextSizes.length];
        for (int i = 0; i < ArrayUtils.length(autosizePresetTextSizes); i++) {
            newPresets[i] = Math.round(FontSizeLimitUtils.getLimitedFontSize(mContext, autosizePresetTextSizes[i], mFontLimitedLevel));
        }
        int[] orignialPresets = super.getAutoSizeTextAvailableSizes();
        boolean isEqualOrignialRawParams = Arrays.equals(this.mAutoPresetSizes, autosizePresetTextSizes);
        boolean isEqualOrignialParams = Arrays.equals(orignialPresets, newPresets);
        if (!isEqualOrignialRawParams || !isEqualOrignialParams) {
            super.setAutoSizeTextTypeUniformWithPresetSizes(newPresets, unit);
        }
    }

    @Override
    public int getAutoSizeStepGranularity() {
        // These return the caller's unscaled values, or -1 when no valid configuration was set.
        return mAutoSizeStepGranularity;
    }

    @Override
    public int getAutoSizeMinTextSize() {
        return mAutoSizeMinTextSize;
    }

    @Override
    public int getAutoSizeMaxTextSize() {
        return mAutoSizeMaxTextSize;
    }

    @Override
    public void setAutoSizeTextTypeWithDefaults(int autoSizeTextType) {
        // Calls made during the TextView constructor are dropped.
        if (mAutoSizeReady) {
            super.setAutoSizeTextTypeWithDefaults(autoSizeTextType);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public int getAutoSizeTextType() {
        // Reports 0, meaning no auto-size, while the TextView constructor is running.
        if (mAutoSizeReady) {
            return super.getAutoSizeTextType();
        }
        return 0;
    }

    @Override
    public int[] getAutoSizeTextAvailableSizes() {
        if (mAutoSizeReady) {
            return super.getAutoSizeTextAvailableSizes();
        }
        return new int[0];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recorded after TextView measures, for forceLayoutImmeditily.
        this.mOldWidthMeasureSpec = widthMeasureSpec;
        this.mOldHeightMeasureSpec = heightMeasureSpec;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    public int getOldHeightMeasureSpec() {
        return mOldHeightMeasureSpec;
    }

    public int getOldWidthMeasureSpec() {
        return mOldWidthMeasureSpec;
    }

    public boolean isAutoSizeEnable() {
        // False during the TextView constructor, when TextView's auto-size state is not yet read
        // through this class.
        return mAutoSizeReady && super.getAutoSizeTextType() != AUTO_SIZE_TEXT_TYPE_NONE;
    }

    public int getAutoSizeBestSizeIndex() {
        // Gives 0 when auto-size is off.
        if (!isAutoSizeEnable()) {
            return 0;
        }
        return bestSizeIndex();
    }

    //是否正在以最大规格显示
    public boolean isAutoSizeUseMaxLevel() {
        // Counts as the largest size when auto-size is off; otherwise compares the chosen index
        // with the last index, the largest size in TextView's ascending list.
        if (mAutoSizeReady && isAutoSizeEnable()) {
            int[] availableSize = getAutoSizeTextAvailableSizes();
            return getAutoBestSizeIndex() == availableSize.length - 1;
        } else {
            return true;
        }
    }

    //自动字号生效时返回自动字号的单位，否则返回设置的字号单位
    @Override
    public int getTextSizeUnit() {
        // Follows the unit of whichever sizing is in effect, auto-size or a fixed size.
        if (isAutoSizeEnable()) {
            return mAutoFontUnit;
        }
        return fontUnit;
    }

    public int getAutoBestSizeIndex() {
        // Gives -1 while the TextView constructor runs.
        return mAutoSizeReady ? bestSizeIndex() : -1;
    }

    /** The index of the size TextView's auto-size chose among the available sizes. */
    private int bestSizeIndex() {
        // Scans down from the largest size to the first one not above the drawn pixel size; with
        // sizes 12, 14 and 16 and a drawn size of 15 it returns 1, and below 12 it returns 0.
        int[] sizes = super.getAutoSizeTextAvailableSizes();
        int rendered = Math.round(super.getTextSize());
        for (int i = sizes.length - 1; i >= 0; i--) {
            if (sizes[i] <= rendered) {
                return i;
            }
        }
        return 0;
    }
}
