/*
 * Computes elevation-tinted colors for surfaces. compositeOverlayIfNeeded applies the tint only
 * when the helper is enabled and the given color, with its alpha forced to opaque, equals the
 * stored surface color. compositeOverlay gets an alpha fraction from calculateOverlayAlpha, blends
 * the stored overlay color over the opaque background at that fraction, may add a faint accent
 * layer, and then restores the caller's alpha. The Context constructor builds a disabled helper,
 * so it returns colors unchanged.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.content.Context;
import android.graphics.Color;

/** A helper class to apply overlays to surfaces to indicate elevation in a Material Dark Theme. */
public class ElevationOverlayHelper {

  /**
   * 2% of 255 is 5.1, which rounds to 5; this fixed alpha is used for the accent layer in
   * compositeOverlay.
   */
  private static final int MAX_OVERLAY_ALPHA =
          Math.round(255 * 0.02f);

  private final boolean enabled;
  private final int surfaceColor;
  private final int backgroundColor;
  private final int overlayColor;
  private final float displayDensity;

  /**
   * Every color is 0 and enabled is false, so compositeOverlayIfNeeded returns its argument; only
   * the display density comes from the context.
   */
  public ElevationOverlayHelper(Context context) {
    // The overlay is disabled by default.
    this(false ,0,0,0,context.getResources().getDisplayMetrics().density);
  }

  public ElevationOverlayHelper(
          boolean enabled,
          int elevationOverlayColor,
          int elevationOverlayAccentColor,
          int colorSurface,
          float displayDensity) {
    this.enabled = enabled;
    // The overlay color is stored in surfaceColor and the surface color in backgroundColor.
    // compositeOverlay blends surfaceColor, and isOpaqueBackground compares against
    // backgroundColor.
    this.surfaceColor = elevationOverlayColor;
    this.overlayColor = elevationOverlayAccentColor;
    this.backgroundColor = colorSurface;
    this.displayDensity = displayDensity;
  }

  /**
   * Calculates the content color by possibly adding an overlay on a surface. It
   * will depend if the surface is filled with {@code colorSurface} (a.k.a. {@code
   * backgroundColor}).
   */
  public int compositeOverlayIfNeeded(int backgroundColor, float elevation) {
    if (enabled && isOpaqueBackground(backgroundColor)) {
      return compositeOverlay(backgroundColor, elevation);
    }
    return backgroundColor;
  }

  public int getElevationOverlayColor(float elevation) {
    return compositeOverlayIfNeeded(backgroundColor, elevation);
  }

  /** Should the given {@code backgroundColor} have an elevation overlay. */
  private boolean isOpaqueBackground(int backgroundColor) {
    // The alpha is forced to 255 before comparing, so a translucent form of the stored surface
    // color also gets the overlay.
    return androidx.core.graphics.ColorUtils.setAlphaComponent(backgroundColor, 255) == this.backgroundColor;
  }

  /**
   * The alpha of color2 is scaled by ratio before compositing over color1; e.g. an opaque color2
   * with ratio 0.1 gets alpha round(25.5) = 26.
   */
  public int blendColors(int color1, int color2, float ratio) {
    return compositeColors(
            color1, androidx.core.graphics.ColorUtils.setAlphaComponent(color2, Math.round(Color.alpha(color2) * ratio)));
  }

  public static int compositeColors(int foreground, int background) {
    // ColorUtils takes the top color first, so the second argument here is the layer drawn over
    // the first.
    return androidx.core.graphics.ColorUtils.compositeColors(background, foreground);
  }

  public float calculateOverlayAlpha(float elevation) {
    // A zero or negative density or elevation gives no overlay, and the check also keeps the
    // division below from using a zero density.
    if (displayDensity <= 0 || elevation <= 0) {
      return 0;
    }

    // Elevation is turned from pixels into dp and log-scaled. Example: 8 px at density 2 is 4 dp,
    // ln(1 + 4) ≈ 1.609, (4.5 * 1.609 + 2) / 100 ≈ 0.092. The result is capped at 1.
    final float transformedElevation = (float) Math.log1p(elevation / displayDensity);
    final float overlayAlphaFraction =
            (((4.5f * transformedElevation) + 2) / 100);
    return Math.min(overlayAlphaFraction, 1);
  }

  public int compositeOverlay(int backgroundColor, float elevation) {
    float overlayAlphaFraction = calculateOverlayAlpha(elevation);
    int colorAlpha = Color.alpha(backgroundColor);
    // The background is made opaque before blending so its own translucency does not affect the
    // blend; the original alpha is put back at the end.
    int compositeColor =
            blendColors(androidx.core.graphics.ColorUtils.setAlphaComponent(backgroundColor, 255), surfaceColor, overlayAlphaFraction);
    // The accent layer is added only when some overlay applies and the accent color is not fully
    // transparent (Color.TRANSPARENT is 0).
    if (overlayAlphaFraction > 0 && overlayColor != Color.TRANSPARENT) {
      compositeColor = compositeColors(compositeColor, androidx.core.graphics.ColorUtils.setAlphaComponent(overlayColor, MAX_OVERLAY_ALPHA));
    }

    return androidx.core.graphics.ColorUtils.setAlphaComponent(compositeColor, colorAlpha);
  }
}
