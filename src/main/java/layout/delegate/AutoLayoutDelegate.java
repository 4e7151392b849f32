package layout.delegate;

import com.torviria.core.utils.r_2;

/**
 * Handles the two cases where the parent value falls outside the sums of the two items' h() or i()
 * values.
 */
public class AutoLayoutDelegate extends BaseLayoutDelegate{

    private int mode = 2;

    /***
     * 当父容器的值超过最大值之和时,设置两个的大小
     * @param value 父布局的值
     * @param item1 第一个widget
     * @param item2 第二个widget
     */
    @Override
    public void applyMax(final int priority, final float value, PriorityParams item1, PriorityParams item2) {
        if (!isValid(value, item1, item2)) {
            return;
        }
        if (!exceedsSum(value, item1.h(), item2.h())) {
            return;
        }
        float over = value - item1.h() - item2.h();
        // Mode 2 gives the whole surplus to the item with the higher f(). For example, with h()
        // 100 and 50 and value 200, over is 50: that item gets its h() plus 50 and the other keeps
        // its h().
        if (mode == 2) {
            PriorityParams first = pickHigherGrow(item1, item2);
            PriorityParams second = pickLowerGrow(item1, item2);
            float maxValue1 = first.h() + over;
            float maxValue2 = second.h();
            if (DEBUG) {
                r_2.b("AutoLayoutDelegateImpl", "applyMax lowest, overSum : " + over + " , lowValue : " + maxValue2);
            }
            first.p(maxValue1, 1);
            second.p(maxValue2, 1);
        } else {
            // The cast to int truncates. item2 gets over minus this share, so the two still add up
            // to value. For example, h() 100 and 50 with over 30 gives 20 and 10.
            int overSum1 = (int) ((item1.h() / (item1.h() + item2.h()) * over));
            if (DEBUG) {
                r_2.b("AutoLayoutDelegateImpl", "applyMax proportion : overSum = " + over + ",itemOneOver : " + overSum1);
            }
            float maxValue1 = item1.h() + overSum1;
            float maxValue2 = item2.h() + (over - overSum1);
            item1.p(maxValue1, priority);
            item2.p(maxValue2, priority);
        }
    }

    /***
     * 当最小值之和超过父容器的值时,设置两个的大小
     * @param value 父布局的值
     * @param item1 第一个widget
     * @param item2 第二个widget
     */
    @Override
    public void applyMin(final int priority, final float value, PriorityParams item1, PriorityParams item2) {
        if (!isValid(value, item1, item2)) {
            return;
        }
        if (!belowSum(value, item1.i(), item2.i())) {
            return;
        }
        float over = item1.i() + item2.i() - value;
        // Mode 2 takes the whole deficit from the item with the higher d(); the other keeps its
        // i().
        if (mode == 2) {
            PriorityParams first = pickHigherShrink(item1, item2);
            PriorityParams second = pickLowerShrink(item1, item2);
            float minValue1 = first.i() - over;
            float minValue2 = second.i();
            if (DEBUG) {
                r_2.b("AutoLayoutDelegateImpl", "applyMin lowest, overSum : " + over + " , lowValue : " + minValue2);
            }
            first.p(minValue1, 2);
            second.p(minValue2, 2);
        } else {
            int overSum2 = (int) (item1.i() / (item1.i() + item2.i()) * over);
            if (DEBUG) {
                r_2.b("AutoLayoutDelegateImpl", "applyMin proportion : overSum = " + over + ",itemOneOver : " + overSum2);
            }
            float minValue1 = item1.i() - overSum2;
            float minValue2 = item2.i() - (over - overSum2);
            item1.p(minValue1, priority);
            item2.p(minValue2, priority);
        }
    }
}
