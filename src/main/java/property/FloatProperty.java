package property;

import animation2.AnimatedFloat;

/**
 * Float property that keeps its value in its own AnimatedFloat instead of on the target, so get
 * and set ignore the object argument and every target passed in shares one stored value.
 */
public class FloatProperty extends AbstractFloatProperty {
    private final AnimatedFloat valueHolder;

    public FloatProperty(float initState, String name) {
        super(name);
        valueHolder = new AnimatedFloat(initState);
    }

    @Override
    public void setValue(Object object, Float value) {
        valueHolder.setValue(value);
    }

    @Override
    public Float get(Object object) {
        return valueHolder.getValue();
    }

    @Override
    public String getName() {
        return super.getName();
    }
}
