/*
 * Adapts any non-null object to Glide's Resource interface, reporting a size of 1 and the object's
 * runtime class; subclasses share the stored object while get and getSize stay fixed.
 */
package resource;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * Wraps a single object that recycle leaves untouched.
 */
public abstract class DataResource implements Resource {

    protected final Object data;

    public DataResource(Object data) {
        this.data = Preconditions.checkNotNull(data);
    }
    @Override
    public final Object get() {
        return data;
    }
    @Override
    public final int getSize() {
        return 1;
    }
    @Override
    public void recycle() {
        // nothing to clean up
    }
    @Override
    public Class getResourceClass() {
        return (Class)data.getClass();
    }
}
