package jalrotec.alvolia.controller.works;

import model.CellKey;
import model.CrosswordFiller;
import model.CrosswordWord;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.alvolia.data.GameSettingsViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import androidx.lifecycle.ViewModelProvider;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.AlvoliaApplication;

/**
 * A WorkManager worker that builds a crossword of targetCount words on a square char grid. Cells
 * hold ' ' (blank), 'D' (a definition cell) or a word letter.
 */
public class Generator extends Worker {
    private final Random random = new Random(System.currentTimeMillis());
    private CrosswordFiller filler;
    private List placedSlots = new ArrayList<>();
    private int acrossNumber = 1, downNumber = 1;
    private final Map slotsByIndex = new HashMap<>();
    /** UI host for callbacks. */
    private WorkerHost host;
    private GameSettingsViewModel viewModel;
    private volatile String[] gridLines;
    private volatile char[][] grid;
    /** Snapshot of grid state after each placement level, used for backtracking. */
    private final Map gridSnapshots = new HashMap<>();
    /**
     * The keys are the only supported word counts. Each maps to the grid's side length.
     */
    private static final HashMap sizeLimits = new HashMap<>();
    private int gridSize;
    private int targetCount;  // target number of words to place
    /** Cumulative weights for weighted random word-length selection. */
    private int[] cumulativeCounts;
    /** Total weight sum for weighted random word-length selection. */
    private int totalWeight;


    /**
     * Callbacks into the UI that hosts the generator.
     */
    public interface WorkerHost {
        MainActivity getActivity();
        void notifyNoSolution();
        boolean isWideScreen();
        boolean isCompact();
    }

    static {
        sizeLimits.put(2, 15);    // 15x15 for 2 words
        sizeLimits.put(4, 30);    // 30x30 for 4 words
        sizeLimits.put(8, 30);    // 30x30 for 8 words
        sizeLimits.put(16, 50);   // 50x50 for 16 words
        sizeLimits.put(32, 50);   // 50x50 for 32 words
        sizeLimits.put(64, 70);   // 70x70 for 64 words
        sizeLimits.put(100, 100); // 100x100 for 100 words
    }

