/*
 * Abstract named accessor that reads and writes a float on any target object, with subclasses
 * defining how.
 */
package util.property;

public abstract class FloatProperty {
    final String name;

    public FloatProperty(String name) {
        this.name = name;
    }

    public abstract float getValue(Object object);

    public abstract void setValue(Object object, float value);

}
