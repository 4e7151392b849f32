package t8;

// Stand-in for the outside blur library's bar listener (t8.BarAlphaListener), which no registry serves: told by a scroll
// delegate (ScrollDelegate) how far content lies under the top bar (onTopAlphaChanged) and above the bottom bar (onBottomAlphaChanged), as an alpha from 0 to 1.
public interface BarAlphaListener {
    void onTopAlphaChanged(float topAlpha);

    void onBottomAlphaChanged(float bottomAlpha);
}
