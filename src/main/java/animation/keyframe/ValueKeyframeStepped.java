package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ScaleKeyframeAnimation;

import java.util.List;

/**
 * Each call builds a new ScaleKeyframeAnimation over this object's keyframe list.
 */
public class ValueKeyframeStepped extends BaseKeyframeValue {

    public ValueKeyframeStepped(List keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation createInterpolator() {
        return new ScaleKeyframeAnimation(keyframes);
    }
}
