/*
 * Base for list sections that expose a count, per-position items, types and heights, and are
 * ordered, compared and hashed solely by getSortKey.
 */
package cards;

import java.util.ArrayList;

public abstract class SortableItem implements Comparable{

    protected ArrayList items;
    protected OnItemChangeListener listener;
    private final int limit = 100;
    private int index;

    private int order = 0;

    public SortableItem(){

    }
    public SortableItem(int order){
        this.order = order;
    }

    @Override
    public int compareTo(Object another) {
        // Subtracts sort keys: key 3 against key 5 gives -2, so lower keys sort first.
        return getSortKey() - ((SortableItem)another).getSortKey();
    }

    @Override
    public boolean equals(Object o) {
        // Equality matches the ordering: any two items with the same sort key are equal, whatever
        // their subclass or contents.
        return !(o == null || !(o instanceof SortableItem)) && (getSortKey() == ((SortableItem) o).getSortKey());
    }

    @Override
    public int hashCode() {
        return getSortKey();
    }

    public abstract int getSortKey();

    public abstract int getCount();

    public int getOrder(){
        return order;
    }

    public abstract int getHeight(int width);

    public abstract int getItemType(int position);

    public abstract Object getItem(int position);

    public int getIndex(){
        return index;
    }

    public void setIndex(int index){
        this.index = index;
    }

    public abstract void refresh();

    public void setListener(OnItemChangeListener listener){
        this.listener = listener;
    }
}
