package rules;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import calendar.responsive.GridContainer;
import calendar.responsive.ResponsiveConfig;
import calendar.responsive.ThemeManagerFactory;
import responsive.GridRule;

/**
 * Applies a grid container's rule to the width of its view: -1 asks for the window's width (from
 * the configuration), -2 for the view's own measured width, any other value is a width in px.
 */
public class GridRuleManager {
    private final View view;
    private final Context context;
    private GridRule gridRule;

    public GridRuleManager(GridContainer owner, View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.view = view;
        this.context = context;
    }

    public void bindGridRule(GridRule rule) {
        gridRule = rule;
    }

    public GridRule getGridRule() {
        return gridRule;
    }

    /**
     * True when the breakpoint in use changed, its listeners then told.
     */
    public boolean filterBreakPoint(int width, Configuration config, ResponsiveConfig state, Object caller) {
        if (gridRule == null) {
            return false;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int widthPx = width;
        if (width == -1) {
            Configuration configuration = config != null ? config : context.getResources().getConfiguration();
            widthPx = Math.round(configuration.screenWidthDp * density);
        } else if (width == -2) {
            widthPx = view.getMeasuredWidth();
        }
        boolean changed = widthPx > 0 && gridRule.applyWidth(widthPx, density);
        if (gridRule.getCurrentBreakPoint() != null) {
            gridRule.getCurrentBreakPoint().setConfig(state != null ? state : ThemeManagerFactory.getResponsiveState(context));
        }
        return changed;
    }

    /**
     * The first value is the width; a forced filter reports a change even when the breakpoint
     * stays the same.
     */
    public boolean filterBreakPointArray(int[] widthHeight, Configuration config, ResponsiveConfig state, Object caller, boolean force) {
        int width = widthHeight == null || widthHeight.length == 0 ? -2 : widthHeight[0];
        return filterBreakPoint(width, config, state, caller) || force;
    }

    public boolean refilterBreakPoint(int width, Configuration config, ResponsiveConfig state, Object caller, boolean changed) {
        return filterBreakPoint(width, config, state, caller) || changed;
    }
}
