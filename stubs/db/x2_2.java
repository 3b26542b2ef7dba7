// Stand-in for the timeout exception factory of the copied coroutine internals.
package db;

import java.util.concurrent.CancellationException;

final class x2_2 {
    private x2_2() {
    }

    static CancellationException a(long timeMillis, Object delay, Object coroutine) {
        return new CancellationException("Timed out after " + timeMillis + " ms");
    }
}
