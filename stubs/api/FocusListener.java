package api;

// Stand-in for the outside responsive library's split view API (api), which no registry serves: only the members
// callers use. Told which side of a split view takes the focus (1 main, 2 content).
public interface FocusListener {
    void onFocusTypeChanged(int focusType);
}
