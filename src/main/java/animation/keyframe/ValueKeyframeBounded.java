package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;

import java.util.List;

/**
 * Each call builds a new PointKeyframeAnimation that shares this keyframe list.
 */
public class ValueKeyframeBounded extends BaseKeyframeValue {

    public ValueKeyframeBounded(List keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation createInterpolator() {
        return new PointKeyframeAnimation(keyframes);
    }
}
