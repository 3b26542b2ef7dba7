// Stand-in for the continuation of the copied coroutine internals.
package ja;

public interface Continuation {
    CoroutineContext getContext();

    /** Resumes with a value or an ea.Result failure. */
    void resumeWith(Object result);
}
