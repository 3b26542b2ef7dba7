// Stand-in for the job completion handler node of the copied coroutine internals.
package db;

abstract class d2_2 {
    /** Whether the handler runs when the job starts cancelling rather than when it completes. */
    public abstract boolean v();

    public abstract void w(Throwable cause);
}
