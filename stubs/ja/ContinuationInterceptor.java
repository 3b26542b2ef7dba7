// Stand-in for the continuation interceptor of the copied coroutine internals: Key is the key it is stored under.
package ja;

public interface ContinuationInterceptor {
    Object Key = new Object();
}
