package runtime;

import runtime.r_2;

public abstract class Tuples {
    /**
     * Creates a pair from the two given values.
     */
    public static final r_2 to(final Object first, final Object second) {
        return new r_2(first, second);
    }

}
