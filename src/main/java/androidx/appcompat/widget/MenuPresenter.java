package androidx.appcompat.widget;

import android.view.View;

import androidx.appcompat.widget.view.ToolbarMenuItem;

/**
 * The presenter that expands and collapses the action views of a VActionMenuViewInternal: one
 * expanded menu item and one standalone view at a time.
 */
public interface MenuPresenter {
    ToolbarMenuItem a();

    void b(boolean cleared);

    View c(View view);

    boolean d(VActionMenuViewInternal menuView);

    View e();

    int f();

    void g(VActionMenuViewInternal menuView);

    boolean h(VActionMenuViewInternal menuView);

    int i();

    boolean j(VActionMenuViewInternal menuView, ToolbarMenuItem item);

    void k(int width);

    boolean l(VActionMenuViewInternal menuView, ToolbarMenuItem expandedItem);

    void m(int mode);

    boolean n();
}
