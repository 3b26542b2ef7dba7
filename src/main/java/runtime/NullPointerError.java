/*
 * NullPointerException subtype that adds no members of its own.
 */
package runtime;

public class NullPointerError extends NullPointerException {

}
