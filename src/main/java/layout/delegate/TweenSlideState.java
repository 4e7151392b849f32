package layout.delegate;

/**
 * The delegate of a slide between two fixed ranges: when the parent value falls outside the sums
 * of the items' bounds, the difference is shared in proportion to their bounds, so the two keep
 * adding up to the value while it moves.
 */
public class TweenSlideState extends BaseLayoutDelegate {

    @Override
    public void applyMax(int priority, float value, PriorityParams item1, PriorityParams item2) {
        if (!isValid(value, item1, item2) || !exceedsSum(value, item1.getMax(), item2.getMax())) {
            return;
        }
        float over = value - item1.getMax() - item2.getMax();
        float share = item1.getMax() / (item1.getMax() + item2.getMax()) * over;
        item1.setValue(item1.getMax() + share, priority);
        item2.setValue(item2.getMax() + over - share, priority);
    }

    @Override
    public void applyMin(int priority, float value, PriorityParams item1, PriorityParams item2) {
        if (!isValid(value, item1, item2) || !belowSum(value, item1.getMin(), item2.getMin())) {
            return;
        }
        float over = item1.getMin() + item2.getMin() - value;
        float share = item1.getMin() / (item1.getMin() + item2.getMin()) * over;
        item1.setValue(item1.getMin() - share, priority);
        item2.setValue(item2.getMin() - (over - share), priority);
    }
}
