// Stand-in for the timeout exception factory of the copied coroutine internals.
package db;

import java.util.concurrent.CancellationException;

final class TimeoutKt {
    private TimeoutKt() {
    }

    static CancellationException TimeoutCancellationException(long timeMillis, Object delay, Object coroutine) {
        return new CancellationException("Timed out after " + timeMillis + " ms");
    }
}
