/*
 * A JobNode that reports getOnCancelling as true and passes the cancel cause to a Function1
 * handler, guarded by an int flag changed only through an AtomicIntegerFieldUpdater, so concurrent
 * invoke calls cannot both run it.
 */
package db;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

final class InvokeOnCancelling extends JobNode {
   /**
    * The updater finds the field by the string given here; the two must stay in step or class
    * initialisation fails.
    */
   private static final AtomicIntegerFieldUpdater invokedUpdater =
           AtomicIntegerFieldUpdater.newUpdater(InvokeOnCancelling.class, "_invoked$volatile");

   private final kotlin.jvm.functions.Function1 handler;
   /**
    * 0 until the first invoke call wins the compare-and-set, then 1 for good, so later calls skip the
    * handler.
    */
   private volatile int _invoked$volatile;

   public InvokeOnCancelling(kotlin.jvm.functions.Function1 handler) {
      this.handler = handler;
      this._invoked$volatile = 0;
   }

   private static final AtomicIntegerFieldUpdater getInvokedUpdater() {
      return invokedUpdater;
   }

   @Override
   public boolean getOnCancelling() {
      return true;
   }

   @Override
   public void invoke(Throwable cause) {
      // The handler runs at most once.
      if (getInvokedUpdater().compareAndSet(this, 0, 1)) {
         handler.invoke(cause);
      }
   }
}
