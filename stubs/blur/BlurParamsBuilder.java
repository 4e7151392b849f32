/*
 * Keeps blur settings through chained setters, each returning this same builder; of them, only the
 * corner radius and the blur alpha can be read back.
 */
package blur;

// Stand-in for the outside blur library's parameter set (blur.BlurParamsBuilder, also named t8.f_2), which no registry
// serves: only the members callers use. It holds the values a blurred background is drawn with; no blur is drawn
// here, so only the values callers read back matter.
public class BlurParamsBuilder {
    private boolean enabled;
    private int blurMode;
    private boolean clipEnabled;
    private BlurCornerRadius cornerRadius;
    /**
     * Alpha, blur alpha and saturation start at 1; every other setting stays zero, false or null
     * until its setter runs.
     */
    private float alpha = 1f;
    private float blurAlpha = 1f;
    private float saturation = 1f;
    private int overlayMode;
    private int tintColor;
    private float blurRadius;
    private int overlayColor;
    private float overlayAlpha;
    private int noiseLevel;
    private int blurLevel;
    private int blendType;
    private int contentType;
    private int shadowType;

    public BlurParamsBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public BlurParamsBuilder setBlurMode(int blurMode) {
        this.blurMode = blurMode;
        return this;
    }

    public BlurParamsBuilder setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
        return this;
    }

    public BlurParamsBuilder setCornerRadius(BlurCornerRadius cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public BlurCornerRadius getCornerRadius() {
        return cornerRadius;
    }

    public BlurParamsBuilder setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public BlurParamsBuilder setSaturation(float saturation) {
        this.saturation = saturation;
        return this;
    }

    public BlurParamsBuilder setOverlayMode(int overlayMode) {
        this.overlayMode = overlayMode;
        return this;
    }

    public BlurParamsBuilder setTintColor(int tintColor) {
        this.tintColor = tintColor;
        return this;
    }

    public BlurParamsBuilder setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }

    public BlurParamsBuilder setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        return this;
    }

    public BlurParamsBuilder setOverlayAlpha(float overlayAlpha) {
        this.overlayAlpha = overlayAlpha;
        return this;
    }

    public BlurParamsBuilder setNoiseLevel(int noiseLevel) {
        this.noiseLevel = noiseLevel;
        return this;
    }

    public BlurParamsBuilder setBlurLevel(int blurLevel) {
        this.blurLevel = blurLevel;
        return this;
    }

    public BlurParamsBuilder setBlendType(int blendType) {
        this.blendType = blendType;
        return this;
    }

    public BlurParamsBuilder setContentType(int contentType) {
        this.contentType = contentType;
        return this;
    }

    public BlurParamsBuilder setShadowType(int shadowType) {
        this.shadowType = shadowType;
        return this;
    }

    public float getBlurAlpha() {
        return blurAlpha;
    }

    public BlurParamsBuilder setBlurAlpha(float blurAlpha) {
        this.blurAlpha = blurAlpha;
        return this;
    }
}
