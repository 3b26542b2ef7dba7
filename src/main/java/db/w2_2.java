package db;

final class w2_2 extends ib.z_2 implements Runnable {
   /**
    * Delay in milliseconds, also printed in the o0 debug string.
    */
   public final long e;

   public w2_2(long timeMillis, ja.e_2 cont) {
      super(cont.getContext(), cont);
      this.e = timeMillis;
   }

   @Override
   public String o0() {
      return super.o0() + "(timeMillis=" + e + ")";
   }

   @Override
   public void run() {
      I(x2_2.a(e, x0_2.b(getContext()), this));
   }
}
