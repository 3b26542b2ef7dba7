// Stand-in for the yield context of the copied coroutine internals: b records that a dispatch happened.
package db;

final class c3_2 extends ja.a_2 {
    static final Object c = new Object();

    boolean b;

    c3_2() {
        super(c);
    }
}
