// Stand-in for the parent job type of the copied coroutine internals.
package db;

public interface ParentJob extends Job {
}
