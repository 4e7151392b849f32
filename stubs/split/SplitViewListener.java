package split;

// Stand-in for the outside responsive library's split view API (split), which no registry serves: only the members
// callers use. Hears the split view's state: split shown or hidden, widths, full and edit modes, focus and drags.
public interface SplitViewListener {
    void onSplitInit();

    void onSplitShow();

    void onSplitHide();

    void onLayoutChanged(int width, int mainWidth);

    void onWidthChanged(int mainWidth, int sideWidth);

    void onEnterFullMode();

    void onExitFullMode();

    void onEnterMainFullMode();

    void onExitMainFullMode();

    void onFullModeProgress(float progress);

    void onMainFullModeProgress(float progress);

    void onEditModeChanged(int editMode);

    void onFocusChanged(int focusType);

    void onSplitLineDrag(float offset, float sensitive, int animTime);
}
