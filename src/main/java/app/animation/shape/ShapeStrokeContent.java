/*
 * Draws a Lottie shape stroke whose color can animate and can be overridden at runtime. The
 * constructor hands cap, join, miter limit, opacity, width and dash settings to BaseStrokeContent,
 * then builds a color animation from the stroke model and registers it with the layer.
 * addValueCallback can swap in a caller-supplied color or color filter. draw copies the current
 * color and filter into the inherited paint just before the base class renders.
 */
package app.animation.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.layer.BaseLayer;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import animation.CallbackKeyframeAnimation;
import animation.ColorAnimation;
import keyframe.ValueCallback;

public class ShapeStrokeContent extends BaseStrokeContent {
    private final BaseLayer layer;
    private final String name;
    private final boolean hidden;
    private final BaseKeyframeAnimation colorAnimation;
    private BaseKeyframeAnimation colorFilterAnimation;

    public ShapeStrokeContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapeStroke shapeStroke) {
        super(lottieDrawable, layer, shapeStroke.getCapType().toPaintCap(),
                shapeStroke.getJoinType().toPaintJoin(),
                shapeStroke.getMiterLimit(), shapeStroke.getOpacity(), shapeStroke.getWidth(),
                shapeStroke.getLineDashPattern(), shapeStroke.getDashOffset());
        this.layer = layer;
        this.name = shapeStroke.getName();
        this.hidden = shapeStroke.isHidden();
        this.colorAnimation = shapeStroke.getColor().createAnimation();
        this.colorAnimation.addUpdateListener(this);
        // Registering with the layer lets the layer drive the color animation's progress along
        // with its own.
        layer.addAnimation(this.colorAnimation);
    }

    public <T> void addValueCallback(Object obj, ValueCallback<T> valueCallback) {
        super.addValueCallback(obj, valueCallback);
        if (obj == LottieProperty.STROKE_COLOR) {
            // The callback becomes the color animation's value source; the unchecked cast assumes
            // an Integer callback was passed for STROKE_COLOR.
            this.colorAnimation.setValueCallback((ValueCallback<Integer>) valueCallback);
        } else if (obj == LottieProperty.COLOR_FILTER) {
            // Any earlier filter animation is detached from the layer first, so repeated calls
            // never leave an old one updating.
            BaseKeyframeAnimation baseKeyframeAnimation = this.colorFilterAnimation;
            if (baseKeyframeAnimation != null) {
                this.layer.removeAnimation(baseKeyframeAnimation);
            }
            if (valueCallback == null) {
                this.colorFilterAnimation = null;
                // The paint filter is cleared here because draw only sets a filter when
                // colorFilterAnimation is non-null and would otherwise keep the previous one.
                this.paint.setColorFilter(null);
                return;
            }
            CallbackKeyframeAnimation callbackKeyframeAnimation = new CallbackKeyframeAnimation(valueCallback);
            this.colorFilterAnimation = callbackKeyframeAnimation;
            callbackKeyframeAnimation.addUpdateListener(this);
            this.layer.addAnimation(callbackKeyframeAnimation);
        }
    }

    public String getName() {
        return this.name;
    }

    public void draw(Canvas canvas, Matrix matrix, int parentAlpha) {
        // A hidden stroke draws nothing, not even through the base class.
        if (!this.hidden) {
            // The color is read again on every draw, so the paint matches the animation's current
            // frame; the cast relies on the stroke color model producing a ColorAnimation.
            this.paint.setColor(((ColorAnimation) this.colorAnimation).getIntValue());
            BaseKeyframeAnimation baseKeyframeAnimation = this.colorFilterAnimation;
            if (baseKeyframeAnimation != null) {
                this.paint.setColorFilter((ColorFilter) baseKeyframeAnimation.getValue());
            }
            super.draw(canvas, matrix, parentAlpha);
        }
    }
}
