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

    boolean filterBreakPoint(int width, Configuration newConfig, ResponsiveConfig responsiveConfig, Object caller);

    boolean filterBreakPoint(int[] widthHeight, Configuration newConfig, ResponsiveConfig responsiveConfig, Object caller);

    void bindGridRule(GridRule rule);

    void initGridRule(GridRule rule);

    GridRule getGridRule();

    GridContainer getGridContainer();

    BreakPointListener getBreakPointChangeListener();
}
