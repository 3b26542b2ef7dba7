package db;

/**
 * Dispatcher that can be used only by the yield function.
 */
public final class y2_2 extends k0_2 {
   public static final y2_2 c = new y2_2();

   private y2_2() {
   }

   @Override
   public String toString() {
      return "Dispatchers.Unconfined";
   }

   @Override
   public void w(ja.i_2 context, Runnable block) {
      // Only a context holding a c3_2 element may dispatch here; any other context gets
      // UnsupportedOperationException.
      c3_2 yieldContext = (c3_2) context.get(c3_2.c);
      if (yieldContext == null) {
         throw new UnsupportedOperationException("Dispatchers.Unconfined.dispatch function can only be used by the yield function. If you wrap Unconfined dispatcher in your code, make sure you properly delegate isDispatchNeeded and dispatch calls.");
      } else {
         // Only marks the yield context as dispatched.
         yieldContext.b = true;
      }
   }

   @Override
   public boolean y(ja.i_2 context) {
      // Always false; as the exception message says, wrappers must delegate this together with
      // dispatch.
      return false;
   }

   @Override
   public k0_2 z(int parallelism, String name) {
      throw new UnsupportedOperationException("limitedParallelism is not supported for Dispatchers.Unconfined");
   }

}
