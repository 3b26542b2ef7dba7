/*
 * Exercises the check button (R.id.fab): typing into cells, judging all-right and partly-wrong
 * boards, scoring depending on sign-in, and the offline message. Each test starts the app through
 * start and fills the board from every word's own answer via typeAll. It then clicks the button
 * and reads the shown correctness text, the cell backgrounds, the game state and the counters of
 * LeaderboardsClient, RewardedAd and GamesSignInClient. Counters are read before acting and
 * compared afterwards, so each test checks only the change it caused.
 */
package jalrotec.alvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;

import app.alvolia.data.GameSettingsViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.CrosswordWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckTest {
    /**
     * Sign-in state and WebView support are set before AppDriver.start builds the activity, so the
     * activity is created with both already in place.
     */
    private static MainActivity start(boolean signedIn) {
        GamesSignInClient.setSignedIn(signedIn);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        return AppDriver.start().get();
    }

    private static void typeAll(MainActivity activity) {
        // Typing every word's own answer makes every word correct; a cell shared by two crossing
        // words is typed twice.
        for (CrosswordWord word : activity.getState().getWords()) AppDriver.type(activity, word, word.getAnswer());
    }

    /**
     * Fills the app's correctness string as a MessageFormat pattern with right and of, so the
     * expected text follows whatever wording the resource holds.
     */
    private static String correctness(MainActivity activity, int right, int of) {
        return java.text.MessageFormat.format(activity.getString(R.string.correctness), right, of);
    }

    private static int background(View cell) {
        // Returns the resource id the background drawable was loaded from, so tests can compare it
        // with R.drawable ids.
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    /** How many words each letter cell belongs to. */
    private static Map<EditText, Integer> uses(MainActivity activity) {
        // merge starts a cell at 1 and adds 1 for each further word, so a crossing cell ends at 2
        // and a cell in only one word stays at 1.
        Map<EditText, Integer> uses = new HashMap<>();
        for (CrosswordWord word : activity.getState().getWords()) {
            for (EditText cell : AppDriver.cellsOf(activity, word)) uses.merge(cell, 1, Integer::sum);
        }
        return uses;
    }

    @Test
    public void aKeyPutsOneLetterInItsCellAndBackspaceClearsIt() {
        MainActivity activity = start(true);
        CrosswordWord word = activity.getState().getWords().get(0);
        EditText cell = AppDriver.cellsOf(activity, word).get(0);
        // Two keys in a row leave only the last letter, so "b" replaces "a" in a one-letter cell.
        cell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        cell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
        assertEquals("b", cell.getText().toString());
        // The tag is the cell's index in the grid, so dividing by the column count gives the row
        // and the remainder gives the column; e.g. tag 23 on a 10-column board is row 2, column 3.
        int row = (Integer) cell.getTag() / AppDriver.board(activity).getColumnCount();
        int column = (Integer) cell.getTag() % AppDriver.board(activity).getColumnCount();
        GameSettingsViewModel model = new ViewModelProvider(activity).get(GameSettingsViewModel.class);
        // The letter reaches the view model's word list later, so the test idles until that row's
        // string holds 'b' at the column.
        assertTrue(AppDriver.idleUntil(() -> model.getWordList().getValue() != null
                && model.getWordList().getValue()[row].charAt(column) == 'b'));
        // A non-ASCII letter must also land as a single character.
        AppDriver.type(activity, word, "é");
        assertEquals("é", cell.getText().toString());
        // Backspace empties this cell.
        cell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", cell.getText().toString());
    }

    @Test
    public void allRightSolvesTheGameSubmitsTheTimePerWordAndAsksForAnAd() {
        MainActivity activity = start(true);
        int scores = LeaderboardsClient.getSubmittedScores().size();
        int ads = RewardedAd.getShowCount();
        // Taken just before typing, so elapsed below bounds the play time from above.
        long started = System.currentTimeMillis();
        typeAll(activity);
        activity.findViewById(R.id.fab).performClick();
        long elapsed = System.currentTimeMillis() - started;
        AppDriver.assertShows(activity, correctness(activity, 16, 16));
        assertTrue(activity.getState().isSolved());
        for (EditText cell : uses(activity).keySet()) assertEquals(R.drawable.ic_drawable_shape_right, background(cell));
        List<LeaderboardsClient.Score> submitted = LeaderboardsClient.getSubmittedScores();
        assertEquals(scores + 1, submitted.size());
        assertEquals(activity.getString(R.string.leaderboard_id), submitted.get(scores).leaderboardId);
        // The score is a time per word: it must be non-negative and at most the elapsed time plus
        // 60000 ms, divided by the 16 words.
        assertTrue(submitted.get(scores).score >= 0 && submitted.get(scores).score <= (elapsed + 60000) / 16);
        // A solve asks for a rewarded ad; the test idles until the show count rises.
        assertTrue(AppDriver.idleUntil(() -> RewardedAd.getShowCount() > ads));
    }

    @Test
    public void wrongWordsAreMarkedAndAWordWithAnEmptyCellIsNotJudged() {
        MainActivity activity = start(true);
        int scores = LeaderboardsClient.getSubmittedScores().size();
        // Counted before typing; only cells belonging to a single word are changed, so each change
        // affects exactly one word.
        Map<EditText, Integer> uses = uses(activity);
        typeAll(activity);
        EditText wrong = null, empty = null;
        for (CrosswordWord word : activity.getState().getWords()) {
            List<EditText> cells = AppDriver.cellsOf(activity, word);
            for (EditText cell : cells) {
                // The break after the first single-use cell means each word offers at most one
                // cell to alter.
                if (uses.get(cell) != 1) continue;
                if (wrong == null) {
                    wrong = cell;
                    // Types a letter that differs from the right one: q, or z if the cell already
                    // holds q.
                    cell.dispatchKeyEvent(new KeyEvent(0, cell.getText().toString().equals("q") ? "z" : "q", 0, 0));
                } else if (empty == null && !cells.contains(wrong)) {
                    empty = cell;
                    cell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }
                break;
            }
        }
        activity.findViewById(R.id.fab).performClick();
        // 14 of 16: neither the wrong word nor the word with an empty cell counts as right.
        AppDriver.assertShows(activity, correctness(activity, 14, 16));
        // The wrong cell gets the plain shape, while the empty cell's word is not judged, so its
        // background is neither plain nor right.
        assertEquals(R.drawable.ic_drawable_shape, background(wrong));
        assertNotEquals(R.drawable.ic_drawable_shape, background(empty));
        assertNotEquals(R.drawable.ic_drawable_shape_right, background(empty));
        assertFalse(activity.getState().isSolved());
        assertEquals(scores, LeaderboardsClient.getSubmittedScores().size());
    }

    @Test
    public void signedOutNoScoreIsSubmittedAndTheSignInSnackbarOffersLogin() {
        MainActivity activity = start(false);
        int scores = LeaderboardsClient.getSubmittedScores().size();
        typeAll(activity);
        activity.findViewById(R.id.fab).performClick();
        AppDriver.assertShows(activity, correctness(activity, 16, 16));
        // Signed out, the check still counts all 16 words but submits no score.
        assertEquals(scores, LeaderboardsClient.getSubmittedScores().size());

        int signIns = GamesSignInClient.getSignInCount();
        // A new game from the drawer while signed out shows a snackbar with a Login action;
        // clicking it starts exactly one sign-in.
        AppDriver.renew(activity, () -> activity.onNavigationItemSelected(activity.getNavigationMenu().findItem(R.id.nav_ng)));
        AppDriver.assertShows(activity, "Login");
        View login = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        login.performClick();
        assertEquals(signIns + 1, GamesSignInClient.getSignInCount());
    }

    @Test
    public void offlineTheCheckSaysThereIsNoInternet() {
        MainActivity activity = start(true);
        int scores = LeaderboardsClient.getSubmittedScores().size();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the check shows the internet message and submits no score, even
        // though every word was typed right.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        typeAll(activity);
        activity.findViewById(R.id.fab).performClick();
        AppDriver.assertShows(activity, activity.getString(R.string.internet));
        assertEquals(scores, LeaderboardsClient.getSubmittedScores().size());
    }
}
