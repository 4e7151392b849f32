/*
 * Computes the blur alpha of two side blur views while a pager scrolls or a tab is clicked. Each
 * page has a stored left and right target alpha, filled through setLeftAlpha and setRightAlpha.
 * During a scroll between neighboring pages, calcLeftBlur or calcRightBlur interpolates between
 * the two pages' alphas over transitionRange pixels, and onPageScrolled clamps the result before
 * applying it. A tab jump of more than one page instead applies the largest alpha found across the
 * pages spanned. Every public entry point except setPageCount does nothing when blur is
 * unsupported or globally disabled.
 */
package discover;

import android.content.Context;
import android.view.View;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.VBlurUtils;

import app.util.CalLog;
import discover.adapter.AlmanacPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ViewPager blur utils
 */

public class ViewPagerBlurHelper {
    private static final String TAG = "ViewPagerBlurUtils";

    /**
     * Length of the ramp, in pixels, over which blur moves from one page's alpha to the other's.
     */
    private float transitionRange;

    /**
     * maxLeft, maxRight, minLeft and minRight hold the bounds of the current step and are reused
     * by onPageScrolled to clamp the result.
     */
    private float maxLeft;

    private float maxRight;

    private float minLeft;

    private float minRight;

    private float leftBlur;

    private float rightBlur;

    private List<Float> leftAlphas;

    private List<Float> rightAlphas;

    /**
     * Used as the full scroll distance in the ramp-down formulas, where the pixel offset is
     * subtracted from it; it is only set through setPageCount.
     */
    private int pageCount;

    private Context context;

    public ViewPagerBlurHelper(Context context) {
        // Both lists are sized from AlmanacPagerAdapter.pageCount when the helper is built and are
        // never resized; every value starts at 0.
        leftAlphas = new ArrayList<>(Collections.nCopies(AlmanacPagerAdapter.pageCount, 0f));
        rightAlphas = new ArrayList<>(Collections.nCopies(AlmanacPagerAdapter.pageCount, 0f));
        transitionRange = ColorResUtils.dp2Px(16);//设置模糊起始过渡范围
        this.context = context;
    }

    /**
     * Checked on each call rather than cached, so a change in the system setting takes effect on
     * the next call.
     */
    private boolean isBlurSupported() {
        boolean isBlurSupport = VBlurUtils.isBlurSupported(context); //是否支持模糊
        boolean globalBlur = VBlurUtils.isGlobalBlurEnabled(context); //获取系统强调——模糊的开启状态
        return (isBlurSupport && globalBlur);
    }

    private void calcLeftBlur(int current, int target, int positionOffsetPixels) {
        maxLeft = Math.max(leftAlphas.get(current), leftAlphas.get(target));
        minLeft = Math.min(leftAlphas.get(current), leftAlphas.get(target));

        maxRight = Math.max(rightAlphas.get(current), rightAlphas.get(target));
        minRight = Math.min(rightAlphas.get(current), rightAlphas.get(target));

        // These lines together form a linear ramp: blur = min + (max - min) * min(offset, range) /
        // range. Example: min 0.2, max 0.6, range 40, offset 10 gives 0.2 + 0.4 * 10 / 40 = 0.3,
        // and any offset past 40 gives 0.6.
        leftBlur = (maxLeft - minLeft) * 100 / transitionRange;
        rightBlur = (maxRight - minRight) * 100 / transitionRange;

        leftBlur = leftBlur / 100 * (positionOffsetPixels > transitionRange ? transitionRange : positionOffsetPixels) + minLeft;
        rightBlur = rightBlur / 100 * (positionOffsetPixels > transitionRange ? transitionRange : positionOffsetPixels) + minRight;

        // When the first page has the higher alpha, blur holds at the maximum and only falls
        // toward the second page's alpha in the last transitionRange pixels. Example: max 0.6, min
        // 0.2, range 40, pageCount - offset = 10 gives 0.4 / 40 * 10 + 0.2 = 0.3.
        if (leftAlphas.get(current) > leftAlphas.get(target)) {
            leftBlur = maxLeft;
            if (pageCount - positionOffsetPixels <= transitionRange) {
                leftBlur = (leftBlur - minLeft) / transitionRange * (pageCount - positionOffsetPixels) + leftAlphas.get(target);
            }
        }

        if (rightAlphas.get(current) > rightAlphas.get(target)) {
            rightBlur = maxRight;
            if (pageCount - positionOffsetPixels <= transitionRange) {
                rightBlur = (rightBlur - minRight) / transitionRange * (pageCount - positionOffsetPixels) + rightAlphas.get(target);
            }
        }
    }

