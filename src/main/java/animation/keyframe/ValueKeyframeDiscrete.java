package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.GradientColorKeyframeAnimation;

import java.util.List;

/**
 * Each call builds a new GradientColorKeyframeAnimation that shares this keyframe list.
 */
public class ValueKeyframeDiscrete extends BaseKeyframeValue {

    public ValueKeyframeDiscrete(List keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation createInterpolator() {
        return new GradientColorKeyframeAnimation(keyframes);
    }
}
