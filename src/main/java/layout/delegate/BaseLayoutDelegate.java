package layout.delegate;

import android.text.TextUtils;

import com.torviria.core.utils.SystemPropertiesUtils;
import com.torviria.core.utils.CoreLog;

/**
 * Splits one parent value between two items, choosing a strategy from their getPriority() and getCompressPriority() priorities
 * and their current getValue() values.
 */
public abstract class BaseLayoutDelegate implements LayoutCalculator, LayoutDelegate {

    /**
     * Set once when the class loads and shared by all delegates.
     */
    public static boolean DEBUG = SystemPropertiesUtils.getInt("com.torviria.debug.priority", 0) == 1;

    private PriorityParams firstItem = new PriorityParams();
    private PriorityParams secondItem = new PriorityParams();

    /**
     * Starts true so the first resolve chooses between strategies 3 and 1. After that it is
     * cleared.
     */
    private boolean layoutChanged = true;


    @Override
    public PriorityParams pickHigherGrow(PriorityParams item1, PriorityParams item2) {
        int priority1 = item1.getPriority();
        int priority2 = item2.getPriority();
        return priority1 > priority2 ? item1 : item2;
    }

    public PriorityParams pickLowerGrow(PriorityParams item1, PriorityParams item2){
        int priority1 = item1.getPriority();
        int priority2 = item2.getPriority();
        return priority1 <= priority2 ? item1 : item2;
    }

    @Override
    public PriorityParams pickHigherShrink(PriorityParams item1, PriorityParams item2){
        int priority1 = item1.getCompressPriority();
        int priority2 = item2.getCompressPriority();
        return priority1 > priority2 ? item1 : item2;
    }

    public PriorityParams pickLowerShrink(PriorityParams item1, PriorityParams item2){
        int priority1 = item1.getCompressPriority();
        int priority2 = item2.getCompressPriority();
        return priority1 <= priority2 ? item1 : item2;
    }

    public boolean belowSum(float value, float min1, float min2){
        return value < (min1 + min2);
    }

    public boolean exceedsSum(float value, float max1, float max2){
        return value > (max1 + max2);
    }

    /**
     * A getPreferred() below 65536.0F on either item counts as a limit. v must also be positive.
     */
    public boolean hasLimit(float v, PriorityParams item1, PriorityParams item2) {
        return v > 0 && ((item1 != null && item1.getPreferred() < 65536.0F) || (item2 != null && item2.getPreferred() < 65536.0F));
    }

    @Override
    public boolean fitsWithin(float availableSpace)  {
        return resolve(availableSpace, getFirstItem(),getSecondItem());
    }

    @Override
    public boolean resolve(final float v, final PriorityParams item1, final PriorityParams item2) {
        if (DEBUG) {
            CoreLog.d("BaseLayoutDelegate", "calculate start : v = " + v + ",itemOne : " + item1 + ",itemTwo : " + item2 + ",layoutChange : " + isLayoutChanged());
        }
        boolean result;
        // The flag is cleared before applying, so only the first call after setLayoutChanged(true)
        // takes this path.
        if (isLayoutChanged()) {
            setLayoutChanged(false);
            if (hasLimit(v, item1, item2)) {
                result = applyPriority(3, v, item1, item2);
            } else {
                result = applyPriority(1, v, item1, item2);
            }
        } else {
            // After that, the strategy follows the current getValue() sum: a larger v gives 1 (extrude),
            // a smaller v gives 2 (compress), and an equal v defers to item1.getValueType().
            if (item1.getValue() > 0 && item2.getValue() > 0) {
                if (v > (item1.getValue() + item2.getValue())) {
                    result = applyPriority(1, v, item1, item2);
                } else if (v < (item1.getValue() + item2.getValue())) {
                    result = applyPriority(2, v, item1, item2);
                } else {
                    result = applyPriority(item1.getValueType(), v, item1, item2);
                }
            } else {
                // Items without positive getValue() values fall back to extrude.
                result = applyPriority(1, v, item1, item2);
            }
        }
        if (DEBUG) {
            CoreLog.d("BaseLayoutDelegate", "calculate end : v = " + v + ",itemOne : " + item1 + ",itemTwo : " + item2 + ",result : " + result);
        }
        return result;
    }

