package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.IntegerKeyframeAnimation;

import java.util.List;

/**
 * Each call builds a new IntegerKeyframeAnimation over this object's keyframe list.
 */
public class ValueKeyframeRange extends BaseKeyframeValue {

    public ValueKeyframeRange(List keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation createInterpolator() {
        return new IntegerKeyframeAnimation(keyframes);
    }
}
