/*
 * Shared, stateless transformation that returns the given resource untouched, ignoring the context
 * and both sizes, and writes nothing into the disk cache key digest.
 */
package imageresource;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

import load.Transformation;

import java.security.MessageDigest;

public final class IdentityTransformation implements Transformation {
    /**
     * Typed as the interface, so getInstance casts it back to the concrete class.
     */
    private static final Transformation instance = new IdentityTransformation();

    private IdentityTransformation() {
    }

    public static IdentityTransformation getInstance() {
        return (IdentityTransformation) instance;
    }

    @Override
    public Resource transform(Context context, Resource resource, int i, int i2) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
