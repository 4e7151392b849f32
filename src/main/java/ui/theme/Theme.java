/*
 * Holds fixed styling values copied from ThemeBuilder and applies them to Paint objects when
 * Markwon renders markdown elements. Each apply method changes the paint passed in. A zero color,
 * null typeface or non-positive size counts as unset and falls back to the paint's current value
 * or a derived default. create(Context) presets six dimensions converted from dp to pixels; the
 * other builder fields keep their initial values: zero, null, underline true, and stroke widths of
 * -1.
 */
package ui.theme;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.ColorInt;

import java.util.Arrays;
import java.util.Locale;

import io.noties.markwon.utils.ColorUtils;
import io.noties.markwon.utils.Dip;

public class Theme {

  @ColorInt
  protected final int linkColor;
  @ColorInt
  protected final int headingColor;
  @ColorInt
  protected final int codeColor;
  @ColorInt
  protected final int emphasisColor;
  @ColorInt
  protected final int quoteColor;
  @ColorInt
  protected final int altColor;
  @ColorInt
  protected final int blockColor;
  @ColorInt
  protected final int ruleColor;
  @ColorInt
  protected final int tableColor;
  protected final Typeface headingTypeface;
  protected final Typeface codeTypeface;
  protected final Typeface boldTypeface;
  protected final int textSize;
  protected final int margin;
  protected final int blockMargin;
  /**
   * Null means HEADING_SCALES is used; the index is the heading level minus one.
   */
  protected final float[] headingSizes;
  protected final boolean underline;
  protected final int strokeWidth;
  protected final int tableStrokeWidth;
  protected final int listIndent;
  protected final int headingSize;
  protected final int codeSize;
  protected final int ruleStrokeWidth;
  /**
   * Default multipliers for heading levels 1 to 6, used when headingSizes is null; level 1 doubles
   * the text size.
   */
  private static final float[] HEADING_SCALES = new float[]{2F, 1.5F, 1.17F, 1F, .83F, .67F};

  /**
   * Copies every builder field; the headingSizes array is stored by reference.
   */
  protected Theme(ThemeBuilder builder) {
    linkColor = builder.linkColor;
    underline = builder.underline;
    textSize = builder.textSize;
    blockMargin = builder.blockMargin;
    quoteColor = builder.quoteColor;
    emphasisColor = builder.emphasisColor;
    strokeWidth = builder.strokeWidth;
    listIndent = builder.listIndent;
    headingColor = builder.headingColor;
    altColor = builder.altColor;
    blockColor = builder.blockColor;
    codeColor = builder.codeColor;
    margin = builder.margin;
    headingTypeface = builder.headingTypeface;
    codeTypeface = builder.codeTypeface;
    headingSize = builder.headingSize;
    codeSize = builder.codeSize;
    ruleStrokeWidth = builder.ruleStrokeWidth;
    ruleColor = builder.ruleColor;
    boldTypeface = builder.boldTypeface;
    headingSizes = builder.headingSizes;
    tableColor = builder.tableColor;
    tableStrokeWidth = builder.tableStrokeWidth;
  }

  /**
   * A zero emphasisColor keeps the paint's current color, and a zero strokeWidth leaves the stroke
   * width as it is.
   */
  public void applyEmphasis(Paint paint) {
    paint.setColor(emphasisColor != 0 ? emphasisColor : paint.getColor());
    if (strokeWidth != 0) {
      paint.setStrokeWidth(strokeWidth);
    }
  }

  /**
   * Color prefers altColor, then headingColor. Typeface prefers codeTypeface, then
   * headingTypeface, else MONOSPACE. Size prefers codeSize, then headingSize; only in the
   * MONOSPACE branch does a missing size shrink the current size to 87%, so 40px becomes 34.8px.
   */
  public void applyCode(Paint paint) {
    @ColorInt final int color = altColor != 0 ? altColor : headingColor;
    if (color != 0) {
      paint.setColor(color);
    }
    final Typeface typeface = codeTypeface != null ? codeTypeface : headingTypeface;
    if (typeface != null) {
      paint.setTypeface(typeface);
      final int size = codeSize > 0 ? codeSize : headingSize;
      if (size > 0) {
        paint.setTextSize(size);
      }
    } else {
      paint.setTypeface(Typeface.MONOSPACE);
      final int size = codeSize > 0 ? codeSize : headingSize;
      if (size > 0) {
        paint.setTextSize(size);
      } else {
        paint.setTextSize(paint.getTextSize() * .87F);
      }
    }
  }

  /**
   * Bold comes from boldTypeface, or from fake bold when that is null. Levels start at 1: with the
   * default scales, level 2 turns a 24px size into 36px. A level above the array length throws
   * IllegalStateException.
   */
  public void applyHeadingLevel(Paint paint, int headingLevel) {
    if (boldTypeface == null) {
      paint.setFakeBoldText(true);
    } else {
      paint.setTypeface(boldTypeface);
    }
    final float[] headingSizes = this.headingSizes != null ? this.headingSizes : HEADING_SCALES;
    if (headingSizes == null || headingSizes.length < headingLevel) {
      throw new IllegalStateException(String.format(Locale.US, "Supplied heading level: %d is invalid, where configured heading sizes are: `%s`", headingLevel, Arrays.toString(headingSizes)));
    }
    paint.setTextSize(paint.getTextSize() * headingSizes[headingLevel - 1]);
  }

  /**
   * A zero linkColor falls back to the same paint's TextPaint.linkColor field; underline defaults
   * to true in the builder.
   */
  public void applyLink(TextPaint paint) {
    paint.setUnderlineText(underline);
    if (linkColor != 0) {
      paint.setColor(linkColor);
    } else {
      paint.setColor(paint.linkColor);
    }
  }

