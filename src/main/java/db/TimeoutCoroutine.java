/*
 * A scope coroutine that is also a Runnable: run cancels it with a timeout exception built from
 * its delay, the context's Delay and the coroutine itself.
 */
package db;

final class TimeoutCoroutine extends ib.ScopeCoroutine implements Runnable {
   /**
    * Delay in milliseconds, also printed in the nameString debug string.
    */
   public final long time;

   public TimeoutCoroutine(long timeMillis, ja.Continuation cont) {
      super(cont.getContext(), cont);
      this.time = timeMillis;
   }

   @Override
   public String nameString() {
      return super.nameString() + "(timeMillis=" + time + ")";
   }

   @Override
   public void run() {
      cancelCoroutine(TimeoutKt.TimeoutCancellationException(time, DelayKt.getDelay(getContext()), this));
   }
}
