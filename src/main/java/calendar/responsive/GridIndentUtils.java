package calendar.responsive;

import android.content.Context;

import breakpoint.BreakPoint;
import com.torviria.core.utils.DensityUtils;
import responsive.GridRule;

/**
 * The side indents of the grid for a window.
 */
public class GridIndentUtils {

    public static int dp2px(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /**
     * Multi-column indents are a system-wide choice this device does not make.
     */
    public static boolean useMultiColumnIndent(Context context) {
        return false;
    }

    /**
     * The normal and the card indent, in dp, of the band that holds the window's width.
     */
    public static int[] getIndents(ResponsiveConfig state, Context context, Object caller, int flags, int changeReason) {
        ResponsiveConfig config = state != null ? state : ThemeManagerFactory.getResponsiveState(context);
        BreakPoint breakPoint = new GridRule.GridRuleBuilder().build().findBreakPoint(config.width);
        return new int[]{breakPoint.getColumnStyle().getMargin(), breakPoint.getColumnStyle().getCardMargin()};
    }
}
