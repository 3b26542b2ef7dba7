/*
 * A single shared dispatcher that never asks to dispatch, so work runs in place; dispatch itself
 * never runs the block it is given and only flags a YieldContext, and limitedParallelism always
 * throws.
 */
package db;

/**
 * Dispatcher that can be used only by the yield function.
 */
public final class Unconfined extends CoroutineDispatcher {
   public static final Unconfined INSTANCE = new Unconfined();

   /**
    * The private constructor leaves INSTANCE as the only instance.
    */
   private Unconfined() {
   }

   @Override
   public String toString() {
      return "Dispatchers.Unconfined";
   }

   @Override
   public void dispatch(ja.CoroutineContext context, Runnable block) {
      // Only a context holding a YieldContext element may dispatch here; any other context gets
      // UnsupportedOperationException.
      YieldContext yieldContext = (YieldContext) context.get(YieldContext.Key);
      if (yieldContext == null) {
         throw new UnsupportedOperationException("Dispatchers.Unconfined.dispatch function can only be used by the yield function. If you wrap Unconfined dispatcher in your code, make sure you properly delegate isDispatchNeeded and dispatch calls.");
      } else {
         // Only marks the yield context as dispatched.
         yieldContext.dispatcherWasUnconfined = true;
      }
   }

   @Override
   public boolean isDispatchNeeded(ja.CoroutineContext context) {
      // Always false; as the exception message says, wrappers must delegate this together with
      // dispatch.
      return false;
   }

   /**
    * No limited view is offered; every call throws, whatever the arguments.
    */
   @Override
   public CoroutineDispatcher limitedParallelism(int parallelism, String name) {
      throw new UnsupportedOperationException("limitedParallelism is not supported for Dispatchers.Unconfined");
   }

}
