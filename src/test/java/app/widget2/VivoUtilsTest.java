/*
 * Checks VivoUtils' scroll tests on a laid-out ListView whose rows overflow its height.
 */
package app.widget2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VivoUtilsTest {
    /** A list longer than its height scrolls down but not sideways. */
    @Test
    public void aTallListCannotScrollSideways() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Thirty rows overflow a list 200 pixels tall, leaving content below the visible area.
        String[] rows = new String[30];
        java.util.Arrays.fill(rows, "Row");
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, rows));
        // Measuring and laying out at exactly 200 by 200 gives the list real bounds and child rows
        // to scroll over.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 200);
        assertTrue(VivoUtils.canScrollDown(list));
        // A vertical list has no content to the right, so it cannot scroll that way.
        assertFalse(VivoUtils.canScrollRight(list));
    }
}
