/*
 * Wraps a keyframe list and picks the animation type from its first keyframe: a static first
 * keyframe gets a PointKeyframeAnimation, and any other gets a PathKeyframeAnimation.
 */
package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation;

import java.util.List;

import com.airbnb.lottie.value.Keyframe;

public class KeyframeAnalyzerSingle implements KeyframeValueSource {
    private final List keyframes;

    public KeyframeAnalyzerSingle(List keyframes) {
        this.keyframes = keyframes;
    }


    @Override
    public boolean isStatic() {
        // Unlike BaseKeyframeValue, an empty list is not static here; only a list of exactly one
        // static keyframe is.
        return keyframes.size() == 1 && ((Keyframe) keyframes.get(0)).isStatic();
    }

    @Override
    public BaseKeyframeAnimation createInterpolator() {
        // Requires a non-empty list, because index 0 is read without a size check.
        if (((Keyframe) keyframes.get(0)).isStatic()){
            return new PointKeyframeAnimation(keyframes);
        }else{
            return new PathKeyframeAnimation(keyframes);
        }
    }

    @Override
    public List getKeyframes() {
        return keyframes;
    }
}
