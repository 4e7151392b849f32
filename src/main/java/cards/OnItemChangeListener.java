/*
 * Callback through which a SortableItem reports that it has changed.
 */
package cards;

public interface OnItemChangeListener {
    void onItemUpdate(SortableItem item);
}
