package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import animator.RangeAnimation;

import java.util.List;

/**
 * Each call builds a new RangeAnimation over this object's keyframe list.
 */
public class ValueKeyframeRange extends BaseKeyframeValue {

    public ValueKeyframeRange(List keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation createInterpolator() {
        return new RangeAnimation(keyframes);
    }
}
