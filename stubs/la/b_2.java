// Stand-in for the enum entries factory of the copied runtime code.
package la;

public final class b_2 {
    private b_2() {
    }

    public static <E extends Enum<E>> a_2<E> a(E[] entries) {
        return new a_2<>(entries);
    }
}
