/*
 * Combines two separate float value holders, x and y, into one source. It is static only when both
 * are. Its interpolator is a SplitDimensionPathKeyframeAnimation fed by each holder's own
 * FloatKeyframeAnimation. It has no single keyframe list, so getKeyframes always throws
 * UnsupportedOperationException.
 */
package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.SplitDimensionPathKeyframeAnimation;

import java.util.List;

public class SplitDimensionKeyframe implements KeyframeValueSource {
    private final ValueKeyframeSplit xValue;
    private final ValueKeyframeSplit yValue;

    public SplitDimensionKeyframe(ValueKeyframeSplit xValue, ValueKeyframeSplit yValue) {
        this.xValue = xValue;
        this.yValue = yValue;
    }


    @Override
    public boolean isStatic() {
        return xValue.isStatic() && yValue.isStatic();
    }

    @Override
    public BaseKeyframeAnimation createInterpolator() {
        return new SplitDimensionPathKeyframeAnimation(xValue.createInterpolator(), yValue.createInterpolator());
    }

    @Override
    public List getKeyframes() {
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }
}
