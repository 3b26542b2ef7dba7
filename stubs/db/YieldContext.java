// Stand-in for the yield context of the copied coroutine internals: dispatcherWasUnconfined records that a dispatch happened.
package db;

final class YieldContext extends ja.AbstractCoroutineContextElement {
    static final Object Key = new Object();

    boolean dispatcherWasUnconfined;

    YieldContext() {
        super(Key);
    }
}