    private void calcRightBlur(int target, int current, int positionOffsetPixels) {
        maxLeft = Math.max(leftAlphas.get(target), leftAlphas.get(current));
        minLeft = Math.min(leftAlphas.get(target), leftAlphas.get(current));

        maxRight = Math.max(rightAlphas.get(target), rightAlphas.get(current));
        minRight = Math.min(rightAlphas.get(target), rightAlphas.get(current));

        leftBlur = (maxLeft - minLeft) * 100 / transitionRange;
        rightBlur = (maxRight - minRight) * 100 / transitionRange;

        // Mirror of calcLeftBlur: the rising ramp is driven by the remaining distance pageCount -
        // offset, capped at transitionRange, instead of by the offset.
        leftBlur = leftBlur / 100 * ((float) pageCount - (float) positionOffsetPixels > transitionRange ? transitionRange : (float) pageCount - (float) positionOffsetPixels) + minLeft;
        rightBlur = rightBlur / 100 * ((float) pageCount - (float) positionOffsetPixels > transitionRange ? transitionRange : (float) pageCount - (float) positionOffsetPixels) + minRight;

        if (leftAlphas.get(target) < leftAlphas.get(current)) {
            leftBlur = maxLeft;
            // Here the falling ramp runs while the offset itself is within transitionRange,
            // reaching the target's alpha at offset 0.
            if (positionOffsetPixels <= transitionRange) {
                leftBlur = (leftBlur - minLeft) / transitionRange * ((float) positionOffsetPixels) + leftAlphas.get(target);
            }
        }

        if (rightAlphas.get(target) < rightAlphas.get(current)) {
            rightBlur = maxRight;
            if (positionOffsetPixels <= transitionRange) {
                rightBlur = (rightBlur - minRight) / transitionRange * ((float) positionOffsetPixels) + rightAlphas.get(target);
            }
        }
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * An index outside the list is logged and not stored.
     */
    public void setLeftAlpha(int position, Float alpha) {
        if (!isBlurSupported()) return; //不支持模糊时不处理

        if (leftAlphas != null && position >= 0 && position < leftAlphas.size()) {
            leftAlphas.set(position, alpha);
        } else {
            CalLog.debug(TAG, "Error updating alpha list at position " + position);
        }
    }

    public void setRightAlpha(int position, Float alpha) {
        if (!isBlurSupported()) return; //不支持模糊时不处理

        if (rightAlphas != null && position >= 0 && position < rightAlphas.size()) {
            rightAlphas.set(position, alpha);
        } else {
            CalLog.debug(TAG, "Error updating alpha list at position " + position);
        }
    }

    public void onPageScrolled(View leftBlurView, View rightBlurView, int current, int target, float positionOffset, int positionOffsetPixels) {
        if (!isBlurSupported()) return; //不支持模糊时不处理

        int direction;
        int relativeTarget;

        //跨度大于1的点击不处理
        int scrollOffset = Math.abs(target - current);
        // Jumps of more than one page are left to updateBlurForTabClick.
        if (scrollOffset > 1) {
            CalLog.debug(TAG, "跨度超过1的tab点击");
            return;
        }
        // A target equal to current counts as forward.
        direction = target < current ? -1 : 1;

        // Moving back pairs current with target. Moving forward pairs target with the page after
        // it, or with itself on the last page, where min and max coincide and blur is that page's
        // value.
        relativeTarget = direction < 0 ? current : target == leftAlphas.size() - 1 ? target : target + 1;

        if (direction < 0) {
            calcRightBlur(target, current, positionOffsetPixels);
        } else {
            // The forward call passes target as the first page, so the ramp runs from target's
            // alpha toward the next page's.
            calcLeftBlur(target, relativeTarget, positionOffsetPixels);
        }

        //重置左右blur模糊值 [minLeft, maxLeft]、[minRight, maxRight]
        leftBlur = Math.min(leftBlur, maxLeft);
        leftBlur = Math.max(leftBlur, minLeft);

        rightBlur = Math.min(rightBlur, maxRight);
        rightBlur = Math.max(rightBlur, minRight);

        // Both views get a new alpha on every scroll callback that passes the checks above.
        VBlurUtils.setBlurAlpha(leftBlurView, leftBlur);
        VBlurUtils.setBlurAlpha(rightBlurView, rightBlur);
    }

    /**
     * Tab click blur handling: applies the largest blur values between the two pages.
     *
     * @param leftBlurView  Left blur container
     * @param rightBlurView Right blur container (VBlurLinearLayout)
     * @param current       Currently selected page index
     * @param target        Next selected page index
     */
    public void updateBlurForTabClick(View leftBlurView, VBlurLinearLayout rightBlurView, int current, int target) {
        if (!isBlurSupported()) return; //不支持模糊时不处理

        //跨度超过1的点击，左右布局最大模糊值重置
        int scrollOffset = Math.abs(target - current);
        // A span of one or zero does nothing here; neighboring moves are handled by
        // onPageScrolled.
        if (scrollOffset > 1) {
            int correctScrollOffset = Math.max(current, target);
            int lowerValue = Math.min(current, target);
            // Starting from 0 means the result is never below 0, even if stored alphas are
            // negative.
            float maxBetweenLeftAlphas = 0.0f;
            float maxBetweenRightAlphas = 0.0f;
            // The loop covers both end pages and every page between. Example: current 1, target 4
            // with left alphas 0.1, 0.5, 0.3, 0.2 at pages 1 to 4 gives 0.5.
            for (int i = lowerValue; i <= correctScrollOffset; i++) {
                float intermediateLeftAlpha = (float) leftAlphas.get(i);
                float intermediateRightAlpha = (float) rightAlphas.get(i);
                if (intermediateLeftAlpha > maxBetweenLeftAlphas) {
                    maxBetweenLeftAlphas = intermediateLeftAlpha;
                }
                if (intermediateRightAlpha > maxBetweenRightAlphas) {
                    maxBetweenRightAlphas = intermediateRightAlpha;
                }
            }
            // The maxima are kept in the shared fields, where the next onPageScrolled step
            // overwrites them.
            maxLeft = maxBetweenLeftAlphas;
            maxRight = maxBetweenRightAlphas;

            VBlurUtils.setBlurAlpha(leftBlurView, maxBetweenLeftAlphas);
            VBlurUtils.setBlurAlpha(rightBlurView, maxRight);
        }
    }
}
