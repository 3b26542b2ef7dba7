// Stand-in for the coroutine context of the copied coroutine internals: looks elements up by key.
package ja;

public interface CoroutineContext {
    /** The element stored under key, or null. */
    Object get(Object key);

    /** This context with other's elements added; other wins for a key both hold. */
    default CoroutineContext plus(CoroutineContext other) {
        return key -> {
            Object element = other.get(key);
            return element != null ? element : get(key);
        };
    }
}
