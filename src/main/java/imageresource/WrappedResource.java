/*
 * Resource holding one non-null object, reporting that object's runtime class and a fixed size of
 * 1, with nothing to free on recycle.
 */
package imageresource;

import com.bumptech.glide.load.engine.Resource;

import util.Preconditions;

public abstract class WrappedResource implements Resource {
    protected final Object data;

    public WrappedResource(Object data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public final Object get() {
        return data;
    }

    @Override
    public Class getResourceClass() {
        return data.getClass();
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
    }
}