    public void compressItems(final float value, PriorityParams item1, PriorityParams item2) {
        if (!isValid(value, item1, item2)) {
            return;
        }
        // When reached through applyPriority, value is at least the getMin() sum, so over is not
        // negative.
        float over = value - item1.getMin() - item2.getMin();
        PriorityParams higherShrink = pickHigherShrink(item1, item2);
        PriorityParams lowerShrink = pickLowerShrink(item1, item2);
        // If either getValue() lies outside its getMin()..getMax() range, both items restart from getMin(). The
        // higher-getCompressPriority() item takes over up to its getMax() - getMin(), and the rest goes to the other. For
        // example, getMin() 10 and 10, higher getMax() 30 and value 50 give over 30, then 30 and 20.
        if (!(higherShrink.getValue() >= higherShrink.getMin() && higherShrink.getValue() <= higherShrink.getMax() &&
                lowerShrink.getValue() >= lowerShrink.getMin() && lowerShrink.getValue() <= lowerShrink.getMax())) {
            float highValue = higherShrink.getMin();
            float lowValue = lowerShrink.getMin();
            float allocaValue = higherShrink.getMax() - higherShrink.getMin();
            if (DEBUG) {
                CoreLog.d("BaseLayoutDelegate", "compress 2, overSum : " + over + " , highRange : " + allocaValue);
            }
            if (over <= allocaValue) {
                highValue = highValue + over;
            } else {
                highValue = highValue + allocaValue;
                lowValue = lowValue + (over - allocaValue);
            }
            higherShrink.setValue(highValue, 2);
            lowerShrink.setValue(lowValue, 2);
        } else {
            // Otherwise the excess above getMin() is removed from the higher-getCompressPriority() item first. For
            // example, getMin() 10 and 10, getValue() 30 and 20 and value 35 give over 15 and excess 15,
            // resulting in 15 and 20.
            float higherCurrentValue = higherShrink.getValue();
            float lowerCurrentValue = lowerShrink.getValue();
            float higherAllocaValue = higherShrink.getValue() - higherShrink.getMin();
            float lowerAllocaValue = lowerShrink.getValue() - lowerShrink.getMin();
            if (DEBUG) {
                CoreLog.d("BaseLayoutDelegate", "compress 1, overSum : " + over + " , highAllocaValue : " + higherAllocaValue + " , lowAllocaValue : " + lowerAllocaValue);
            }
            float allAllocaValue = higherAllocaValue + lowerAllocaValue;
            if (over <= allAllocaValue) {
                if ((allAllocaValue - over) <= higherAllocaValue) {
                    higherCurrentValue = higherCurrentValue - (allAllocaValue - over);
                } else {
                    higherCurrentValue = higherCurrentValue - higherAllocaValue;
                    float remainOver = (allAllocaValue - over) - higherAllocaValue;
                    lowerCurrentValue = lowerCurrentValue - remainOver;
                }
                higherShrink.setValue(higherCurrentValue, 2);
                lowerShrink.setValue(lowerCurrentValue, 2);
            } else {
                // Reached when value exceeds the getValue() sum. Nothing is changed; the case is only
                // logged.
                if (DEBUG) {
                    CoreLog.d("BaseLayoutDelegate", "compress error, value : " + value + " , highPriority : " + higherShrink + " , lowPriority : " + lowerShrink);
                }
            }
        }
    }

