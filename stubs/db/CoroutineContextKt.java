// Stand-in for the undispatched completion lookup of the copied coroutine internals.
package db;

final class CoroutineContextKt {
    private CoroutineContextKt() {
    }

    /** The UndispatchedCoroutine that must restore oldValue once cont resumes in context, or null when there is none. */
    static UndispatchedCoroutine updateUndispatchedCompletion(ja.Continuation cont, ja.CoroutineContext context, Object oldValue) {
        if (context.get(UndispatchedMarker.INSTANCE) == null || !(cont instanceof UndispatchedCoroutine)) {
            return null;
        }
        UndispatchedCoroutine completion = (UndispatchedCoroutine) cont;
        completion.saveThreadContext(context, oldValue);
        return completion;
    }
}
