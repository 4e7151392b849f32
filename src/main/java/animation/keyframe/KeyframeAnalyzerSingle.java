package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import animator.BoundedAnimation;
import animator.InterpolatedAnimation;

import java.util.List;

import keyframe.Keyframe;

public class KeyframeAnalyzerSingle implements KeyframeValueSource {
    private final List keyframes;

    public KeyframeAnalyzerSingle(List keyframes) {
        this.keyframes = keyframes;
    }


    @Override
    public boolean isStatic() {
        // Static only with exactly one keyframe that has no interpolator. Unlike
        // BaseKeyframeValue, an empty list is not static.
        return keyframes.size() == 1 && ((Keyframe) keyframes.get(0)).hasNoInterpolator();
    }

    @Override
    public BaseKeyframeAnimation createInterpolator() {
        // The first keyframe alone picks the animation type. An empty list throws
        // IndexOutOfBoundsException here.
        if (((Keyframe) keyframes.get(0)).hasNoInterpolator()){
            return new BoundedAnimation(keyframes);
        }else{
            return new InterpolatedAnimation(keyframes);
        }
    }

    @Override
    public List getKeyframes() {
        return keyframes;
    }
}
