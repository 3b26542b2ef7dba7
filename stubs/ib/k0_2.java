// Stand-in for the thread context helper of the copied coroutine internals: remembers per thread which context is installed.
package ib;

public final class k0_2 {
    /** Returned by i when the context was already installed, so nothing needs restoring. */
    public static final Object a = new Object();

    private static final ThreadLocal<ja.i_2> current = new ThreadLocal<>();

    private k0_2() {
    }

    /** Installs context on this thread; returns the state f needs to undo it. */
    public static Object i(ja.i_2 context, Object countOrElement) {
        ja.i_2 old = current.get();
        if (old == context) {
            return a;
        }
        current.set(context);
        return old;
    }

    /** Undoes an i call given the state it returned. */
    public static void f(ja.i_2 context, Object oldState) {
        if (oldState != a) {
            current.set((ja.i_2) oldState);
        }
    }
}
