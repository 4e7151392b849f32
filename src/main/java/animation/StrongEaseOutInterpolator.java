/*
 * Maps input t to scale × (1 − (1 − t)^4.5), rising fast then flattening; t = 0.5 gives about
 * 0.956.
 */
package animation;

import android.view.animation.Interpolator;

// 一个实现Interpolator接口的自定义类，用于实现一种独特的“强缓出”动画效果
public class StrongEaseOutInterpolator implements Interpolator {

    private final float factor = 1.5f;

    // 输出值的缩放系数。
    private float scale = 1;

    @Override
    public float getInterpolation(float input) {
        return scale * (1.0f - (float) Math.pow(1.0f - input, 4.5));
        // 计算特定行为来实现“强缓出”效果
    }
}
