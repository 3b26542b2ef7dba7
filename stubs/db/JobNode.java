// Stand-in for the job completion handler node of the copied coroutine internals.
package db;

abstract class JobNode {
    /** Whether the handler runs when the job starts cancelling rather than when it completes. */
    public abstract boolean getOnCancelling();

    public abstract void invoke(Throwable cause);
}
