/*
 * Adapts android.util.Property to Float values on any object, routing the framework's set call to
 * the abstract setValue that subclasses implement.
 */
package property;

import android.util.Property;

public abstract class AbstractFloatProperty extends Property<Object, Float> {

    public AbstractFloatProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public void set(Object object, Float number) {
        this.setValue(object, number);
    }

    public abstract void setValue(Object object, Float value);
}
