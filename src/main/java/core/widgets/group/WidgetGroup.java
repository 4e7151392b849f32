/*
 * Keeps a list of constraint widgets in an array that grows on demand, and acts as a solver
 * helper. add appends children and removeAllIds empties them. copy rebuilds the list from another
 * group through a widget-to-widget map. runAnalyzers and getFirstAnchor read the children in
 * insertion order, passing them to the analyzer or returning a group id.
 */
package core.widgets.group;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.Helper;
import androidx.constraintlayout.core.widgets.analyzer.Grouping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Widget holding a growable array of other widgets that can be iterated on.
 */
public class WidgetGroup extends ConstraintWidget implements Helper {
    /**
     * Only the first childCount slots hold children. Slots past that are null after removeAllIds,
     * or still hold stale entries after copy.
     */
    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int childCount = 0;

    @Override
    public void add(final ConstraintWidget widget) {
        if (widget == this) {
            return;
        }
        if (widget == null) {
            return;
        }
        // Doubles capacity when full: with length 4 and childCount 4, a fifth add copies into an
        // array of length 8.
        if (childCount + 1 > children.length) {
            children = Arrays.copyOf(children, children.length * 2);
        }
        children[childCount] = widget;
        childCount++;
    }

    @Override
    public void removeAllIds() {
        childCount = 0;
        Arrays.fill(children, null);
    }

    @Override
    public void updateConstraints(ConstraintWidgetContainer measurer) {
    }

    @Override
    public void copy(ConstraintWidget src, HashMap<ConstraintWidget, ConstraintWidget> map) {
        super.copy(src, map);
        WidgetGroup container = (WidgetGroup)src;
        // A source child missing from map gives null from HashMap.get, which add skips, so the
        // copy can end up with fewer children.
        childCount = 0;
        int count = container.childCount;
        for (int i = 0; i < count; i++) {
            add(map.get(container.children[i]));
        }
    }

    public void runAnalyzers(ArrayList<androidx.constraintlayout.core.widgets.analyzer.WidgetGroup> anchorList, int mode, androidx.constraintlayout.core.widgets.analyzer.WidgetGroup cell) {
        // Every child is added to cell before the first Grouping.findDependents call.
        for (int i = 0; i < childCount; i++) {
            cell.add(children[i]);
        }
        for (int i = 0; i < childCount; i++) {
            Grouping.findDependents(children[i], mode, anchorList, cell);
        }
    }

    /**
     * Returns the first group id of the children for the given orientation (0 or 1), or -1.
     */
    public int getFirstAnchor(int mode) {
        // Children are checked in order, so the first child with a set id wins. Any mode other
        // than 0 or 1 always gives -1.
        for (int i = 0; i < childCount; i++) {
            ConstraintWidget widget = children[i];
            if (mode == 0 && widget.horizontalGroup != -1) {
                return widget.horizontalGroup;
            }
            if (mode == 1 && widget.verticalGroup != -1) {
                return widget.verticalGroup;
            }
        }
        return -1;
    }
}
