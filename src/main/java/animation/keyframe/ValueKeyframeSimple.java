package animation.keyframe;

import animator.SimpleAnimation;

import java.util.List;

public class ValueKeyframeSimple extends BaseKeyframeValue {

    public ValueKeyframeSimple(List keyframes) {
        super(keyframes);
    }

    /**
     * The covariant return type gives callers a SimpleAnimation without a cast.
     */
    @Override
    public SimpleAnimation createInterpolator() {
        return new SimpleAnimation(keyframes);
    }
}
