/*
 * Keeps the current game's name, folder, words and flags in volatile fields read from several
 * threads, and writes and reads saves. save refreshes the checker, then writes four files from the
 * view model and the words; loadSave reads three of them back, switches the language when needed
 * and hands everything to a CrosswordReader work request, which gets the words file by its path.
 * Load-menu entries map to save folders in savedFiles, and removeItemState loads one of them.
 * Failures of either are recorded to Crashlytics rather than thrown.
 */
package model;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.alvolia.data.GameSettingsViewModel;
import app.alvolia.data.LanguageTables;
import app.crossword.ui.WorkScheduler;
import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.controller.works.CrosswordReader;
import nav.NavMenuController;
import tts.FileUtils;

/**
 * The current game: its puzzle name, schema folder and words, and its saves. A save is a folder in
 * the app's files directory holding the schema, the typed letters, the state (name, folder,
 * language) and the serialized words; "autosave" is written on pause, other saves are named by
 * the time they were made.
 */
public class GameState {
    public interface StateListener {
        WorkScheduler getWorkScheduler();

        NavMenuController getNavMenuController();

        void loadCrossword(boolean shouldClear);

        void setStartTime(long startTime);

        void setLocale(Locale locale);

        boolean isLargeSizeEnabled();

        void setLargeSizeEnabled(boolean enabled);

        void enableLargeSizeItems(boolean enabled);
    }

    private static final String AUTOSAVE = "autosave";
    private final MainActivity activity;
    private final StateListener host;
    private final GameSettingsViewModel viewModel;
    /** Saved games listed in the load menu: the hash of the menu title to the folder's path. */
    private final Map<Integer, String> savedFiles = new ConcurrentHashMap<>();
    private volatile String name = "";
    /**
     * The schema folder until setFolder or a loaded save changes it.
     */
    private volatile String folder = "crosswords";
    private volatile List<CrosswordWord> words;
    private volatile File loadedSave;
    private volatile boolean restored;
    private volatile boolean settingsChanged;
    private volatile boolean solved;

