package db;

public final class z2_2 extends ib.z_2 {

   @Override
   protected void M0(Object value) {
      // Restore the thread context saved by R0, if any.
      if (threadLocalIsSet) {
         ea.r_2 pair = (ea.r_2) this.e.get();
         if (pair != null) {
            ib.k0_2.f((ja.i_2) pair.a(), pair.b());
         }

         this.e.remove();
      }

      // The context saved by R0 is restored and cleared first, so each saved value is restored at
      // most once.
      Object state = e0_2.a(value, this.d);
      ja.e_2 uCont = this.d;
      ja.i_2 context = uCont.getContext();
      Object updateState = ib.k0_2.i(context, null);
      // Non-null only when a different context value had to be installed for this resume.
      z2_2 undispatchedCompletion = updateState != ib.k0_2.a ? i0_2.m(uCont, context, updateState) : null;

      try {
         this.d.resumeWith(state);
         ea.h0_2 unit = ea.h0_2.a;
      } finally {
         // Restore unless Q0 reports that this thread's saved value was already consumed.
         if (undispatchedCompletion == null || undispatchedCompletion.Q0()) {
            ib.k0_2.f(context, updateState);
         }

      }

   }

   public z2_2(ja.i_2 context, ja.e_2 uCont) {
      // Adds a3_2.a only when absent, so the element appears once in the context.
      super(context.get(a3_2.a) == null ? context.plus(a3_2.a) : context, uCont);
      Object interceptor = uCont.getContext().get(ja.f_2.p);

      // Without a k0_2 interceptor, the current value is recorded through R0 so M0 can restore it.
      if (!(interceptor instanceof k0_2)) {
         Object oldValue = ib.k0_2.i(context, null);

         ib.k0_2.f(context, oldValue);
         R0(context, oldValue);
      }
   }

   private volatile boolean threadLocalIsSet;

   private final ThreadLocal e = new ThreadLocal();

   /**
    * False only if R0 was called but this thread's slot is empty; always clears the slot.
    */
   public final boolean Q0() {
      boolean unset = this.threadLocalIsSet && this.e.get() == null;

      this.e.remove();
      return !unset;
   }

   public final void R0(ja.i_2 context, Object oldValue) {
      this.threadLocalIsSet = true;
      this.e.set(ea.w_2.a(context, oldValue));
   }
}
