// Stand-in for the one-argument function type of the copied coroutine internals.
package ra;

public interface l_2 {
    Object invoke(Object argument);
}