    public GameState(MainActivity activity, GameSettingsViewModel viewModel) {
        this.activity = activity;
        // The same activity, seen through StateListener.
        this.host = activity;
        this.viewModel = viewModel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSizeName() {
        return name;
    }

    public void setSize(String name) {
        this.name = name;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getCrosswordsPath() {
        return folder;
    }

    public List<CrosswordWord> getWords() {
        return words;
    }

    public void setWords(List<CrosswordWord> words) {
        this.words = words;
    }

    public boolean isRestored() {
        return restored;
    }

    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    public boolean isSettingsChanged() {
        return settingsChanged;
    }

    public void setSettingsChanged(boolean settingsChanged) {
        this.settingsChanged = settingsChanged;
    }

    public boolean isSolved() {
        return solved;
    }

    public void setSolved(boolean solved) {
        this.solved = solved;
    }

    public File getLoadedSave() {
        return loadedSave;
    }

    public void setLoadedSave(File loadedSave) {
        this.loadedSave = loadedSave;
    }

    public Map<Integer, String> getSavedFiles() {
        return savedFiles;
    }

    public Map<Integer, String> getItemStates() {
        return savedFiles;
    }

    /** Forgets the listed saves before the load menu lists them again. */
    public void refresh() {
        savedFiles.clear();
    }

    /** Loads the saved game listed under the given title hash, as a new timing session. */
    public void removeItemState(int key) {
        loadedSave = new File(savedFiles.get(key));
        host.setStartTime(System.currentTimeMillis());
        loadSave();
    }

    public boolean hasSave(String saveName) {
        // Only the state file is checked; the other three may be missing.
        return new File(new File(activity.getFilesDir(), saveName), "state").exists();
    }

    public void save() {
        save(true);
    }

    public void save(boolean autosave) {
        try {
            final String[] schema = viewModel.getClueTexts().getValue();
            // Nothing is written while there are no words or no schema, so an empty game leaves
            // any earlier save as it was.
            if (words == null || words.isEmpty() || schema == null || schema.length == 0) {
                return;
            }
            // Run at once rather than waiting for posted calls, so the rows read next hold the
            // latest letters.
            activity.getCrosswordChecker().updateAnswers();
            final String[] letters = viewModel.getWordList().getValue();
            // The autosave folder is overwritten each time; other saves are named by the
            // millisecond clock, so two in the same millisecond share a folder.
            final File dir = new File(activity.getFilesDir(), autosave ? AUTOSAVE : String.valueOf(System.currentTimeMillis()));
            writeLines(FileUtils.newFile(dir, "schema"), schema);
            writeLines(FileUtils.newFile(dir, "letters"), letters != null ? letters : new String[0]);
            // loadSave reads these back as indexes 0, 1 and 2, so the order must stay.
            writeLines(FileUtils.newFile(dir, "state"), new String[]{name, folder, activity.getSettings().getLanguageCode()});
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(FileUtils.newFile(dir, "words")))) {
                // A snapshot ArrayList is written, whatever list type words holds.
                out.writeObject(new ArrayList<>(words));
            }
            if (!autosave) {
                // Only named saves change the load menu's entries.
                host.getNavMenuController().refreshLoadMenu();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Loads the save in loadedSave, or the autosave, through the reader's saved-game inputs. The
     * reader starts a new game when the schema or words are missing; a save it cannot read at all
     * gives a new crossword here.
     */
    public void loadSave() {
        // With no chosen save, the autosave folder is read.
        final File dir = loadedSave != null ? loadedSave : new File(activity.getFilesDir(), AUTOSAVE);
        try {
            final String[] state = FileUtils.readStringArrayFile(new File(dir, "state"));
            name = state[0];
            folder = state[1];
            // Applied before the reader is scheduled, so the filler's word loads for the new
            // language are already enqueued.
            applyLanguage(state[2]);
            final Data data = new Data.Builder()
                    .putBoolean("loadCWSchema", false)
                    .putString("crosswordsPath", folder)
                    .putString("name", name)
                    .putBoolean("hasCwCompleted", true)
                    .putStringArray("cwCompleted", FileUtils.readStringArrayFile(new File(dir, "letters")))
                    .putBoolean("hasMcwSchema", true)
                    .putStringArray("mcwSchema", FileUtils.readStringArrayFile(new File(dir, "schema")))
                    .putString("wordsFile", new File(dir, "words").getPath())
                    .build();
            // Kept so a later loadSave without a new choice reads this folder again.
            loadedSave = dir;
            restored = true;
            final WorkScheduler scheduler = host.getWorkScheduler();
            scheduler.cancelAllByTag();
            scheduler.enqueueWithDescription(new OneTimeWorkRequest.Builder(CrosswordReader.class)
                    .setInputData(data).addTag(CrosswordReader.class.toString()).build());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            host.loadCrossword(false);
        }
    }

    /** A save in another language switches the words, the speech locale and the large sizes. */
    private void applyLanguage(String language) {
        final CrosswordFiller filler = activity.getSettings();
        // The same language changes nothing, so no words are reloaded.
        if (filler == null || language.equals(filler.getLanguageCode())) {
            return;
        }
        filler.setLanguageCode(language);
        host.setLocale(activity.getLocaleMapper().toLocale(language));
        // Large sizes are on for any language outside the complex-script list.
        final boolean large = !LanguageTables.containsString(LanguageTables.complexScriptLanguageCodes, language);
        // The host is only told when the setting actually flips.
        if (host.isLargeSizeEnabled() != large) {
            host.setLargeSizeEnabled(large);
            host.enableLargeSizeItems(large);
        }
    }

    private static void writeLines(File file, String[] lines) throws Exception {
        // One entry per line in UTF-8; a null entry is written as the text null.
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            for (String line : lines) {
                out.println(line);
            }
        }
    }
}
