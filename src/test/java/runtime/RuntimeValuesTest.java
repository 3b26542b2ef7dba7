/*
 * Tests the runtime helpers: Tuples.to builds a Kotlin Pair of its two values,
 * LanguageVersionHolder.defaultVersion gives version 2.1.0 as a new object on each call, and
 * UnitValue.instance prints as kotlin.Unit.
 */
package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import kotlin.KotlinVersion;
import kotlin.Pair;

import org.junit.Test;

public class RuntimeValuesTest {
    @Test
    public void pairsVersionsAndUnitHoldTheirValues() {
        Pair pair = Tuples.to("word", 4);
        assertEquals("word", pair.getFirst());
        assertEquals(4, pair.getSecond());
        KotlinVersion version = LanguageVersionHolder.defaultVersion();
        assertEquals(2, version.getMajor());
        assertEquals(1, version.getMinor());
        assertEquals(0, version.getPatch());
        assertNotSame(version, LanguageVersionHolder.defaultVersion());
        assertEquals("kotlin.Unit", UnitValue.instance.toString());
    }
}
