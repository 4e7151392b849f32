package layout.delegate;

import com.torviria.core.utils.CoreLog;

/**
 * Handles the two cases where the parent value falls outside the sums of the two items' getMax() or getMin()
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
        if (!exceedsSum(value, item1.getMax(), item2.getMax())) {
            return;
        }
        float over = value - item1.getMax() - item2.getMax();
        // Mode 2 gives the whole surplus to the item with the higher getPriority(). For example, with getMax()
        // 100 and 50 and value 200, over is 50: that item gets its getMax() plus 50 and the other keeps
        // its getMax().
        if (mode == 2) {
            PriorityParams first = pickHigherGrow(item1, item2);
            PriorityParams second = pickLowerGrow(item1, item2);
            float maxValue1 = first.getMax() + over;
            float maxValue2 = second.getMax();
            if (DEBUG) {
                CoreLog.d("AutoLayoutDelegateImpl", "applyMax lowest, overSum : " + over + " , lowValue : " + maxValue2);
            }
            first.setValue(maxValue1, 1);
            second.setValue(maxValue2, 1);
        } else {
            // The cast to int truncates. item2 gets over minus this share, so the two still add up
            // to value. For example, getMax() 100 and 50 with over 30 gives 20 and 10.
            int overSum1 = (int) ((item1.getMax() / (item1.getMax() + item2.getMax()) * over));
            if (DEBUG) {
                CoreLog.d("AutoLayoutDelegateImpl", "applyMax proportion : overSum = " + over + ",itemOneOver : " + overSum1);
            }
            float maxValue1 = item1.getMax() + overSum1;
            float maxValue2 = item2.getMax() + (over - overSum1);
            item1.setValue(maxValue1, priority);
            item2.setValue(maxValue2, priority);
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
        if (!belowSum(value, item1.getMin(), item2.getMin())) {
            return;
        }
        float over = item1.getMin() + item2.getMin() - value;
        // Mode 2 takes the whole deficit from the item with the higher getCompressPriority(); the other keeps its
        // getMin().
        if (mode == 2) {
            PriorityParams first = pickHigherShrink(item1, item2);
            PriorityParams second = pickLowerShrink(item1, item2);
            float minValue1 = first.getMin() - over;
            float minValue2 = second.getMin();
            if (DEBUG) {
                CoreLog.d("AutoLayoutDelegateImpl", "applyMin lowest, overSum : " + over + " , lowValue : " + minValue2);
            }
            first.setValue(minValue1, 2);
            second.setValue(minValue2, 2);
        } else {
            int overSum2 = (int) (item1.getMin() / (item1.getMin() + item2.getMin()) * over);
            if (DEBUG) {
                CoreLog.d("AutoLayoutDelegateImpl", "applyMin proportion : overSum = " + over + ",itemOneOver : " + overSum2);
            }
            float minValue1 = item1.getMin() - overSum2;
            float minValue2 = item2.getMin() - (over - overSum2);
            item1.setValue(minValue1, priority);
            item2.setValue(minValue2, priority);
        }
    }
}
