package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class RuntimeValuesTest {
    @Test
    public void pairsVersionsAndUnitHoldTheirValues() {
        r_2 pair = Tuples.to("word", 4);
        assertEquals("word", pair.first);
        assertEquals(4, pair.second);
        j_2 version = LanguageVersionHolder.defaultVersion();
        assertEquals(2, version.major);
        assertEquals(1, version.minor);
        assertEquals(0, version.patch);
        assertNotSame(version, LanguageVersionHolder.defaultVersion());
        assertEquals("kotlin.Unit", UnitValue.instance.toString());
    }
}
