package calendar.responsive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ResponsiveLayoutHelperTest {

    @Test
    @Config(qualifiers = "w1000dp-h800dp")
    public void aWindowIsBoundWithItsLevelAndToldWhenItNarrows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResponsiveConfig[] seen = new ResponsiveConfig[2];
        boolean[] dpChanged = new boolean[1];
        ResponsiveListener listener = new ResponsiveListener() {
            public Activity getResponsiveSubject() {
                return activity;
            }

            public void onBindResponsive(ResponsiveConfig config) {
                seen[0] = config;
            }

            public void onResponsiveLayout(Configuration newConfig, ResponsiveConfig config, boolean changed) {
                seen[1] = config;
                dpChanged[0] = changed;
            }
        };
        ResponsiveLayoutHelper helper = new ResponsiveLayoutHelper();
        helper.bind(listener);
        assertEquals(8, seen[0].windowStatus);
        assertEquals(12, seen[0].getGridLayout().getColumnCount());

        Configuration narrow = new Configuration(activity.getResources().getConfiguration());
        narrow.screenWidthDp = 400;
        helper.dispatchConfigurationChanged(narrow);
        assertEquals(2, seen[1].windowStatus);
        assertTrue(dpChanged[0]);
    }
}
