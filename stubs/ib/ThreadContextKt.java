// Stand-in for the thread context helper of the copied coroutine internals: remembers per thread which context is installed.
package ib;

public final class ThreadContextKt {
    /** Returned by updateThreadContext when the context was already installed, so nothing needs restoring. */
    public static final Object NO_THREAD_ELEMENTS = new Object();

    private static final ThreadLocal<ja.CoroutineContext> current = new ThreadLocal<>();

    private ThreadContextKt() {
    }

    /** Installs context on this thread; returns the state restoreThreadContext needs to undo it. */
    public static Object updateThreadContext(ja.CoroutineContext context, Object countOrElement) {
        ja.CoroutineContext old = current.get();
        if (old == context) {
            return NO_THREAD_ELEMENTS;
        }
        current.set(context);
        return old;
    }

    /** Undoes an updateThreadContext call given the state it returned. */
    public static void restoreThreadContext(ja.CoroutineContext context, Object oldState) {
        if (oldState != NO_THREAD_ELEMENTS) {
            current.set((ja.CoroutineContext) oldState);
        }
    }
}
