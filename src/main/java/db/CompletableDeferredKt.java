/*
 * Static helpers that build a CompletableDeferredImpl and route a result object to the matching
 * finishing call.
 */
package db;

public abstract class CompletableDeferredKt {
   /**
    * The parent may be null, as the default variant passes.
    */
   public static final CompletableDeferred CompletableDeferred(Job parent) {
      return new CompletableDeferredImpl(parent);
   }

   public static CompletableDeferred CompletableDeferred$default(Job job, int flag, Object init) {
      // Bit 1 of flag drops the job, so CompletableDeferred gets a null parent; init is unused.
      if ((flag & 1) != 0) {
         job = null;
      }

      return CompletableDeferred(job);
   }

   public static final boolean completeWith(CompletableDeferred cont, Object value) {
      Throwable exceptionOrNull = ea.Result.exceptionOrNull(value);
      // The boolean returned is whichever finishing call ran.
      return exceptionOrNull == null ? cont.complete(value) : cont.completeExceptionally(exceptionOrNull);
   }


}
