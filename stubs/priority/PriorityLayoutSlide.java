package priority;

import layout.delegate.LayoutCalculator;
import layout.delegate.PriorityParams;

// Stand-in for the outside responsive library's combined layout item (priority), which no registry serves: only
// the members callers use. Both items of a calculator as one: its bounds and value are their sums, and it keeps the
// two items as its ranges.
public class PriorityLayoutSlide extends PriorityParams {
    private final PriorityParams[] ranges;

    public PriorityLayoutSlide(PriorityParams first, PriorityParams second) {
        ranges = new PriorityParams[]{first, second};
        setPriority(Math.max(first.getPriority(), second.getPriority())).setCompressPriority(Math.max(first.getCompressPriority(), second.getCompressPriority()))
                .setMinWidth(first.getMin() + second.getMin()).setMaxWidth(first.getMax() + second.getMax())
                .setValue(first.getValue() + second.getValue(), first.getValueType());
    }

    public PriorityParams[] getRanges() {
        return ranges;
    }

    // Null without a calculator.
    public static PriorityParams combineLayoutPriorities(LayoutCalculator calculator) {
        return calculator == null ? null : new PriorityLayoutSlide(calculator.getFirstItem(), calculator.getSecondItem());
    }

    public static PriorityParams combinedOf(LayoutCalculator calculator) {
        return combineLayoutPriorities(calculator);
    }
}
