/*
 * Runs a GenerateEffectAnimateTask given the word there for a laid-out TextView holding "Hi ",
 * then stops it and checks the index its stop listener receives.
 */
package teltano.task;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import config.CanvasConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GenerateEffectAnimateTaskTest {

    @Test
    public void stoppingTheSpanEffectReportsItsLastIndex() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setText("Hi ");
        // Measuring and laying out gives the TextView a text layout at 400 px width before the
        // task applies its effect.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 400, view.getMeasuredHeight());
        GenerateEffectAnimateTask task = new GenerateEffectAnimateTask(0, "there", new CanvasConfig(1), view, null);
        task.apply();
        assertEquals(1, task.getState());
        int[] finished = {-1};
        task.stopWithListener(index -> finished[0] = index);
        // 7 is the 3 characters of "Hi " plus the 5 of "there", less one. The listener has run by
        // the time stopWithListener returns.
        assertEquals(7, finished[0]);
    }
}
