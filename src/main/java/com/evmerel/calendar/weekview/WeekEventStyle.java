/*
 * Holds the colours, alphas, paints, text configs and pixel insets used to draw event blocks in
 * the week view. init reads all of them from resources and dp values. The public methods then move
 * this shared state between a resting look and a selected look. The resting look uses the primary
 * and accent colours at partial alpha, while the selected look is opaque white at full alpha,
 * since the int -1 is 0xFFFFFFFF. fadeOut, setFadeOutProgress, applyFraction, blendToColors and
 * blendToSelected are driven by a progress fraction, and restoreStyle puts the resting drawer
 * values back.
 */
package com.evmerel.calendar.weekview;

import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.TextLayoutUtils.TextPaintConfig;

import app.util.CommonUtils;
import app.util.TextPaintUtil;

public class WeekEventStyle {
    /**
     * Shared by the animation methods; each call computes start + fraction * (end - start) and
     * truncates to int.
     */
    protected final IntEvaluator intEvaluator = new IntEvaluator();
    /**
     * Blends each ARGB channel separately between two colours.
     */
    protected final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    /**
     * Left and right hold a 1.5 dp side inset; top and bottom hold 2 dp only when init runs with
     * margins on, and otherwise stay 0.
     */
    public final Rect tempRect = new Rect();
    public int gridGap;
    protected int gridOffset;
    public Context context;
    public int primaryColor;
    public int secondaryColor;
    public int accentColor;
    public float startScale;
    public float endScale;
    protected float titleHeight;
    protected float timeHeight;
    protected float eventGap;
    public int titleSize;
    public int timeSize;

    protected int minEventHeight;
    /**
     * Set up in init as an anti-aliased fill paint.
     */
    public final Paint basePaint = new Paint();
    protected TextPaintConfig warningDrawer;
    protected TextPaintConfig hintDrawer;
    public TextPaintConfig mainDrawer;
    public TextPaintConfig auxDrawer;
    public TextPaintConfig outlineDrawer;
    public TextPaintConfig secondaryDrawer;
    public TextPaintConfig ghostDrawer;
    public int mainAlpha;
    public int backgroundAlpha;
    public int secondaryAlpha = 0;
    public int tertiaryAlpha = 0;
    public int warningColor;
    public int hintColor;
    public int dayColor;
    public int eventAlpha;
    public int mediumAlpha;
    public int lowAlpha;
    public int ghostAlpha;
    /**
     * At 255, the full-opacity end of every fade and blend.
     */
    public int maxAlpha;
    public int textColor;
    public Rect contentRect;
    public Paint outlinePaint;
    public Paint accentPaint;
    public Drawable icon;
    public int iconOffset;
    public int titleOffset;
    public String label;
    public Rect marginRect = new Rect();
    public Rect paddingRect = new Rect();
    public int dividerColor;
    public Rect innerRect = new Rect();
    public final Paint linePaint = new Paint();
    public int gridColor;
    public float lineWidth;
    public float lineSpacing;
    public int innerGap;
    public float ratio;
    public int tertiaryColor;
    public int shadeAlpha;
    public float indicatorSize;
    public float indicatorOffset;
    public float textPadding;
    public float edgePadding;
    public int bottomInset;
    public int highlightColor;
    public int tintColor;
    public int fadeAlpha;
    public int fadeColor;
    /**
     * The resting main alpha of 122, which setFadeOutProgress and the blend methods scale from.
     */
    private int baseAlpha;
    public int thinStrokeWidth;
    public int outlineStrokeWidth;
    public int badgeMargin;

    /**
     * Same as the three-argument constructor with secondary drawing off and margins on.
     */
    public WeekEventStyle(Context context2) {
        init(context2, false, true);
    }

    public WeekEventStyle(Context context2, boolean secondary, boolean margin) {
        init(context2, secondary, margin);
    }

