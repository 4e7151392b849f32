package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import animator.BoundedAnimation;

import java.util.List;

/**
 * Each call builds a new BoundedAnimation that shares this keyframe list.
 */
public class ValueKeyframeBounded extends BaseKeyframeValue {

    public ValueKeyframeBounded(List keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation createInterpolator() {
        return new BoundedAnimation(keyframes);
    }
}
