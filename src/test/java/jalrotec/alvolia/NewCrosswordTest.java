/*
 * Picks every size from the drawer, with the generator switch on and off, and checks each board.
 * The word count must match the size, every answer must be an English word of its slot's length,
 * and the grid must hold as many letter cells as the distinct cells the words use. Other tests
 * check that a new game changes the answers and that an unfillable layout shows the
 * insufficient-words message. They also check that empty cells are no wider than a letter cell.
 * Board children are sorted by class: CustomInputEditText letter cells, LinearLayout clue cells
 * and plain View empty cells.
 */
package jalrotec.alvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.gridlayout.widget.GridLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.CrosswordWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui.CustomInputEditText;

@RunWith(RobolectricTestRunner.class)
public class NewCrosswordTest {
    /**
     * SIZES and WORDS run in parallel: the item at index i must give WORDS[i] words, and the
     * largest size gives 100 rather than 128.
     */
    private static final int[] SIZES = {R.id.nav_2, R.id.nav_4, R.id.nav_8, R.id.nav_16, R.id.nav_32, R.id.nav_64, R.id.nav_128};
    private static final int[] WORDS = {2, 4, 8, 16, 32, 64, 100};

    @Test
    public void everySizeGivesABoardOfEnglishWordsWithTheGeneratorOn() throws Exception {
        everySize(true);
    }

    @Test
    public void everySizeGivesABoardOfEnglishWordsWithTheGeneratorOff() throws Exception {
        everySize(false);
    }

    private void everySize(boolean generator) throws Exception {
        MainActivity activity = AppDriver.start().get();
        if (!generator) {
            AppDriver.renew(activity, () -> AppDriver.switchOf(activity, R.id.switch_generator_menu_item).setChecked(false));
        }
        Set<String> english = new HashSet<>(AppDriver.words(activity, "eng"));
        for (int i = 0; i < SIZES.length; i++) {
            int id = SIZES[i];
            // Each selection must report success through renew before the new words are read.
            assertTrue(AppDriver.renew(activity, () -> activity.onNavigationItemSelected(activity.getNavigationMenu().findItem(id))));
            List<CrosswordWord> words = activity.getState().getWords();
            assertEquals(WORDS[i], words.size());
            // A set, so a cell shared by crossing words counts once and the total can equal the
            // letter cells on the grid.
            Set<View> letterCells = new HashSet<>();
            for (CrosswordWord word : words) {
                assertTrue(word.getAnswer(), english.contains(word.getAnswer()));
                assertEquals(word.getLength(), word.getAnswer().length());
                for (View cell : AppDriver.cellsOf(activity, word)) {
                    assertTrue(cell instanceof CustomInputEditText);
                    letterCells.add(cell);
                }
            }
            int[] kinds = kinds(AppDriver.board(activity));
            assertEquals("letter cells at " + WORDS[i] + " words", letterCells.size(), kinds[0]);
            // Every board must also hold at least one clue cell and one empty cell.
            assertTrue(kinds[1] > 0 && kinds[2] > 0);
        }
    }

    @Test
    public void newGameFromEitherMenuGivesAnotherPuzzle() {
        MainActivity activity = AppDriver.start().get();
        List<String> first = answers(activity);
        AppDriver.renew(activity, () -> activity.onNavigationItemSelected(activity.getNavigationMenu().findItem(R.id.nav_ng)));
        List<String> second = answers(activity);
        AppDriver.renew(activity, () -> activity.onOptionsItemSelected(activity.getOptionsMenu().findItem(R.id.action_ng)));
        List<String> third = answers(activity);
        // Each new game, from either menu, must give answers differing from the previous one,
        // while the size stays at 16.
        assertNotEquals(first, second);
        assertNotEquals(second, third);
        assertEquals(16, third.size());
    }

    @Test
    public void aFirstSlotThatNoWordFitsShowsInsufficientWords() {
        MainActivity activity = AppDriver.start().get();
        // One two-letter word and this matrix leave a first slot that no word fits, so loading
        // must show insufficient_words.
        activity.getSettings().setStrings(new String[]{"ab"});
        activity.getSettings().setMatrix(new short[][]{{}, {}, {0}});
        activity.loadCrossword(true);
        String message = activity.getString(R.string.insufficient_words);
        AppDriver.assertShows(activity, message);
        // A reset has taken the board off the screen when the workers report.
        activity.startNewGame(true, true);
        // Reporting no solution right after the reset must still show the message.
        activity.notifyNoSolution();
        AppDriver.assertShows(activity, message);
        // Workers still running would build their board into the next test's activity.
        assertTrue(AppDriver.awaitBoard(activity));
    }

    @Test
    public void noEmptyCellIsWiderThanOneCell() {
        MainActivity activity = AppDriver.start().get();
        GridLayout board = AppDriver.board(activity);
        List<View> empty = new ArrayList<>();
        int cellWidth = 0;
        for (int i = 0; i < board.getChildCount(); i++) {
            View child = board.getChildAt(i);
            // Any letter cell's width serves as the cell width; only views whose class is exactly
            // View count as empty, so subclasses are excluded.
            if (child instanceof CustomInputEditText) cellWidth = child.getWidth();
            else if (child.getClass() == View.class) empty.add(child);
        }
        assertTrue(cellWidth > 0 && !empty.isEmpty());
        // On failure, the message shows both widths in pixels.
        for (View cell : empty) assertTrue(cell.getWidth() + " px, a cell " + cellWidth, cell.getWidth() <= cellWidth);
    }

    private static List<String> answers(MainActivity activity) {
        List<String> answers = new ArrayList<>();
        for (CrosswordWord word : activity.getState().getWords()) answers.add(word.getAnswer());
        return answers;
    }

    /** Counts of letter cells, clue cells and empty cells on the board. */
    private static int[] kinds(GridLayout board) {
        int[] kinds = new int[3];
        for (int i = 0; i < board.getChildCount(); i++) {
            View child = board.getChildAt(i);
            if (child instanceof CustomInputEditText) kinds[0]++;
            else if (child instanceof LinearLayout) kinds[1]++;
            else if (child.getClass() == View.class) kinds[2]++;
        }
        return kinds;
    }
}
