package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import animator.SteppedAnimation;

import java.util.List;

/**
 * Each call builds a new SteppedAnimation over this object's keyframe list.
 */
public class ValueKeyframeStepped extends BaseKeyframeValue {

    public ValueKeyframeStepped(List keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation createInterpolator() {
        return new SteppedAnimation(keyframes);
    }
}
