package tokens;

import com.torviria.widget.tipscard.R;

// Stand-in for the outside UI toolkit's spacing tokens (package tokens), which no registry serves:
// each getter names the dimension resource the tips card uses for that spacing.
public final class PaddingTokens {
    private PaddingTokens() {
    }

    public static int getPaddingStartRes() {
        return R.dimen.torviria_tip_card_horizontal_paddingstart;
    }

    public static int getPaddingTopRes() {
        return R.dimen.torviria_tip_card_horizontal_padding_rom_15_0;
    }

    public static int getPaddingBottomRes() {
        return R.dimen.torviria_tip_card_horizontal_padding_rom_15_0;
    }

    public static int getMarginEndRes() {
        return R.dimen.torviria_tip_card_horizontal_paddingend;
    }

    public static int getButtonMarginTopRes() {
        return R.dimen.torviria_tip_card_margin_2dp;
    }
}
