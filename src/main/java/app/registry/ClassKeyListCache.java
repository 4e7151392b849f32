/*
 * Caches lists under a key built from three classes and locks the cache for each access. get
 * borrows one shared key object instead of allocating a key per lookup, while put always stores a
 * newly built key.
 */
package app.registry;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cache.LruCache2;

import key.LoadPathKey;

/**
 * Caches lists keyed by three classes, reusing a single key instance for lookups.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ClassKeyListCache {

    private final AtomicReference<LoadPathKey> keyRef = new AtomicReference<>();
    private final LruCache2<LoadPathKey, List> cache = new LruCache2<>();

    public List get(
            Class<?> dataClass,
            Class<?> headerDecoderClass,
            Class<?> transcodeClass
    ) {
        List entries = null;
        // Taking the spare key means no other thread can change it during this lookup; a
        // concurrent caller finds null and builds its own.
        LoadPathKey key = keyRef.getAndSet(null);
        if (key == null) {
            key = new LoadPathKey(dataClass, headerDecoderClass, transcodeClass);
        } else {
            key.set(dataClass, headerDecoderClass, transcodeClass);
        }
        synchronized (cache) {
            entries = cache.get(key);
        }
        keyRef.set(key);
        return entries;
    }

    public void put(
            Class<?> dataClass,
            Class<?> headerDecoderClass,
            Class<?> transcodeClass,
            List loadPathKeys) {
        // Stored keys are always new objects, because the borrowed lookup key is changed by later
        // get calls.
        synchronized (cache) {
            cache.put(
                    new LoadPathKey(dataClass, headerDecoderClass, transcodeClass), loadPathKeys);
        }
    }
}