    public Generator(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        try {
            if (context instanceof AlvoliaApplication app) {
                filler = app.getCrosswordFiller();
                host = app.getMainActivity();
                // The text of the size name before the first '.' is the word count. If that text
                // is not a number, parsing throws, the exception is recorded, and targetCount
                // stays 0.
                targetCount = Integer.parseInt(app.getMainActivity().getState().getSizeName().split("\\.")[0]);
                viewModel = new ViewModelProvider(app.getMainActivity()).get(GameSettingsViewModel.class);
                computeWeights();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * The grid is stored as a copy, so later writes to the grid do not change the saved level.
     */
    private void saveSnapshot(int idx) {
        char[][] snapshot = CrosswordCreator.copyGrid(grid);
        gridSnapshots.put(idx, snapshot);
    }

    /**
     * Commits a word to the grid and records it in the slots map.
     * @return true if the placement succeeded
     */
    private boolean placeSlot(int idx, CrosswordWord cw) {
        try {
            boolean result = false;
            cw.prepare();
            // The slot is recorded only when commitSlot has put it on the grid.
            if (filler.fillWord(cw, idx)) {
                result = commitSlot(cw);
                if (result) slotsByIndex.put(idx, cw);
            } else if (idx == 0){
                host.notifyNoSolution();
            }
            return result;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Places new words crossing the given word, first near its start, then near its end.
     *
     * @return updated ordinal count (incremented for each placed word)
     */
    private int extendSlot(int ordinal, int length, CrosswordWord cw, int halfLength) {
        // Crossing words are at least 6 long on wide, non-compact screens and at least 5
        // otherwise. A shorter requested length is raised to that minimum.
        int minWord = host.isWideScreen() && !host.isCompact() ? 6 : 5;
        int size = length < minWord ? minWord : length;
        if (ordinal >= targetCount) return ordinal;
        int wordLen = cw.getWord().length();
        // A crossing word runs perpendicular to the word it crosses.
        boolean isAcross = !cw.isHorizontal();
        int offset = 0;

        // Try crossing the word near its start — one char at a time
        boolean placed = false;
        int att = 0;
        while (!placed && ++att <= 100) {
            try {
                int nw = cw.getStart() + offset;
                int row = cw.getLine() - halfLength;
                int end = row + size - 1;
                // A number is used up on every attempt, including failed ones. The gaps do not
                // matter because shiftSlots renumbers all slots.
                int hWord = nextNumber(isAcross);
                CrosswordWord lastWord = new CrosswordWord(row, end, nw, hWord, isAcross);
                if (offset >= cw.getWord().length()) {
                    offset--;
                    continue;
                }
                char ch = cw.getWord().charAt(offset);
                lastWord.putLetter(halfLength, ch);
                lastWord = completeSlot(lastWord);
                if (placeSlot(ordinal, lastWord)) {
                    // This marks the shared letter as fixed in cw. hasConflicts counts a word with
                    // no fixed letters as disconnected.
                    cw.putLetter(offset, cw.getWord().charAt(offset));
                    ordinal = ordinal + 1;
                    // Stored under the new ordinal, so generate restores this state when it comes
                    // back to that ordinal.
                    saveSnapshot(ordinal);
                    placed = true;
                    continue;
                }
                // Placement failed — shrink word length (never below 4); the shared letter stays
                // inside the shorter word.
                if (size > 4) {
                    size--;
                    halfLength = Math.min(halfLength, size - 1);
                    continue;
                }
                // At minimum length — try next letter
                offset++;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        if (ordinal >= targetCount) return ordinal;

        // Try crossing the word near its end — one char at a time
        placed = false;
        att = 0;
        while (!placed && ++att <= 100) {
            try {
                // Here offset counts from cw's end. size and offset continue from the values the
                // first loop left.
                int nw = cw.getStart() + cw.getWord().length() - offset - 1;
                int row = cw.getLine() - size + halfLength + 1;
                int end = row + size - 1;
                int hWord = nextNumber(isAcross);
                CrosswordWord lastWord = new CrosswordWord(row, end, nw, hWord, isAcross);
                int charIndex = wordLen - offset - 1;
                if (charIndex < 0) {
                    offset--;
                    continue;
                }
                char ch = cw.getWord().charAt(charIndex);
                lastWord.putLetter(size - halfLength - 1, ch);
                lastWord = completeSlot(lastWord);
                if (placeSlot(ordinal, lastWord)) {
                    cw.putLetter(charIndex, cw.getWord().charAt(charIndex));
                    ordinal = ordinal + 1;
                    saveSnapshot(ordinal);
                    placed = true;
                    continue;
                }
                // Placement failed — shrink word length (never below 4)
                if (size > 4) {
                    size--;
                    halfLength = Math.min(halfLength, size - 1);
                    continue;
                }
                // At minimum length — try next letter from the end
                offset++;
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return ordinal;
    }

    /**
     * Fits a word's range to the grid: adopts letters it crosses and moves or cuts it
     * where it would run into a definition cell or the word's end.
     */
    private CrosswordWord completeSlot(CrosswordWord cw) {
        try {
            if (cw.isHorizontal()) {
                // 'D' is itself a letter to Character.isLetter, so every test meant for word
                // letters must exclude 'D' separately. A word letter just before the start would
                // take the definition cell, so the slot moves one cell forward.
                if (Character.isLetter(grid[cw.getLine()][cw.getStart() - 1])
                        && grid[cw.getLine()][cw.getStart() - 1] != 'D')
                    return new CrosswordWord(cw, cw.getStart() + 1, cw.getEnd() + 1);
                // The scan runs one cell past the end, because a letter touching the end would
                // merge into the word.
                for (int i = cw.getStart(); i <= cw.getEnd() + 1; i++) {
                    if (grid[cw.getLine()][i] == ' ' || cw.getFixedLetters().containsKey(i - cw.getStart()))
                        continue;
                    // A letter inside the range becomes a fixed letter. A 'D', or a letter at
                    // end+1, stops the scan.
                    if (grid[cw.getLine()][i] != 'D' && i < cw.getEnd() + 1) {
                        cw.putLetter(i - cw.getStart(), grid[cw.getLine()][i]);
                    } else if (i - cw.getStart() >= 4){
                        return new CrosswordWord(cw, --i);
                    } else {
                        // With fewer than 4 cells before the blocker, the word moves back to the
                        // 4 cells before it. Example: a blocker 2 cells in gives d = 2.
                        int d = 4 - (i - cw.getStart());
                        return new CrosswordWord(cw, cw.getStart() - d, i - 1);
                    }
                }
            } else {
                if (Character.isLetter(grid[cw.getStart() - 1][cw.getLine()])
                        && grid[cw.getStart() - 1][cw.getLine()] != 'D')
                    return new CrosswordWord(cw, cw.getStart() + 1, cw.getEnd() + 1);
                for (int i = cw.getStart(); i <= cw.getEnd() + 1; i++) {
                    if (grid[i][cw.getLine()] == ' ' || cw.getFixedLetters().containsKey(i - cw.getStart()))
                        continue;
                    if (grid[i][cw.getLine()] != 'D' && i < cw.getEnd() + 1) {
                        cw.putLetter(i - cw.getStart(), grid[i][cw.getLine()]);
                    } else if (i - cw.getStart() >= 4){
                        return new CrosswordWord(cw, --i);
                    } else {
                        int d = 4 - (i - cw.getStart());
                        return new CrosswordWord(cw, cw.getStart() - d, i - 1);
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // When an index falls off the grid, the exception is recorded and the slot is returned
        // unchanged.
        return cw;
    }

    /** Creates a new blank grid of the given size. */
    private char[][] newGrid(int size) {
        char[][] g = (char[][]) Array.newInstance(char.class, size, size);
        for (int i = 0; i < size; i++)
            for (int j = 0; j < size; j++) g[i][j] = ' ';
        return g;
    }

    /** Returns a monotonically increasing number for the given direction. */
    private int nextNumber(boolean across) {
        if (across)
            return acrossNumber++;
        else
            return downNumber++;
    }

    /**
     * Converts the internal char grid into string lines for the UI.
     * Widens definition cells ('D') where there is free space, then replaces all word letters with 'L'.
     */
    private String[] toLines() {
        char[][] grid1 = CrosswordCreator.copyGrid(grid);
        String[] lines = new String[grid1.length];

        for (int i = 0; i < grid1.length; i++) {
            char[] row = grid1[i];
            for (int j = 0; j < row.length; j++) {
                if (grid1[i][j] == 'D') {
                    // A 'D' that starts a down word (letter below) takes over the free cells
                    // above, above-left and left, so it occupies a 2x2 block. The i > 0 and j > 0
                    // checks keep those cells inside the grid.
                    if (i + 1 < grid1.length && i > 0 && j > 0
                            && Character.isLetter(grid1[i + 1][j])) {
                        if (grid1[i-1][j] == ' ' && grid1[i-1][j-1] == ' ' && grid1[i][j-1] == ' ') {
                            grid1[i-1][j] = grid1[i-1][j-1] = grid1[i][j-1] = 'D';
                        }
                    } else if (j + 1 < row.length && i > 0 && j > 0
                            && Character.isLetter(grid1[i][j + 1])) {
                        if (grid1[i][j-1] == ' ' && grid1[i-1][j-1] == ' ' && grid1[i-1][j] == ' ') {
                            grid1[i][j-1] = grid1[i-1][j-1] = grid1[i-1][j] = 'D';
                        }
                    }
                }
                // Word letters become 'L', so the lines carry only the layout, not the answers.
                if (grid1[i][j] != 'D' && Character.isLetter(grid1[i][j])) {
                    grid1[i][j] = 'L';
                }
            }
        }

        for (int i = 0; i < grid1.length; i++) {
            lines[i] = new String(grid1[i]);
        }
        return lines;
    }

    /**
     * Picks a word length at random, weighted by the number of available words of each length.
     */
    private int pickRandomWeighted() {
        if (totalWeight <= 0)
            computeWeights();
        // If no word index exists at all, length 6 is used.
        if (cumulativeCounts == null && totalWeight <= 0)
            return 6;
        int r = random.nextInt(totalWeight);
        // The first cumulative count greater than r picks the length. Example: lengths with 5 and
        // 10 words give counts 5 and 15, so r < 5 picks the first length (1 in 3) and otherwise
        // the second. Null buckets stay 0 and are never picked.
        for (int i = 0; i < cumulativeCounts.length; i++) {
            if (cumulativeCounts[i] > r)
                return i;
        }
        return cumulativeCounts.length - 1;
    }

    /**
     * Returns the indexes of already placed words that the word with the given ordinal may cross.
     */
    private List candidateOffsets(int ordinal) {
        List res = new ArrayList();
        // Ordinal 1 crosses word 0, and ordinals 2–4 cross words 1 and 2. Ordinals 5–10 use blocks
        // of four: ordinal 5 gives -1..2, 6–9 give 3..6, and 10 gives 7..10. From 11 on, the last
        // four words are used. The caller clamps negative indexes to 0 and skips indexes that have
        // no word yet.
        if (ordinal == 1)
            res.add(0);
        else if (ordinal <= 4) {
            res.add(1);
            res.add(2);
        } else if (ordinal < 11) {
            int r = ((ordinal - 2) / 4) * 4;
            res.add(r - 1);
            res.add(r);
            res.add(r + 1);
            res.add(r + 2);
        } else {
            res.add(ordinal - 4);
            res.add(ordinal - 3);
            res.add(ordinal - 2);
            res.add(ordinal - 1);
        }
        return res;
    }

    /** Returns the column before the first column with any letter in the grid, or -1. */
    private int firstLetterColumn() {
        for (int i = 0; i < gridSize; i++)
            for (int j = 0; j < gridSize; j++)
                if (Character.isLetter(grid[j][i])) { i--; return i; }
        return -1;
    }

    /** Returns the exclusive column index after the last letter column in the grid. */
    private int lastLetterColumn() {
        for (int i = gridSize - 1; i >= 0; i--)
            for (int j = gridSize - 1; j >= 0; j--)
                if (Character.isLetter(grid[j][i])) { i++; return i; }
        return -1;
    }

    /** Returns the exclusive row index after the last letter row in the grid. */
    private int lastLetterRow() {
        int ret = grid.length;
        for (int j = grid.length - 1; j >= 0; j--)
            for (int k = 0; k < grid[j].length; k++)
                if (Character.isLetter(grid[j][k])) { j++; return j; }
        return ret;
    }

    /** Returns the row before the first row with any letter in the grid, or -1. */
    private int firstLetterRow() {
        for (int j = 0; j < grid.length; j++)
            for (int k = 0; k < grid[j].length; k++)
                if (Character.isLetter(grid[j][k])) { j--; return j; }
        return -1;
    }

    /**
     * Checks whether any placed slot has no crossing letters (disconnected)
     * or is followed directly by a letter.
     */
    private boolean hasConflicts() {
        // Starts as true, so an exception during the scan leaves a conflict.
        boolean conflict = true;
        try {
            for (CrosswordWord cw : (Collection<CrosswordWord>) slotsByIndex.values()) {
                // A word with no fixed letters crosses nothing.
                if (cw.getFixedLetters().isEmpty()) return true;
                if (cw.isHorizontal()) {
                    if (cw.getEnd() + 1 < gridSize && grid[cw.getLine()][cw.getEnd()+1] != ' ' && grid[cw.getLine()][cw.getEnd()+1] != 'D')
                        return true;
                } else {
                    if (cw.getEnd() + 1 < gridSize && grid[cw.getEnd()+1][cw.getLine()] != ' ' && grid[cw.getEnd()+1][cw.getLine()] != 'D')
                        return true;
                }
            }
            conflict = false;
        } catch (Exception e) {}  // an error counts as a conflict
        return conflict;
    }

    private void reset() {
        // The grid itself is not cleared here; generate allocates a new one.
        acrossNumber = downNumber = 1;
        slotsByIndex.clear();
        gridSnapshots.clear();
        placedSlots.clear();
    }

    /**
     * Places the first word at the center of the grid.
     * @param r grid size
     */
    private void placeFirstWord(int r, int idx, int len) {
        // The first word is at least 8 long on wide, non-compact screens and at least 6 otherwise.
        int minWord = host.isWideScreen() && !host.isCompact() ? 8 : 6;
        int size = len < minWord ? minWord : len;
        boolean isAcross = random.nextBoolean();
        int nw = r / 2;
        int row = nw - size / 2;
        int hWord = nextNumber(isAcross);
        placeSlot(idx, new CrosswordWord(row, row + size - 1, nw, hWord, isAcross));
    }

    /** Checks whether line, start and end are within the safe inner boundary. */
    private boolean isInside(int line, int start, int end) {
        // One cell is kept free on each side, so the definition cell at start-1 and the check at
        // end+1 stay inside the grid.
        return line >= 1 && start >= 1 && end >= 1
                && line < gridSize - 1 && start < gridSize - 1 && end < gridSize - 1;
    }

    /** Crops the grid to the bounding box of all letters with a small margin. */
    private char[][] cropGrid() {
        // Definition cells count as letters here too. firstLetterRow already returns the row
        // before, so the crop starts two rows above the first letter. Example: letters in rows
        // 10..20 give rows 8..24, with the end exclusive and clamped.
        int startr = Math.max(firstLetterRow() - 1, 0);
        int endr = Math.min(lastLetterRow() + 4, grid.length - 1);
        int endc = Math.min(lastLetterColumn() + 1, grid.length - 1);
        int startc = Math.max(firstLetterColumn() - 1, 0);
        char[][] g = (char[][]) Array.newInstance(char.class, endr - startr, endc - startc);
        for (int i = 0; i < g.length; i++) {
            System.arraycopy(grid[startr + i], startc, g[i], 0, g[i].length);
        }
        // Slot coordinates must match the cropped grid. Otherwise published definition cells point
        // at the wrong cells.
        shiftSlots(startr, startc);
        return g;
    }

    /** Replaces the view model's words, keyed by their definition cells, on the UI thread. */
    private void publishSlots(ConcurrentMap m) {
        host.getActivity().runOnUiThread(() -> {
            viewModel.resetProgressMap();
            viewModel.mergeProgressMap(m);
        });
    }

    /**
     * Computes cumulative word counts for each word length, used as weights for random picks.
     */
    private void computeWeights() {
        // pickRandomWeighted uses index i as the word length. A null bucket adds no weight.
        short[][] ps = filler.getWordIndexes();
        if (ps != null) {
            cumulativeCounts = new int[ps.length];
            int t = 0;
            for (int i = 0; i < ps.length; i++) {
                if (ps[i] != null) {
                    t = t + ps[i].length;
                    cumulativeCounts[i] = t;
                }
            }
            totalWeight = t;
        }
    }

    /**
     * Commits slot letters onto the grid.
     * <p>Marks the cell before the word with 'D' (definition cell),
     * checks that the word's cells are free or hold its crossing letters, and copies the letters.
     * @return true if placement succeeded
     */
    private boolean commitSlot(CrosswordWord cw) {
        if (cw.isHorizontal()) {
            // The cell before the word must be blank or 'D', because it becomes this word's
            // definition cell.
            if (Character.isLetter(grid[cw.getLine()][cw.getStart() - 1]) && grid[cw.getLine()][cw.getStart() - 1] != 'D')
                return false;
            for (int i = cw.getStart(); i <= cw.getEnd() + 1; i++) {
                // Another word's definition cell may directly follow this word.
                if (i == cw.getEnd() + 1 && grid[cw.getLine()][i] == 'D') continue;
                // Every cell is checked before any is written, so a failure leaves the grid as it
                // was. Only cells at fixed-letter positions may already be filled.
                if (grid[cw.getLine()][i] != ' ' && !cw.getFixedLetters().containsKey(i - cw.getStart()))
                    return false;
            }
            grid[cw.getLine()][cw.getStart() - 1] = 'D';
            // The cell at end+1 is only checked, never written.
            for (int i = cw.getStart(); i <= cw.getEnd(); i++) grid[cw.getLine()][i] = cw.getWord().charAt(i - cw.getStart());
        } else {
            if (Character.isLetter(grid[cw.getStart() - 1][cw.getLine()]) && grid[cw.getStart() - 1][cw.getLine()] != 'D')
                return false;
            for (int i = cw.getStart(); i <= cw.getEnd() + 1; i++) {
                if (i == cw.getEnd() + 1 && grid[i][cw.getLine()] == 'D') continue;
                if (grid[i][cw.getLine()] != ' ' && !cw.getFixedLetters().containsKey(i - cw.getStart()))
                    return false;
            }
            grid[cw.getStart() - 1][cw.getLine()] = 'D';
            for (int i = cw.getStart(); i <= cw.getEnd(); i++) grid[i][cw.getLine()] = cw.getWord().charAt(i - cw.getStart());
        }
        return true;
    }

    /**
     * After the grid is cropped, every slot's coordinates must be shifted by the
     * crop's top-left offset, and direction numbering must be recomputed fresh.
     */
    private void shiftSlots(int startRow, int startCol) {
        List<CrosswordWord> l = new ArrayList<>();
        ConcurrentHashMap<CellKey, CrosswordWord> m = new ConcurrentHashMap<>();
        acrossNumber = 1;
        downNumber = 1;
        // Each direction is numbered from 1 in iteration order of slotsByIndex.
        for (CrosswordWord i : (Collection<CrosswordWord>) slotsByIndex.values()) {
            CrosswordWord cw;
            if (i.isHorizontal()) {
                // For an across word, start and end are columns and line is a row. The opposite
                // holds for a down word.
                cw = new CrosswordWord(i.getStart() - startCol, i.getEnd() - startCol,
                        i.getLine() - startRow, nextNumber(i.isHorizontal()), i.isHorizontal());
                cw.getFixedLetters().putAll(i.getFixedLetters());
                cw.setWord(i.getWord());
                cw.setClue(i.getClue());
                // Keyed by the definition cell in cropped coordinates.
                m.put(new CellKey(cw.getLine(), cw.getStart()-1), cw);
            } else {
                cw = new CrosswordWord(i.getStart() - startRow, i.getEnd() - startRow,
                        i.getLine() - startCol, nextNumber(i.isHorizontal()), i.isHorizontal());
                cw.getFixedLetters().putAll(i.getFixedLetters());
                cw.setWord(i.getWord());
                cw.setClue(i.getClue());
                m.put(new CellKey(cw.getStart()-1, cw.getLine()), cw);
            }
            l.add(cw);
        }
        publishSlots(m);
        // Sorted by number, with the across word first when numbers tie.
        Collections.sort(l, (a,b) -> {
            if (a.getNumber() == b.getNumber()) {
                if (a.isHorizontal() == b.isHorizontal()) {
                    return 0;
                }
                if (a.isHorizontal() && !b.isHorizontal()) {
                    return -1;
                }
                if (b.isHorizontal() && !a.isHorizontal()) {
                    return 1;
                }
            }
            return a.getNumber() - b.getNumber();
        });
        placedSlots = l;
    }

    /**
     * Worker entry point. Clears the view model on the UI thread, generates the crossword
     * and publishes the placed words and grid lines to the UI.
     */
    @Override
    public Result doWork() {
        try {
            // Posted tasks run on the main thread in posting order, so this clearing runs before
            // the slots and lines published later.
            host.getActivity().runOnUiThread(() -> {
                try {
                    viewModel.resetCellViews();
                    viewModel.resetCellParams();
                    viewModel.setClueTexts(new String[]{});
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
            generate();
            gridLines = toLines();
            host.getActivity().runOnUiThread(() -> {
                try {
                    viewModel.setHistoryList(placedSlots);
                    viewModel.setClueTexts(gridLines);
                    viewModel.addScore(50.0F);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any Throwable, including an Error, is recorded and ends the work with Result.failure().
            return Result.failure();
        }
        return Result.success();
    }

    /**
     * Generates the crossword puzzle: places words by length map,
     * validates connectivity and crops the grid.
     */
    public void generate() {
        // targetCount must be a key of sizeLimits. Any other count gives null here, and unboxing
        // it throws.
        gridSize = (Integer) sizeLimits.get(targetCount);
        // Example: 16 words give 18, 64 give 4, and 100 give 3. The floor is 3.
        int minPerBucket = 300 / targetCount;
        if (minPerBucket < 3) minPerBucket = 3;
        filler.setCandidateLimit(minPerBucket);
        this.grid = newGrid(gridSize);

        int lastOrdinal = -1;
        boolean retryShrinkFirst = false;
        boolean retryShrinkSecond = false;
        for (int ordinal = 0; ordinal < targetCount; ordinal++) {

            // Each flag steps the ordinal back one, so the loop's increment does not skip it.
            if (retryShrinkFirst) {
                --ordinal;
                retryShrinkFirst = false;
            }
            if (retryShrinkSecond) {
                --ordinal;
                retryShrinkSecond = false;
            }
            try {
                // Returning to an ordinal restores the grid saved for it
                if (lastOrdinal >= ordinal) {
                    // The saved array itself becomes the grid, and saveSnapshot below stores a new
                    // copy for this ordinal.
                    grid = (char[][]) gridSnapshots.get(ordinal);
                }
                lastOrdinal = ordinal;

                saveSnapshot(ordinal);
                int degree = pickRandomWeighted();
                if (ordinal == 0) {
                    placeFirstWord(gridSize, ordinal, degree);
                    continue;
                }
                List offsets = candidateOffsets(ordinal);
                int hw = degree / 2;
                boolean placed = false;
                int oidx = 0;
                outerH:
                while (oidx < offsets.size()) {
                    int ordOff = ((Integer) offsets.get(oidx));
                    if (ordinal >= targetCount) break outerH;
                    // Ordinal 5's block begins at -1, which is clamped to word 0.
                    if (ordOff < 0) ordOff = 0;
                    CrosswordWord cw = (CrosswordWord) slotsByIndex.get(ordOff);
                    if (cw == null) {
                        oidx++;
                        continue;
                    }
                    // Words that cross nothing, and all words before ordinal 7, are extended at
                    // both ends through extendSlot.
                    if (cw.getFixedLetters().isEmpty()) {
                        ordinal = extendSlot(ordinal, degree, cw, hw);
                        if (ordinal >= targetCount) break outerH;
                        retryShrinkSecond = true;
                        oidx++;
                        continue;
                    } else if (!cw.getFixedLetters().isEmpty() && ordinal < 7) {
                        ordinal = extendSlot(ordinal, degree, cw, hw);
                        if (ordinal >= targetCount) break outerH;
                        retryShrinkFirst = true;
                        oidx++;
                        continue;
                    }

                    if (cw.getFixedLetters().isEmpty()) {
                        oidx++;
                        continue;
                    }
                    Set keys = cw.getFixedLetters().keySet();
                    int cellIdx = (Integer) new ArrayList(keys).get(0);
                    int off;
                    // The first two neighbours are crossed at cw's start and the rest at its end.
                    // preferredEndAt crosses on the new word's last cell for neighbours 0 and 2,
                    // and on its first cell otherwise.
                    int preferredOff = oidx < 2 ? 0 : cw.getLength() - 1;
                    int endAt;
                    int preferredEndAt = oidx == 0 || oidx == 2 ? degree - 1 : 0;
                    // If cw is already crossed at the chosen end, the other end is used.
                    if (cellIdx == preferredOff) {
                        if (cellIdx == 0) {
                            off = cw.getLength() - 1;
                            endAt = degree - 1;
                        } else {
                            off = 0;
                            endAt = 0;
                        }
                    } else {
                        off = preferredOff;
                        endAt = preferredEndAt;
                    }
                    boolean isAcross = !cw.isHorizontal();
                    int hWord = 0;
                    boolean found = false;
                    int cnt = 0;
                    while (!found && ++cnt <= 100) {
                        try {
                            // Both values are clamped again because degree shrinks between
                            // attempts.
                            off = Math.min(off, cw.getWord().length() - 1);
                            endAt = Math.min(endAt, degree - 1);
                            int nw = cw.getStart() + off;
                            // The candidate starts endAt cells before cw's line, so its cell endAt
                            // lies on cw.
                            int row = cw.getLine() - endAt;
                            int end = row + degree - 1;
                            hWord = nextNumber(isAcross);
                            if (isInside(nw, row, end)) {
                                CrosswordWord candidate = new CrosswordWord(row, end, nw, hWord, isAcross);
                                char ch = cw.getWord().charAt(off);
                                candidate.putLetter(endAt, ch);
                                CrosswordWord reg = completeSlot(candidate);
                                if (reg == null) {
                                    if (degree > 4)
                                        degree--;
                                    else
                                        off++;
                                    continue;
                                }
                                // When completeSlot moved or cut the range, it runs again so the
                                // new range adopts the letters it crosses.
                                if (!reg.equals(candidate)) candidate = completeSlot(reg);
                                if (placeSlot(ordinal, candidate)) {
                                    found = true;
                                    cw.putLetter(off, cw.getWord().charAt(off));
                                    ordinal++;
                                    saveSnapshot(ordinal);
                                } else if (degree > 4)
                                    degree--;
                                else
                                    off++;
                            } else {
                                if (degree > 4)
                                    degree--;
                                else
                                    off++;
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                    // This marks that a word was placed for a neighbour. An ordinal for which none
                    // could be placed is not tried again.
                    placed |= found;
                    oidx++;
                }
                // && binds tighter than ||. The decrement cancels the for increment, so the next
                // pass starts at the first unplaced ordinal.
                if (placed || retryShrinkSecond && targetCount == 4 || targetCount == 8 && retryShrinkFirst) {
                    ordinal--;
                    retryShrinkFirst = retryShrinkSecond = false;
                    continue;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // Start over when a word is disconnected or runs into a letter
        if (hasConflicts()) {
            reset();
            generate();
        } else this.grid = cropGrid();
    }
}
