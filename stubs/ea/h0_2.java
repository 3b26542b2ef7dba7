// Stand-in for the unit value of the copied coroutine internals.
package ea;

public final class h0_2 {
    public static final h0_2 a = new h0_2();

    private h0_2() {
    }
}
