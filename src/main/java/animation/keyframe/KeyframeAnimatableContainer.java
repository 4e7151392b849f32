/*
 * Holds the nine animatable values of one transform and hands them out through getters. It
 * implements ContentModel, but toContent returns null, so it yields no Content that way.
 * createDrawableContent instead builds a TransformAnimation from the container itself. The
 * no-argument constructor leaves every value null, so code reading the getters must handle null
 * before building interpolators.
 */
package animation.keyframe;

import animator.TransformAnimation;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

public class KeyframeAnimatableContainer implements ContentModel {
    private final ValueKeyframeSplit opacityValue;
    private final ValueKeyframeSplit strokeValue;
    private final ValueKeyframeSplit positionValue;
    private final KeyframeValueSource valueSource;
    private final ValueKeyframeStepped sizeValue;
    private final KeyframeAnalyzerSingle layerModel;
    private final ValueKeyframeRange rotationValue;
    private final ValueKeyframeSplit scaleValue;
    private final ValueKeyframeSplit anchorValue;

    public KeyframeAnimatableContainer() {
        // Every slot is null here, so any getter on an instance made this way returns null.
        this(null, null, null, null, null, null, null, null, null);
    }
    /**
     * Stores each argument as given without null checks. The parameter order differs from the
     * field order, so match by position: size is a ValueKeyframeStepped, rotation a
     * ValueKeyframeRange, layerModel a KeyframeAnalyzerSingle, valueSource any
     * KeyframeValueSource, and position, opacity, scale, anchor and stroke are ValueKeyframeSplit.
     */
    public KeyframeAnimatableContainer(KeyframeAnalyzerSingle layerModel, KeyframeValueSource valueSource, ValueKeyframeStepped sizeValue, ValueKeyframeSplit positionValue,
                                       ValueKeyframeRange rotationValue, ValueKeyframeSplit opacityValue, ValueKeyframeSplit scaleValue, ValueKeyframeSplit anchorValue, ValueKeyframeSplit strokeValue) {
        this.layerModel = layerModel;
        this.valueSource = valueSource;
        this.sizeValue = sizeValue;
        this.positionValue = positionValue;
        this.rotationValue = rotationValue;
        this.opacityValue = opacityValue;
        this.scaleValue = scaleValue;
        this.anchorValue = anchorValue;
        this.strokeValue = strokeValue;
    }

    @Override
    public Content toContent(LottieDrawable drawable, BaseLayer layer) {
        // Always returns null, so a layer that asks this model for content gets none.
        return null;
    }

    /**
     * Builds a new TransformAnimation on each call and gives it this container as the source of
     * its values.
     */
    public TransformAnimation createDrawableContent() {
        return new TransformAnimation(this);
    }

    public KeyframeAnalyzerSingle getLayerModel() {
        return this.layerModel;
    }
    public ValueKeyframeSplit getScaleValue() { return this.scaleValue;}
    public ValueKeyframeRange getRotationValue() {
        return this.rotationValue;
    }
    public KeyframeValueSource getValueSource() {
        return valueSource;
    }
    public ValueKeyframeSplit getPositionValue() {return this.positionValue;}
    public ValueKeyframeStepped getSizeValue() {return this.sizeValue;}
    public ValueKeyframeSplit getAnchorValue() {return this.anchorValue;}
    public ValueKeyframeSplit getStrokeValue() {return this.strokeValue;}
    public ValueKeyframeSplit getOpacityValue() {return this.opacityValue;}
}
