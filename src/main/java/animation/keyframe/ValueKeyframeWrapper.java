package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import animator.ColorAnimation;

import java.util.List;

/**
 * Each call builds a new ColorAnimation that shares this object's keyframe list.
 */
public class ValueKeyframeWrapper extends BaseKeyframeValue {

    public ValueKeyframeWrapper(List keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation createInterpolator() {
        return new ColorAnimation(keyframes);
    }
}
