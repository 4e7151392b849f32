package app.cardcache;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of the discovery cards' data, keyed by card name. clear() empties it;
 * release() also drops the shared instance.
 */
public final class CardCacheManager {
    private static volatile CardCacheManager instance;
    private final Map<String, Object> cache = new HashMap<>();

    private CardCacheManager() {
    }

    public static CardCacheManager getInstance() {
        if (instance == null) {
            synchronized (CardCacheManager.class) {
                if (instance == null) {
                    instance = new CardCacheManager();
                }
            }
        }
        return instance;
    }

    public synchronized void clear() {
        cache.clear();
    }

    public void release() {
        clear();
        synchronized (CardCacheManager.class) {
            instance = null;
        }
    }
}
