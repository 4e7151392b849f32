/*
 * Drives dynamic spring animations built through Animations.of, one on a View's alpha and one on a
 * plain AnimatedFloat. The first test lets the main looper run frames until the spring comes to
 * rest, then checks the update and end listeners and the final alpha. The second test feeds frame
 * times straight to the AnimationHandler, cancels by target partway through, and checks that the
 * value then stops changing.
 */
package animation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import animation.Animations;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DynamicAnimationTest {

    /**
     * Moves the main looper forward 16 ms at a time until the animation stops. The cap of 300
     * frames, about 4.8 simulated seconds, turns a spring that never settles into a failed
     * assertion rather than an endless loop.
     */
    private static void runFrames(DynamicAnimation animation) {
        for (int i = 0; i < 300 && animation.isRunning(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void springCarriesViewAlphaToItsTargetAndEnds() {
        View view = new View(RuntimeEnvironment.getApplication());
        boolean[] endedAtRest = {false};
        int[] updates = {0};
        DynamicAnimation animation = Animations.of(view)
                .animateToFinalPosition(View.ALPHA, 1f, 0.15f, 0f).setValue(View.ALPHA, 0f)
                .addUpdateListener(View.ALPHA, (anim, value, velocity) -> updates[0]++)
                .addEndListener(View.ALPHA, (anim, canceled, value, velocity) -> endedAtRest[0] = !canceled);
        // The start value from setValue is applied at once, before anything runs.
        assertEquals(0f, view.getAlpha(), 0f);
        // The animation starts only after updateValues is called.
        animation.updateValues();
        assertTrue(animation.isRunning());
        runFrames(animation);
        assertFalse(animation.isRunning());
        assertTrue(endedAtRest[0]);
        // More than three updates shows the alpha moved over several frames rather than jumping
        // straight to its target.
        assertTrue(updates[0] > 3);
        assertEquals(1f, view.getAlpha(), 0.001f);
    }

    @Test
    public void cancelOfTargetStopsFloatSpringMidway() {
        AnimatedFloat holder = new AnimatedFloat(0f);
        boolean[] canceled = {false};
        DynamicAnimation animation = Animations.of(holder)
                .animateWithVelocity(null, 100f, 176f, 26f)
                .addEndListener(null, (anim, wasCanceled, value, velocity) -> canceled[0] = wasCanceled);
        animation.updateValues();
        // Six frames 16 ms apart, driven here so that the spring is seen midway.
        for (int i = 0; i <= 6; i++) {
            // Frame times run from 10,000 to 10,096 ms.
            AnimationHandler.getInstance().doAnimationFrame2(10_000 + 16 * i);
        }
        // Cancelling by target stops the animation and reports it to the end listener as
        // cancelled.
        Animations.cancel(holder);
        assertFalse(animation.isRunning());
        assertTrue(canceled[0]);
        float stopped = holder.getValue();
        // The value must lie strictly between the start of 0 and 100, which shows the spring
        // stopped partway.
        assertTrue(stopped > 0f && stopped < 100f);
        // A later frame must leave the value unchanged, so the cancelled animation gets no more
        // frames.
        AnimationHandler.getInstance().doAnimationFrame2(10_200);
        assertEquals(stopped, holder.getValue(), 0f);
    }
}
