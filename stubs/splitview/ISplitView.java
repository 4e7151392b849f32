package splitview;

// Stand-in for the outside responsive library's split view type (splitview), which no registry serves: only the
// members callers use. A view split into a main and a content side.
public interface ISplitView {
    boolean isSplitState();
}
