// Stand-in for the job type of the copied coroutine internals.
package db;

public interface Job {
}
