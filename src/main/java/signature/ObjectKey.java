/*
 * Wraps any non-null object as a Glide Key: equality and hash come from the object itself. The
 * disk-cache digest is fed with its toString bytes in the Key charset.
 */
package signature;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import util.Preconditions;

/**
 * 一个为本质上不唯一的对象提供类似键的默认唯一性的键
 */
public final class ObjectKey implements Key {
    private final Object object;

    public ObjectKey(Object object) {
        // Null is rejected here, so the other methods dereference object without checks.
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Objects with equal toString output produce the same disk-cache key, even if equals says
        // they differ.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
