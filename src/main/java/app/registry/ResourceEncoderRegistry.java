/*
 * Matches resource classes to encoders in registration order. getEncoder returns the encoder of
 * the first entry whose class is the requested class or one of its supertypes.
 */
package app.registry;

import load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

public class ResourceEncoderRegistry {

  private final List<EncoderEntry<?>> encoders = new ArrayList<>();

  public synchronized <Z> void add(Class<Z> resourceClass, ResourceEncoder<Z> encoder) {
    encoders.add(new EncoderEntry<>(resourceClass, encoder));
  }

  public <Z> ResourceEncoder<Z> getEncoder(Class<Z> resourceClass) {
    synchronized (this) {
      int size = encoders.size();
      for (int i = 0; i < size; i++) {
        EncoderEntry<?> entry = encoders.get(i);
        // Earlier registrations win, so an encoder added for Object would shadow any added later
        // for a subclass.
        if (entry.handles(resourceClass)) {
          //noinspection unchecked
          return (ResourceEncoder<Z>) entry.encoder;
        }
      }
    }
    // Reached when no registered class accepts the requested one.
    return null;
  }

  private static final class EncoderEntry<Z> {
    private final Class<Z> resourceClass;
    final ResourceEncoder<Z> encoder;

    EncoderEntry(Class<Z> resourceClass, ResourceEncoder<Z> encoder) {
      this.resourceClass = resourceClass;
      this.encoder = encoder;
    }

    boolean handles(Class<?> resourceClass) {
      return this.resourceClass.isAssignableFrom(resourceClass);
    }
  }
}
