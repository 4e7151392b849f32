/*
 * Declares what a view on the responsive grid must offer: a bound GridRule, a breakpoint filter
 * fed with a width or width-height pair plus the new Configuration and ResponsiveConfig, and
 * settable indent, offset, cutout and split-screen flags that decide how far the view is indented.
 */
package calendar.responsive;

import android.content.Context;
import android.content.res.Configuration;

import responsive.GridRule;

/**
 * Lays a view out on the responsive grid: binds its grid rule, picks the breakpoint for a width
 * (-1 the window's, -2 the view's own) and indents the view by the grid's margins.
 */
public interface GridContainer {

    boolean filterBreakPoint(int width, Configuration newConfig, ResponsiveConfig config, Object caller);

    /**
     * Same filter as the single-width form, but given the width and height together as a pair.
     */
    boolean filterBreakPoint(int[] widthHeight, Configuration newConfig, ResponsiveConfig config, Object caller);

    void bindGridRule(GridRule rule);

    GridRule getGridRule();

    ResponsiveLayoutHelper getBaseStateManager();

    Context getResponsiveContext();

    ResponsiveConfig getResponsiveState();

    void setCustomResponsiveState(ResponsiveConfig config);

    int getCalculateBarHeight();

    boolean isGridIndent();

    void setGridIndent(boolean gridIndent);

    int getGridIndent();

    /**
     * GridIndentListener declares no methods, so the object passed here acts only as a handle.
     */
    void setGridIndentListener(GridIndentListener listener);

    int getCustomDefaultIndent();

    void setCustomDefaultIndent(int indent);

    int getIndentType();

    void setIndentType(int indentType);

    void setIndentStyle(int indentStyle);

    void resetIndent();

    void setCardStyle(boolean cardStyle);

    void setFullColumn(boolean fullColumn);

    int getOffset();

    void setOffset(int offset);

    int getFoldPageMargin();

    void setFoldPageMargin(int margin);

    boolean getIsDisplayCutout();

    void setUseDisplayCutout(boolean useDisplayCutout);

    boolean isSystemIndentSupport();

    boolean isLeftSplitScreen();

    void setLeftSplitScreen(boolean leftSplitScreen);

    /**
     * The left-split flag set just above is kept separate from this plain split flag.
     */
    void setSplitScreen(boolean splitScreen);

    void setForbidPadSplitIndent(boolean forbid);
}
