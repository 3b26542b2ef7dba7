// Stand-in for the delay lookup of the copied coroutine internals: the context's dispatcher, if any.
package db;

final class x0_2 {
    private x0_2() {
    }

    static Object b(ja.i_2 context) {
        return context.get(ja.f_2.p);
    }
}
