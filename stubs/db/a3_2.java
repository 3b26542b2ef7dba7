// Stand-in for the undispatched marker of the copied coroutine internals: an element that is its own key.
package db;

final class a3_2 implements ja.i_2 {
    static final a3_2 a = new a3_2();

    private a3_2() {
    }

    @Override
    public Object get(Object key) {
        return key == this ? this : null;
    }
}
