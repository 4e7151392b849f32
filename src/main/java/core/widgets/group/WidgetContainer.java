package core.widgets.group;

import androidx.constraintlayout.core.Cache;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * Base class of a multi-widgets container.
 * It has a list of children widgets that can be iterated on.
 */
public abstract class WidgetContainer extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    /**
     * Add a new widget to the list of children of the container,
     * removing it from its previous container
     */
    public void add(ConstraintWidget widget) {
        // The widget is appended before it leaves its old container. If that container is this
        // one, remove drops the earlier entry and calls reset before setParent runs.
        children.add(widget);
        if (widget.getParent() != null) {
            // The previous owner must be a WidgetContainer, or the cast throws.
            WidgetContainer container = (WidgetContainer) widget.getParent();
            container.remove(widget);
        }
        widget.setParent(this);
    }

    @Override
    public void reset() {
        children.clear();
        super.reset();
    }

    public ArrayList<ConstraintWidget> getChildren() {
        // This is the live list, so changes made by callers change the container.
        return children;
    }

    /**
     * Implemented by subclasses
     */
    public abstract void layoutChildren();

    /**
     * Remove a widget from the list of children of the container
     */
    public void remove(ConstraintWidget widget) {
        // reset runs on the widget even when it was not a child.
        children.remove(widget);
        widget.reset();
    }

    /**
     * Empties the list of children
     */
    public void clearChildren() {
        children.clear();
    }

    @Override
    public void resetSolverVariables(Cache system) {
        super.resetSolverVariables(system);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            widget.resetSolverVariables(system);
        }
    }
}
