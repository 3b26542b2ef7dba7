/*
 * Tests saving and loading games: explicit saves from the navigation menu, the autosave read back
 * by a fresh activity after the old one is destroyed, a hand-edited autosave schema, and broken
 * save files. Games are compared by their word lists and their letters by reading a word's board
 * cells. Saves are files under the activity's files directory; the autosave folder holds at least
 * schema, words and state.
 */
package jalrotec.alvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import model.CrosswordWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {
    /**
     * Joins the cell texts in cellsOf order; empty cells add nothing, so a half-typed word gives a
     * shorter string.
     */
    private static String typed(MainActivity activity, CrosswordWord word) {
        StringBuilder letters = new StringBuilder();
        for (EditText cell : AppDriver.cellsOf(activity, word)) letters.append(cell.getText());
        return letters.toString();
    }

    private static List<CrosswordWord> playAndSave(MainActivity activity) {
        // The copy keeps these words after a new game replaces the state's list. The second word
        // is typed in full so the save has letters to check.
        List<CrosswordWord> words = new ArrayList<>(activity.getState().getWords());
        AppDriver.type(activity, words.get(1), words.get(1).getAnswer());
        AppDriver.idleUntil(() -> true);
        activity.onNavigationItemSelected(activity.getNavigationMenu().findItem(R.id.nav_save));
        return words;
    }

    @Test
    public void twoSavedGamesLoadBackWithTheirLetters() throws Exception {
        MainActivity activity = AppDriver.start().get();
        List<CrosswordWord> first = playAndSave(activity);
        // The save titles are parsed as numbers and compared below, so the short pause lets the
        // second save get a different title from the first.
        Thread.sleep(5);
        AppDriver.renew(activity, () -> activity.onNavigationItemSelected(activity.getNavigationMenu().findItem(R.id.nav_ng)));
        List<CrosswordWord> second = playAndSave(activity);

        activity.loadmenuOnClick(activity.getNavigationMenu().findItem(R.id.nav_load));
        Menu saves = activity.getNavigationMenu().findItem(R.id.nav_loadmenu).getSubMenu();
        assertTrue(activity.getNavigationMenu().findItem(R.id.nav_loadmenu).isVisible());
        // The load submenu must be visible and list exactly the two saves.
        assertEquals(2, saves.size());
        for (int i = 0; i < 2; i++) {
            int index = i;
            AppDriver.renew(activity, () -> activity.onNavigationItemSelected(saves.getItem(index)));
            // The save with the smaller title is the first game. Titles 100 and 105: for item 0,
            // 100 < 105 is true and equals i == 0, so first; for item 1 true differs from false,
            // so second.
            List<CrosswordWord> expected = Long.parseLong(saves.getItem(0).getTitle().toString())
                    < Long.parseLong(saves.getItem(1).getTitle().toString()) == (i == 0) ? first : second;
            assertEquals(expected, activity.getState().getWords());
            // Letters come back later than the words, so the test waits until the second word's
            // cells hold its answer.
            assertTrue(AppDriver.idleUntil(() -> typed(activity, expected.get(1)).equals(expected.get(1).getAnswer())));
        }
    }

    @Test
    public void theAutosaveComesBackAfterARestartWithItsLetters() {
        ActivityController<MainActivity> first = AppDriver.start();
        List<CrosswordWord> words = playAndSave(first.get());
        // The first activity is fully torn down before a new one is built, as on an app restart.
        first.pause().stop().destroy();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.awaitBoard(next);
        assertEquals(words, next.getState().getWords());
        assertTrue(AppDriver.idleUntil(() -> typed(next, words.get(1)).equals(words.get(1).getAnswer())));
    }

    @Test
    public void clueCellsAroundALetterCellOfASaveLeaveItShowing() throws Exception {
        ActivityController<MainActivity> first = AppDriver.start();
        // Destroying the first activity leaves its autosave files, which the test then edits.
        first.pause().stop().destroy();
        File file = new File(first.get().getFilesDir(), "autosave/schema");
        List<String> rows = new ArrayList<>(Files.readAllLines(file.toPath()));
        // A blank 3x3 corner becomes clue cells right of, below and left of one letter cell.
        int i = 1, j = 1;
        // Scans 3x3 windows with (i, j) as centre until one is all blank; when the window would
        // pass the row's end, j goes back to 1 and i moves down. Width 10: j 8 covers columns 7 to
        // 9, j 9 would need 11, so the scan wraps. With no blank window rows.get runs past the end
        // and throws.
        while (!(rows.get(i - 1).substring(j - 1, j + 2) + rows.get(i).substring(j - 1, j + 2) + rows.get(i + 1).substring(j - 1, j + 2)).isBlank()) {
            if (++j + 2 > rows.get(0).length()) {
                j = 1;
                i++;
            }
        }
        // Rows i and i+1 get "DD" and "DL" at columns j and j+1, giving three clue cells around
        // one letter cell at (i+1, j+1).
        rows.set(i, rows.get(i).substring(0, j) + "DD" + rows.get(i).substring(j + 2));
        rows.set(i + 1, rows.get(i + 1).substring(0, j) + "DL" + rows.get(i + 1).substring(j + 2));
        Files.write(file.toPath(), rows);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppDriver.awaitBoard(next));
        // The clue cell tagged "i_j" must take WRAP_CONTENT width.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, AppDriver.board(next).findViewWithTag(i + "_" + j).getLayoutParams().width);
        // Letter cells are tagged with row times width plus column: width 10, i 2, j 3 gives 3 *
        // 10 + 4 = 34.
        assertTrue(AppDriver.board(next).findViewWithTag((i + 1) * rows.get(0).length() + j + 1) instanceof EditText);
    }

    @Test
    public void aBrokenSaveGivesANewGame() throws Exception {
        // Each pass breaks one autosave file: words is deleted, state is replaced by an empty
        // file. The new activity must then build a fresh game whose non-empty words differ from
        // the old ones.
        for (String broken : new String[]{"words", "state"}) {
            ActivityController<MainActivity> first = AppDriver.start();
            List<CrosswordWord> words = first.get().getState().getWords();
            first.pause().stop().destroy();
            File file = new File(first.get().getFilesDir(), "autosave/" + broken);
            // The delete must succeed, which also proves the file existed after destroy.
            assertTrue(file.delete());
            if (broken.equals("state")) new FileWriter(file).close();
            MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(AppDriver.idleUntil(() -> next.getState().getWords() != null && !next.getState().getWords().isEmpty()
                    && !next.getState().getWords().equals(words)));
            assertTrue(AppDriver.awaitBoard(next));
        }
    }
}
