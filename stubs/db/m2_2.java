// Stand-in for the parent job type of the copied coroutine internals.
package db;

public interface m2_2 extends y1_2 {
}
