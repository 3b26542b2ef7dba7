/*
 * Tests CrosswordFiller against a fixed small dictionary. WORDS is set as the strings and the
 * matrix lists, per word length, the indices of that length's words. The tests check which part of
 * a bucket a level picks, that fixed letters are kept, that a word is never used twice, that
 * refilling a position releases later words, and that a length with no bucket fails.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import jalrotec.alvolia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yb.EasyLevel;
import yb.HardLevel;

@RunWith(RobolectricTestRunner.class)
public class CrosswordFillerTest {
    /** Six words of four letters, the more common first, and one of five. */
    private static final String[] WORDS = {"able", "acid", "aged", "also", "area", "army", "bread"};

    private static CrosswordFiller filler() {
        CrosswordFiller filler = new CrosswordFiller("eng", Robolectric.buildActivity(MainActivity.class).get());
        filler.setStrings(WORDS);
        // Rows are indexed by length: row 4 holds the six four-letter words, row 5 "bread", and
        // lengths 0 to 3 and 6 have nothing.
        filler.setMatrix(new short[][]{{}, {}, {}, {}, {0, 1, 2, 3, 4, 5}, {6}});
        return filler;
    }

    private static String fill(CrosswordFiller filler, int position, int length) {
        CrosswordWord word = new CrosswordWord(1, length, 0, position + 1, true);
        // Gives the filled answer, or null when fill fails.
        return filler.fill(word, position) ? word.getAnswer() : null;
    }

    @Test
    public void theLevelChoosesThePartOfABucketAndFallsBackToAllOfIt() {
        CrosswordFiller easy = filler();
        easy.setLevel(new EasyLevel());
        Set<String> picked = new HashSet<>();
        // The easy level picks from the first half of the bucket; once those three are used,
        // position 3 falls back to the rest of it.
        for (int i = 0; i < 3; i++) picked.add(fill(easy, i, 4));
        assertEquals(Set.of("able", "acid", "aged"), picked);
        assertTrue(Set.of("also", "area", "army").contains(fill(easy, 3, 4)));

        CrosswordFiller hard = filler();
        hard.setLevel(new HardLevel());
        picked.clear();
        // The hard level picks from the second half.
        for (int i = 0; i < 3; i++) picked.add(fill(hard, i, 4));
        assertEquals(Set.of("also", "area", "army"), picked);
    }

    @Test
    public void fixedLettersAreKeptNoWordRepeatsAndARefillReleasesLaterWords() {
        CrosswordFiller filler = filler();
        CrosswordWord word = new CrosswordWord(1, 4, 0, 1, true);
        // With 'r' fixed at index 1 only "area" and "army" fit, and the clue is set equal to the
        // answer.
        word.putLetter(1, 'r');
        assertTrue(filler.fillWord(word, 0));
        assertTrue(word.getAnswer().equals("area") || word.getAnswer().equals("army"));
        assertEquals(word.getAnswer(), word.getClue());
        Set<String> all = new HashSet<>();
        // Positions 0 to 5 use all six four-letter words once each, so position 6 has nothing
        // left.
        for (int i = 0; i < 6; i++) all.add(fill(filler, i, 4));
        assertEquals(6, all.size());
        assertEquals(null, fill(filler, 6, 4));
        // Refilling position 5 releases the words of later positions, so a word can be found
        // again.
        assertTrue(fill(filler, 5, 4) != null);
        assertEquals("bread", fill(filler, 7, 5));
        // There is no bucket for six letters, so fill returns false.
        assertFalse(filler.fill(new CrosswordWord(1, 6, 0, 9, false), 8));
    }
}
