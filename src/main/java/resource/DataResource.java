package resource;

import util.Checks;

import load.ResourceHandle;

/**
 * Wraps a single object that release leaves untouched.
 */
public abstract class DataResource implements ResourceHandle {

    protected final Object data;

    public DataResource(Object data) {
        this.data = Checks.notNull(data);
    }
    @Override
    public final Object get() {
        return data;
    }
    @Override
    public final int getSize() {
        // Always reports 1, whatever the object's real size.
        return 1;
    }
    @Override
    public void release() {
        // nothing to clean up
    }
    @Override
    public Class getDataClass() {
        // The runtime class of data, which may be a subclass.
        return (Class)data.getClass();
    }
}
