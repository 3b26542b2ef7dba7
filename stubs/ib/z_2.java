// Stand-in for the scope coroutine base of the copied coroutine internals: completing it resumes the wrapped continuation d.
package ib;

public class z_2 implements ja.e_2 {
    private final ja.i_2 context;
    protected final ja.e_2 d;

    public z_2(ja.i_2 context, ja.e_2 uCont) {
        this.context = context;
        this.d = uCont;
    }

    @Override
    public ja.i_2 getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        M0(result);
    }

    /** Completes with the given state: a value, or a Throwable for a failure. */
    public final void I(Object state) {
        M0(state);
    }

    protected void M0(Object state) {
        d.resumeWith(db.e0_2.a(state, d));
    }

    /** Debug name. */
    public String o0() {
        return getClass().getSimpleName();
    }
}
