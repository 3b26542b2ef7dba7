// Stand-in for a coroutine context element of the copied coroutine internals: a context holding only itself under its key.
package ja;

public abstract class AbstractCoroutineContextElement implements CoroutineContext {
    private final Object key;

    protected AbstractCoroutineContextElement(Object key) {
        this.key = key;
    }

    @Override
    public Object get(Object key) {
        return this.key == key ? this : null;
    }
}
