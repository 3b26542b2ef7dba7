// Stand-in for the scope coroutine base of the copied coroutine internals: completing it resumes the wrapped continuation uCont.
package ib;

public class ScopeCoroutine implements ja.Continuation {
    private final ja.CoroutineContext context;
    protected final ja.Continuation uCont;

    public ScopeCoroutine(ja.CoroutineContext context, ja.Continuation uCont) {
        this.context = context;
        this.uCont = uCont;
    }

    @Override
    public ja.CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        afterResume(result);
    }

    /** Completes with the given state: a value, or a Throwable for a failure. */
    public final void cancelCoroutine(Object state) {
        afterResume(state);
    }

    protected void afterResume(Object state) {
        uCont.resumeWith(db.CompletionStateKt.recoverResult(state, uCont));
    }

    /** Debug name. */
    public String nameString() {
        return getClass().getSimpleName();
    }
}
