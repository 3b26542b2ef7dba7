// Stand-in for the deferred value type of the copied coroutine internals.
package db;

public interface u0_2 extends y1_2 {
}