    /**
     * Builds a fresh style, then copies other's scales, background and secondary alphas, main, aux
     * and outline colours, and highlight colour, so the new instance continues the other's
     * animation state. highlightColor is assigned directly, so a value of -1 is copied even though
     * setHighlightColor would ignore it.
     */
    public WeekEventStyle(Context context2, WeekEventStyle other, boolean overlap) {
        init(context2, overlap, true);

        setStartScale(other.startScale);
        setEndScale(other.endScale);
        setBackgroundAlpha(other.backgroundAlpha);
        setSecondaryAlpha(other.secondaryAlpha);
        setMainColor(other.mainDrawer.getColor());
        if (other.auxDrawer != null) {
            setAuxColor(other.auxDrawer.getSecondaryColor());
        }
        setOutlineColor(other.outlineDrawer.getColor());
        this.highlightColor = other.highlightColor;
    }

    /**
     * Same copy as the constructor above, but the margin choice is passed to init instead of fixed
     * to true.
     */
    public WeekEventStyle(Context context2, WeekEventStyle other, boolean overlap, boolean margin) {
        init(context2, overlap, margin);

        setStartScale(other.startScale);
        setEndScale(other.endScale);
        setBackgroundAlpha(other.backgroundAlpha);
        setSecondaryAlpha(other.secondaryAlpha);
        setMainColor(other.mainDrawer.getColor());
        if (other.auxDrawer != null) {
            setAuxColor(other.auxDrawer.getSecondaryColor());
        }
        setOutlineColor(other.outlineDrawer.getColor());
        this.highlightColor = other.highlightColor;
    }

    /**
     * Shrinks p1 by the insets in p2 and clamps so that right never falls below left and bottom
     * never below top. Example: p1 (0, 0, 100, 50) with p2 (10, 5, 10, 5) gives (10, 5, 90, 45);
     * with p2.right set to 120 the right edge becomes 10, a zero-width rect.
     */
    public static Rect combineRects(Rect p1, Rect p2) {
        Rect r = new Rect();
        r.left = p1.left + p2.left;
        r.right = Math.max(p1.right - p2.right, r.left);
        r.top = p1.top + p2.top;
        r.bottom = Math.max(p1.bottom - p2.bottom, r.top);
        return r;
    }

    /**
     * Scales every alpha down from 255 by the remaining fraction and truncates: progress 0 gives
     * 255, 0.5 gives 127 and 1 gives 0. Colours are left as they are.
     */
    public void fadeOut(float progress) {
        this.mainAlpha = (int) (((float) this.maxAlpha) * (1.0f - progress));
        this.backgroundAlpha = (int) (((float) this.maxAlpha) * (1.0f - progress));
        this.mainDrawer.setAlpha((int) (((float) this.maxAlpha) * (1.0f - progress)));
        if (this.auxDrawer != null) {
            this.auxDrawer.setSecondaryAlpha((int) (((float) this.maxAlpha) * (1.0f - progress)));
        }
        setSecondaryAlpha((int) (((float) this.maxAlpha) * (1.0f - progress)));
    }

    public float getStartScale() {
        return this.startScale;
    }

    public float getEndScale() {
        return this.endScale;
    }

    /**
     * Sets every colour to opaque white. When z is true, background and main alpha rise with f
     * from 0 to 255 (f 0.5 gives 127); when z is false both jump to 255. Secondary alpha always
     * follows f.
     */
    public void applyFraction(float f, boolean z) {
        setBackgroundAlpha(z ? this.intEvaluator.evaluate(f, 0, Integer.valueOf(this.maxAlpha)).intValue() : this.maxAlpha);
        setMainAlpha(z ? this.intEvaluator.evaluate(f, 0, Integer.valueOf(this.maxAlpha)).intValue() : this.maxAlpha);
        setSecondaryAlpha(this.intEvaluator.evaluate(f, 0, Integer.valueOf(this.maxAlpha)));
        setMainColor(-1);
        setAuxColor(-1);
        setOutlineColor(-1);
        setWarningColor(-1);
        setHintColor(-1);
    }

