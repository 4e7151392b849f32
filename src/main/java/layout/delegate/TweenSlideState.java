package layout.delegate;

/**
 * The delegate of a slide between two fixed ranges: when the parent value falls outside the sums
 * of the items' bounds, the difference is shared in proportion to their bounds, so the two keep
 * adding up to the value while it moves.
 */
public class TweenSlideState extends BaseLayoutDelegate {

    @Override
    public void applyMax(int priority, float value, PriorityParams item1, PriorityParams item2) {
        if (!isValid(value, item1, item2) || !exceedsSum(value, item1.h(), item2.h())) {
            return;
        }
        float over = value - item1.h() - item2.h();
        float share = item1.h() / (item1.h() + item2.h()) * over;
        item1.p(item1.h() + share, priority);
        item2.p(item2.h() + over - share, priority);
    }

    @Override
    public void applyMin(int priority, float value, PriorityParams item1, PriorityParams item2) {
        if (!isValid(value, item1, item2) || !belowSum(value, item1.i(), item2.i())) {
            return;
        }
        float over = item1.i() + item2.i() - value;
        float share = item1.i() / (item1.i() + item2.i()) * over;
        item1.p(item1.i() - share, priority);
        item2.p(item2.i() - (over - share), priority);
    }
}
