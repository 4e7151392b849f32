package historyutil;

import android.content.Context;

// Stand-in for the outside UI toolkit's design tokens of the search history list (historyutil.HistoryTokens), which no
// registry serves: only the members callers use. Each token is a length in dp, given in pixels, or a colour (getValue).
public final class HistoryTokens {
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

    public static int getValue(Context context, Token token) {
        return token.dp == 0 ? token.color : Math.round(token.dp * context.getResources().getDisplayMetrics().density);
    }

    public static Token deleteIconSpanLevel4() {
        return Token.dp(16);
    }

    public static Token deleteIconSpanLevel5() {
        return Token.dp(18);
    }

    public static Token deleteSpanLarge() {
        return Token.dp(28);
    }

    public static Token deleteSpanLevel5() {
        return Token.dp(20);
    }

    public static Token deleteSpanLevel6() {
        return Token.dp(22);
    }

    public static Token deleteSpanLevel7() {
        return Token.dp(24);
    }

    public static Token deleteTranslation() {
        return Token.dp(24);
    }

    public static Token iconBoundWidth() {
        return Token.dp(16);
    }

    public static Token listItemHeight() {
        return Token.dp(48);
    }

    public static Token pageMargin() {
        return Token.dp(24);
    }

    public static Token tagHeightLevel4Large() {
        return Token.dp(36);
    }

    public static Token tagHeightLevel5() {
        return Token.dp(36);
    }

    public static Token tagHeightLevel5Large() {
        return Token.dp(40);
    }

    public static Token tagHeightLevel6() {
        return Token.dp(44);
    }

    public static Token tagHeightLevel7() {
        return Token.dp(48);
    }

    public static Token tagTextPadding() {
        return Token.dp(12);
    }

    public static Token titleDeleteGap() {
        return Token.dp(8);
    }

    public static Token deleteIconColor() {
        return Token.color(0xFF8C8C8C);
    }
}
