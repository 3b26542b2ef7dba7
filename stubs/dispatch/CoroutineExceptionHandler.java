// Stand-in for the coroutine exception handler of the copied coroutine internals: Key is the key it is stored under.
package dispatch;

public interface CoroutineExceptionHandler {
    Object Key = new Object();

    /** Handles an exception no one caught; may fail itself. */
    void handleException(ja.CoroutineContext context, Throwable exception) throws Exception;
}
