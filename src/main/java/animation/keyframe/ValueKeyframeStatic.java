package animation.keyframe;

import animator.PathAnimation;

import java.util.List;

public class ValueKeyframeStatic extends BaseKeyframeValue {

    public ValueKeyframeStatic(List keyframes) {
        super(keyframes);
    }

    /**
     * The covariant return type gives callers a PathAnimation without a cast.
     */
    @Override
    public PathAnimation createInterpolator() {
        return new PathAnimation(keyframes);
    }
}
