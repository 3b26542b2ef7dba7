// Stand-in for the coroutine exception handler of the copied coroutine internals: m is the key it is stored under.
package dispatch;

public interface l0_2 {
    Object m = new Object();

    /** Handles an exception no one caught; may fail itself. */
    void d(ja.i_2 context, Throwable exception) throws Exception;
}
