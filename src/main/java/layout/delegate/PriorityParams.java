/*
 * Holds one item's split constraints as plain mutable fields. Layout delegates read its bounds and
 * write its value with a mode; TweenSlideState, for example, reads getMin and getMax and calls
 * setValue(value, priority). Several names map onto the same field, so a value set under one name
 * reads back under all of its aliases. copyFrom and apply replace every field at once.
 */
package layout.delegate;

/**
 * One item of a two-item layout split: its grow priority getPriority(), shrink priority
 * getCompressPriority(), bounds getMin()..getMax(), preferred size getPreferred() (65536 means
 * none), current value getValue() with the mode getValueType() that set it, its tag getTag() and
 * whether it takes part isEnabled(). Setters return the item so calls chain. The longer names are
 * the same values under the names the layout configs use.
 */
public class PriorityParams {
    /**
     * This is also the default, so a new item reports no preferred size until setDefaultWidth or
     * setPreferred is called.
     */
    public static final float NO_PREFERRED = 65536.0F;

    private int priority;
    private int compressPriority;
    private float min;
    /**
     * Starts unbounded; min starts at 0, so a fresh item accepts any non-negative value.
     */
    private float max = Integer.MAX_VALUE;
    private float preferred = NO_PREFERRED;
    private float value;
    /**
     * Only the two-argument setters change this field, so setValue(float) keeps the mode of the
     * last two-argument call.
     */
    private int valueType;
    private String tag;
    /**
     * Items take part by default.
     */
    private boolean enabled = true;
    private float userValue;
    private float displayValue;

    public int getPriority() {
        return priority;
    }

    public int getCompressPriority() {
        return compressPriority;
    }

    public float getPreferred() {
        return preferred;
    }

    public String getTag() {
        return tag;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public PriorityParams setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public PriorityParams setCompressPriority(int compressPriority) {
        this.compressPriority = compressPriority;
        return this;
    }

    /**
     * The shrink priority, as the split templates name it.
     */
    public PriorityParams setMaxSize(int compressPriority) {
        // Writes compressPriority, the same field setCompressPriority writes, despite the name.
        return setCompressPriority(compressPriority);
    }

    public PriorityParams setMinWidth(float min) {
        this.min = min;
        return this;
    }

    /**
     * An alias for min, so setMinSize(10) makes getMin, getMinWidth, getMinSize and getStartValue
     * all return 10.
     */
    public PriorityParams setMinSize(float min) {
        return setMinWidth(min);
    }

    public PriorityParams setMin(float min) {
        return setMinWidth(min);
    }

    public float getMinWidth() {
        return min;
    }

    public float getMinSize() {
        return min;
    }

    public PriorityParams setMaxWidth(float max) {
        this.max = max;
        return this;
    }

    /**
     * An alias for max; getEndValue reads the same field.
     */
    public PriorityParams setMax(float max) {
        return setMaxWidth(max);
    }

    public PriorityParams setDefaultWidth(float preferred) {
        this.preferred = preferred;
        return this;
    }

    public PriorityParams setPreferred(float preferred) {
        return setDefaultWidth(preferred);
    }

    public float getDefaultWidth() {
        return preferred;
    }

    /**
     * Returns the preferred size, so it is 65536 while no preferred size is set.
     */
    public float getMaxOffset() {
        return preferred;
    }

    /**
     * The start and end of the range are the min and max bounds.
     */
    public float getStartValue() {
        return min;
    }

    public float getEndValue() {
        return max;
    }

    public PriorityParams setValue(float value) {
        this.value = value;
        return this;
    }

    public PriorityParams setValue(float value, int valueType) {
        this.value = value;
        this.valueType = valueType;
        return this;
    }

    /**
     * The same as setValue(value, valueType), under another name.
     */
    public PriorityParams setValueWithMode(float value, int valueType) {
        return setValue(value, valueType);
    }

    public float getValue() {
        return value;
    }

    /**
     * Returns the current value that the setValue overloads wrote, not a separate width.
     */
    public float getWidth() {
        return value;
    }

    public int getValueType() {
        return valueType;
    }

    /**
     * The same field as getValueType.
     */
    public int getMode() {
        return valueType;
    }

    public PriorityParams setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public PriorityParams setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Stored apart from value; neither setValue overload touches it.
     */
    public PriorityParams setUserValue(float userValue) {
        this.userValue = userValue;
        return this;
    }

    public float getUserValue() {
        return userValue;
    }

    public PriorityParams setDisplayValue(float displayValue) {
        this.displayValue = displayValue;
        return this;
    }

    public void copyFrom(PriorityParams other) {
        // A null source leaves this item unchanged instead of resetting it.
        if (other == null) {
            return;
        }
        priority = other.priority;
        compressPriority = other.compressPriority;
        min = other.min;
        max = other.max;
        preferred = other.preferred;
        value = other.value;
        valueType = other.valueType;
        // Strings are immutable, so sharing the tag reference between the two items is harmless.
        tag = other.tag;
        enabled = other.enabled;
        userValue = other.userValue;
        displayValue = other.displayValue;
    }

    public void apply(PriorityParams other) {
        // The same as copyFrom, so null is ignored here too.
        copyFrom(other);
    }

    @Override
    public String toString() {
        // Leaves out enabled, userValue and displayValue, so two items that print alike can still
        // differ in those fields.
        return "{tag=" + tag + ", priority=" + priority + "/" + compressPriority + ", range=" + min + ".." + max
                + ", preferred=" + preferred + ", value=" + value + ", type=" + valueType + "}";
    }
}
