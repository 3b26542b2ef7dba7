// Stand-in for the state-to-result helper of the copied coroutine internals: a Throwable state becomes a failed result.
package db;

public final class CompletionStateKt {
    private CompletionStateKt() {
    }

    public static Object recoverResult(Object state, ja.Continuation cont) {
        return state instanceof Throwable ? ea.Result.createFailure((Throwable) state) : state;
    }
}
