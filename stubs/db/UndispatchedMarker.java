// Stand-in for the undispatched marker of the copied coroutine internals: an element that is its own key.
package db;

final class UndispatchedMarker implements ja.CoroutineContext {
    static final UndispatchedMarker INSTANCE = new UndispatchedMarker();

    private UndispatchedMarker() {
    }

    @Override
    public Object get(Object key) {
        return key == this ? this : null;
    }
}
