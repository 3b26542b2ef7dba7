// Stand-in for the pair that runtime.Tuples builds (a copied runtime internal).
package runtime;

public final class r_2 {
    public final Object first;
    public final Object second;

    public r_2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
