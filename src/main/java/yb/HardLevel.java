/*
 * Uses indices size/2 up to size: a bucket of 5 gives 2 to 4, sharing index 2 with EasyLevel.
 */
package yb;

/** The rarer half of each bucket. */
public class HardLevel extends Level {
    @Override
    public int from(int size) {
        return size / 2;
    }

    @Override
    public int to(int size) {
        return size;
    }
}
