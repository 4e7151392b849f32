package androidx.appcompat.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A layout that hosts a toolbar and takes over its title, subtitle, colours and collapsing state
 * (VCollapsingToolbarLayout, CommFrameLayout).
 */
public interface ToolbarTitleCallback {
    void a(CharSequence title);

    void b(float alpha);

    void c(float titleSpacing);

    void d(boolean collapsed);

    void e(int width, int height);

    void f(CharSequence text);

    void g(ColorStateList textColor);

    void h(ColorStateList tintColor);

    void i(float subtitleSize);

    void j(CharSequence text);

    View k();

    void l(float titleSize);

    boolean m(Drawable drawable);

    void n(View directTargetChild, float scrollPercent);
}
