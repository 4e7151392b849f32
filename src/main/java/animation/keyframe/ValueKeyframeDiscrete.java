package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import animator.DiscreteAnimation;

import java.util.List;

/**
 * Each call builds a new DiscreteAnimation that shares this keyframe list.
 */
public class ValueKeyframeDiscrete extends BaseKeyframeValue {

    public ValueKeyframeDiscrete(List keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation createInterpolator() {
        return new DiscreteAnimation(keyframes);
    }
}
