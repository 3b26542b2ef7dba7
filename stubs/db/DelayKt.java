// Stand-in for the delay lookup of the copied coroutine internals: the context's dispatcher, if any.
package db;

final class DelayKt {
    private DelayKt() {
    }

    static Object getDelay(ja.CoroutineContext context) {
        return context.get(ja.ContinuationInterceptor.Key);
    }
}
