/*
 * Runs an ordered list of two-item delegates as one layout pass and searches them in order for a
 * tagged item.
 */
package layout.delegate;

import android.text.TextUtils;

import java.util.ArrayList;

public class LayoutDelegateChain implements LayoutDelegate {

    private final ArrayList<BaseLayoutDelegate> delegates = new ArrayList<>();

    private int defaultMode = 2;

    @Override
    public boolean fitsWithin(float availableSpace) {
        // Results are combined with AND, so any delegate returning false makes the chain false; an
        // empty list returns true.
        boolean fits = true;
        float v = availableSpace;
        PriorityParams temp = null;
        // The first delegate gets the full space. Each later one gets getValue() of the first delegate's
        // second item.
        for (int i = 0; i <= delegates.size() - 1; i++) {
            if (temp != null) {
                fits &= delegates.get(i).fitsWithin(temp.getValue());
            } else {
                fits &= delegates.get(i).fitsWithin(v);
                temp = delegates.get(i).getSecondItem();
            }
        }
        return fits;
    }


    @Override
    public PriorityParams findItemByTag(String tag) {
        PriorityParams priorityParams = null;
        // Returns the first match in list order; an empty tag or an empty list gives null.
        if (!TextUtils.isEmpty(tag) && !delegates.isEmpty()) {
            for (int i = 0; i <= delegates.size() - 1; i++) {
                priorityParams = delegates.get(i).findItemByTag(tag);
                if (priorityParams != null) {
                    return priorityParams;
                }
            }
        }
        return priorityParams;
    }

}