    protected void init(Context context2, boolean secondaryDrawing, boolean marginDrawing) {
        Resources res = context2.getResources();
        this.context = context2;
        DisplayMetrics dm = res.getDisplayMetrics();

        // The start values of 122 and 64 are also the resting main alpha (baseAlpha) and resting
        // background alpha (fadeAlpha) that the blend methods interpolate from.
        this.maxAlpha = 255;
        this.baseAlpha = 122;
        this.mainAlpha = 122;
        this.fadeAlpha = 64;
        this.backgroundAlpha = 64;
        this.primaryColor = context2.getResources().getColor(R.color.month_week_primary_color);
        this.secondaryColor = ContextCompat.getColor(context2, R.color.month_view_item_secondary_color);
        this.accentColor = context2.getResources().getColor(R.color.month_view_item_accent_color);
        this.dayColor = context2.getColor(R.color.month_view_day_color);
        this.warningColor = Color.parseColor("#FF3636");
        this.hintColor = context2.getResources().getColor(R.color.week_view_hint_color);
        this.dividerColor = context2.getResources().getColor(R.color.month_divider_color);
        this.eventAlpha = 154;
        this.ghostAlpha = 8;
        this.mediumAlpha = 154;
        this.lowAlpha = 154;
        this.shadeAlpha = 38;
        this.iconOffset = context2.getResources().getDimensionPixelOffset(R.dimen.week_view_header_icon_offset);
        this.textColor = context2.getColor(R.color.day_view_text_color);
        this.highlightColor = Color.parseColor("#0F77FF");
        this.basePaint.setStyle(Paint.Style.FILL);
        this.basePaint.setAntiAlias(true);
        // For the secondary variant the main text size comes from a scaled dimension. Otherwise
        // fixed arguments are used, one of which depends on whether the font scale level is at
        // most 5.
        if (secondaryDrawing) {
            int baseOutlineStroke = context2.getResources().getDimensionPixelSize(R.dimen.week_view_header_base_outline_stroke_width);
            float titleTextSize = CommonUtils.scaleFontSize(context2, 4, baseOutlineStroke);
            this.mainDrawer = new TextPaintConfig(dm, this.primaryColor, (int) titleTextSize, 3, 4, 3, true);
        } else {
            TextPaintConfig textPaintConfig = new TextPaintConfig(dm, this.primaryColor, 10, 5, CommonUtils.getFontScaleLevel(context2) <= 5 ? 2 : 4, 2);
            this.mainDrawer = textPaintConfig;
        }
        this.auxDrawer = new TextPaintConfig(dm, this.primaryColor);
        this.mainDrawer.setTypeface(TextPaintUtil.getWeightTypeface(60));
        this.auxDrawer.setSecondaryTypeface(TextPaintUtil.getWeightTypeface(60));

        // One icon size, scaled from a dimension, is shared by the warning, hint and outline
        // drawers.
        int iconSize = (int) CommonUtils.scaleFontSize(context2, 3, context2.getResources().getDimensionPixelSize(R.dimen.week_event_icon_size));
        this.warningDrawer = new TextPaintConfig(dm, this.warningColor, iconSize, 2, 2, 2, true);
        this.hintDrawer = new TextPaintConfig(dm, context2.getResources().getColor(R.color.week_view_hint_color_weight), iconSize, 2, 2, 2, true);
        this.outlineDrawer = new TextPaintConfig(dm, this.accentColor, iconSize, 2, 4, 5, true);
        // Values are dp scaled by density: 2 dp at
        // density 3.0 is 6 px. The int casts below truncate, so 1.5 dp at density 1.5 gives 2.25
        // and is stored as 2.
        this.lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, dm);
        this.lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, dm);
        this.indicatorSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.75f, dm);
        this.indicatorOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.25f, dm);
        this.textPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, dm);
        this.edgePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, dm);
        this.tempRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, dm);
        this.tempRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, dm);
        if (marginDrawing) {
            this.tempRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, dm);
            this.tempRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, dm);
            this.innerRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, dm);
            this.innerRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, dm);
            // Leaves room for the side inset, the accent line and 1 dp more: at density 3 this is
            // 4 + 6 + 3, giving 13 px.
            this.innerRect.left = (int) (((float) this.tempRect.left) + this.lineWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, dm));
            this.innerRect.right = context2.getResources().getDimensionPixelSize(R.dimen.base_cell_padding_side);
        } else {
            // Without margins the top and bottom insets stay 0, and the left content inset is the
            // side inset plus 2.5 dp instead of the line width plus 1 dp.
            this.innerRect.left = (int) (((float) this.tempRect.left) + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm));
            this.innerRect.right = context2.getResources().getDimensionPixelSize(R.dimen.base_cell_padding_side);
        }
        // Copies innerRect's top and bottom, then replaces the sides: at density 3 the left is 4 +
        // 6 = 10 px and the right is 6 px.
        this.contentRect = new Rect(this.innerRect);
        this.contentRect.left = (int) (((float) this.tempRect.left) + this.lineWidth);
        this.contentRect.right = (int) this.lineWidth;
        this.titleSize = context2.getResources().getDimensionPixelSize(R.dimen.week_view_title_text_size);
        this.timeSize = context2.getResources().getDimensionPixelSize(R.dimen.week_view_time_text_size);
        this.gridOffset = context2.getResources().getDimensionPixelOffset(R.dimen.top_list_height);
        this.titleHeight = (float) context2.getResources().getDimensionPixelSize(R.dimen.week_view_title_text_height);
        this.timeHeight = (float) context2.getResources().getDimensionPixelSize(R.dimen.week_view_time_text_height);
        this.eventGap = (float) context2.getResources().getDimensionPixelSize(R.dimen.week_view_between_title_and_time);
        this.minEventHeight = context2.getResources().getDimensionPixelSize(R.dimen.week_view_between_title_and_time);
        this.outlineStrokeWidth = context2.getResources().getDimensionPixelSize(R.dimen.week_view_header_outline_stroke_width);
        this.thinStrokeWidth = context2.getResources().getDimensionPixelSize(R.dimen.week_view_header_thin_stroke_width);
        this.outlinePaint = new Paint();
        this.outlinePaint.setStyle(Paint.Style.FILL);
        this.outlinePaint.setColor(context2.getColor(R.color.month_divider_color));
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint.setStrokeWidth((float) this.outlineStrokeWidth);
        this.outlinePaint.setStrokeCap(Paint.Cap.ROUND);

        this.accentPaint = new Paint();
        this.accentPaint.setStyle(Paint.Style.FILL);
        this.accentPaint.setColor(context2.getColor(R.color.month_divider_color));
        this.accentPaint.setAntiAlias(true);
        this.accentPaint.setStrokeWidth((float) context2.getResources().getDimensionPixelSize(R.dimen.small_base_vertical_line_width));
        this.accentPaint.setStrokeCap(Paint.Cap.ROUND);

        // The integer resources are dp counts; each is converted to pixels and truncated. Both the
        // top and bottom of marginRect use the top margin value.
        this.gridGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) res.getInteger(R.integer.week_view_grid_line_gap), dm);
        this.marginRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) res.getInteger(R.integer.week_view_event_margin_top), dm);
        this.marginRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) res.getInteger(R.integer.week_view_event_margin_top), dm);
        this.marginRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) res.getInteger(R.integer.week_view_event_margin_side), dm);
        this.marginRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) res.getInteger(R.integer.week_view_event_margin_side), dm);
        this.paddingRect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) res.getInteger(R.integer.week_view_line_spacing), dm);
        this.paddingRect.bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) res.getInteger(R.integer.week_view_line_spacing), dm);
        this.paddingRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) res.getInteger(R.integer.week_view_letter_spacing), dm);
        this.paddingRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) res.getInteger(R.integer.week_view_letter_spacing), dm);
    }


    /**
     * Scales each resting alpha by the remaining fraction without changing colours. At progress
     * 0.25, baseAlpha 122 gives 91, mediumAlpha 154 gives 115 and ghostAlpha 8 gives 6. The
     * background alpha is scaled from ghostAlpha, not from the value set in init.
     */
    public void setFadeOutProgress(float progress) {
        this.mainAlpha = (int) (((float) this.baseAlpha) * (1.0f - progress));
        this.backgroundAlpha = (int) (((float) this.ghostAlpha) * (1.0f - progress));
        this.mainDrawer.setAlpha((int) (((float) this.mediumAlpha) * (1.0f - progress)));
        if (this.auxDrawer != null) {
            this.auxDrawer.setSecondaryAlpha((int) (((float) this.mediumAlpha) * (1.0f - progress)));
        }
        this.outlineDrawer.setAlpha((int) (((float) this.lowAlpha) * (1.0f - progress)));
        if (this.secondaryDrawer != null) {
            this.secondaryDrawer.setAlpha((int) (((float) this.lowAlpha) * (1.0f - progress)));
        }
        if (this.warningDrawer != null) {
            this.warningDrawer.setAlpha((int) (((float) this.mediumAlpha) * (1.0f - progress)));
        }
        if (this.warningDrawer != null) {
            this.hintDrawer.setAlpha((int) (((float) this.mediumAlpha) * (1.0f - progress)));
        }
        if (this.ghostDrawer != null) {
            this.ghostDrawer.setAlpha((int) (((float) this.ghostAlpha) * (1.0f - progress)));
        }
    }

    /**
     * Moves from the resting look at ratio 0 to the selected one at ratio 1. Background alpha goes
     * from 64 to 255, main alpha from 122 to 255, and each colour moves toward opaque white.
     * Example at ratio 0.5: background is 64 + 0.5 * 191 = 159.5, stored as 159, and main is 122 +
     * 0.5 * 133 = 188.5, stored as 188. Secondary alpha is cleared to 0.
     */
    public void blendToColors(float ratio) {
        setBackgroundAlpha(this.intEvaluator.evaluate(ratio, Integer.valueOf(fadeAlpha), Integer.valueOf(maxAlpha)));
        setMainAlpha(this.intEvaluator.evaluate(ratio, Integer.valueOf(baseAlpha), Integer.valueOf(maxAlpha)));
        setSecondaryAlpha(0);
        setMainColor((Integer) this.argbEvaluator.evaluate(ratio, primaryColor, -1));
        setAuxColor((Integer) this.argbEvaluator.evaluate(ratio, primaryColor, -1));
        setOutlineColor((Integer) this.argbEvaluator.evaluate(ratio, accentColor, -1));
        setWarningColor((Integer) this.argbEvaluator.evaluate(ratio, Integer.valueOf(warningColor), -1));
        setHintColor((Integer) this.argbEvaluator.evaluate(ratio, Integer.valueOf(hintColor), -1));
    }

    /**
     * Runs the reverse of blendToColors: ratio 0 is opaque white at 255, and ratio 1 is the
     * resting colours with background 64 and main 122. Secondary alpha falls from 255 to 0.
     * Background and secondary alpha are written directly rather than through their setters.
     */
    public void blendToSelected(float ratio) {
        this.backgroundAlpha = this.intEvaluator.evaluate(ratio, Integer.valueOf(maxAlpha), Integer.valueOf(fadeAlpha));
        this.secondaryAlpha = this.intEvaluator.evaluate(ratio, Integer.valueOf(maxAlpha), 0);
        setMainAlpha(this.intEvaluator.evaluate(ratio, Integer.valueOf(maxAlpha), Integer.valueOf(baseAlpha)));
        this.mainDrawer.setColor((Integer) this.argbEvaluator.evaluate(ratio, -1, primaryColor));
        if (this.auxDrawer != null) {
            this.auxDrawer.setSecondaryColor((Integer) this.argbEvaluator.evaluate(ratio, -1, primaryColor));
        }
        this.outlineDrawer.setColor((Integer) this.argbEvaluator.evaluate(ratio, -1, accentColor));
        if (this.secondaryDrawer != null) {
            this.secondaryDrawer.setColor((Integer) this.argbEvaluator.evaluate(ratio, -1, accentColor));
        }
        if (this.warningDrawer != null) {
            this.warningDrawer.setColor((Integer) this.argbEvaluator.evaluate(ratio, -1, warningColor));
        }
        if (this.warningDrawer != null) {
            this.hintDrawer.setColor((Integer) this.argbEvaluator.evaluate(ratio, -1, hintColor));
        }
    }

    /**
     * Resets only the main alpha, the background alpha (to 20) and the main drawer. The aux,
     * outline, warning and hint drawers keep their current colours; restoreStyle resets them too.
     */
    public void restoreDefaults() {
        this.mainAlpha = eventAlpha;
        this.backgroundAlpha = 20;
        this.mainDrawer.setColor(primaryColor);
        this.mainDrawer.setAlpha(mediumAlpha);
    }

    public void setStartScale(float startScale2) {
        this.startScale = startScale2;
    }

    protected void setBackgroundAlpha(int value) {
        this.backgroundAlpha = value;
    }

    protected void setSecondaryAlpha(int value) {
        this.secondaryAlpha = value;
    }

    protected void setMainAlpha(int value) {
        this.mainAlpha = value;
    }

    /**
     * Keeps secondaryDrawer, when present, in step with the outline colour.
     */
    public void setOutlineColor(int value) {
        this.outlineDrawer.setColor(value);
        if (this.secondaryDrawer != null) {
            this.secondaryDrawer.setColor(value);
        }
    }

    public void setAuxColor(int value) {
        if (this.auxDrawer != null) {
            this.auxDrawer.setSecondaryColor(value);
        }
    }

    public void setMainColor(int value) {
        this.mainDrawer.setColor(value);
    }

    /**
     * Treats -1 as "leave unchanged", so this setter cannot set opaque white.
     */
    public void setHighlightColor(int value) {
        if (value != -1) {
            this.highlightColor = value;
        }
    }

    public void setHintColor(int value) {
        if (this.hintDrawer != null) {
            this.hintDrawer.setColor(value);
        }
    }

    public void setWarningColor(int value) {
        if (this.warningDrawer != null) {
            this.warningDrawer.setColor(value);
        }
    }

    public void setEndScale(float endScale2) {
        this.endScale = endScale2;
    }

    /**
     * Puts the main, aux, outline, secondary, warning and hint drawers back to their resting
     * colours and alphas, and sets background alpha to ghostAlpha (8). secondaryAlpha is left as
     * it is.
     */
    public void restoreStyle() {
        this.mainAlpha = eventAlpha;
        this.backgroundAlpha = ghostAlpha;
        this.mainDrawer.setColor(primaryColor);
        this.mainDrawer.setAlpha(mediumAlpha);
        if (this.auxDrawer != null) {
            this.auxDrawer.setSecondaryColor(primaryColor);
            this.auxDrawer.setSecondaryAlpha(mediumAlpha);
        }
        this.outlineDrawer.setColor(accentColor);
        this.outlineDrawer.setAlpha(lowAlpha);
        if (this.secondaryDrawer != null) {
            this.secondaryDrawer.setColor(accentColor);
            this.secondaryDrawer.setAlpha(lowAlpha);
        }
        if (this.warningDrawer != null) {
            this.warningDrawer.setColor(warningColor);
            this.warningDrawer.setAlpha(mediumAlpha);
        }
        if (this.hintDrawer != null) {
            this.hintDrawer.setColor(hintColor);
            this.hintDrawer.setAlpha(mediumAlpha);
        }
    }
}
