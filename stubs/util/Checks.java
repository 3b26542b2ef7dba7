// Stand-in for the argument checks that resource.DataResource uses (a copied library internal).
package util;

public final class Checks {
    private Checks() {
    }

    public static <T> T notNull(T value) {
        if (value == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return value;
    }
}
