package responsive;

import breakpoint.BreakPoint;
import breakpoint.BreakPointListener;
import calendar.responsive.GridLayoutInfo;
import calendar.responsive.ResponsiveConfig;
import column.ColumnStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The breakpoints of a view or window and the listeners told when the one in use changes. A width
 * in dp falls in the band that holds it: compact up to 524dp, medium up to 920dp, expanded above,
 * unless the rule is given bands of its own.
 */
public class GridRule {
    private String name = "";
    private String version = "";
    private String type = "window";
    private int targetId;
    private int mode;
    private final List<BreakPoint> breakPoints = new ArrayList<>();
    private final List<BreakPointListener> listeners = new ArrayList<>();
    private BreakPoint current;
    private int[] componentWidths;

    public static List<BreakPoint> defaultBreakPoints() {
        List<BreakPoint> list = new ArrayList<>();
        int small = ResponsiveConfig.Breakpoints.SMALL_WIDTH;
        int large = ResponsiveConfig.Breakpoints.LARGE_WIDTH;
        list.add(new BreakPoint(new ColumnStyle(2, small, 4, 12, 24, 16), 0, small, "compact"));
        list.add(new BreakPoint(new ColumnStyle(4, large, 8, 16, 32, 24), small, large, "medium"));
        list.add(new BreakPoint(new ColumnStyle(8, Integer.MAX_VALUE, 12, 24, 40, 32), large, Integer.MAX_VALUE, "expanded"));
        return list;
    }

    public List<BreakPoint> getBreakPoints() {
        return breakPoints;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The type under another name: "window" for a rule of the whole window, "component" for one of
     * a single view (its own width).
     */
    public String getScope() {
        return type;
    }

    public void setScope(String scope) {
        this.type = scope;
    }

    /**
     * The id of the view the rule is meant for; 0 for any view.
     */
    public int getTargetId() {
        return targetId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBreakPointListener(BreakPointListener listener) {
        listeners.clear();
        addBreakPointListener(listener);
    }

    public void addBreakPointListener(BreakPointListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public BreakPoint getCurrentBreakPoint() {
        return current;
    }

    /**
     * The width in px a view bound to this rule takes in the band in use (compact, medium,
     * expanded), or -1 when the rule gives none.
     */
    public int getComponentWidth() {
        int index = breakPoints.indexOf(current);
        return componentWidths == null || index < 0 || index >= componentWidths.length ? -1 : componentWidths[index];
    }

    /**
     * The band holding widthDp; a width below the first band takes the first, one above the last
     * takes the last. Null when the rule has no bands.
     */
    public BreakPoint findBreakPoint(int widthDp) {
        if (breakPoints.isEmpty()) {
            return null;
        }
        for (BreakPoint breakPoint : breakPoints) {
            if (breakPoint.contains(widthDp)) {
                return breakPoint;
            }
        }
        BreakPoint first = breakPoints.get(0);
        return widthDp <= first.getStartWidth() ? first : breakPoints.get(breakPoints.size() - 1);
    }

    /**
     * Picks the breakpoint for a window widthPx wide at the given density and tells the listeners
     * when it differs from the one in use. True when it changed.
     */
    public boolean applyWidth(int widthPx, float density) {
        BreakPoint breakPoint = findBreakPoint(Math.round(widthPx / density));
        if (breakPoint == null) {
            return false;
        }
        boolean changed = breakPoint != current || breakPoint.getScreenWidth() != widthPx;
        breakPoint.setScreenWidth(widthPx);
        ColumnStyle style = breakPoint.getColumnStyle();
        breakPoint.setComponentInfo(new GridLayoutInfo(Math.round(widthPx / density), style.getLevel(), style.getMaxWindowWidth(),
                style.getColumn(), style.getGutter(), style.getMargin(), style.getCardMargin()));
        current = breakPoint;
        if (changed) {
            for (BreakPointListener listener : new ArrayList<>(listeners)) {
                listener.onBreakPointChange(breakPoint);
            }
        }
        return changed;
    }

    public static class GridRuleBuilder {
        private String type = "window";
        private int mode;
        private final List<BreakPoint> breakPoints = new ArrayList<>();
        private final int[] componentWidths = {-1, -1, -1};
        private boolean useComponentWidths;

        public GridRuleBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public GridRuleBuilder setScope(String scope) {
            this.type = scope;
            return this;
        }

        public GridRuleBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public GridRuleBuilder addBreakPoint(BreakPoint breakPoint) {
            breakPoints.add(breakPoint);
            return this;
        }

        public GridRuleBuilder setCompactWidth(int widthPx) {
            componentWidths[0] = widthPx;
            return this;
        }

        public GridRuleBuilder setMediumWidth(int widthPx) {
            componentWidths[1] = widthPx;
            return this;
        }

        public GridRuleBuilder setExpandedWidth(int widthPx) {
            componentWidths[2] = widthPx;
            return this;
        }

        /**
         * True makes the bound view take the width given for each band.
         */
        public GridRuleBuilder setUseComponentWidths(boolean use) {
            useComponentWidths = use;
            return this;
        }

        public GridRule build() {
            GridRule rule = new GridRule();
            rule.componentWidths = useComponentWidths ? componentWidths.clone() : null;
            rule.setType(type);
            rule.setMode(mode);
            rule.getBreakPoints().addAll(breakPoints.isEmpty() ? defaultBreakPoints() : breakPoints);
            return rule;
        }
    }
}
