package androidx.appcompat.widget;

import android.view.View;

import androidx.appcompat.widget.view.b_2;

/**
 * The presenter that expands and collapses the action views of a VActionMenuViewInternal: one
 * expanded menu item and one standalone view at a time.
 */
public interface k0_2 {
    b_2 a();

    void b(boolean cleared);

    View c(View view);

    boolean d(VActionMenuViewInternal menuView);

    View e();

    int f();

    void g(VActionMenuViewInternal menuView);

    boolean h(VActionMenuViewInternal menuView);

    int i();

    boolean j(VActionMenuViewInternal menuView, b_2 item);

    void k(int width);

    boolean l(VActionMenuViewInternal menuView, b_2 expandedItem);

    void m(int mode);

    boolean n();
}
