package db;

public interface x_2 extends u0_2 {
   /**
    * z_2.c calls q with the exception of a failed result and s with any other value.
    */
   boolean q(Throwable exception);

   boolean s(Object value);
}
