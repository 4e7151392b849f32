package split;

import splitview.ISplitView;

// Stand-in for the outside responsive library's split view API (split), which no registry serves: only the members
// callers use. A view that splits its area into a main and a content side.
public interface SplitViewApi extends ISplitView {
}
