// Stand-in for the pair type of the copied coroutine internals.
package ea;

public final class r_2 {
    private final Object first;
    private final Object second;

    public r_2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object a() {
        return first;
    }

    public Object b() {
        return second;
    }
}
