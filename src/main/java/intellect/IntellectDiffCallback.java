/*
 * Gives RecyclerView's DiffUtil the sizes and comparisons of two lists of IntellectModel, and
 * setLists lets one instance be reused for a new pair. A null list has size 0 and never matches.
 * When both lists have the same length, or the new one is shorter, any two non-null items at the
 * compared positions count as the same item. Only when the new list is longer is item identity
 * decided by equals.
 */
package intellect;

import androidx.recyclerview.widget.DiffUtil;

import com.evmerel.calendar.event.intellectevent.IntellectModel;

import java.util.List;

public class IntellectDiffCallback extends DiffUtil.Callback {
    private List oldList;
    private List newList;

    public IntellectDiffCallback(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    public void setLists(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldList == null || newList == null) {
            return false;
        }
        // Elements are cast to IntellectModel, so any other element type throws
        // ClassCastException.
        IntellectModel oldModel = (IntellectModel) oldList.get(oldItemPosition);
        IntellectModel newModel = (IntellectModel) newList.get(newItemPosition);
        if (oldModel == null || newModel == null) {
            return false;
        }
        // Equal or shrinking sizes make any non-null pair the same item; for example old size 3
        // and new size 2 always returns true here.
        if (oldList.size() == newList.size()) {
            return true;
        } else if (oldList.size() > newList.size()) {
            return true;
        } else {
            return oldModel.equals(newModel);
        }

    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldList == null || newList == null) {
            return false;
        }
        IntellectModel oldModel = (IntellectModel) oldList.get(oldItemPosition);
        IntellectModel newModel = (IntellectModel) newList.get(newItemPosition);
        // Besides equals, both locations must be equal; a null old location always counts as
        // changed content.
        return oldModel != null && newModel != null && oldModel.equals(newModel) && oldModel.getEventLocation() != null && oldModel.getEventLocation().equals(newModel.getEventLocation());
    }
}
