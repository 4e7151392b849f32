/*
 * Contract for a keyframe source that reports whether it is static and builds a
 * BaseKeyframeAnimation interpolator over its keyframes.
 */
package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

import java.util.List;

public interface KeyframeValueSource {

    boolean isStatic();

    BaseKeyframeAnimation createInterpolator();

    List getKeyframes();
}
