/*
 * Starts a flash reminder with the screen reported as interactive. It then lets the reminder's
 * HandlerThread and the main looper run their queued work, and expects the thread named
 * CalendarFlashLightManager to have ended within a second.
 */
package flashlight;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlashLightManagerTest {
    @Test
    public void aFlashReminderThatGivesUpWhileTheScreenIsOnEndsItsTorchThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        new FlashLightManager(app).startFlash();

        // The thread is found by name among all live threads. get() throws if startFlash started
        // no such thread, which fails the test.
        HandlerThread torch = (HandlerThread) Thread.getAllStackTraces().keySet().stream()
                .filter(t -> "CalendarFlashLightManager".equals(t.getName())).findFirst().get();
        shadowOf(torch.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // join returns as soon as the thread ends, or after 1000 ms if it is still running.
        torch.join(1000);
        assertFalse("the torch thread is left running", torch.isAlive());
    }
}
