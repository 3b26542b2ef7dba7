/*
 * Holds one language's word list and fills crossword slots from it. Changing the language clears
 * both arrays and enqueues two loaders that hand them back through setStrings and setMatrix; pick
 * waits in awaitData until both are present. fillWord and fill share pick and differ only in the
 * letter map and the limit they pass. The used map keeps answers by position, and each pick
 * forgets its own and later positions first, so refilling a slot frees the words chosen after it.
 */
package model;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.controller.works.IntegerMatrixLoader;
import jalrotec.alvolia.controller.works.StringArrayLoader;

import yb.Level;
import yb.MediumLevel;

/**
 * The words of one language, and the choice of a word for a slot. The words come from two assets
 * that the loaders read: words/&lt;language&gt;_words (a String[] of picture names) and
 * words/&lt;language&gt;_grid (a short[][] whose row n lists the indexes of the words of n letters).
 */
public class CrosswordFiller {
    private final MainActivity activity;
    private final Random random = new Random();
    /** The answer placed at each position of the current fill, so no word is used twice. */
    private final TreeMap<Integer, String> used = new TreeMap<>();
    /**
     * Volatile because loader threads set these and the filling thread polls them in awaitData.
     */
    private volatile String languageCode;
    private volatile String[] strings;
    private volatile short[][] matrix;
    private int candidateLimit = 3;
    private int scoutStep = 3;
    private Level level;

    public CrosswordFiller(String languageCode, MainActivity activity) {
        this.languageCode = languageCode;
        this.activity = activity;
        // A new filler for the next game keeps the difficulty of the one it replaces.
        CrosswordFiller previous = activity.getSettings();
        // A filler made while the activity holds none starts at MediumLevel.
        level = previous != null ? previous.getLevel() : new MediumLevel();
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguage() {
        return languageCode;
    }

    /** Switches to another language: its words are loaded anew. */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        // Clearing both first makes the next pick wait for the new language rather than use the
        // old words.
        strings = null;
        matrix = null;
        getWorkContinuation().enqueue();
    }

    public void setStrings(String[] strings) {
        this.strings = strings;
    }

    public void setMatrix(short[][] matrix) {
        this.matrix = matrix;
    }

    public short[][] getWordIndexes() {
        return matrix;
    }

    public void setCandidateLimit(int candidateLimit) {
        this.candidateLimit = candidateLimit;
    }

    public void setScoutStep(int scoutStep) {
        this.scoutStep = scoutStep;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** The work that loads this language's words into the application's filler. */
    public WorkContinuation getWorkContinuation() {
        // beginWith with a list makes the two loads the first, parallel step of one continuation.
        return activity.getWorkManager().beginWith(Arrays.asList(
                loadRequest(StringArrayLoader.class, "_words"), loadRequest(IntegerMatrixLoader.class, "_grid")));
    }

    private OneTimeWorkRequest loadRequest(Class<? extends ListenableWorker> loader, String suffix) {
        // The language is read when the request is built; for en the files are words/en_words and
        // words/en_grid.
        Data data = new Data.Builder().putString("FILE_NAME", "words/" + languageCode + suffix).build();
        return new OneTimeWorkRequest.Builder(loader).setInputData(data).build();
    }

    /** Fills a generator slot, choosing among at most candidateLimit fitting words. */
    public boolean fillWord(CrosswordWord word, int ordinal) {
        return pick(word, ordinal, word.getFixedLetters(), candidateLimit);
    }

    /** Fills a schema slot, choosing among at most scoutStep fitting words. */
    public boolean fill(CrosswordWord word, int position) {
        return pick(word, position, word.getKnownLetters(), scoutStep);
    }

    /**
     * Gives the word an answer of its length that has the given letters and is not used at an
     * earlier position. The search starts at a random word of the level's share of the bucket and
     * takes the whole bucket when that share has none.
     */
    private synchronized boolean pick(CrosswordWord word, int position, Map<Integer, Character> letters, int limit) {
        if (!awaitData()) return false;
        // With used {2: A, 5: B, 7: C}, a pick at 5 leaves {2: A}.
        used.tailMap(position, true).clear();
        int length = word.getLength();
        // The length indexes the matrix directly; with 16 rows only lengths 1 to 15 can be filled.
        if (length <= 0 || length >= matrix.length || matrix[length] == null) return false;
        short[] bucket = matrix[length];
        List<String> found = scan(bucket, level.from(bucket.length), level.to(bucket.length), letters, limit);
        // The second scan drops the level's range but keeps the letter and reuse checks.
        if (found.isEmpty()) found = scan(bucket, 0, bucket.length, letters, limit);
        if (found.isEmpty()) return false;
        String name = found.get(random.nextInt(found.size()));
        word.setWord(answerOf(name));
        word.setClue(name);
        // The answer without spaces is stored, so the reuse check compares answers, not names.
        used.put(position, word.getWord());
        return true;
    }

    private List<String> scan(short[] bucket, int from, int to, Map<Integer, Character> letters, int limit) {
        List<String> found = new ArrayList<>();
        int count = to - from;
        // A random start spreads choices; from 10 to 15 with offset 3 visits indexes 13, 14, 10,
        // 11, 12, each once.
        int offset = count > 0 ? random.nextInt(count) : 0;
        // Stops once limit names are found; a limit of zero or less acts as 1.
        for (int k = 0; k < count && found.size() < Math.max(limit, 1); k++) {
            String name = strings[bucket[from + (offset + k) % count]];
            String answer = answerOf(name);
            if (fits(answer, letters) && !used.containsValue(answer)) found.add(name);
        }
        return found;
    }

    private static boolean fits(String answer, Map<Integer, Character> letters) {
        for (Map.Entry<Integer, Character> e : letters.entrySet()) {
            // Keys are offsets in the answer; {0: C, 2: T} fits CAT but not COW, and a key past
            // the end fails.
            if (e.getKey() >= answer.length() || answer.charAt(e.getKey()) != e.getValue()) return false;
        }
        return true;
    }

    /** The letters a picture name puts into the grid. */
    private static String answerOf(String name) {
        return name.replace(" ", "");
    }

    /** Waits up to ten seconds for the loaders to deliver the words. */
    private boolean awaitData() {
        // 1000 sleeps of 10 ms; an interrupt ends the wait with false.
        for (int i = 0; i < 1000 && (strings == null || matrix == null); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return strings != null && matrix != null;
    }
}
