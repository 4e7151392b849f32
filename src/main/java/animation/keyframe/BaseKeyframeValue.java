/*
 * Shared base for the keyframe value holders. It keeps the keyframe list it is given and answers
 * isStatic and getKeyframes from that list, while each subclass supplies createInterpolator and
 * builds an animation over the same list.
 */
package animation.keyframe;

import java.util.Arrays;
import java.util.List;

import com.airbnb.lottie.value.Keyframe;

abstract class BaseKeyframeValue implements KeyframeValueSource {
    final List keyframes;

    BaseKeyframeValue(List keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public boolean isStatic() {
        // Static when the list is empty, or when it holds one keyframe that reports itself static;
        // two or more keyframes always count as animated.
        return this.keyframes.isEmpty() || this.keyframes.size() == 1 && ((Keyframe)this.keyframes.get(0)).isStatic();
    }

    @Override
    public List getKeyframes() {
        return this.keyframes;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // An empty list gives an empty string rather than "values=[]".
        if (!this.keyframes.isEmpty()) {
            sb.append("values=");
            sb.append(Arrays.toString(this.keyframes.toArray()));
        }

        return sb.toString();
    }
}
