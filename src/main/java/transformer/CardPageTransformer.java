/*
 * Lays out cards around a centre card in a ViewPager, with up to three cards on each side.
 * transformPage shifts the pager position by centerOffset and picks one of six bands. Each band
 * method eases the position through leftInterpolator or rightInterpolator, chosen by the static
 * ConsInfoFragment.pageMovingLeft, then sets scale, X translation, elevation and Y rotation. Sizes
 * and direction come from static ConsInfoFragment fields. updateDimensions must be called when
 * those sizes change, because the derived widths and offset are cached here.
 */
package transformer;

import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.torviria.core.utils.ResourceHelper;

import almanac.ui.ConsInfoFragment;

/**
 * description ： ViewPager 卡片滑动——切换的时候添加平移动画
 */
public class CardPageTransformer implements ViewPager.PageTransformer {

    // 两张卡片之间的间距宽度
    private float pageGapPx;
    // 两侧偏移宽度
    private float sideOffsetPx;
    // 中间卡片偏移量
    private float centerOffset;


    // 左侧卡片的插值器
    private PathInterpolator leftInterpolator;


    // 右侧卡片的插值器
    private PathInterpolator rightInterpolator;

    public CardPageTransformer(float screenWidth) {
        // Both widths come from screenWidth through ResourceHelper.dp2PxFloat with factors 76 and 40. updateDimensions
        // repeats the same formulas.
        pageGapPx = ResourceHelper.dp2PxFloat(76 * screenWidth);
        sideOffsetPx = ResourceHelper.dp2PxFloat(40 * screenWidth);


        // 计算中间卡片的偏移量
        centerOffset = 1f * ConsInfoFragment.pagerPadding / ConsInfoFragment.pageViewWidth;


        // 初始化插值器
        leftInterpolator = new PathInterpolator(0.25f, 0f, 0.2f, 1f);
        // Both curves share their second control point and differ only in the first control
        // point's x value.
        rightInterpolator = new PathInterpolator(0.55f, 0f, 0.2f, 1f);

    }

    /**
     * The -position * pageViewWidth term undoes a shift of position page widths, and the
     * interpolated gap places the card. For example, at position -0.5 with interpolation -0.4 the
     * result is 0.5·W − 0.4·pageGapPx.
     */
    private float computeTranslationLeft(float position, float interpolation) {
        return -position * ConsInfoFragment.pageViewWidth + interpolation * pageGapPx;
    }

    /**
     * The same formula as the left case. Interpolation is positive here, so the gap pushes the
     * card to the right.
     */
    private float computeTranslationRight(float position, float interpolation) {
        return -position * ConsInfoFragment.pageViewWidth + interpolation * pageGapPx;
    }

    /**
     * Offsets from the first left slot (W − pageGapPx) by the easing beyond it. At interpolation
     * -1 the side term is zero; at -2 it is −sideOffsetPx.
     */
    private float computeFarLeftTranslation(float position, float interpolation) {

        return ConsInfoFragment.pageViewWidth - pageGapPx + -(position + 1) * ConsInfoFragment.pageViewWidth +
                (interpolation + 1) * sideOffsetPx;
    }

    /**
     * Holds the third left slot at 2W − pageGapPx − sideOffsetPx after undoing the position shift.
     */
    private float computeFarthestLeftTranslation(float position, float interpolation) {
        return 2 * ConsInfoFragment.pageViewWidth - pageGapPx - sideOffsetPx +
                -(position + 2) * ConsInfoFragment.pageViewWidth;
    }

    /**
     * Mirrors the far-left case. At interpolation 1 the side term is zero; at 2 it adds
     * sideOffsetPx.
     */
    private float computeFarRightTranslation(float position, float interpolation) {
        return -ConsInfoFragment.pageViewWidth + pageGapPx + -(position - 1) * ConsInfoFragment.pageViewWidth +
                (interpolation - 1) * sideOffsetPx;
    }

