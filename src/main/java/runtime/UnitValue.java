/*
 * Single shared instance with a private constructor, printed as kotlin.Unit.
 */
package runtime;

public final class UnitValue {
    public static final UnitValue instance = new UnitValue();

    private UnitValue() {}

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