    public void extrudeItems(final float value, PriorityParams item1, PriorityParams item2) {
        if (!isValid(value, item1, item2)) {
            return;
        }
        float over = value - item1.getMin() - item2.getMin();
        PriorityParams higherGrow = pickHigherGrow(item1, item2);
        PriorityParams lowerGrow = pickLowerGrow(item1, item2);
        // Same reset rule as compressItems, but priorities come from getPriority().
        if (!(higherGrow.getValue() >= higherGrow.getMin() && higherGrow.getValue() <= higherGrow.getMax() &&
                lowerGrow.getValue() >= lowerGrow.getMin() && lowerGrow.getValue() <= lowerGrow.getMax())) {
            float highCurrentValue = higherGrow.getMin();
            float lowCurrentValue = lowerGrow.getMin();
            float allocaValue = higherGrow.getMax() - higherGrow.getMin();
            if (DEBUG) {
                CoreLog.d("BaseLayoutDelegate", "extrude 2, overSum : " + over + " , highRange : " + allocaValue);
            }
            if (over <= allocaValue) {
                highCurrentValue = highCurrentValue + over;
            } else {
                highCurrentValue = highCurrentValue + allocaValue;
                lowCurrentValue = lowCurrentValue + (over - allocaValue);
            }
            higherGrow.setValue(highCurrentValue, 1);
            lowerGrow.setValue(lowCurrentValue, 1);
        } else {
            float highCurrentValue = higherGrow.getValue();
            float lowCurrentValue = lowerGrow.getValue();
            float higherAllocaValue = higherGrow.getValue() - higherGrow.getMin();
            float lowerAllocaValue = lowerGrow.getValue() - lowerGrow.getMin();
            if (DEBUG) {
                CoreLog.d("BaseLayoutDelegate", "extrude 1, overSum : " + over + " , highAllocaValue : " + higherAllocaValue + " , lowAllocaValue : " + lowerAllocaValue);
            }
            // Space beyond the getValue() sum goes to the higher-getPriority() item up to its getMax(), and the rest to
            // the other. For example, getMin() 10 and 10, getValue() 20 and 20, getMax() 40 and value 80 give 40
            // and 40.
            if (over >= (higherAllocaValue + lowerAllocaValue)) {
                float higherLeftSpace = over - higherAllocaValue - lowerAllocaValue;
                float higherMaxValue = higherGrow.getMax();
                float higherLeftValue = higherMaxValue - highCurrentValue;
                if (higherLeftSpace <= higherLeftValue) {
                    highCurrentValue = highCurrentValue + higherLeftSpace;
                } else {
                    highCurrentValue = highCurrentValue + higherLeftValue;
                    float remainLeftSpace = higherLeftSpace - higherLeftValue;
                    lowCurrentValue = lowCurrentValue + remainLeftSpace;
                }
                higherGrow.setValue(highCurrentValue, 1);
                lowerGrow.setValue(lowCurrentValue, 1);
            } else {
                // Reached when value is below the getValue() sum. Both items stay unchanged; the case is
                // only logged.
                if (DEBUG) {
                    CoreLog.d("BaseLayoutDelegate", "extrude error, value : " + value + " , highPriority : " + higherGrow + " , lowPriority : " + lowerGrow);
                }
            }
        }
    }

    /***
     * 根据策略进行自适应
     * @param value 父布局的值
     * @param item1 第一个widget
     * @param item2 第二个widget
     */
    public void applyStrategy(int strategy, final float value, PriorityParams item1, PriorityParams item2) {
        // Unknown strategy values fall back to extrude.
        switch (strategy) {
            case 3:
                stretchByPriority(value, item1, item2);
                break;
            case 1:
                extrudeItems(value, item1, item2);
                break;
            case 2:
                compressItems(value, item1, item2);
                break;
            default:
                extrudeItems(value, item1, item2);
                break;
        }
    }

