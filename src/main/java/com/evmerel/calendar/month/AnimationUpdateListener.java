/*
 * Applies each transition frame: the animated fraction slides the fragment's card layout toward
 * its base translation, fades card and header in, and passes the remaining progress and position
 * to the week grid animation view.
 */
package com.evmerel.calendar.month;

import android.animation.ValueAnimator;

// region 动画更新监听器
class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LayoutAnimationStarter starter;

    AnimationUpdateListener(final LayoutAnimationStarter socStarter) {
        super();
        starter = socStarter;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        float alpha = 1f;
        if (starter.animate) {
            alpha = animation.getAnimatedFraction();
        }
        // Alpha 0 gives targetY, alpha 1 gives baseTranslationY; without animation alpha stays 1.
        final float panelY = ((float) starter.targetY - starter.fragment.baseTranslationY) * (1f - alpha)
                + starter.fragment.baseTranslationY;
        starter.fragment.cardLayout.setTranslationY(panelY);
        starter.fragment.cardLayout.setAlpha(alpha);
        starter.fragment.setHeaderAlpha(alpha);
        starter.fragment.weekGridAniView.setAnimationState(true, 1f - alpha, panelY);
        starter.fragment.weekGridAniView.invalidate();
    }
// endregion 
}
