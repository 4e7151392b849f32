/*
 * Wraps a PopupWindow that shows the index bar's thumb toast. getPopupWindow builds the window
 * lazily: a non-clipping panel whose FrameLayout container holds either a preset content view or a
 * new VToastView, sized by IndexBarToastStyle. showAsDropDown places it against an anchor and
 * plays an entry animation, and updatePosition and animateTranslate move it afterwards.
 * updateContent pushes the style's colors plus text or a bitmap into the content. getPopupWindow
 * must run first: showAsDropDown returns silently without it, and the translate listener relies on
 * popupWindow existing.
 */
package com.torviria.widget.components.indexbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.RoundColorDrawable;

/**
 * 负责弹窗创建、显示、位置更新
 */
public class IndexBarToastPopup {
    private final Context context;
    private PopupWindow popupWindow;
    private FrameLayout container;
    /**
     * Kept apart from the window, so a view set before creation is reused by createPopupWindow
     * instead of building a VToastView.
     */
    private View contentView;
    private ValueAnimator translateAnimator;
    private Animation showAnimation;
    private PathInterpolator interpolator;
    private IndexBarToastStyle style;

    public IndexBarToastPopup(Context context, IndexBarToastStyle style) {
        this.context = context;
        this.style = style;
    }

    /**
     * Roboto at weight 500 wins when DensityUtils2 reports Roboto; otherwise the default weight is
     * applied only when the style density is at least 13, and below that the text is left
     * untouched.
     */
    private void applyTextStyle(VToastView textView) {
        if (textView != null) {
            TextView mTextView = textView.getTextView();
            if (mTextView != null) {
                if (DensityUtils2.useRobotoFont()) {
                    mTextView.setTypeface(Typeface.create("Roboto", Typeface.NORMAL));
                    FontWeightUtils.setFontWeight(mTextView, 500);
                } else if (style.getDensity() >= 13.0f) {
                    FontWeightUtils.applyDefaultWeight(mTextView);
                }
            }
        }
    }

    private PopupWindow createPopupWindow() {
        container = new FrameLayout(context);
        // The container itself is kept out of accessibility.
        container.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With clipping off, the window may extend past the screen edges instead of being pushed
        // inside them.
        popupWindow.setClippingEnabled(false);
        popupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        popupWindow.setAnimationStyle(R.style.Vigour_Widget_VToastThumb_PopupAnimation);
        if (contentView == null) {
            VToastView resultToast = new VToastView(context);
            resultToast.setBackground(new RoundColorDrawable(style.getRadius(), R.color.torviria_vindexbar_tmbtoast_bground_color));
            FoldableUtils.applyViewMode(resultToast, 0);
            applyTextStyle(resultToast);
            // The container already exists here, so setContentView attaches the view immediately
            // instead of only storing it.
            setContentView(resultToast);
        } else {
            setContentView(contentView);
        }
        return popupWindow;
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        // Does nothing when the popup was never created or is already hidden.
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    public PopupWindow getPopupWindow() {
        if (popupWindow == null) {
            popupWindow = createPopupWindow();
        }
        return popupWindow;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public boolean isPopupCreated() {
        return popupWindow != null;
    }

    /**
     * 判断弹窗是否正在显示
     */
    public boolean isShowing() {
        return isPopupCreated() && popupWindow.isShowing();
    }

    /**
     * Before the popup exists this only remembers the view, which is attached at creation;
     * afterwards it replaces the container's single child, sized to the style width and height.
     */
    public void setContentView(View view) {
        contentView = view;
        if (container != null) {
            container.removeAllViews();
            container.addView(contentView, style.getWidth(), style.getHeight());
        }
    }

    /**
     * 显示弹窗
     */
    public void showAsDropDown(View anchor, int[] location) {
        if (!isPopupCreated()) {
            return;
        }
        // location[0] and location[1] are the x and y offsets from the anchor.
        popupWindow.showAsDropDown(anchor, location[0], location[1]);
        if (container != null) {
            // Loaded once and reused for every show.
            if (showAnimation == null) {
                showAnimation = AnimationUtils.loadAnimation(context, R.anim.torviria_indexbar_popup_view_show_rom14_0);
            }
            container.startAnimation(showAnimation);
        }
    }

    /**
     * 动画平移到目标位置（调用前需保证弹窗已创建）
     */
    public void animateTranslate(final View anchor, float fromY, final int[] location) {
        // Stops any running move so only one animator drives the window position.
        cancelAnimation();
        if (interpolator == null) {
            interpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context, R.anim.torviria_indexbar_popup_translate_interpolar_rom14_0);
        }
        // Only the y offset is animated, from fromY to location[1] over 250 ms; x stays fixed at
        // location[0].
        translateAnimator = ValueAnimator.ofFloat(fromY, location[1]);
        translateAnimator.setInterpolator(interpolator);
        translateAnimator.setDuration(250);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                // Each frame rounds the animated y, and -1 for width and height keeps the current
                // window size.
                popupWindow.update(anchor, location[0], Math.round(val), -1, -1);
            }
        });
        translateAnimator.start();
    }

    public void cancelAnimation() {
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
    }

    /**
     * 直接更新弹窗位置（无动画）
     */
    public void updatePosition(View view, int[] location) {
        // Ignored while hidden; the position is not stored for a later show.
        if (isShowing()) {
            popupWindow.update(view, location[0], location[1], -1, -1);
        }
    }

    /**
     * 更新toast内容
     */
    public void updateContent(Object[] strings, float fontWeight) {
        // Only content implementing OnToastShowListener can be updated.
        if (contentView == null || !(contentView instanceof OnToastShowListener)) {
            return;
        }
        OnToastShowListener toast = (OnToastShowListener) contentView;
        toast.setContentColor(style.getTextColor());
        toast.setBackgroundAlpha(style.getBackgroundColor());
        toast.setBackgroundRadius(style.getRadius());

        // Expected layout: [0] text, [1] pressed bitmap, [2] other bitmap, [3] an Integer passed
        // along. Text wins over bitmaps, and [1] wins over [2]. For example, {"A", null, null, 5}
        // shows "A" with 5, while {null, null, bmp, 5} shows bmp with isPressed false. If none
        // match, only the colors and radius are applied.
        boolean isValue = strings[0] != null && strings[0] instanceof CharSequence;
        if (isValue) {
            toast.showText((CharSequence) strings[0], (Integer) strings[3]);
        } else {
            isValue = (strings[1] != null && strings[1] instanceof Bitmap) || (strings[2] != null && strings[2] instanceof Bitmap);
            if (isValue) {
                boolean isPressed = strings[1] != null;
                toast.showImage((Bitmap) (isPressed ? strings[1] : strings[2]), isPressed, (Integer) strings[3]);
            }
        }
    }
}
