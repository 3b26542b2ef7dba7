package db;

final class x1_2 extends d2_2 {
   private final ra.l_2 e;

   public x1_2(ra.l_2 handler) {
      this.e = handler;
   }

   @Override
   public boolean v() {
      return false;
   }

   @Override
   public void w(Throwable cause) {
      // Unlike w1_2, every call to w runs the handler again.
      e.invoke(cause);
   }
}
