// Stand-in for the completable deferred of the copied coroutine internals: completes once, with a value or an exception.
package db;

import java.util.concurrent.atomic.AtomicReference;

final class y_2 implements x_2 {
    private final y1_2 parent;
    private final AtomicReference<Object> state = new AtomicReference<>();

    y_2(y1_2 parent) {
        this.parent = parent;
    }

    @Override
    public boolean q(Throwable exception) {
        return state.compareAndSet(null, ea.s_2.a(exception));
    }

    @Override
    public boolean s(Object value) {
        return state.compareAndSet(null, value == null ? ea.h0_2.a : value);
    }
}
