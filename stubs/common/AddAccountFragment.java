package common;

import java.lang.reflect.Field;

// Stand-in for the system light-effect kit's reflection helper (outside SDK, no registry serves it):
// only the member callers use. Reads a declared field of the object or of one of its superclasses.
public class AddAccountFragment {
    public static Object getFieldValue(Object obj, String name) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
