/*
 * Checks that GridRule maps a window width in pixels, divided by the density, to a breakpoint
 * band, and notifies listeners only when applyWidth reports a change. With the default builder,
 * 524dp and 525dp fall in different bands with column levels 2 and 4, and 921dp gives level 8.
 */
package responsive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import breakpoint.BreakPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GridRuleTest {

    @Test
    public void aWidthPicksTheBandThatHoldsItAndListenersHearOnlyChanges() {
        GridRule rule = new GridRule.GridRuleBuilder().build();
        List<BreakPoint> heard = new ArrayList<>();
        rule.addBreakPointListener(heard::add);

        assertTrue(rule.applyWidth(1048, 2f));   // 524dp: the compact band ends here
        assertTrue(rule.applyWidth(1050, 2f));   // 525dp: medium
        assertFalse(rule.applyWidth(1050, 2f));  // same window: nothing new
        assertTrue(rule.applyWidth(921, 1f));    // 921dp: expanded

        assertEquals(3, heard.size());
        assertEquals(2, heard.get(0).getColumnStyle().getLevel());
        assertEquals(4, heard.get(1).getColumnStyle().getLevel());
        assertEquals(8, heard.get(2).getColumnStyle().getLevel());
        // The breakpoint reports the width in dp: 921 px at density 1.
        assertEquals(921, heard.get(2).getScreenWidth());
        assertEquals(2, rule.findBreakPoint(0).getColumnStyle().getLevel());
    }
}