    /**
     * Mirrors the farthest-left formula, holding the slot at −2W + pageGapPx + sideOffsetPx.
     */
    private float computeFarthestRightTranslation(float position, float interpolation) {

        return -2 * ConsInfoFragment.pageViewWidth + pageGapPx + sideOffsetPx +
                -(position - 2) * ConsInfoFragment.pageViewWidth;
    }

    /**
     * 左边第一张卡片
     */
    private void transformLeftCard(View page, float position) {
        float interpolation;
        // Both branches map position -1..0 onto interpolation -1..0. They differ in which curve is
        // used and in the point where elevation rises to 1: -0.3 when moving left, -0.7 otherwise.
        if (ConsInfoFragment.pageMovingLeft) {
            interpolation = -leftInterpolator.getInterpolation(-position);
            page.setElevation(-0.3 < position ? 1 : 0.5f);
        } else {
            interpolation = rightInterpolator.getInterpolation((position + 1)) - 1;
            page.setElevation(-0.7 < position ? 1 : 0.5f);
        }
        // Scale runs from 1 at the centre (interpolation 0) to 0.8 at interpolation -1.
        float scale = (1 - Math.abs(interpolation)) * 0.2f + 0.8f;  // 根据动画百分比设置缩放比例
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(computeTranslationLeft(position, interpolation));
        // This equals −10·position: 10 degrees at -1, falling to 0 at the centre.
        page.setRotationY(-10 * (position + 1) + 10);
    }

    /**
     * 右边第一张卡片
     */
    private void transformRightCard(View page, float position) {
        float interpolation;
        // Maps position 0..1 onto interpolation 0..1. The elevation switch point is 0.7 when
        // moving left and 0.3 otherwise.
        if (ConsInfoFragment.pageMovingLeft) {
            interpolation = 1 - rightInterpolator.getInterpolation(1 - position);
            page.setElevation(0.7 > position ? 1 : 0.5f);
        } else {
            interpolation = leftInterpolator.getInterpolation(position);
            page.setElevation(0.3 > position ? 1 : 0.5f);
        }
        float scale = (1 - Math.abs(interpolation)) * 0.2f + 0.8f;  // 根据动画百分比设置缩放比例
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(computeTranslationRight(position, interpolation));
        // 0 degrees at the centre, turning to -10 at position 1.
        page.setRotationY(-10 * position);
    }


    /**
     * 左边第二张卡片
     */
    private void transformLeftFar(View page, float position) {
        float interpolation;
        // Both branches map position -2..-1 onto interpolation -2..-1, using only
        // rightInterpolator.
        if (ConsInfoFragment.pageMovingLeft) {
            interpolation = -rightInterpolator.getInterpolation(-position - 1) - 1;
        } else {
            interpolation = rightInterpolator.getInterpolation(position + 2) - 2;
        }
        // Scale goes from 0.8 at interpolation -1 to 0.6 at -2, so it continues from the first
        // left card.
        float scale = (2 - Math.abs(interpolation)) * 0.2f + 0.6f;  // 根据动画百分比设置缩放比例
        page.setScaleX(scale);
        page.setScaleY(scale);

        page.setTranslationX(computeFarLeftTranslation(position, interpolation));
        page.setElevation(0.5f / 2);
        // Simplifies to −5·(2 + position) + 15, which gives 10 degrees at -1 and 15 at -2,
        // matching the neighbouring bands.
        page.setRotationY(-5 * (1 - (-position - 1)) + 15);
    }


