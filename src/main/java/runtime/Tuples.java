package runtime;

import kotlin.Pair;

public abstract class Tuples {
    /**
     * Creates a pair from the two given values.
     */
    public static final Pair to(final Object first, final Object second) {
        return new Pair(first, second);
    }

}
