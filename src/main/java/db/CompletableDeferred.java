/*
 * A Deferred with two finishing calls, one taking a value and one an exception, each returning a
 * boolean.
 */
package db;

public interface CompletableDeferred extends Deferred {
   /**
    * CompletableDeferredKt.completeWith calls completeExceptionally with the exception of a failed result and complete with any other value.
    */
   boolean completeExceptionally(Throwable exception);

   boolean complete(Object value);
}
