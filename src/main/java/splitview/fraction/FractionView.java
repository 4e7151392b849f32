package splitview.fraction;

import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.util.CalLog;

import com.vivo.libresponsive.R;
import com.vivo.rxui.view.splitview.impl.FragmentMaskView;

import fragment.FocusChangeCallback;

public interface FractionView {
    View getView();

    /**
     * Position as a share of width, e.g. x 540 in width 1080 gives 0.5.
     */
    default float getXFraction() {
        View view = getView();
        if (view == null) {
            return 0;
        }
        int viewWidth = view.getWidth();
        // Before layout the width is 0, so the parent's width stands in.
        if (viewWidth == 0) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                viewWidth = ((View) parent).getWidth();
            }
        }
        // Returns 0 rather than dividing by zero when no width is known.
        return viewWidth == 0 ? 0 : (view.getX() / viewWidth);
    }

    default float getYFraction() {
        View view = getView();
        if (view == null) {
            return 0;
        }
        int viewHeight = view.getHeight();
        if (viewHeight == 0) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                viewHeight = ((View) parent).getHeight();
            }
        }
        return viewHeight == 0 ? 0 : (view.getY() / viewHeight);
    }

    /**
     * Inverse of getXFraction: x = fraction * width, e.g. 0.25 * 1080 = 270.
     */
    default void setXFraction(float fraction) {
        final View v = getView();
        if (v == null) {
            return;
        }
        int width = v.getWidth();

        if (width == 0) {
            //如果拿不到view本身的width，那么看看parent的width
            ViewParent parent = v.getParent();
            if (parent instanceof View) {
                width = ((View) parent).getWidth();
            }
        }
        // Without a width the view is pinned at x 0 whatever the fraction.
        float x = width > 0 ? (fraction * width) : 0;
        // A partly on-screen position forces the view visible, so a slide is seen.
        if (width > 0 && Math.abs(x) > 0 && Math.abs(x) < width && getView().getVisibility() != View.VISIBLE) {
            CalLog.debug("IFraction", "setXFraction width : " + width + " , x : " + x + " , getX : " + v.getX() + " , view.getVisibility() : " + v.getVisibility() + " , view:" + v.hashCode());
            getView().setVisibility(View.VISIBLE);
        }

        // Mask updates are best-effort; any Throwable is swallowed so setX below still runs.
        try {
            // Moving left (x below current X): the mask fades in, kept just left of the view.
            if (x >= 0 && x < width && x < v.getX()) {
                if (fraction >= 0 && fraction <= 1 && v.getParent() instanceof FrameLayout) {
                    FrameLayout parent = (FrameLayout) v.getParent();
                    if (parent.getParent() instanceof View) {
                        View hostContent = (View) parent.getParent();
                        // Mask handling applies only when the view sits in a FrameLayout under
                        // content_layout.
                        if (hostContent.getId() == R.id.content_layout) {
                            FragmentMaskView fragmentMask =
                                    hostContent.findViewById(R.id.tag_rxui_fragment_mask_view);
                            if (fragmentMask != null && fragmentMask.isReset() && fragmentMask.isTargetShown()) {
                                fragmentMask.setAlpha((1 - fraction));
                                // Mask sits one width left of the view, e.g. x 270, width 1080
                                // gives -810.
                                fragmentMask.setX(x - width);
                                // At x 0 the mask is hidden and the fragment's focus callback
                                // fires.
                                if (x == 0) {
                                    CalLog.debug("IFraction", "setXFraction width : " + width + " , x : " + x + " gone fragmentMask , view:" + v);
                                    fragmentMask.setVisibility(View.GONE);

                                    Object obj = v.getTag(R.id.tag_rxui_view_fragment_object);
                                    if (obj instanceof FocusChangeCallback) {
                                        ((FocusChangeCallback) obj).onFocusChanged();
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (x > 0 && x < width && x > v.getX() && fraction >= 0 && fraction <= 1) {
                // Moving right: the mask fades out as fraction grows.
                if (v.getParent() instanceof FrameLayout) {
                    FrameLayout parent = (FrameLayout) v.getParent();
                    if (parent.getParent() instanceof View) {
                        View hostContent = (View) parent.getParent();
                        if (hostContent.getId() == R.id.content_layout) {
                            FragmentMaskView fragmentMask =
                                    hostContent.findViewById(R.id.tag_rxui_fragment_mask_view);
                            if (fragmentMask != null && fragmentMask.isReset()) {
                                float road = x - width;
                                // Within 50 px of the right edge the mask is hidden and reset.
                                if (Math.abs(road) < 50) {
                                    if (fragmentMask.isTargetShown()) {
                                        CalLog.debug("IFraction", "setXFraction width : " + width + " , x : " + x + " gone fragmentMask , view:" + v);
                                        fragmentMask.setAlpha(0);
                                        fragmentMask.setX(0);
                                        fragmentMask.setVisibility(View.GONE);
                                    }
                                } else if (fragmentMask.isTargetShown()) {
                                    fragmentMask.setAlpha((1 - fraction));
                                    fragmentMask.setX(road);
                                } else {
                                    CalLog.debug("IFraction", "setXFraction width : " + width + " , x : " + x + " visible fragmentMask , view:" + v);
                                    fragmentMask.setVisibility(View.VISIBLE);
                                    fragmentMask.setAlpha((1 - fraction));
                                    fragmentMask.setX(road);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {

        }
        // Always applied, even when mask handling threw.
        v.setX(x);
    }

    /**
     * Same width fallback as X, but with no mask or visibility handling.
     */
    default void setYFraction(float fraction) {
        View v = getView();
        if (v == null) {
            return;
        }
        int height = v.getHeight();
        if (height == 0) {
            //如果拿不到view本身的height，那么看看parent的height
            ViewParent parent = v.getParent();
            if (parent instanceof View) {
                height = ((View) parent).getHeight();
            }
        }
        v.setY(height > 0 ? (fraction * height) : 0);
    }

}
