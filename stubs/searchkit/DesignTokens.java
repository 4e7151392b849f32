/*
 * getTokenPixels multiplies the dp value by 1.1 while the static flag set by setScale is on, then
 * by the display density, and rounds. For example, 24dp at density 2 gives 48 pixels, or 53 in the
 * new style (52.8 rounded). The flag is shared by every caller, so setScale changes all later
 * results. Colour tokens hold 0 dp, and length tokens hold colour 0.
 */
package searchkit;

import android.content.Context;

// Stand-in for the outside UI toolkit's design tokens of the search history view (searchkit.DesignTokens), which no
// registry serves: only the members callers use. Each token is a length in dp or a colour; lengths come out in pixels
// (getTokenPixels), scaled up a tenth in the new style (setScale), colours as they are (getTokenColor).
public final class DesignTokens {
    // A design value: a length in dp, or a colour.
    public static final class Token {
        final float dp;
        final int color;

        private Token(float dp, int color) {
            this.dp = dp;
            this.color = color;
        }

        static Token dp(float dp) {
            return new Token(dp, 0);
        }

        static Token color(int color) {
            return new Token(0, color);
        }
    }

    private static boolean newStyle;

    public static void setScale(boolean isNewStyle) {
        newStyle = isNewStyle;
    }

    public static int getTokenPixels(Context context, Token token) {
        return Math.round(token.dp * (newStyle ? 1.1f : 1f) * context.getResources().getDisplayMetrics().density);
    }

    public static int getTokenColor(Context context, Token token) {
        return token.color;
    }

    public static Token closeIconSize() {
        return Token.dp(16);
    }

    public static Token contentMarginStart() {
        return Token.dp(24);
    }

    public static Token contentPadding() {
        return Token.dp(16);
    }

    public static Token deleteAllMarginStart() {
        return Token.dp(12);
    }

    public static Token deleteAllOffset() {
        return Token.dp(8);
    }

    public static Token deleteAllTextSize() {
        return Token.dp(13);
    }

    public static Token deleteIconSize() {
        return Token.dp(16);
    }

    public static Token deleteImgSize() {
        return Token.dp(24);
    }

    public static Token expandButtonHeight() {
        return Token.dp(32);
    }

    public static Token expandButtonHeightGear4Large() {
        return Token.dp(36);
    }

    public static Token expandButtonHeightGear5() {
        return Token.dp(36);
    }

    public static Token expandButtonHeightGear5Large() {
        return Token.dp(40);
    }

    public static Token expandButtonHeightGear6() {
        return Token.dp(44);
    }

    public static Token expandButtonHeightGear7() {
        return Token.dp(48);
    }

    public static Token expandButtonTopMargin() {
        return Token.dp(8);
    }

    public static Token expandIconSize() {
        return Token.dp(16);
    }

    public static Token iconOffsetGear4() {
        return Token.dp(20);
    }

    public static Token iconOffsetGear5() {
        return Token.dp(22);
    }

    public static Token iconOffsetGear6() {
        return Token.dp(24);
    }

    public static Token iconOffsetGear7() {
        return Token.dp(26);
    }

    public static Token listItemHeight() {
        return Token.dp(48);
    }

    public static Token symbolIconSize() {
        return Token.dp(16);
    }

    public static Token symbolIconSizeGear5() {
        return Token.dp(18);
    }

    public static Token tagPaddingH() {
        return Token.dp(12);
    }

    public static Token tagRowHeight() {
        return Token.dp(32);
    }

    public static Token tagRowHeightGear4Large() {
        return Token.dp(36);
    }

    public static Token tagRowHeightGear5() {
        return Token.dp(36);
    }

    public static Token tagRowHeightGear5Large() {
        return Token.dp(40);
    }

    public static Token tagRowHeightGear6() {
        return Token.dp(44);
    }

    public static Token tagRowHeightGear7() {
        return Token.dp(48);
    }

    public static Token tagSpacing() {
        return Token.dp(8);
    }

    public static Token titleMinHeight() {
        return Token.dp(40);
    }

    public static Token titleTextSize() {
        return Token.dp(14);
    }

    public static Token titleTextColor() {
        return Token.color(0xFF8C8C8C);
    }
}
