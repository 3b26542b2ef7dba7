// Stand-in for the state-to-result helper of the copied coroutine internals: a Throwable state becomes a failed result.
package db;

public final class e0_2 {
    private e0_2() {
    }

    public static Object a(Object state, ja.e_2 cont) {
        return state instanceof Throwable ? ea.s_2.a((Throwable) state) : state;
    }
}
