package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.TextKeyframeAnimation;

import java.util.List;

public class ValueKeyframeSimple extends BaseKeyframeValue {

    public ValueKeyframeSimple(List keyframes) {
        super(keyframes);
    }

    /**
     * The covariant return type gives callers a TextKeyframeAnimation without a cast.
     */
    @Override
    public TextKeyframeAnimation createInterpolator() {
        return new TextKeyframeAnimation(keyframes);
    }
}
