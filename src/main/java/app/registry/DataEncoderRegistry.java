/*
 * Matches data classes to encoders in registration order. getEncoder returns the encoder of the
 * first entry whose class is the requested class or a supertype of it, so earlier registrations
 * take precedence. It returns null when no entry handles the class.
 */
package app.registry;

import load.DataEncoder;

import java.util.ArrayList;
import java.util.List;

public class DataEncoderRegistry {

    private final List<Entry<?>> entries = new ArrayList<>();

    public synchronized <T> void add(
            Class<T> dataClass,
            DataEncoder<T> encoder
    ) {
        entries.add(new Entry<>(dataClass, encoder));
    }

    public <T> DataEncoder<T> getEncoder(Class<T> dataClass) {
        synchronized (this) {
            //noinspection unchecked
            for (Entry<?> entry : entries) {
                if (entry.handles(dataClass)) {
                    return (DataEncoder<T>) entry.encoder;
                }
            }
        }
        return null;
    }

    private static final class Entry<T> {
        private final Class<T> dataClass;
        final DataEncoder<T> encoder;

        Entry(Class<T> dataClass, DataEncoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        boolean handles(Class<?> dataClass) {
            // For example, an entry for CharSequence handles a request for String, but not the
            // other way round.
            return this.dataClass.isAssignableFrom(dataClass);
        }
    }
}
