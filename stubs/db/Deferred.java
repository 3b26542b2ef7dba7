// Stand-in for the deferred value type of the copied coroutine internals.
package db;

public interface Deferred extends Job {
}
