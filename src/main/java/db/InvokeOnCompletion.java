/*
 * A JobNode that reports getOnCancelling as false and hands each cause straight to its Function1
 * handler, with no guard.
 */
package db;

final class InvokeOnCompletion extends JobNode {
   private final kotlin.jvm.functions.Function1 handler;

   public InvokeOnCompletion(kotlin.jvm.functions.Function1 handler) {
      this.handler = handler;
   }

   @Override
   public boolean getOnCancelling() {
      return false;
   }

   @Override
   public void invoke(Throwable cause) {
      // Unlike InvokeOnCancelling, every call to invoke runs the handler again.
      handler.invoke(cause);
   }
}
