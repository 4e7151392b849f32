/*
 * Listens for position updates on a view's RenderNode. On each change it writes the view's
 * on-screen coordinates into the owning ViewEffectBuilder's shared screenLocation array, then
 * passes that x and y to the builder's outer-grow and surface effects when they exist.
 */
package app.lighteffect;

import android.graphics.RenderNode;
import android.view.View;

import com.vivo.systemlighteffect.base.BaseOuterGrowEffect;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

class PositionListener implements RenderNode.PositionUpdateListener {
    final ViewEffectBuilder owner;
    final View view;

    PositionListener(ViewEffectBuilder builder, View view) {
        this.owner = builder;
        this.view = view;
    }

    private void applyOuterPosition(BaseOuterGrowEffect effect) {
        effect.setPosition(owner.screenLocation[0], owner.screenLocation[1]);
    }

    private void applySurfacePosition(BaseSurfaceLightEffect effect) {
        effect.setPosition(owner.screenLocation[0], owner.screenLocation[1]);
    }

    @Override
    public void positionChanged(long frameNumber, int left, int top, int right, int bottom) {
        // Filled first, so both setPosition calls below read this frame's coordinates: index 0 is
        // x and index 1 is y.
        this.view.getLocationOnScreen(this.owner.screenLocation);
        this.owner.withOuterGrowEffect(this::applyOuterPosition);
        this.owner.withSurfaceEffect(this::applySurfacePosition);
    }

    @Override
    public void positionLost(long frameNumber) {
    }

}
