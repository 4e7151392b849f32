/*
 * Layout delegate that turns a drag position into sizes for its two items by handing the work to
 * one of two helper delegates, each created lazily and reused. Positions past the second item's
 * max offset, or any position when that offset is 65536, use a spring delegate set to end values.
 * Other positions use a tween delegate, which for a PriorityLayoutSlide second item takes start or
 * end values depending on drag direction. Results are copied back only when the helper reports
 * that the position fits. applyMax and applyMin forward to activeSlide, which stays null until
 * resolve takes a branch that assigns it.
 */
package com.vivo.rxui.view.sideview;

import layout.delegate.AutoLayoutDelegate;
import layout.delegate.BaseLayoutDelegate;
import layout.delegate.PriorityParams;
import layout.delegate.TweenSlideState;
import priority.PriorityLayoutSlide;

public class SideSlideController extends BaseLayoutDelegate {
    private AutoLayoutDelegate springSlide;
    private TweenSlideState tweenSlide;
    private BaseLayoutDelegate activeSlide;
    private PriorityParams customRange;
    /**
     * Holds the previous resolve position for the direction test; setLayoutChanged resets it to 0.
     */
    private float lastOffset;

    /**
     * Forward sets both items to their start values, otherwise to their end values, keeping each
     * item's value type.
     */
    private void applyDirectionalRange(boolean forward, PriorityParams child3, PriorityParams child4) {
        if (forward) {
            child3.setValue(child3.getStartValue(), child3.getValueType());
            child4.setValue(child4.getStartValue(), child4.getValueType());
        } else {
            child3.setValue(child3.getEndValue(), child3.getValueType());
            child4.setValue(child4.getEndValue(), child4.getValueType());
        }
    }


    /**
     * A custom range replaces the base second item for every caller, including resolve, which then
     * checks, reads and writes the custom range.
     */
    @Override
    public PriorityParams getSecondItem() {
        return customRange != null ? customRange : super.getSecondItem();
    }

    @Override
    public void setLayoutChanged(boolean changed) {
        // After a reset, the next resolve counts as forward only when the position is negative,
        // because it is compared with 0.
        lastOffset = 0f;
        super.setLayoutChanged(changed);
    }

    @Override
    public void applyMax(int index, float diff, PriorityParams child3, PriorityParams child4) {
        activeSlide.applyMax(index, diff, child3, child4);
    }

    @Override
    public boolean resolve(float position, PriorityParams param, PriorityParams param2) {
        float total;
        boolean ok;
        // Example: start 100, max offset 200, position 350 gives a difference of 250, which
        // exceeds 200, so the spring delegate is used.
        if (param2.getMaxOffset() == 65536 || position - param.getStartValue() > param2.getMaxOffset()) {
            if (springSlide == null) {
                springSlide = new AutoLayoutDelegate();
                springSlide.setLayoutChanged(false);
            }
            springSlide.getFirstItem().copyFrom(param);
            springSlide.getSecondItem().copyFrom(param2);
            // The spring delegate always uses end values, whatever the drag direction.
            applyDirectionalRange(false, springSlide.getFirstItem(), springSlide.getSecondItem());
            activeSlide = springSlide;
            ok = activeSlide.fitsWithin(position);
            if (ok) {
                getFirstItem().copyFrom(springSlide.getFirstItem());
                getSecondItem().copyFrom(springSlide.getSecondItem());
            }
        } else {
            if (tweenSlide == null) {
                tweenSlide = new TweenSlideState();
                tweenSlide.setLayoutChanged(false);
            }
            // 第二个子项为PriorityLayoutSlide时包含两个范围区间，按拖拽方向选择调整范围
            if (getSecondItem() instanceof PriorityLayoutSlide) {
                PriorityLayoutSlide priorityLayoutSlide = (PriorityLayoutSlide) getSecondItem();
                PriorityParams child3 = priorityLayoutSlide.getRanges()[0];
                PriorityParams child4 = priorityLayoutSlide.getRanges()[1];

                tweenSlide.getFirstItem().copyFrom(getFirstItem());
                tweenSlide.getSecondItem().copyFrom(child3);

                // The first item is pinned with min and max both 250, and the second is bounded to
                // 500–1000.
                tweenSlide.getFirstItem().setMin(250);
                tweenSlide.getSecondItem().setMin(500);
                tweenSlide.getFirstItem().setMax(250);
                tweenSlide.getSecondItem().setMax(1000);

                // Forward means the position decreased since the last call. Example: last 400, now
                // 380 selects start values.
                boolean forward = lastOffset > position;
                applyDirectionalRange(forward, tweenSlide.getFirstItem(), tweenSlide.getSecondItem());

                // Fit is tested against the position minus the end value of the second range, not
                // the raw position.
                total = position - child4.getEndValue();
                ok = tweenSlide.fitsWithin(total);
                if (ok) {
                    getFirstItem().setValue(tweenSlide.getFirstItem().getValue(), 3);
                    // The second item gets the remainder, so the two sum to the position. Example:
                    // position 900 with first 250 gives second 650, both written with value type
                    // 3.
                    getSecondItem().setValue(position - tweenSlide.getFirstItem().getValue(), 3);
                }
            } else {
                tweenSlide.getFirstItem().copyFrom(getFirstItem());
                tweenSlide.getSecondItem().copyFrom(getSecondItem());

                activeSlide = tweenSlide;

                ok = activeSlide.fitsWithin(position);
                if (ok) {
                    getFirstItem().copyFrom(tweenSlide.getFirstItem());
                    getSecondItem().copyFrom(tweenSlide.getSecondItem());
                }
            }
        }
        // Recorded even when the position did not fit, so the next direction test compares against
        // it.
        lastOffset = position;
        return ok;
    }

    @Override
    public void applyMin(int index, float diff, PriorityParams child3, PriorityParams child4) {
        activeSlide.applyMin(index, diff, child3, child4);

    }

    /**
     * Passing null restores the base second item.
     */
    public void setCustomRange(PriorityParams customRange) {
        this.customRange = customRange;
    }
}
