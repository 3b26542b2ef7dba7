package db;

public abstract class z_2 {
   public static final x_2 a(y1_2 parent) {
      return new y_2(parent);
   }

   public static x_2 b(y1_2 job, int flag, Object init) {
      // Bit 1 of flag drops the job, so a gets a null parent; init is unused.
      if ((flag & 1) != 0) {
         job = null;
      }

      return a(job);
   }

   public static final boolean c(x_2 cont, Object value) {
      Throwable exceptionOrNull = ea.s_2.e(value);
      return exceptionOrNull == null ? cont.s(value) : cont.q(exceptionOrNull);
   }


}
