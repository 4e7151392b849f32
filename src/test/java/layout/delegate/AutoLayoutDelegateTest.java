/*
 * Checks how AutoLayoutDelegate divides a width between two panes, each with a minimum and a
 * maximum width. With the panes set-up, extra width goes to the first pane up to its maximum and
 * then to the second. Lost width is taken from the second pane, even below its minimum when the
 * two minima do not fit. A default width is kept on the first layout, and with no priorities set,
 * 500 is split as 200 and 300.
 */
package layout.delegate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoLayoutDelegateTest {

    /**
     * The first pane gets the higher priority (1000 against 250) and the second pane the higher
     * compress priority (1000 against 250). Every test but the last uses this set-up.
     */
    private static AutoLayoutDelegate panes(float min1, float max1, float min2, float max2) {
        AutoLayoutDelegate delegate = new AutoLayoutDelegate();
        delegate.getFirstItem().setPriority(1000).setCompressPriority(250).setMinWidth(min1).setMaxWidth(max1);
        delegate.getSecondItem().setPriority(250).setCompressPriority(1000).setMinWidth(min2).setMaxWidth(max2);
        return delegate;
    }

    @Test
    public void widerSpaceGoesToTheGrowingPaneUpToItsMaxThenToTheOther() {
        AutoLayoutDelegate delegate = panes(100, 300, 100, 1000);

        assertEquals(true, delegate.fitsWithin(800));

        assertEquals(300, delegate.getFirstItem().getWidth(), 0.01);
        assertEquals(500, delegate.getSecondItem().getWidth(), 0.01);
    }

    @Test
    public void narrowerSpaceIsTakenFromTheShrinkingPaneFirst() {
        AutoLayoutDelegate delegate = panes(100, 300, 100, 1000);
        delegate.fitsWithin(800);

        delegate.fitsWithin(600);

        assertEquals(300, delegate.getFirstItem().getWidth(), 0.01);
        assertEquals(300, delegate.getSecondItem().getWidth(), 0.01);
    }

    @Test
    public void spaceBelowBothMinimaIsTakenWhollyFromTheShrinkingPane() {
        AutoLayoutDelegate delegate = panes(200, 300, 300, 1000);

        delegate.fitsWithin(400);

        // The minima sum to 500, which is 100 more than the 400 given. The first pane keeps its
        // 200, and the second drops from its 300 minimum to 200.
        assertEquals(200, delegate.getFirstItem().getWidth(), 0.01);
        assertEquals(200, delegate.getSecondItem().getWidth(), 0.01);
    }

    @Test
    public void aPreferredWidthIsKeptOnTheFirstLayoutAndTheRestGoesToTheOtherPane() {
        AutoLayoutDelegate delegate = panes(100, 600, 100, 1000);
        delegate.getFirstItem().setDefaultWidth(400);

        delegate.fitsWithin(1000);

        assertEquals(400, delegate.getFirstItem().getWidth(), 0.01);
        assertEquals(600, delegate.getSecondItem().getWidth(), 0.01);
    }

    @Test
    public void panesOfEqualPrioritySplitTheSpaceBetweenThem() {
        AutoLayoutDelegate delegate = new AutoLayoutDelegate();
        delegate.getFirstItem().setMinWidth(100).setMaxWidth(300);
        delegate.getSecondItem().setMinWidth(100).setMaxWidth(300);

        delegate.fitsWithin(500);

        // The 500 is not halved: the first pane gets 200 while the second sits at its 300 maximum.
        assertEquals(200, delegate.getFirstItem().getWidth(), 0.01);
        assertEquals(300, delegate.getSecondItem().getWidth(), 0.01);
    }
}