    public void stretchByPriority(final float value, PriorityParams item1, PriorityParams item2) {
        if (!isValid(value, item1, item2)) {
            return;
        }
        // Nothing is applied when neither getPreferred() is below 65536.0F.
        if (hasLimit(value, item1, item2)) {
            float max = value;
            // Only item1 is limited. For example, with item1 getPreferred() 100 and item2 getMin() 50, value 200
            // gives 100 and 100, while value 120 gives max(70, item1 getMin()) and 50.
            if (item1.getPreferred() < 65536.0F && item2.getPreferred() >= 65536.0F) {
                //item1 设置最大值，item2剩下的，需要判断是否 是否大于最小值
                if (max < (item1.getPreferred() + item2.getMin())) {
                    item1.setValue(Math.max(max - item2.getMin(), item1.getMin()), 3);
                    item2.setValue(item2.getMin(), 3);
                } else {
                    item1.setValue(item1.getPreferred(), 3);
                    item2.setValue(max - item1.getPreferred(), 3);//剩下全给item2
                }
            } else if (item2.getPreferred() < 65536.0F && item1.getPreferred() >= 65536.0F) {
                //item2 设置最大值，item1剩下的，需要判断是否 是否大于最小值
                if (max < (item2.getPreferred() + item1.getMin())) {
                    item2.setValue(Math.max(max - item1.getMin(), item2.getMin()), 3);
                    item1.setValue(item1.getMin(), 3);
                } else {
                    item2.setValue(item2.getPreferred(), 3);
                    item1.setValue(max - item2.getPreferred(), 3);//剩下全给item1
                }
            } else if (item1.getPreferred() < 65536.0F && item2.getPreferred() < 65536.0F) {
                //== 就固定好
                //> 扩展优先级低的取最大值，剩下的给优先级高的
                //< 收缩优先级低的取最大值或剩下的，且不小于其最小值
                if (max == (item1.getPreferred() + item2.getPreferred())) {
                    item1.setValue(item1.getPreferred(), 3);
                    item2.setValue(item2.getPreferred(), 3);
                } else if (max > (item1.getPreferred() + item2.getPreferred())) {
                    // On equal getPriority(), item1 is fixed at getPreferred() and item2 gets the rest.
                    if (item1.getPriority() > item2.getPriority()) {
                        item2.setValue(item2.getPreferred(), 3);
                        item1.setValue(max - item2.getPreferred(), 3);
                    } else {
                        item1.setValue(item1.getPreferred(), 3);
                        item2.setValue(max - item1.getPreferred(), 3);
                    }
                } else {
                    // The lower-getCompressPriority() item keeps getPreferred() when there is room, and the higher-getCompressPriority() item
                    // takes the remainder but not less than its getMin(). Equal getCompressPriority() takes the else
                    // branch.
                    if (item1.getCompressPriority() > item2.getCompressPriority()) {
                        if (max < (item1.getMin() + item2.getPreferred())) {
                            item2.setValue(Math.max(max - item1.getMin(), item2.getMin()), 3);
                            item1.setValue(item1.getMin(), 3);
                        } else {
                            item2.setValue(item2.getPreferred(), 3);
                            item1.setValue(max - item2.getPreferred(), 3);//剩下全给item1
                        }
                    } else {
                        if (max < (item1.getPreferred() + item2.getMin())) {
                            item1.setValue(Math.max(max - item2.getMin(), item1.getMin()), 3);
                            item2.setValue(item2.getMin(), 3);
                        } else {
                            item1.setValue(item1.getPreferred(), 3);
                            item2.setValue(max - item1.getPreferred(), 3);//剩下全给item2
                        }
                    }
                }
            } else {
                //走原来的逻辑
                applyStrategy(1, value, item1, item2);
            }
            if(DEBUG) {
                CoreLog.d("BaseLayoutDelegate", "default , value : " + value + " , itemOne : " + item1 + " , itemTwo : " + item2);
            }
        }
    }


    /**
     * Every entry point checks this first. A non-positive value, a null item, or an item with isEnabled()
     * false stops all work.
     */
    public boolean isValid(final float value, PriorityParams item1, PriorityParams item2) {
        return value > 0 && item1 != null && item1.isEnabled() && item2 != null && item2.isEnabled();
    }

    /***
     * 根据模式给两个widget设置宽度
     * @param value 父布局的值
     * @param item1 第一个widget
     * @param item2 第二个widget
     */
    public boolean applyPriority(int priority, float value, PriorityParams item1, PriorityParams item2) {
        // Returns true whenever the inputs are valid, even if the chosen strategy leaves the items
        // unchanged.
        if (!isValid(value, item1, item2)) {
            return false;
        }
        // The getMin() sum check takes precedence over the getMax() sum check. Only values inside both
        // bounds reach applyStrategy with the given priority.
        if (belowSum(value, item1.getMin(), item2.getMin())) {
            applyMin(priority, value, item1, item2);
        } else if (exceedsSum(value, item1.getMax(), item2.getMax())) {
            applyMax(priority, value, item1, item2);
        } else {
            applyStrategy(priority, value, item1, item2);
        }
        return true;
    }

    @Override
    public PriorityParams getFirstItem() {
        return firstItem;
    }

    @Override
    public PriorityParams getSecondItem() {
        return secondItem;
    }

    @Override
    public PriorityParams findItemByTag(String tag) {
        // Only the first and second items are searched, the first one first. Returns null for an
        // empty tag or when nothing matches.
        PriorityParams item = null;
        if (!TextUtils.isEmpty(tag)) {
            if (TextUtils.equals(tag, getFirstItem().getTag())) {
                item = getFirstItem();
            } else if (TextUtils.equals(tag, getSecondItem().getTag())) {
                item = getSecondItem();
            }
        }
        return item;
    }

    @Override
    public String toString() {
        return "{p1= "+ firstItem  +", p2= " + secondItem +"}";
    }

    @Override
    public void setLayoutChanged(boolean changed) {
        this.layoutChanged = changed;
    }

    public boolean isLayoutChanged(){
        return layoutChanged;
    }
}
