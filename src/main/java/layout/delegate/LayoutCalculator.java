/*
 * Contract for splitting one value between two PriorityParams items: resolve drives the split,
 * applyMin and applyMax handle totals outside the combined bounds, and setLayoutChanged resets
 * resolve's first strategy.
 */
package layout.delegate;

public interface LayoutCalculator {
   public PriorityParams getFirstItem();

   public PriorityParams getSecondItem();

   void applyMax(int priority, float value, PriorityParams item1, PriorityParams item2);

   void applyMin(int priority, float value, PriorityParams item1, PriorityParams item2);

   PriorityParams pickHigherGrow(PriorityParams item1, PriorityParams item2);

   PriorityParams pickHigherShrink(PriorityParams item1, PriorityParams item2);

   public boolean resolve(final float v, PriorityParams item1, PriorityParams item2);

   public void setLayoutChanged(boolean changed);
}
