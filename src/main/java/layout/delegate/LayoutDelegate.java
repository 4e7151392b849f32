/*
 * Fits items into a given space and finds items by tag.
 */
package layout.delegate;

public interface LayoutDelegate {

   public boolean fitsWithin(float availableSpace);

   public PriorityParams findItemByTag(String tag);
}
