package nd;

import android.view.View;

// Stand-in for the listener of the outside spring scroll library (com.vivo.springkit.nestedScroll, short name nd.b_2),
// which no registry serves: only the members callers use. Told of the nested scroll's moves: t on each scroll, a0 when
// it starts, d1 when it ends, F0 on a fling and p0 with the distance scrolled past an end.
public interface b_2 {
    default void t(View target, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    default void a0() {
    }

    default void d1() {
    }

    default void F0() {
    }

    default void p0(float distance) {
    }
}
