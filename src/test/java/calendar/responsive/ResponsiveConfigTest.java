/*
 * Checks how ResponsiveConfig maps a configuration to a window type and how GridIndentUtils turns
 * it into margins. Each configuration is a copy of the application's, so changing its windowing
 * mode or width leaves the real one untouched.
 */
package calendar.responsive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResponsiveConfigTest {

    @Test
    public void theWindowingModeGivesTheWindowType() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // Windowing modes 1, 6, 5 and 2 give window types 1, 4, 256 and 2, so the type equals the
        // mode only for 1 and 2.
        config.windowConfiguration.setWindowingMode(1);
        assertEquals(1, ResponsiveConfig.from(config).getWindowType());
        // The application's own configuration is not changed by the copy, so it does not read as
        // split screen.
        assertFalse(ResponsiveUtils.isSplitScreen(RuntimeEnvironment.getApplication()));
        config.windowConfiguration.setWindowingMode(6);
        assertEquals(4, ResponsiveConfig.from(config).getWindowType());
        config.windowConfiguration.setWindowingMode(5);
        assertEquals(256, ResponsiveConfig.from(config).getWindowType());
        config.windowConfiguration.setWindowingMode(2);
        assertEquals(2, ResponsiveConfig.from(config).getWindowType());
    }

    @Test
    public void theIndentsAreTheMarginsOfTheWindowsBand() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.screenWidthDp = 400;
        // The first indent is 24 at 400dp and 40 at 1000dp, and the second rises above its compact
        // value of 16 at the wider width.
        int[] compact = GridIndentUtils.getIndents(ResponsiveConfig.from(config), null, null, 0, 1);
        config.screenWidthDp = 1000;
        int[] expanded = GridIndentUtils.getIndents(ResponsiveConfig.from(config), null, null, 0, 1);
        assertEquals(24, compact[0]);
        assertEquals(16, compact[1]);
        assertEquals(40, expanded[0]);
        assertTrue(expanded[1] > compact[1]);
    }
}
