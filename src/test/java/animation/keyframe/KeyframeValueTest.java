/*
 * Checks that the keyframe wrappers report whether a keyframe list is static and build a matching
 * keyframe animation from it. A float list holding one value must be static and stay at that value
 * at any progress, and an empty list also counts as static. For points, a keyframe that moves
 * picks a path animation, while a lone fixed point picks a point animation. Robolectric supplies
 * the Android classes PointF and LinearInterpolator.
 */
package animation.keyframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyframeValueTest {

    @Test
    public void oneValueIsStaticAndAnimatesToItself() {
        ValueKeyframeSplit value = new ValueKeyframeSplit(Collections.singletonList(new Keyframe<>(3f)));
        assertTrue(value.isStatic());
        BaseKeyframeAnimation animation = value.createInterpolator();
        animation.setProgress(0.5f);
        // The keyframe built from the single value 3 is expected to start and end at 3, so halfway
        // through the value is still 3.
        assertEquals(3f, (Float) animation.getValue(), 0f);
        assertTrue(new ValueKeyframeRange(Collections.emptyList()).isStatic());
    }

    @Test
    public void firstKeyframePicksPointOrPathAnimation() {
        LottieComposition composition = new LottieComposition();
        // Runs from (0,0) to (10,0) over frames 0 to 10 with a linear interpolator; since start
        // and end differ, the list is not static.
        Keyframe<PointF> moving = new Keyframe<>(composition, new PointF(0, 0), new PointF(10, 0),
                new LinearInterpolator(), 0f, 10f);
        KeyframeAnalyzerSingle path = new KeyframeAnalyzerSingle(Arrays.asList(moving));
        assertFalse(path.isStatic());
        assertTrue(path.createInterpolator() instanceof PathKeyframeAnimation);
        // A keyframe made from one point is expected not to move, so this list is static.
        KeyframeAnalyzerSingle point = new KeyframeAnalyzerSingle(Collections.singletonList(new Keyframe<>(new PointF(4, 5))));
        assertTrue(point.isStatic());
        assertTrue(point.createInterpolator() instanceof PointKeyframeAnimation);
    }
}