  public int getBaseTextSize() {
    return textSize;
  }

  /**
   * Uses the same fallback shape as applyCode's MONOSPACE branch, but reads only the heading
   * fields.
   */
  public void applyTitle(Paint paint) {
    if (headingColor != 0) {
      paint.setColor(headingColor);
    }
    if (headingTypeface != null) {
      paint.setTypeface(headingTypeface);
      if (headingSize > 0) {
        paint.setTextSize(headingSize);
      }
    } else {
      paint.setTypeface(Typeface.MONOSPACE);
      if (headingSize > 0) {
        paint.setTextSize(headingSize);
      } else {
        paint.setTextSize(paint.getTextSize() * .87F);
      }
    }
  }

  /**
   * The indent is capped at half of min(textSize, listIndentWidth), using integer division. With
   * textSize 24 and width 30 the cap is 12: a listIndent of 8 is returned, while 16 exceeds the
   * cap and 12 is returned instead.
   */
  public int getListIndent(int listIndentWidth) {
    final int indent = Math.min(textSize, listIndentWidth) / 2;
    if (listIndent != 0 && listIndent <= indent) {
      return listIndent;
    }
    return indent;
  }

  public void applyBlockQuote(Paint paint) {
    // Without quoteColor, the current paint color is passed through ColorUtils.applyAlpha with 25.
    @ColorInt final int color = quoteColor != 0 ? quoteColor : ColorUtils.applyAlpha(paint.getColor(), 25);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(color);
  }

  public void applyRule(Paint paint) {
    @ColorInt final int color = ruleColor != 0 ? ruleColor : ColorUtils.applyAlpha(paint.getColor(), 75);
    paint.setColor(color);
    paint.setStyle(Paint.Style.FILL);
    // The builder default of -1 skips setting the stroke width; create sets it to 1dp.
    if (ruleStrokeWidth >= 0) paint.setStrokeWidth(ruleStrokeWidth);
  }

  public void applyTable(Paint paint) {
    @ColorInt final int color = tableColor != 0 ? tableColor : ColorUtils.applyAlpha(paint.getColor(), 25);
    paint.setColor(color);
    paint.setStyle(Paint.Style.FILL);
    if (tableStrokeWidth >= 0) paint.setStrokeWidth(tableStrokeWidth);
  }

  public int getBlockColor(Paint paint) {
    return blockColor != 0 ? blockColor : ColorUtils.applyAlpha(paint.getColor(), 25);
  }

  /**
   * Falls back from codeColor to blockColor, then to the current color with alpha 25.
   */
  public int getCodeColor(Paint paint) {
    @ColorInt final int color = codeColor != 0 ? codeColor : blockColor;
    return color != 0 ? color : ColorUtils.applyAlpha(paint.getColor(), 25);
  }

  public int getBlockMargin() {
    // A zero blockMargin is derived as a quarter of textSize, rounded half up: textSize 30 gives
    // (int)(7.5 + 0.5) = 8.
    return blockMargin != 0 ? blockMargin : (int) (textSize * 0.25F + 0.5F);
  }

  public int getMargin() {
    return margin;
  }

  /**
   * Presets margin 8dp, text size 24dp, block margin 4dp, stroke and rule stroke 1dp, and table
   * stroke 4dp, each converted to pixels through Dip.
   */
  public static ThemeBuilder create(Context context) {
    final Dip dimensions = Dip.create(context);
    return new ThemeBuilder()
        .setMargin(dimensions.toPx(8))
        .setTextSize(dimensions.toPx(24))
        .setBlockMargin(dimensions.toPx(4))
        .setStrokeWidth(dimensions.toPx(1))
        .setRuleStrokeWidth(dimensions.toPx(1))
        .setTableStrokeWidth(dimensions.toPx(4));
  }

  /**
   * Only six setters exist, so every other field keeps its initial value when build copies it into
   * Theme.
   */
  public static class ThemeBuilder {

    @ColorInt
    private int linkColor;
    @ColorInt
    private int headingColor;
    private int textSize;
    private int blockMargin;
    @ColorInt 
    private int quoteColor;
    @ColorInt
    private int emphasisColor;
    private int strokeWidth;
    private int listIndent;
    @ColorInt
    private int codeColor;
    @ColorInt
    private int altColor;
    private Typeface codeTypeface;
    private Typeface headingTypeface;
    @ColorInt
    private int blockColor;
    private int margin;
    private int headingSize;
    private int codeSize;
    @ColorInt
    private int ruleColor;
    private boolean underline = true;
    /**
     * -1 makes applyRule and applyTable leave the paint's stroke width unchanged.
     */
    private int ruleStrokeWidth = -1;
    private Typeface boldTypeface;
    private float[] headingSizes;
    private int tableStrokeWidth = -1;
    @ColorInt
    private int tableColor;

    public ThemeBuilder setStrokeWidth(int strokeWidth) {
      this.strokeWidth = strokeWidth;
      return this;
    }

    public ThemeBuilder setMargin(int margin) {
      this.margin = margin;
      return this;
    }

    public ThemeBuilder setRuleStrokeWidth(int ruleStrokeWidth) {
      this.ruleStrokeWidth = ruleStrokeWidth;
      return this;
    }

    public ThemeBuilder setTableStrokeWidth(int tableStrokeWidth) {
      this.tableStrokeWidth = tableStrokeWidth;
      return this;
    }

    public ThemeBuilder setTextSize(int textSize) {
      this.textSize = textSize;
      return this;
    }

    public ThemeBuilder setBlockMargin(int blockMargin) {
      this.blockMargin = blockMargin;
      return this;
    }

    /**
     * Package-private, so code outside this package gets a builder through Theme.create.
     */
    ThemeBuilder() {
    }

    public Theme build() {
      return new Theme(this);
    }
  }

}
