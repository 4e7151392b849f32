/*
 * Holds shared drawing resources for views. The constructor copies colours and dimensions into
 * public static fields, and each instance lazily creates paints and card background drawables the
 * first time they are requested. The static fields are shared by all instances, so each
 * construction overwrites them with values from the newest context's resources. Background
 * drawables come in three pairs, each with a highlight state and a normal state; asking for one
 * state of a pair drops the other, so each pair holds at most one. Drawables are mutated after
 * loading, so changes to one do not spill into other users of the same resource.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evmerel.calendar.common.R;

public abstract class ResourceHolder {
    /**
     * The values loaded by initResources live in static fields, so every instance reads the values
     * from the most recent construction.
     */
    public static int accentColor;
    public static int hintColor;
    public static int iconSizeLarge;
    public static int iconSizeMedium;
    public static int iconSizeSmall;
    public static int listSpacing;
    public static int marginLarge;
    public static int marginMedium;
    public static int marginSmall;
    public static int paddingLarge;
    public static int paddingMedium;
    public static int paddingSmall;
    public static int paddingTiny;
    public static int paddingXLarge;
    public static int subtitleColor;
    public static int textColorDefault;
    public static int titleColor;
    private Paint antiAliasFillPaint;
    protected final Context context;
    private Paint fillPaint;
    private Drawable flatDrawable;
    private Drawable flatDrawableAlt;
    private Drawable flatDrawableAlt2;
    private Drawable flatHighlightDrawable;
    private Drawable highlightDrawable;
    private Drawable highlightDrawableAlt;
    private Paint colorPaint;
    private Drawable normalDrawable;
    private Drawable normalDrawableAlt;
    protected Resources resources;
    private Paint textPaint;

    /**
     * initResources runs inside this constructor, so an override in a subclass runs before that
     * subclass's own field initialisers and constructor body.
     */
    public ResourceHolder(Context context) {
        this.context = context;
        this.resources = context.getResources();
        initResources();
    }

    public Context getContext() {
        return this.context;
    }

    public Paint getAntiAliasFillPaint() {
        if (this.antiAliasFillPaint == null) {
            this.antiAliasFillPaint = new Paint();
            this.antiAliasFillPaint.setStyle(Paint.Style.FILL);
            this.antiAliasFillPaint.setAntiAlias(true);
        }
        return this.antiAliasFillPaint;
    }

    /**
     * The colour is taken from accentColor when the paint is first created; later changes to
     * accentColor do not reach an existing paint.
     */
    public Paint getColorPaint() {
        if (this.colorPaint == null) {
            this.colorPaint = new Paint();
            this.colorPaint.setAntiAlias(true);
            this.colorPaint.setStyle(Paint.Style.FILL);
            this.colorPaint.setColor(accentColor);
        }
        return this.colorPaint;
    }

    public Paint getFillPaint() {
        if (this.fillPaint == null) {
            this.fillPaint = new Paint();
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setAntiAlias(true);
        }
        return this.fillPaint;
    }

    /**
     * Returns whichever drawable of the main pair is held, including the highlight one. Only when
     * neither is held does it load the normal background, in its themed form when system colour
     * mode is on.
     */
    public Drawable getNormalDrawable() {
        Drawable drawable = this.normalDrawable;
        if (drawable != null) {
            return drawable;
        }
        Drawable drawable2 = this.highlightDrawable;
        if (drawable2 != null) {
            return drawable2;
        }
        if (CommonUtils.isSystemColorModeEnabled()) {
            this.normalDrawable = this.resources.getDrawable(R.drawable.bg_card_normal_theme);
        } else {
            this.normalDrawable = this.resources.getDrawable(R.drawable.bg_card_normal);
        }
        this.normalDrawable.mutate();
        return this.normalDrawable;
    }

    /**
     * z picks the highlight (true) or the normal background. The chosen drawable is loaded once
     * and kept, and the other is released, so isHighlighted reflects the last call. Example:
     * getStateDrawable(true) followed by getNormalDrawable() returns the highlight drawable.
     */
    public Drawable getStateDrawable(boolean z) {
        if (z) {
            if (this.highlightDrawable == null) {
                if (CommonUtils.isSystemColorModeEnabled()) {
                    this.highlightDrawable = this.resources.getDrawable(R.drawable.bg_card_highlight_theme);
                } else {
                    this.highlightDrawable = this.resources.getDrawable(R.drawable.bg_card_highlight);
                }
                this.highlightDrawable.mutate();
            }
            this.normalDrawable = null;
            return this.highlightDrawable;
        }
        if (this.normalDrawable == null) {
            if (CommonUtils.isSystemColorModeEnabled()) {
                this.normalDrawable = this.resources.getDrawable(R.drawable.bg_card_normal_theme);
            } else {
                this.normalDrawable = this.resources.getDrawable(R.drawable.bg_card_normal);
            }
            this.normalDrawable.mutate();
        }
        this.highlightDrawable = null;
        return this.normalDrawable;
    }

    /**
     * getFlatDrawable and getFlatDrawableAlt load the same flat background as two separate mutated
     * instances, so each can be changed without affecting the other.
     */
    public Drawable getFlatDrawable() {
        if (this.flatDrawable == null) {
            this.flatDrawable = this.resources.getDrawable(R.drawable.bg_card_flat);
            this.flatDrawable.mutate();
        }
        return this.flatDrawable;
    }

    public Drawable getFlatDrawableAlt() {
        if (this.flatDrawableAlt == null) {
            this.flatDrawableAlt = this.resources.getDrawable(R.drawable.bg_card_flat);
            this.flatDrawableAlt.mutate();
        }
        return this.flatDrawableAlt;
    }

    /**
     * Same pattern as getStateDrawable on its own pair: normalDrawableAlt holds the highlight and
     * flatDrawableAlt2 holds the normal background.
     */
    public Drawable getStateDrawableAlt(boolean z) {
        if (z) {
            if (this.normalDrawableAlt == null) {
                if (CommonUtils.isSystemColorModeEnabled()) {
                    this.normalDrawableAlt = this.resources.getDrawable(R.drawable.bg_card_highlight_theme);
                } else {
                    this.normalDrawableAlt = this.resources.getDrawable(R.drawable.bg_card_highlight);
                }
                this.normalDrawableAlt.mutate();
            }
            this.flatDrawableAlt2 = null;
            return this.normalDrawableAlt;
        }
        if (this.flatDrawableAlt2 == null) {
            if (CommonUtils.isSystemColorModeEnabled()) {
                this.flatDrawableAlt2 = this.resources.getDrawable(R.drawable.bg_card_normal_theme);
            } else {
                this.flatDrawableAlt2 = this.resources.getDrawable(R.drawable.bg_card_normal);
            }
            this.flatDrawableAlt2.mutate();
        }
        this.normalDrawableAlt = null;
        return this.flatDrawableAlt2;
    }

    public Paint getTextPaint() {
        if (this.textPaint == null) {
            this.textPaint = new Paint();
            this.textPaint.setAntiAlias(true);
            this.textPaint.setColor(ContextCompat.getColor(context, R.color.common_text_color_default));
        }
        return this.textPaint;
    }

    /**
     * Third pair with the same rules: highlightDrawableAlt holds the highlight and
     * flatHighlightDrawable holds the normal background.
     */
    public Drawable getStateDrawableB(boolean z) {
        if (z) {
            if (this.highlightDrawableAlt == null) {
                if (CommonUtils.isSystemColorModeEnabled()) {
                    this.highlightDrawableAlt = this.resources.getDrawable(R.drawable.bg_card_highlight_theme);
                } else {
                    this.highlightDrawableAlt = this.resources.getDrawable(R.drawable.bg_card_highlight);
                }
                this.highlightDrawableAlt.mutate();
            }
            this.flatHighlightDrawable = null;
            return this.highlightDrawableAlt;
        }
        if (this.flatHighlightDrawable == null) {
            if (CommonUtils.isSystemColorModeEnabled()) {
                this.flatHighlightDrawable = this.resources.getDrawable(R.drawable.bg_card_normal_theme);
            } else {
                this.flatHighlightDrawable = this.resources.getDrawable(R.drawable.bg_card_normal);
            }
            this.flatHighlightDrawable.mutate();
        }
        this.highlightDrawableAlt = null;
        return this.flatHighlightDrawable;
    }

    /**
     * Looks only at the pair used by getStateDrawable and getNormalDrawable.
     */
    public boolean isHighlighted() {
        return this.highlightDrawable != null;
    }

    protected void initResources() {
        titleColor = this.resources.getColor(R.color.title_text);
        subtitleColor = this.resources.getColor(R.color.subtitle_text);
        hintColor = this.resources.getColor(R.color.hint_text);
        accentColor = this.resources.getColor(R.color.accent_color);
        marginLarge = this.resources.getDimensionPixelSize(R.dimen.margin_large);
        marginSmall = this.resources.getDimensionPixelSize(R.dimen.margin_small);
        paddingLarge = this.resources.getDimensionPixelSize(R.dimen.padding_large);
        paddingXLarge = this.resources.getDimensionPixelSize(R.dimen.padding_xlarge);
        paddingMedium = this.resources.getDimensionPixelSize(R.dimen.padding_medium);
        paddingSmall = this.resources.getDimensionPixelSize(R.dimen.padding_small);
        paddingTiny = this.resources.getDimensionPixelSize(R.dimen.padding_tiny);
        iconSizeSmall = this.resources.getDimensionPixelSize(R.dimen.icon_small);
        iconSizeMedium = this.resources.getDimensionPixelSize(R.dimen.icon_medium);
        iconSizeLarge = this.resources.getDimensionPixelSize(R.dimen.icon_large);
        textColorDefault = ContextCompat.getColor(this.context, R.color.common_text_color_default);
    }

    /**
     * Drops the three fill paints and the main state pair so they are rebuilt on next use; the
     * flat drawables, the two other pairs and textPaint are kept.
     */
    protected void releaseCache() {
        this.fillPaint = null;
        this.antiAliasFillPaint = null;
        this.colorPaint = null;
        this.highlightDrawable = null;
        this.normalDrawable = null;
    }
}
