/*
 * A scope coroutine that resumes its continuation without dispatching while keeping thread-context
 * elements right. When no CoroutineDispatcher intercepts, the constructor stores the thread's
 * current context and old value in a per-thread slot; afterResume restores and clears that pair,
 * then installs the continuation's context for resumeWith and undoes it afterward.
 * clearThreadContext lets another resume learn whether this thread's slot was already used.
 */
package db;

public final class UndispatchedCoroutine extends ib.ScopeCoroutine {

   @Override
   protected void afterResume(Object value) {
      // Restore the thread context saved by saveThreadContext, if any.
      if (threadLocalIsSet) {
         kotlin.Pair pair = (kotlin.Pair) this.threadStateToRecover.get();
         if (pair != null) {
            ib.ThreadContextKt.restoreThreadContext((ja.CoroutineContext) pair.getFirst(), pair.getSecond());
         }

         this.threadStateToRecover.remove();
      }

      // The context saved by saveThreadContext is restored and cleared first, so each saved value is restored at
      // most once.
      Object state = CompletionStateKt.recoverResult(value, this.uCont);
      ja.CoroutineContext context = uCont.getContext();
      Object updateState = ib.ThreadContextKt.updateThreadContext(context, null);
      // Non-null only when a different context value had to be installed for this resume.
      UndispatchedCoroutine undispatchedCompletion = updateState != ib.ThreadContextKt.NO_THREAD_ELEMENTS ? CoroutineContextKt.updateUndispatchedCompletion(uCont, context, updateState) : null;

      try {
         // The finally restores even when resumeWith throws.
         this.uCont.resumeWith(state);
      } finally {
         // Restore unless clearThreadContext reports that this thread's saved value was already consumed.
         if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
            ib.ThreadContextKt.restoreThreadContext(context, updateState);
         }

      }

   }

   /**
    * The marker check sits inside the super call because Java needs that call first.
    */
   public UndispatchedCoroutine(ja.CoroutineContext context, ja.Continuation uCont) {
      // Adds UndispatchedMarker.INSTANCE only when absent, so the element appears once in the context.
      super(context.get(UndispatchedMarker.INSTANCE) == null ? context.plus(UndispatchedMarker.INSTANCE) : context, uCont);
      Object interceptor = uCont.getContext().get(ja.ContinuationInterceptor.Key);

      // Without a CoroutineDispatcher interceptor, the current value is recorded through saveThreadContext so afterResume can restore it.
      if (!(interceptor instanceof CoroutineDispatcher)) {
         // Installing and at once restoring leaves the thread unchanged but yields the old-value
         // object that restoreThreadContext needs later.
         Object oldValue = ib.ThreadContextKt.updateThreadContext(context, null);

         ib.ThreadContextKt.restoreThreadContext(context, oldValue);
         saveThreadContext(context, oldValue);
      }
   }

   /**
    * Only ever set to true in this class, by saveThreadContext.
    */
   private volatile boolean threadLocalIsSet;

   /**
    * Each thread has its own slot, holding a Pair of context and old value.
    */
   private final ThreadLocal threadStateToRecover = new ThreadLocal();

   /**
    * False only if saveThreadContext was called but this thread's slot is empty; always clears the slot.
    */
   public final boolean clearThreadContext() {
      // Saved on thread A and cleared on thread B, B's slot is empty, so unset is true and the
      // call returns false.
      boolean unset = this.threadLocalIsSet && this.threadStateToRecover.get() == null;

      this.threadStateToRecover.remove();
      return !unset;
   }

   public final void saveThreadContext(ja.CoroutineContext context, Object oldValue) {
      this.threadLocalIsSet = true;
      this.threadStateToRecover.set(kotlin.TuplesKt.to(context, oldValue));
   }
}
