package com.vivo.rxui.view.splitview.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * The side line and mask of a side view when they reach up under the status bar
 * (statusBarLine). The status bar belongs to the system and this app draws nothing into it, so
 * the view's own line and mask stand for it: the progress is the mask's opacity.
 */
public class StatusBarSideView {
    private final View lineView;
    private final View maskView;
    private final boolean enabled;
    private float progress;

    public StatusBarSideView(Context context, View lineView, View maskView, boolean enabled, View.OnClickListener maskClickListener) {
        this.lineView = lineView;
        this.maskView = maskView;
        this.enabled = enabled;
        if (enabled && maskView != null && maskClickListener != null) {
            maskView.setOnClickListener(maskClickListener);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean shouldShow() {
        return enabled;
    }

    // The line and mask are already in the side view's layout.
    public void attach(View host) {
    }

    public View getView() {
        return maskView;
    }

    public boolean isActive() {
        return maskView != null && maskView.getVisibility() == View.VISIBLE;
    }

    public void setVisibilityState(int visibility) {
        if (maskView != null) {
            maskView.setVisibility(visibility);
        }
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        if (maskView != null) {
            maskView.setAlpha(progress);
        }
    }

    public void setTranslationX(float translationX) {
        if (lineView != null) {
            lineView.setTranslationX(translationX);
        }
    }

    public void setX(int x) {
        if (maskView != null) {
            maskView.setX(x);
        }
    }

    public void setMaskDrawable(Drawable drawable) {
        if (maskView != null) {
            maskView.setBackground(drawable);
        }
    }

    public void setLineDrawable(Drawable drawable) {
        if (lineView != null) {
            lineView.setBackground(drawable);
        }
    }

    public void setLineWidth(int width) {
        if (lineView != null && lineView.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = lineView.getLayoutParams();
            params.width = width;
            lineView.setLayoutParams(params);
        }
    }

    public void setLineVisibility(int visibility) {
        if (lineView != null) {
            lineView.setVisibility(visibility);
        }
    }
}
