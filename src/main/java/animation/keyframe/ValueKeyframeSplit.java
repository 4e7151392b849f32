package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;

import java.util.List;

/**
 * Each call builds a new FloatKeyframeAnimation over the same keyframe list.
 */
public class ValueKeyframeSplit extends BaseKeyframeValue {

    public ValueKeyframeSplit(List keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation createInterpolator() {
        return new FloatKeyframeAnimation(keyframes);
    }
}
