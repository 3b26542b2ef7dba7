/*
 * Starts MainActivity under Robolectric with a fresh WorkManager, a cleared snackbar queue and the
 * picture setting aimed at a PictureServer, then runs the main looper in small wall-clock steps
 * until the board or some text appears. Other helpers read the screen back: board finds the
 * GridLayout, cellsOf and type reach letter cells by their integer tags, boardText draws the grid
 * as text, and menuText and texts dump menus and views. Every wait goes through idleUntil, so a
 * stuck load fails after 30 seconds instead of hanging.
 */
package jalrotec.alvolia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.material.materialswitch.MaterialSwitch;

import app.alvolia.data.GameSettingsViewModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import model.CrosswordWord;

import org.robolectric.Robolectric;

import pictures.PictureServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app under Robolectric the way its host would: starts it, runs its looper, reads its screen. */
public final class AppDriver {
    /**
     * No instances; every helper is static.
     */
    private AppDriver() {
    }

    /**
     * Runs the main looper, its clock going with the wall clock, every few milliseconds as a free
     * main thread would, until the condition holds or 30 s pass; the workers run on their own
     * threads.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        // last marks the previous step, so each idleFor advances the looper clock by the real time
        // since then, about 2 ms after each sleep.
        long start = System.nanoTime(), last = start;
        while (System.nanoTime() - start < 30_000_000_000L) {
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
            // Tested only after a step, so even a condition that already holds costs one step of
            // looper time.
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure, and the interrupt flag is left cleared.
                return false;
            }
        }
        return false;
    }

    /** The stand-in picture server, started once for all tests. */
    public static synchronized PictureServer pictures() {
        // Created on first use and shared for the rest of the run; the method is synchronized so
        // parallel callers get one server.
        if (pictures == null) {
            try {
                pictures = new PictureServer();
            } catch (IOException e) {
                // A failure to start the server fails the calling test as an
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
        return pictures;
    }

    private static PictureServer pictures;

    /** Starts the app the way its host does, with its picture setting pointing at the stand-in server. */
    public static ActivityController<MainActivity> start() {
        resetStatics();
        // commit writes before the activity is built, so the app sees the server address on its
        // first start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AlvoliaApplication.PICTURE_SERVER, pictures().getAddress()).commit();
        // setup takes the activity through create, start and resume before the wait for the board.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        awaitBoard(controller.get());
        // Lets the start's sign-in snackbar time out, so that a test's own snackbar shows at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return controller;
    }

    /**
     * Each test has an application of its own, while WorkManager keeps its instance in a static
     * field: each start gets a WorkManager of its own, with its own database and real threads.
     */
    private static void resetStatics() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().build(), WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        // The snackbar queue is static too: one an earlier test left showing would hold up the next.
        try {
            Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed class or field in the Material library fails every start at once, not
            // silently.
            throw new IllegalStateException(e);
        }
    }

    /** Waits until a board is shown and the progress bar is gone. */
    public static boolean awaitBoard(MainActivity activity) {
        return idleUntil(() -> boardReady(activity));
    }

    private static boolean boardReady(MainActivity activity) {
        // A board counts as ready once the container holds a GridLayout with children and the
        // progress bar is not visible.
        return board(activity) != null && board(activity).getChildCount() > 0
                && activity.getLinearProgressBar().getVisibility() != View.VISIBLE;
    }

    /**
     * Runs an action that makes a new puzzle and waits until its board is shown. Returns whether
     * the progress bar showed while it loaded.
     */
    public static boolean renew(MainActivity activity, Runnable action) {
        // The old list, compared by reference below, so a new puzzle counts as new even when its
        // words are equal to the old ones.
        Object before = activity.getState().getWords();
        boolean[] progress = {false};
        // The bar shows for a score between 0 and 100; a quick load may show and hide it between
        // two looks at the screen, so the scores are watched too.
        Observer<Float> scores = score -> progress[0] |= score > 0 && score < 100;
        LiveData<Float> score = new ViewModelProvider(activity).get(GameSettingsViewModel.class).getScore();
        // observeForever needs no lifecycle owner, so the observer is removed by hand below, and
        // that happens even when the wait fails.
        score.observeForever(scores);
        action.run();
        boolean done = idleUntil(() -> {
            progress[0] |= activity.getLinearProgressBar().getVisibility() == View.VISIBLE;
            Object words = activity.getState().getWords();
            // A new, non-empty word list is not enough: the board must also be ready, so the wait
            // covers drawing too.
            return words != before && !((java.util.List<?>) words).isEmpty() && boardReady(activity);
        });
        score.removeObserver(scores);
        // The message lists where each worker thread stands in the app's code, to show what held
        // the load up.
        if (!done) throw new AssertionError("no new board; workers at: " + workerStacks());
        return progress[0];
    }

    /** Where the app's code in the worker threads is, for a failure's message. */
    private static String workerStacks() {
        StringBuilder out = new StringBuilder();
        // Takes the first frame in each thread that is in the app's packages, which is the
        // innermost one, since a stack trace starts with the running frame.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("jalrotec") || frame.getClassName().startsWith("model")) {
                    out.append(thread.getKey().getName()).append(": ").append(frame).append("; ");
                    break;
                }
            }
        }
        return out.toString();
    }

    public static GridLayout board(MainActivity activity) {
        // The board is the first child of the R.id.rl container; an empty container means no board
        // yet.
        ViewGroup zoom = activity.findViewById(R.id.rl);
        return zoom.getChildCount() > 0 ? (GridLayout) zoom.getChildAt(0) : null;
    }

    /** The letter cells of a word, found by their tags: row times width plus column. */
    public static List<EditText> cellsOf(MainActivity activity, CrosswordWord word) {
        GridLayout grid = board(activity);
        List<EditText> cells = new ArrayList<>();
        for (int k = word.getStart(); k <= word.getEnd(); k++) {
            int row = word.isHorizontal() ? word.getLine() : k;
            int column = word.isHorizontal() ? k : word.getLine();
            cells.add((EditText) grid.findViewWithTag(row * grid.getColumnCount() + column));
        }
        return cells;
    }

    /** Types a word into its cells as key presses; a space presses backspace. */
    public static void type(MainActivity activity, CrosswordWord word, String letters) {
        List<EditText> cells = cellsOf(activity, word);
        for (int i = 0; i < letters.length(); i++) {
            char letter = letters.charAt(i);
            // A letter goes as one event carrying its text, so any character types without a key
            // code; letter i goes to cell i, and more letters than cells throws
            // IndexOutOfBoundsException.
            KeyEvent event = letter == ' ' ? new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                    : new KeyEvent(0, String.valueOf(letter), KeyCharacterMap.VIRTUAL_KEYBOARD, 0);
            cells.get(i).dispatchKeyEvent(event);
        }
    }

    /** The board as text: '#' a clue cell, '_' an empty letter cell, a typed letter, ' ' an empty cell. */
    public static String boardText(MainActivity activity) {
        GridLayout grid = board(activity);
        // Returns empty text when no board is shown.
        if (grid == null) return "";
        int columns = grid.getColumnCount();
        char[][] cells = new char[grid.getRowCount()][columns];
        for (char[] row : cells) java.util.Arrays.fill(row, ' ');
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            // Integer tags mark letter cells by index, and String tags of the form row_column mark
            // clue cells. Example: tag 23 on a 10-column grid is row 2, column 3, and tag "4_1" is
            // row 4, column 1.
            if (child.getTag() instanceof Integer) {
                int index = (Integer) child.getTag();
                CharSequence text = ((EditText) child).getText();
                cells[index / columns][index % columns] = text.length() > 0 ? text.charAt(0) : '_';
            } else if (child.getTag() instanceof String) {
                String[] rc = ((String) child.getTag()).split("_");
                cells[Integer.parseInt(rc[0])][Integer.parseInt(rc[1])] = '#';
            }
        }
        StringBuilder out = new StringBuilder();
        // Trailing spaces are cut from each row, so empty cells at a row's end leave no trace.
        for (char[] row : cells) out.append(new String(row).replaceAll("\\s+$", "")).append('\n');
        return out.toString();
    }

    /** The texts of a view and its children, one a line. */
    public static String texts(View view) {
        // Subclasses such as EditText and Button count as TextViews here.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Runs the app until its window shows the text. */
    public static void assertShows(MainActivity activity, String text) {
        // Fails with every text on screen joined by '|', to show what was there instead.
        if (!idleUntil(() -> texts(activity.getWindow().getDecorView()).contains(text))) {
            throw new AssertionError(text + " not in " + texts(activity.getWindow().getDecorView()).replace('\n', '|'));
        }
    }

    /** The switch in a drawer item's row. */
    public static MaterialSwitch switchOf(MainActivity activity, int id) {
        // The drawer item's action view must be a ViewGroup whose first child is the switch; any
        // other layout throws ClassCastException.
        return (MaterialSwitch) ((ViewGroup) activity.getNavigationMenu().findItem(id).getActionView()).getChildAt(0);
    }

    /** The picture names of a language's word data. */
    public static List<String> words(MainActivity activity, String language) throws Exception {
        // Reads words/<language>_words from the assets as one serialized String array.
        try (ObjectInputStream in = new ObjectInputStream(activity.getAssets().open("words/" + language + "_words"))) {
            return Arrays.asList((String[]) in.readObject());
        }
    }

    /** The visible items of a menu, one title a line, submenus indented. */
    public static String menuText(Menu menu, String indent) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items and their submenus are skipped, and checked items get " *". Example: a
            // visible checked item A holding a visible B gives "A *" and then B indented by two
            // spaces.
            if (!item.isVisible()) continue;
            out.append(indent).append(item.getTitle()).append(item.isChecked() ? " *" : "").append('\n');
            if (item.hasSubMenu()) out.append(menuText(item.getSubMenu(), indent + "  "));
        }
        return out.toString();
    }
}
