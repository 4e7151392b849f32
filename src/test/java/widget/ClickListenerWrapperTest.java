/*
 * Checks that ClickListenerWrapper passes a click on only if half a second has passed since the
 * last click it let through.
 */
package widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ClickListenerWrapperTest {
    @Test
    public void aSecondTapWithinHalfASecondIsDropped() {
        AtomicInteger clicks = new AtomicInteger();
        ClickListenerWrapper wrapper = new ClickListenerWrapper((dialog, which) -> clicks.incrementAndGet());
        SystemClock.setCurrentTimeMillis(10_000);
        wrapper.onClick(null, -1);
        SystemClock.setCurrentTimeMillis(10_300);
        wrapper.onClick(null, -1);
        assertEquals(1, clicks.get());
        // 10,600 is 300 ms after the dropped tap but 600 ms after the accepted one, so the window
        // counts from the last click passed on.
        SystemClock.setCurrentTimeMillis(10_600);
        wrapper.onClick(null, -1);
        assertEquals(2, clicks.get());
    }
}
