/*
 * Checks how CollapsingItem maps an offset percent onto sizes and a scale. A negative percent
 * moves each size linearly from expanded toward collapsed, and the scale is the current size over
 * the expanded size. A positive percent or a disabled scale gives a scale of 1.
 */
package collapsing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CollapsingItemTest {

    @Test
    public void sizesAndScaleFollowTheBarsPercent() {
        CollapsingItem item = new CollapsingItem();
        item.setExpandedSizes(new float[]{48, 48});
        item.setCollapsedSizes(new float[]{32, 32});
        assertEquals(CollapsingItem.NO_OFFSET, item.getLastOffsetPercent(), 0f);

        item.setOffsetPercent(-0.5f);   // half collapsed
        // Halfway from 48 to 32 is 40, so the scale is 40/48.
        assertArrayEquals(new float[]{40, 40}, item.getCurrentSizes(), 0.001f);
        assertEquals(40f / 48f, item.getScale(), 0.001f);

        item.setOffsetPercent(-1f);     // collapsed
        assertEquals(32f / 48f, item.getScale(), 0.001f);

        item.setOffsetPercent(0.3f);    // stretched past expanded: stays at the expanded size
        assertEquals(1f, item.getFraction(), 0f);
        assertEquals(1f, item.getScale(), 0f);

        item.setOffsetPercent(-1f);
        item.setScaleEnabled(false);
        assertEquals(1f, item.getScale(), 0f);
    }
}
