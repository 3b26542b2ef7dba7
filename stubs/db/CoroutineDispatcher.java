// Stand-in for the coroutine dispatcher base of the copied coroutine internals: an element stored under the interceptor key.
package db;

public abstract class CoroutineDispatcher extends ja.AbstractCoroutineContextElement implements ja.ContinuationInterceptor {
    protected CoroutineDispatcher() {
        super(ja.ContinuationInterceptor.Key);
    }

    /** Runs block in context. */
    public abstract void dispatch(ja.CoroutineContext context, Runnable block);

    /** Whether dispatch must be used to run in context. */
    public abstract boolean isDispatchNeeded(ja.CoroutineContext context);

    /** A view of this dispatcher running at most parallelism blocks at once. */
    public abstract CoroutineDispatcher limitedParallelism(int parallelism, String name);
}
