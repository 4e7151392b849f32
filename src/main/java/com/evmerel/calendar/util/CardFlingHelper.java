/*
 * Moves a view vertically and settles it at one of two snap positions. While dragging,
 * computeMoveOffset adds the finger travel to the current translation and clamps it to the min/max
 * range. On release, computeTarget picks snapTopY or snapBottomY from the velocity from
 * getVelocity, the start position saved in onMoveBegin and the snap margin. translate applies the
 * chosen value as translationY.
 */
package com.evmerel.calendar.util;

import android.content.Context;
import android.view.VelocityTracker;
import android.view.View;
import com.evmerel.calendar.R;

/**
 * 滑动帮助类
 *
 */
public class CardFlingHelper extends AbsSlideController {
    /**
     * Dividing a natural log by this turns it into a base-1.5 log of the speed.
     */
    private static float logScale = (float) Math.log(1.5);

    private int minFlingVelocity;
    private float snapTopY;
    private float snapBottomY;
    private float minTranslationY;
    private float maxTranslationY;
    private int snapMargin;
    private int startY = 0;

    /**
     * Requires minTranslationY <= snapTopY < snapBottomY <= maxTranslationY; any other order
     * throws. The margin and minimum fling speed come from dimension resources, already in pixels.
     */
    public CardFlingHelper(Context context, CardLayoutSlideUtil.TouchFilter slideUtil, float snapTopY, float snapBottomY, float minTranslationY, float maxTranslationY) {
        super(context, slideUtil);
        //检测
        if (!(minTranslationY <= snapTopY)
                || !(snapTopY < snapBottomY)
                || !(snapBottomY <= maxTranslationY)) {
            throw new IllegalArgumentException(
                    "The params are invalid! " + minTranslationY + ","
                            + snapTopY + "," + snapBottomY + "," + maxTranslationY);
        }
        //赋值
        this.snapTopY = snapTopY;
        this.minTranslationY = minTranslationY;
        this.snapBottomY = snapBottomY;
        this.maxTranslationY = maxTranslationY;

        snapMargin = context.getResources().getDimensionPixelSize(R.dimen.card_fling_helper_snap_margin);
        minFlingVelocity = context.getResources().getDimensionPixelSize(R.dimen.card_fling_helper_min_fling_velocity);
    }

    /**
     * 快速滑动的距离
     */
    private int computeFlingDistance(int velocityY, int startY, int viewY) {
        // No velocity, or a view that has not moved since the drag began, adds no fling distance.
        if (velocityY == 0 || startY == viewY) {
            return 0;
        }
        // Grows with the log of the speed and keeps its sign. For velocityY 1000: ln 1000 ≈ 6.91,
        // divided by ln 1.5 ≈ 0.405 gives 17, times 10 is 170. For -1000 it is -170. A speed of 1
        // gives 0.
        return Integer.signum(velocityY) * ((int) (Math.log(Math.abs(velocityY)) / logScale)) * 10;
    }

    @Override
    public void onMoveBegin(View view, int currentX, int currentY) {
        super.onMoveBegin(view, currentX, currentY);
        // Reference point for the drag direction that computeTarget uses on release.
        startY = (int) view.getY();
    }

    /**
     * The bottom limit follows the new snap point, so dragging stops there. The constructor's
     * ordering check is not run again.
     */
    public void setSnapBottomY(float snapBottomY) {
        this.snapBottomY = snapBottomY;
        this.maxTranslationY = snapBottomY;
    }

    @Override
    protected int getVelocity(VelocityTracker velocityTracker) {
        if (velocityTracker != null) {
            // 1000 makes the velocity pixels per second, capped at maxFlingVelocity. Only the Y
            // component is returned.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            return (int) velocityTracker.getYVelocity();
        }
        return 0;
    }

    @Override
    protected int computeMoveOffset(View child, int currentX, int currentY, int downX, int downY) {
        int translationY = (int) (child.getTranslationY() + currentY - downY);
        if (translationY < minTranslationY) {
            return (int) minTranslationY;
        }
        if (translationY > maxTranslationY) {
            return (int) maxTranslationY;
        }
        return translationY;
    }

    /**
     * A slow release snaps by direction. Example: snapTop 0, snapBottom 500, margin 50, startY
     * 400. Releasing at 300 gives 300 < 400 and 300 < 450, so the view goes to the top. Any other
     * case goes to whichever snap point is nearer the projected position.
     */
    @Override
    protected int computeTarget(View child, int currentX, int currentY, int downX, int downY, int velocityY) {
        int childY = (int) child.getY();
        //过低的速度动画。 根据手指当前位置的大小回去 这个childY就是自己的位置
        int snapTarget = Integer.MAX_VALUE;
        if (Math.abs(velocityY) < minFlingVelocity) {
            if (childY < startY && childY < snapBottomY - snapMargin) {
                snapTarget = (int) snapTopY;
            } else if (childY > startY && childY > snapTopY + snapMargin) {
                snapTarget = (int) snapBottomY;
            }
        }
        //距离动画
        if (snapTarget == Integer.MAX_VALUE) {
            //走动的距离加上快速滑动的距离，滑向更近的位置。
            int flingDistance = childY + computeFlingDistance(velocityY, startY, childY);
            snapTarget = (int) (
                    Math.abs(snapTopY - flingDistance) >= Math.abs(snapBottomY - flingDistance)
                            ? snapBottomY : snapTopY);
        }
        return snapTarget;
    }

    @Override
    protected void translate(View child, float translation) {
        //设置偏移量。
        child.setTranslationY(translation);
    }
}
