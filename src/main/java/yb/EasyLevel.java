/*
 * Uses indices 0 up to (size+1)/2: a bucket of 5 gives indices 0 to 2.
 */
package yb;

/** The more common half of each bucket. */
public class EasyLevel extends Level {
    @Override
    public int from(int size) {
        return 0;
    }

    @Override
    public int to(int size) {
        return (size + 1) / 2;
    }
}
