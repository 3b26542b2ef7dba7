// Stand-in for the coroutine dispatcher base of the copied coroutine internals: an element stored under the interceptor key.
package db;

public abstract class k0_2 extends ja.a_2 implements ja.f_2 {
    protected k0_2() {
        super(ja.f_2.p);
    }

    /** Runs block in context. */
    public abstract void w(ja.i_2 context, Runnable block);

    /** Whether w must be used to run in context. */
    public abstract boolean y(ja.i_2 context);

    /** A view of this dispatcher running at most parallelism blocks at once. */
    public abstract k0_2 z(int parallelism, String name);
}