    /**
     * 左边第三张卡片
     */
    private void transformLeftFarthest(View page, float position) {

        float interpolation;
        if (ConsInfoFragment.pageMovingLeft) {
            interpolation = -rightInterpolator.getInterpolation(-position - 2) - 2;
        } else {
            interpolation = rightInterpolator.getInterpolation((position + 3)) - 3;
        }
        // Scale shrinks from 0.6 at interpolation -2 down to 0 at -3.
        float scale = (3 - Math.abs(interpolation)) * 0.6f;  // 根据动画百分比设置缩放比例
        page.setScaleX(scale);
        page.setScaleY(scale);

        page.setTranslationX(computeFarthestLeftTranslation(position, interpolation));
        page.setElevation(0);
        page.setRotationY(15);
    }

    /**
     * 右边第二张卡片
     */
    private void transformRightFar(View page, float position) {
        float interpolation;
        if (ConsInfoFragment.pageMovingLeft) {
            // Maps position 1..2 onto interpolation 1..2.
            interpolation = 2 - rightInterpolator.getInterpolation(2 - position);
        } else {
            interpolation = rightInterpolator.getInterpolation(position - 1) + 1;
        }
        // Scale goes from 0.8 at interpolation 1 to 0.6 at 2.
        float scale = (2 - Math.abs(interpolation)) * 0.2f + 0.6f;  // 根据动画百分比设置缩放比例
        page.setScaleX(scale);
        page.setScaleY(scale);

        page.setTranslationX(computeFarRightTranslation(position, interpolation));
        page.setElevation(0.5f / 2);
        // -10 degrees at position 1 and -15 at 2, meeting the right card and the farthest band.
        page.setRotationY(-5 * (position - 1) + -10);

    }


    /**
     * 右边第三张卡片
     */
    private void transformRightFarthest(View page, float position) {
        float interpolation;
        if (ConsInfoFragment.pageMovingLeft) {
            interpolation = 3 - rightInterpolator.getInterpolation(3 - position);
        } else {
            interpolation = rightInterpolator.getInterpolation(position - 2) + 2;
        }
        // Scale shrinks from 0.6 at interpolation 2 down to 0 at 3.
        float scale = (3 - Math.abs(interpolation)) * 0.6f;  // 根据动画百分比设置缩放比例
        page.setScaleX(scale);
        page.setScaleY(scale);

        page.setTranslationX(computeFarthestRightTranslation(position, interpolation));
        page.setElevation(0);
        page.setRotationY(-15);
    }


    @Override
    public void transformPage(@NonNull View page, float position) {

        // 换算成相对中间卡片的位置
        position = position - centerOffset;
        // Ranges are arranged so that exact boundaries go to the nearer band: 0 and 1 go to the
        // right card, -1 to the left card. Pages whose shifted position lies outside -3..3 are not
        // touched and keep their last values.
        if (position >= -1 && position < 0) {           // 跟在中间卡片左侧的第一张卡片
            transformLeftCard(page, position);
        } else if (position >= 0 && position <= 1) {    // 跟在中间卡片右侧的第一张卡片
            transformRightCard(page, position);
        } else if (position >= -2 && position < -1) { //跟在中间卡片左侧的第二张卡片
            transformLeftFar(page, position);
        } else if (position >= -3 && position < -2) { //跟在中间卡片左侧的第三张卡片
            transformLeftFarthest(page, position);
        } else if (position > 1 && position <= 2) {    // 跟在中间卡片右侧的第二张卡片
            transformRightFar(page, position);
        } else if (position > 2 && position <= 3) {    // 跟在中间卡片右侧的第三张卡片
            transformRightFarthest(page, position);
        }
    }

    /**
     * @param screenWidth : 屏幕宽度
     */
    public void updateDimensions(float screenWidth) {
        // Recomputes the same values as the constructor. A pageViewWidth of 0 makes centerOffset
        // infinite or NaN, and then no band matches.
        pageGapPx = ResourceHelper.dp2PxFloat(76 * screenWidth);
        sideOffsetPx = ResourceHelper.dp2PxFloat(40 * screenWidth);
        centerOffset = 1f * ConsInfoFragment.pagerPadding / ConsInfoFragment.pageViewWidth;
    }

}
