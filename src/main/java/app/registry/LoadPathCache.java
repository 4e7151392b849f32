/*
 * Caches the LoadPath found for each triple of data, resource and transcode class. When none was
 * found, it stores a shared sentinel, so a cached miss can be told apart from a triple never
 * looked up (get returns null). Lookups reuse one borrowed key, puts always store a new key, and
 * all cache access is synchronized on the cache object.
 */
package app.registry;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import transcode.DefaultTranscoder;

import cache.LruCache2;

import key.LoadPathKey;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LoadPathCache {

    // Sentinel whose only decode path has no decoders. put stores it in place of a null result,
    // and isEmptyLoadPath compares against it with equals.
    private static final LoadPath NO_RESOURCE_LOAD_PATH =
            new LoadPath(
                    Object.class,
                    Object.class,
                    Object.class,
                    Collections.singletonList(
                            new DecodePath(
                                    Object.class,
                                    Object.class,
                                    Object.class,
                                    Collections.emptyList(),
                                    new DefaultTranscoder(),
                                    null)),
                    null);
    private final LruCache2<LoadPathKey, LoadPath> cache = new LruCache2<>();
    private final AtomicReference<LoadPathKey> keyRef = new AtomicReference<>();

    /**
     * Returns a cached {@link LoadPath}, if we have one cached. Otherwise returns null.
     */
    @Nullable
    public LoadPath get(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass) {
        LoadPathKey key = obtainKey(dataClass, resourceClass, transcodeClass);
        LoadPath result;
        synchronized (cache) {
            result = cache.get(key);
        }
        // Hands the key back for the next lookup. get never stores it in the cache, so changing it
        // later does not affect stored entries.
        keyRef.set(key);
        return result;
    }

    /**
     * Returns true if the given {@link LoadPath} is a value we put in the cache to indicate that
     * we found no valid load path.
     */
    public boolean isEmptyLoadPath(@Nullable LoadPath path) {
        return NO_RESOURCE_LOAD_PATH.equals(path);
    }

    /**
     * Caches a result.
     */
    public void put(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            @Nullable LoadPath result) {
        synchronized (cache) {
            cache.put(
                    new LoadPathKey(dataClass, resourceClass, transcodeClass),
                    result == null ? NO_RESOURCE_LOAD_PATH : result);
        }
    }

    private LoadPathKey obtainKey(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass) {
        // getAndSet(null) gives the spare key to one caller at a time; the others build a fresh
        // key.
        LoadPathKey key = keyRef.getAndSet(null);
        if (key == null) {
            key = new LoadPathKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }
}
