/*
 * A serializable slot that the filler fills: it reads the fixed letters and writes the answer and
 * clue. Fixed-letter keys are offsets from start, so the copy constructors shift them when the
 * start moves and prepare drops those that fall outside. Several getters read the same field under
 * two names, and the lists and maps are handed out live, so callers change this word's own state.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One word of the grid: cells start..end of row line (across) or of column line (down), its
 * answer, its clue (the picture's name) and the letters fixed by crossing words, keyed by their
 * position in the word.
 */
public class CrosswordWord implements Serializable {
    private final int start;
    private final int end;
    private final int line;
    private final int number;
    private final boolean horizontal;
    private String word;
    private String definition;
    /**
     * Keys run from 0 to length minus one after prepare.
     */
    private final Map<Integer, Character> fixedLetters = new HashMap<>();
    private final List<Integer> crossings = new ArrayList<>();
    private final Map<Integer, Integer> crossPositions = new HashMap<>();
    private final List<Integer> cells = new ArrayList<>();
    private final List<String> guesses = new ArrayList<>();
    private final List<Integer> marks = new ArrayList<>();
    private String userAnswer;
    private Boolean result;

    public CrosswordWord(int start, int end, int line, int number, boolean horizontal) {
        this.start = start;
        this.end = end;
        this.line = line;
        this.number = number;
        this.horizontal = horizontal;
    }

    /**
     * A copy on new bounds. Fixed letters keep their cells; those outside the new bounds are
     * dropped.
     */
    public CrosswordWord(CrosswordWord other, int newStart, int newEnd) {
        this(newStart, newEnd, other.line, other.number, other.horizontal);
        for (Map.Entry<Integer, Character> e : other.fixedLetters.entrySet()) {
            // With old start 3, a letter at index 2 sits in cell 5; with new start 4 it becomes
            // index 1, still cell 5.
            putLetter(e.getKey() + other.start - newStart, e.getValue());
        }
        // Also clears answer and clue, so a copy always starts unfilled.
        prepare();
    }

    public CrosswordWord(CrosswordWord other, int newEnd) {
        // Same start, so every fixed letter keeps its index; prepare drops those past the new end.
        this(other, other.start, newEnd);
    }

    /**
     * Clears the answer and clue before a fill and drops fixed letters that lie outside the word.
     */
    public void prepare() {
        word = null;
        definition = null;
        // For length 4, keys 0 to 3 stay.
        fixedLetters.keySet().removeIf(i -> i < 0 || i >= getLength());
    }

    public void putLetter(int index, char letter) {
        fixedLetters.put(index, letter);
    }

    public Map<Integer, Character> getFixedLetters() {
        return fixedLetters;
    }

    public Map<Integer, Character> getKnownLetters() {
        return fixedLetters;
    }

    public int getStart() {
        return start;
    }

    public int getPosition() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getLength() {
        // Bounds are inclusive: start 2 and end 6 give 5.
        return end - start + 1;
    }

    public int getLine() {
        return line;
    }

    public int getNumber() {
        return number;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public String getWord() {
        return word;
    }

    public String getAnswer() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setAnswer(String answer) {
        this.word = answer;
    }

    public String getClue() {
        return definition;
    }

    public void setClue(String clue) {
        this.definition = clue;
    }

    public List<Integer> getCrossings() {
        return crossings;
    }

    public Map<Integer, Integer> getCrossPositions() {
        return crossPositions;
    }

    public List<Integer> getCells() {
        return cells;
    }

    public List<String> getGuesses() {
        return guesses;
    }

    public List<Integer> getMarks() {
        return marks;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    /** Identifies the word in the word list: its place, direction and answer. */
    public String getKey() {
        return number + (horizontal ? "a" : "d") + line + "_" + start + "_" + word;
    }

    /** Same place and direction; the answer does not count. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CrosswordWord)) return false;
        CrosswordWord w = (CrosswordWord) o;
        // Two copies with the same bounds are equal even after different fills.
        return w.number == number && w.horizontal == horizontal && w.line == line && w.start == start && w.end == end;
    }

    /** The number and direction: 31 * number, plus 1 across. */
    @Override
    public int hashCode() {
        // Uses only fields that equals compares, so equal words hash alike; words that differ only
        // in line or bounds share a hash.
        return 31 * number + (horizontal ? 1 : 0);
    }
}
