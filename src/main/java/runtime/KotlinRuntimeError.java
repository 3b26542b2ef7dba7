/*
 * Unchecked exception that only passes a message to RuntimeException.
 */
package runtime;

public final class KotlinRuntimeError extends RuntimeException {
    public KotlinRuntimeError(final String message) {
        super(message);
    }
}
