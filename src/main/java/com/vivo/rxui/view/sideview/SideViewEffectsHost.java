/*
 * Decides once, in the constructor, whether slide effects apply, based on display size, device
 * type and fold state. Each slide callback then forwards to the matching SideViewAnimator method
 * only when an animator was created. On other devices, and for the lifetime of this host, every
 * callback does nothing, because effects is never reassigned after construction.
 */
package com.vivo.rxui.view.sideview;

import android.content.Context;
import android.text.TextUtils;

import com.evmerel.calendar.util.DeviceUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.FoldableUtils;
import com.vivo.responsivecore.DeviceInfo;

public class SideViewEffectsHost {
    SideViewAnimator effects;

    protected SideViewEffectsHost(SideView sideView, Context context, DeviceInfo deviceInfo) {
        boolean mayPad = false;
        // The value returned here is compared against the thresholds 16 and 7.0 below.
        float minWidthDp = DensityUtils2.getDisplaySize(context);

        // Both conditions are required: the device must be a pad and the size must be at least 16.
        if (DeviceUtils.isPad() && minWidthDp >= 16) {
            mayPad = true;

        }
        boolean mayTablet = false;
        // An unfolded foldable qualifies from 7.0 upward. Any other device state, or a device that
        // is not foldable, needs 16.
        if (TextUtils.equals(deviceInfo.getDeviceState(), "foldable_unfold") && FoldableUtils.isFoldable()) {
            if (minWidthDp >= 7.0) {
                mayTablet = true;
            }
        } else {
            if (minWidthDp >= 16) {
                mayTablet = true;
            }
        }
        if (mayPad || mayTablet) {
            effects = new SideViewAnimator(sideView, context);
        } else {
            effects = null;
        }
    }

    protected void onSlideStart() {
        if (effects != null) {
            effects.reset();
        }
    }

    protected void onSlideStop() {
        if (effects != null) {
            effects.getCoordinator();
        }
    }

    protected void onSlideProgress(float progress) {
        if (effects != null) {
            effects.applyCollapseProgress(progress);
        }
    }

    protected void onSlideCancel() {
        if (effects != null) {
            effects.applyHiddenState();
        }
    }

    protected void onSlideSettle() {
        if (effects != null) {
            effects.applyShowState();
        }
    }

    protected void onSlideRelease() {
        if (effects != null) {
            effects.resetState();
        }
    }

    protected void onSlideReset() {
        if (effects != null) {
            effects.restoreTitlePaddingStart();
        }
    }

    protected void onSlideHold() {
        if (effects != null) {
            effects.setupToolbar();
        }
    }

    protected void onSlideOffset(float slideOffset) {
        if (effects != null) {
            effects.applyTransition(slideOffset);
        }
    }

    protected void onSlideFinish() {
        if (effects != null) {
            effects.applyFinalState();
        }
    }

}
