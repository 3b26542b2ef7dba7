// Stand-in for the pair builder of the copied coroutine internals.
package ea;

public final class w_2 {
    private w_2() {
    }

    public static r_2 a(Object first, Object second) {
        return new r_2(first, second);
    }
}
