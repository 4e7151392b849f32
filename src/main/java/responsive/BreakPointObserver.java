package responsive;

import android.content.res.Configuration;

import breakpoint.BreakPointListener;
import calendar.responsive.GridContainer;
import calendar.responsive.ResponsiveConfig;

/**
 * A view that follows the breakpoints of its grid rule through a grid container. A width of -1
 * means the window's width, -2 the view's own.
 */
public interface BreakPointObserver {

    default boolean filterBreakPoint(int width, Configuration newConfig, ResponsiveConfig responsiveConfig, Object caller) {
        return getGridContainer() != null && getGridContainer().filterBreakPoint(width, newConfig, responsiveConfig, caller);
    }

    default boolean filterBreakPoint(int[] widthHeight, Configuration newConfig, ResponsiveConfig responsiveConfig, Object caller) {
        return getGridContainer() != null && getGridContainer().filterBreakPoint(widthHeight, newConfig, responsiveConfig, caller);
    }

    /**
     * Binds the rule to the grid container, with this observer's listener told of its changes.
     */
    default void bindGridRule(GridRule rule) {
        if (getGridContainer() != null && rule != null) {
            rule.addBreakPointListener(getBreakPointChangeListener());
            getGridContainer().bindGridRule(rule);
        }
    }

    default void initGridRule(GridRule rule) {
        bindGridRule(rule);
    }

    default GridRule getGridRule() {
        return getGridContainer() == null ? null : getGridContainer().getGridRule();
    }

    GridContainer getGridContainer();

    BreakPointListener getBreakPointChangeListener();
}
