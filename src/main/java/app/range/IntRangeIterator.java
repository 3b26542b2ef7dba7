/*
 * Iterates an arithmetic progression of ints from first to last by step, as a Kotlin IntIterator.
 */
package app.range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends IntIterator {
    private final int step;
    private final int finalElement;
    private boolean nextPending;
    private int nextValue;

    /**
     * last must be reachable from first in whole steps, because iteration stops only on an exact
     * match. An empty range starts at last with nothing pending.
     */
    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        boolean hasElements = false;
        if (step > 0 ? first <= last : first >= last) {
            hasElements = true;
        }
        this.nextPending = hasElements;
        this.nextValue = !hasElements ? last : first;
    }

    @Override
    public boolean hasNext() {
        return nextPending;
    }

    @Override
    public int nextInt() {
        int value = nextValue;
        // Example: first 1, last 7, step 3 yields 1, 4, 7; after that, hasNext is false and
        // another call throws.
        if (value != finalElement) {
            nextValue = value + step;
            return value;
        } else {
            if (nextPending) {
                nextPending = false;
                return value;
            }
            throw new NoSuchElementException();
        }
    }
}
