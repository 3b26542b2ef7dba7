// Stand-in for the completable deferred of the copied coroutine internals: completes once, with a value or an exception.
package db;

import java.util.concurrent.atomic.AtomicReference;

final class CompletableDeferredImpl implements CompletableDeferred {
    private final Job parent;
    private final AtomicReference<Object> state = new AtomicReference<>();

    CompletableDeferredImpl(Job parent) {
        this.parent = parent;
    }

    @Override
    public boolean completeExceptionally(Throwable exception) {
        return state.compareAndSet(null, ea.Result.createFailure(exception));
    }

    @Override
    public boolean complete(Object value) {
        return state.compareAndSet(null, value == null ? kotlin.Unit.INSTANCE : value);
    }
}
