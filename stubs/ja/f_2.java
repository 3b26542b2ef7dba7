// Stand-in for the continuation interceptor of the copied coroutine internals: p is the key it is stored under.
package ja;

public interface f_2 {
    Object p = new Object();
}
