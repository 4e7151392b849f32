package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ColorKeyframeAnimation;

import java.util.List;

/**
 * Each call builds a new ColorKeyframeAnimation that shares this object's keyframe list.
 */
public class ValueKeyframeWrapper extends BaseKeyframeValue {

    public ValueKeyframeWrapper(List keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation createInterpolator() {
        return new ColorKeyframeAnimation(keyframes);
    }
}
