/*
 * Checks IntRangeIterator over rising, falling and single-value ranges. It also checks that an
 * empty or used-up range has no next value and that nextInt then throws NoSuchElementException.
 */
package app.range;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class IntRangeIteratorTest {
    /**
     * Calls nextInt until hasNext turns false.
     */
    private static List<Integer> drain(IntRangeIterator iterator) {
        List<Integer> values = new ArrayList<>();
        while (iterator.hasNext()) {
            values.add(iterator.nextInt());
        }
        return values;
    }

    @Test
    public void yieldsEachStepUpToTheLastThenStops() {
        // From 1 to 7 by 3 yields 1, 4 and 7, so the end is included when a step lands on it.
        IntRangeIterator up = new IntRangeIterator(1, 7, 3);
        assertEquals(List.of(1, 4, 7), drain(up));
        assertThrows(NoSuchElementException.class, up::nextInt);
        assertEquals(List.of(3, 2, 1), drain(new IntRangeIterator(3, 1, -1)));
        assertEquals(List.of(5), drain(new IntRangeIterator(5, 5, 1)));
    }

    @Test
    public void anEmptyRangeYieldsNothing() {
        // A step going away from the end, as from 5 to 1 by +1, gives no values.
        assertFalse(new IntRangeIterator(5, 1, 1).hasNext());
        IntRangeIterator down = new IntRangeIterator(1, 5, -1);
        assertFalse(down.hasNext());
        assertThrows(NoSuchElementException.class, down::nextInt);
    }
}
