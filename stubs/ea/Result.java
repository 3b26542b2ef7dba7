// Stand-in for the result helpers of the copied coroutine internals: a failed result is a Failure holding its exception.
package ea;

public final class Result {
    public static final class Failure {
        public final Throwable exception;

        Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    private Result() {
    }

    public static Object createFailure(Throwable exception) {
        return new Failure(exception);
    }

    /** The exception of a failed result, else null. */
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }
}
