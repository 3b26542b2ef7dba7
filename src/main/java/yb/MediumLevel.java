/*
 * Uses the whole bucket: a bucket of 5 gives indices 0 to 4.
 */
package yb;

/** Every word of each bucket. */
public class MediumLevel extends Level {
    @Override
    public int from(int size) {
        return 0;
    }

    @Override
    public int to(int size) {
        return size;
    }
}
