package nestedscroll;

import android.view.View;

// Stand-in for the listener of the outside spring scroll library (com.vivo.springkit.nestedScroll), which no registry
// serves: only the members callers use. Told of the nested scroll's moves: onNestedScroll on each scroll,
// onNestedScrollStart when it starts, onNestedScrollEnd when it ends, onNestedFling on a fling and onOverScroll with the
// distance scrolled past an end.
public interface NestedScrollCallback {
    void onNestedScroll(View target, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    void onNestedScrollStart();

    void onNestedScrollEnd();

    void onNestedFling();

    void onOverScroll(float distance);
}
