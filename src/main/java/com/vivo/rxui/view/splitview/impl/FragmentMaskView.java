package com.vivo.rxui.view.splitview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.util.CalLog;

public class FragmentMaskView extends View {
    private final String logTag = "FragmentMaskView";
    public boolean reset = true;
    public SplitLayoutHelper delegate;
    public SplitViewHolder host;

    public FragmentMaskView(Context context) {
        super(context);
    }

    public FragmentMaskView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FragmentMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isReset() {
        return reset;
    }

    /**
     * While forwarding, true when the target is visible; in every other case the answer falls back
     * to this view's own visibility.
     */
    public boolean isTargetShown() {
        if (delegate != null && delegate.isEnabled() && host != null && !host.isSplitShown() && delegate.getTarget() != null
                && delegate.getTarget().getVisibility() == VISIBLE) {
            return true;
        }
        return getVisibility() == VISIBLE;
    }

    public void bindTarget(SplitLayoutHelper delegate, SplitViewHolder host) {
        this.delegate = delegate;
        this.host = host;
    }

    public View getTargetView() {
        if (delegate != null && delegate.isEnabled() && host != null && !host.isSplitShown()) {
            return delegate.getTarget();
        } else {
            return this;
        }
    }

    @Override
    public void setAlpha(float alpha) {
        if (delegate != null && delegate.isEnabled() && host != null && !host.isSplitShown()) {
            delegate.applyAlpha(alpha);
        } else {
            super.setAlpha(alpha);
        }
    }

    /**
     * Calls the View implementation directly, bypassing the forwarding in the overridden
     * setVisibility.
     */
    public void setCurVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setReset(boolean reset) {
        // Only a real change is logged and stored.
        if (this.reset != reset) {
            CalLog.d(logTag, "setReset from :" + this.reset + ", to " + reset);
            this.reset = reset;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (delegate != null && delegate.isEnabled() && host != null && !host.isSplitShown()) {
            delegate.applyVisibility(visibility);
        } else {
            super.setVisibility(visibility);
        }
    }

    @Override
    public void setX(float x) {
        if (delegate != null && delegate.isEnabled() && host != null && !host.isSplitShown()) {
            delegate.applyX(x);
        } else {
            super.setX(x);
        }
    }
}
