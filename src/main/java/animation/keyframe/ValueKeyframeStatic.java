package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation;

import java.util.List;

public class ValueKeyframeStatic extends BaseKeyframeValue {

    public ValueKeyframeStatic(List keyframes) {
        super(keyframes);
    }

    /**
     * The covariant return type gives callers a ShapeKeyframeAnimation without a cast.
     */
    @Override
    public ShapeKeyframeAnimation createInterpolator() {
        return new ShapeKeyframeAnimation(keyframes);
    }
}
