/*
 * Keeps a map keyed by object identity in three parallel arrays sorted by identity hash code.
 * Lookups binary-search the hash, then scan the neighbouring entries with equal hashes for the
 * very same key object. A negative index is read as the complement of the place where the key
 * belongs, so put can insert there and keep the order.
 */
package animation2;

/**
 * A small map kept in two arrays, its keys ordered by identity hash code, for the few entries that
 * an animation frame looks up.
 */
class SmallArrayMap {

    private int[] hashes = ArrayUtils.EMPTY_INTS;
    private Object[] keys = ArrayUtils.EMPTY_OBJECTS;
    private Object[] values = ArrayUtils.EMPTY_OBJECTS;
    private int size = 0;

    private int indexOf(Object key) {
        int hash = System.identityHashCode(key);
        int index = ArrayUtils.binarySearch(hashes, size, hash);
        if (index < 0) {
            return index;
        }
        // Equal hashes sit next to each other; look both ways for the key itself.
        for (int i = index; i < size && hashes[i] == hash; i++) {
            if (keys[i] == key) return i;
        }
        for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
            if (keys[i] == key) return i;
        }
        // The hash was found but not the key, so index itself becomes the place to insert, among
        // the equal hashes.
        return ~index;
    }

    Object get(Object key) {
        int index = indexOf(key);
        return index >= 0 ? values[index] : null;
    }

    void put(Object key, Object value) {
        int index = indexOf(key);
        if (index >= 0) {
            values[index] = value;
            return;
        }
        index = ~index;
        if (size == hashes.length) {
            // Capacity goes 0, 4, 8, 16 and so on as the arrays fill.
            int capacity = Math.max(4, size * 2);
            hashes = java.util.Arrays.copyOf(hashes, capacity);
            keys = java.util.Arrays.copyOf(keys, capacity);
            values = java.util.Arrays.copyOf(values, capacity);
        }
        // Moves the size - index entries after the slot one place right; this is zero when
        // appending.
        System.arraycopy(hashes, index, hashes, index + 1, size - index);
        System.arraycopy(keys, index, keys, index + 1, size - index);
        System.arraycopy(values, index, values, index + 1, size - index);
        hashes[index] = System.identityHashCode(key);
        keys[index] = key;
        values[index] = value;
        size++;
    }

    void remove(Object key) {
        int index = indexOf(key);
        if (index < 0) {
            return;
        }
        System.arraycopy(hashes, index + 1, hashes, index, size - index - 1);
        System.arraycopy(keys, index + 1, keys, index, size - index - 1);
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        // Clears the freed last slot so the removed key and value are no longer held.
        keys[size] = null;
        values[size] = null;
    }
}
