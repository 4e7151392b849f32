package actionview;

// Stand-in for the outside UI toolkit's expandable action view type (actionview), which no registry serves: only the
// members callers use. An action view that opens in a toolbar and is closed again before other items react.
public interface ExpandableActionView {
    boolean isBusy();

    boolean canCollapse();

    void collapse();
}
