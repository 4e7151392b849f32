/*
 * Gives the collapsing toolbar a FrameLayout base that keeps its creating context in mContext,
 * plus a LayoutParams type that only forwards to FrameLayout's.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The frame that VCollapsingToolbarLayout builds on: a FrameLayout keeping its context, with
 * layout params its own params extend.
 */
public abstract class VCollapsingToolbarLayoutBase extends FrameLayout {
    protected final Context mContext;

    public VCollapsingToolbarLayoutBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Java picks FrameLayout's ViewGroup.LayoutParams overload here, so only width and height
         * are copied, not margins or gravity.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
