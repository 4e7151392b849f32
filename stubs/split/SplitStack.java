package split;

// Stand-in for the outside responsive library's split view API (split), which no registry serves: only the members
// callers use. The back stack of the split view's content side.
public interface SplitStack {
    boolean isAtRoot();

    void popBackStack();

    // Moves the focus to a side (1 main, 2 content).
    void navigateTo(int focusType, boolean animate);
}
