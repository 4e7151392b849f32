/*
 * A frame layout that stacks a text view and an image view, both filling it, and implements the
 * toast callbacks. showText and showImage forward the content to their child and then flip
 * visibility, so after either call only that child is visible. The background callbacks act only
 * when the background is a RoundedDrawable and do nothing otherwise.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.RoundedDrawable;

public class VToastView extends FrameLayout implements OnToastShowListener {
    private final VToastTextView textView;
    private final VToastImageView imageView;

    /**
     * Passes toastTextStyle as the default style attribute. The text view is added first, so the
     * image view draws above it.
     */
    public VToastView(Context context) {
        super(context, null, R.attr.toastTextStyle);
        VToastTextView textView = new VToastTextView(context);
        this.textView = textView;
        addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        VToastImageView imageView = new VToastImageView(context);
        this.imageView = imageView;
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int overrideTypeface = 0;
        FoldableUtils.setViewMode(this, overrideTypeface);
    }

    /**
     * GONE removes the hidden child from layout as well as from drawing.
     */
    private void toggleContentVisibility(boolean isTextType) {
        if (textView != null) {
            textView.setVisibility(isTextType ? VISIBLE : GONE);
        }
        if (imageView != null) {
            imageView.setVisibility(isTextType ? GONE : VISIBLE);
        }
    }

    @Override
    public void showImage(Bitmap image, boolean animation, int duration) {
        VToastImageView imageView = this.imageView;
        if (imageView != null) {
            imageView.showImage(image, animation, duration);
        }
        toggleContentVisibility(false);
    }

    @Override
    public void setBackgroundAlpha(int alpha) {
        if (getBackground() instanceof RoundedDrawable) {
            ((RoundedDrawable) getBackground()).updateAlpha(alpha);
        }
    }

    @Override
    public void showText(CharSequence textValue, int textColor) {
        VToastTextView textView = this.textView;
        if (textView != null) {
            textView.showText(textValue, textColor);
        }
        toggleContentVisibility(true);
    }

    /**
     * Applies the same colour to both children, whichever one is visible.
     */
    @Override
    public void setContentColor(int color) {
        VToastTextView textView = this.textView;
        if (textView != null) {
            textView.setContentColor(color);
        }
        VToastImageView imageView = this.imageView;
        if (imageView != null) {
            imageView.setContentColor(color);
        }
    }

    @Override
    public void setBackgroundRadius(float radius) {
        if (getBackground() instanceof RoundedDrawable) {
            ((RoundedDrawable) getBackground()).updateCornerRadius(radius);
        }
    }

    /**
     * Hands out the children directly, so callers can change their visibility outside
     * toggleContentVisibility.
     */
    public ImageView getIconView() {
        return this.imageView;
    }

    public TextView getTextView() {
        return this.textView;
    }
}
