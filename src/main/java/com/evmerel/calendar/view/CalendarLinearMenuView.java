/*
 * A menu that slides vertically: show moves translationY from menuHeight to 0, hide moves it from
 * 0 to menuHeight, both over 400 ms on a shared curve. menuHeight is the unconstrained measured
 * height plus twice the vigour_element_height_7 dimension. Each animator is built once on first
 * use and reused. Each call replaces its listeners, so only the latest caller's listener is
 * notified. Detaching cancels and drops both animators; the next show rebuilds and re-measures.
 */
package com.evmerel.calendar.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.evmerel.calendar.R;
import com.torviria.widget.vlinearmenu.VLinearMenuView;

public class CalendarLinearMenuView extends VLinearMenuView {
    private int menuHeight; // 菜单高度（动态计算）
    private final Interpolator interpolator = new PathInterpolator(0.28f, 0.4f, 0.2f, 1.0f); // 动效曲线
    private ObjectAnimator showAnimator; // 显示动画
    private ObjectAnimator hideAnimator; // 隐藏动画
    public CalendarLinearMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void hideMenu() {
        hideMenuWithListener(null);
    }
    public void hideMenuWithListener(MenuAnimationListener listener) {
        if (hideAnimator == null) {
            // The distance is fixed when this animator is created, so menuHeight is measured here
            // if no show has measured it yet.
            if (menuHeight == 0) {
                // A measure spec of 0 is UNSPECIFIED with size 0, giving the content's natural
                // height; e.g. 120 px measured plus 2 × 16 px gives a menuHeight of 152.
                this.measure(0, 0);
                menuHeight = this.getMeasuredHeight() + getResources()
                        .getDimensionPixelSize(R.dimen.vigour_element_height_7) * 2;
            }
            hideAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, menuHeight);
            hideAnimator.setDuration(400);
            hideAnimator.setInterpolator(interpolator);
        }
        // Drops the listener of any earlier call before attaching this one.
        hideAnimator.removeAllListeners();
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The menu stays translated by menuHeight while gone; the next show starts from
                // that offset.
                setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }
        });
        hideAnimator.start();
    }

    public void showMenu() {
        showMenuWithListener(null, false);
    }

    public void showMenuWithListener(MenuAnimationListener listener, boolean relayoutParent) {
        if (showAnimator == null) {
            // 动态计算菜单高度（含间距）
            this.measure(0, 0);
            menuHeight = this.getMeasuredHeight() + getResources()
                    .getDimensionPixelSize(R.dimen.vigour_element_height_7) * 2;
            // 显示动画：从下往上移动
            showAnimator = ObjectAnimator.ofFloat(this, "translationY", menuHeight, 0);
            showAnimator.setDuration(400);
            showAnimator.setInterpolator(interpolator);
        }
        showAnimator.removeAllListeners();
        // Update listeners are cleared too, so a relayoutParent flag from an earlier call does not
        // keep requesting layouts.
        showAnimator.removeAllUpdateListeners();
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (relayoutParent) {
                    // requestLayout on this view also marks its ancestors, so the parent re-lays
                    // out on every frame.
                    requestLayout();
                }
            }
        });
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible only when the animation starts, so a menu hidden as GONE reappears
                // at the offset and slides up.
                setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (relayoutParent) {
                    requestLayout();
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        showAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (showAnimator != null) {
            // cancel() delivers onAnimationEnd before the listeners are removed, so a pending hide
            // still sets GONE and notifies its caller.
            showAnimator.cancel();
            showAnimator.removeAllListeners();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator.removeAllListeners();
            hideAnimator = null;
        }
    }

    public interface MenuAnimationListener {
        void onAnimationEnd(Animator animation);
        void onAnimationStart(Animator animation);
    }
}
