/*
 * Keeps decoders in named buckets and returns them bucket by bucket. bucketOrder lists the bucket
 * names in the order each was first used, or as rearranged by setPriorities, and within a bucket
 * decoders keep the order they were added. getEncoders returns every matching decoder, and
 * getUniqueEncoders returns the distinct resource classes those decoders produce. Every method
 * synchronizes on the registry.
 */
package app.registry;

import androidx.annotation.NonNull;

import load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriorityRegistry {
    private final List<String> bucketOrder = new ArrayList<>();
    private final Map<String, List<RegistryEntry<?, ?>>> buckets = new HashMap<>();

    @NonNull
    private synchronized List<RegistryEntry<?, ?>> getBucket(String key) {
        if (!bucketOrder.contains(key)) {
            bucketOrder.add(key);
        }
        List<RegistryEntry<?, ?>> ret = buckets.get(key);
        if (ret == null) {
            ret = new ArrayList<>();
            buckets.put(key, ret);
        }
        return ret;
    }

    public synchronized <Data, Resource> void add(
            @NonNull String key,
            ResourceDecoder<Data, Resource> factory,
            @NonNull Class<Data> dataClass,
            @NonNull Class<Resource> resourceClass) {
        getBucket(key).add(new RegistryEntry<>(dataClass, resourceClass, factory));
    }

    public synchronized <Data, Resource> List<ResourceDecoder<Data, Resource>> getEncoders(
            @NonNull Class<Data> dataClass, @NonNull Class<Resource> resourceClass) {
        List<ResourceDecoder<Data, Resource>> result = new ArrayList<>();
        for (String key : bucketOrder) {
            List<RegistryEntry<?, ?>> entries = buckets.get(key);
            // A name given to setPriorities may have no bucket yet; such names are skipped.
            if (entries == null) {
                continue;
            }
            for (RegistryEntry<?, ?> entry : entries) {
                if (entry.matches(dataClass, resourceClass)) {
                    //noinspection unchecked
                    result.add((ResourceDecoder<Data, Resource>) entry.encoder);
                }
            }
        }
        return result;
    }

    public synchronized <Data, Resource> List<Class<Resource>> getUniqueEncoders(
            @NonNull Class<Data> dataClass, @NonNull Class<Resource> resourceClass) {
        List<Class<Resource>> result = new ArrayList<>();
        for (String key : bucketOrder) {
            List<RegistryEntry<?, ?>> entries = buckets.get(key);
            if (entries == null) {
                continue;
            }
            for (RegistryEntry<?, ?> entry : entries) {
                // contains compares Class objects by equality, so each resource class appears
                // once, at the position of its first matching entry.
                if (entry.matches(dataClass, resourceClass)
                        && !result.contains(entry.resourceClass)) {
                    //noinspection unchecked
                    result.add((Class<Resource>) entry.resourceClass);
                }
            }
        }
        return result;
    }
    /**
     * Puts the given names first, in the given order, followed by the previous names not among
     * them, in their previous order. For example, order [a, b, c] with priorities [c, x] becomes
     * [c, x, a, b].
     */
    public synchronized void setPriorities(@NonNull List<String> priorities) {
        List<String> previousPriorities = new ArrayList<>(bucketOrder);
        bucketOrder.clear();
        for (String priority : priorities) {
            bucketOrder.add(priority);
        }
        for (String previousPriority : previousPriorities) {
            if (!priorities.contains(previousPriority)) {
                bucketOrder.add(previousPriority);
            }
        }
    }

    private static class RegistryEntry<Data, Resource> {
        private final Class<Data> dataClass;
        final Class<Resource> resourceClass;
        final ResourceDecoder<Data, Resource> encoder;

        public RegistryEntry(
                @NonNull Class<Data> dataClass,
                @NonNull Class<Resource> resourceClass,
                ResourceDecoder<Data, Resource> encoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }

        /**
         * The data side matches when the requested class is the registered one or a subclass of
         * it. The resource side matches the other way: the registered resource must be assignable
         * to the requested one. For example, an entry for (Object, String) matches a request for
         * (Integer, CharSequence).
         */
        public boolean matches(Class<?> dataClass, Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass)
                    && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
