package gridmanager;

import android.util.AttributeSet;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import responsive.GridRule;

// Stand-in for the outside UI toolkit's grid rule registry (gridmanager), which no registry serves: only the members
// callers use. Each view that applies its attributes gets a grid rule of its own with the default breakpoints.
public class GridRuleManager {
    private static final GridRuleManager INSTANCE = new GridRuleManager();
    private final Map<View, GridRule> rules = new WeakHashMap<>();

    public static GridRuleManager getInstance() {
        return INSTANCE;
    }

    public GridRule getGridRule(View view) {
        return rules.get(view);
    }

    public void applyAttributes(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (!rules.containsKey(view)) {
            rules.put(view, new GridRule());
        }
    }
}
