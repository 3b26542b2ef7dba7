package db;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

final class w1_2 extends d2_2 {
   private static final AtomicIntegerFieldUpdater f =
           AtomicIntegerFieldUpdater.newUpdater(w1_2.class, "_invoked$volatile");

   private final ra.l_2 e;
   /**
    * 0 until the first w call wins the compare-and-set, then 1 for good, so later calls skip the
    * handler.
    */
   private volatile int _invoked$volatile;

   public w1_2(ra.l_2 handler) {
      this.e = handler;
      this._invoked$volatile = 0;
   }

   private static final AtomicIntegerFieldUpdater y() {
      return f;
   }

   @Override
   public boolean v() {
      return true;
   }

   @Override
   public void w(Throwable cause) {
      // The handler runs at most once.
      if (y().compareAndSet(this, 0, 1)) {
         e.invoke(cause);
      }
   }
}
