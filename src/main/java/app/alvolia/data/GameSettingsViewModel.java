package app.alvolia.data;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ui.CustomInputEditText;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import k1.j0_2;
import k1.t_2;

/**
 * Each holder is created lazily on first access, so the getters never return null.
 */
public class GameSettingsViewModel extends j0_2 {
    private t_2 gridSizes;
    private t_2 wordList;
    private t_2 clueTexts;
    private t_2 answers;
    private t_2 savedNotes;
    private t_2 historyList;
    private t_2 tagList;
    private t_2 completedPuzzles;
    private t_2 solvedPuzzles;
    private t_2 progressMap;
    private t_2 clueGrid;
    private t_2 score;
    private t_2 soundEnabled;
    private t_2 musicEnabled;
    private t_2 pendingValue = null;

    public void setGridSizes(int[][] sizes) {
        if (gridSizes == null) {
            gridSizes = new t_2();
        }
        gridSizes.n(sizes);
    }

    public void setSavedNotes(String note) {
        // Any exception here is reported to Crashlytics and not rethrown, so callers never see a
        // failure.
        try {
            if(savedNotes == null) {
                savedNotes = new t_2();
            }
            savedNotes.n(note);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setWordList(String[] words) {
        if(wordList == null) {
            wordList = new t_2();
        }
        wordList.q(words);
    }

    /**
     * A new holder is first given false, the same default getMusicEnabled gives, before the
     * requested value is stored.
     */
    public void setMusicEnabled(Boolean enable) {
        if(musicEnabled == null) {
            musicEnabled = new t_2();
            musicEnabled.q(false);
        }

        musicEnabled.q(enable);
    }

    public void setSoundEnabled(Boolean enable) {
        if(soundEnabled == null) {
            soundEnabled = new t_2();
            soundEnabled.q(false);
        }
        soundEnabled.n(enable);
    }

    public void setPendingValue(Object value) {
        if(pendingValue == null) {
            pendingValue = new t_2();
        }
        pendingValue.n(value);
    }

    public void setHistoryList(List<List<String>> history) {
        if(historyList == null) {
            // A new holder gets an empty list first, then the given history replaces it.
            historyList = new t_2();
            historyList.q(new ArrayList<List<String>>());
        }
        historyList.q(history);
    }

    public void mergeSolvedPuzzles(ConcurrentMap<String, Integer> puzzles) {
        if (solvedPuzzles == null) {
            solvedPuzzles = new t_2();
        }
        // The stored value must be a ConcurrentMap. Any other type makes this cast throw
        // ClassCastException.
        Map<String, Integer> currentMap = (ConcurrentMap<String, Integer>) solvedPuzzles.f();
        if (currentMap == null) {
            currentMap = new ConcurrentHashMap<>();
        }
        // On duplicate keys the incoming values replace the existing ones.
        currentMap.putAll(puzzles);
        // Stores a fresh copy rather than the same map instance, so the result is always a new
        // object.
        solvedPuzzles.q(new ConcurrentHashMap<>(currentMap));
    }

    public void mergeCompletedPuzzles(ConcurrentMap<String, Integer> puzzles) {
        if (completedPuzzles == null) {
            completedPuzzles = new t_2();
        }
        Map<String, Integer> currentMap = (ConcurrentMap<String, Integer>) completedPuzzles.f();
        if (currentMap == null) {
            currentMap = new ConcurrentHashMap<>();
        }
        currentMap.putAll(puzzles);
        completedPuzzles.q(new ConcurrentHashMap<>(currentMap));
    }

    public void setClueTexts(String[] clues) {
        if(clueTexts == null) {
            clueTexts = new t_2();
        }
        clueTexts.n(clues);
    }

    public void setClueGrid(CustomInputEditText[][] grid) {
        if(clueGrid == null) {
            clueGrid = new t_2();
        }
        clueGrid.q(grid);
    }

    public void setScore(Float value) {
        if(score == null) {
            score = new t_2();
        }
        score.n(value);
    }

    public void setAnswers(String[] cipher) {
        if(answers == null) {
            answers = new t_2();
        }
        answers.n(cipher);
    }

    public void setTagList(List<String> list) {
        if(tagList == null) {
            tagList = new t_2();
        }
        tagList.q(list);
    }

    public void mergeProgressMap(ConcurrentMap<String, Integer> puzzles) {
        if (progressMap == null) {
            progressMap = new t_2();
        }
        Map<String, Integer> currentMap = (ConcurrentMap<String, Integer>) progressMap.f();
        if (currentMap == null) {
            currentMap = new ConcurrentHashMap<>();
        }
        currentMap.putAll(puzzles);
        progressMap.q(new ConcurrentHashMap<>(currentMap));
    }

    /**
     * A new holder starts at 0. An existing holder must already hold a non-null Float, because the
     * unboxing on the next line throws on null.
     */
    public void addScore(Float value) {
        if(score == null) {
            score = new t_2();
            score.q(0.f);
        }
        float f = (Float) score.f();
        score.q(f + value);
    }

    /**
     * Replaces the stored map with a new empty one instead of clearing it in place. Earlier
     * references keep their old contents.
     */
    public void resetProgressMap() {
        if(progressMap == null) {
            progressMap = new t_2();
        }
        progressMap.q(new ConcurrentHashMap<>());
    }

    public void resetCompletedPuzzles() {
        if(completedPuzzles == null) {
            completedPuzzles = new t_2();
        }
        completedPuzzles.q(new ConcurrentHashMap<>());
    }

    public void resetSolvedPuzzles() {
        if(solvedPuzzles == null) {
            solvedPuzzles = new t_2();
        }
        solvedPuzzles.q(new ConcurrentHashMap<>());
    }

    public t_2 getGridSizes() {
        if(gridSizes == null) {
            gridSizes = new t_2();
        }
        return gridSizes;
    }

    public t_2 getProgressMap() {
        if(progressMap == null) {
            progressMap = new t_2();
        }
        return progressMap;
    }

    public t_2 getSavedNotes()  {
        if(savedNotes == null) {
            savedNotes = new t_2();
        }
        return savedNotes;
    }

    public t_2 getWordList()  {
        if(wordList == null) {
            wordList = new t_2();
        }
        return wordList;
    }

    public t_2 getMusicEnabled()  {
        if(musicEnabled == null) {
            musicEnabled = new t_2();
            musicEnabled.q(false);
        }
        return musicEnabled;
    }

    public t_2 getSoundEnabled()  {
        if(soundEnabled == null) {
            soundEnabled = new t_2();
            soundEnabled.q(false);
        }
        return soundEnabled;
    }

    public t_2 getPendingValue()  {
        if(pendingValue == null) {
            pendingValue = new t_2();
        }
        return pendingValue;
    }

    public t_2 getHistoryList()  {
        if(historyList == null) {
            historyList = new t_2();
        }
        return historyList;
    }

    public t_2 getSolvedPuzzles() {
        if(solvedPuzzles == null) {
            solvedPuzzles = new t_2();
        }
        return solvedPuzzles;
    }

    public t_2 getCompletedPuzzles() {
        if(completedPuzzles == null) {
            completedPuzzles = new t_2();
        }
        return completedPuzzles;
    }

    public t_2 getClueTexts() {
        if(clueTexts == null) {
            clueTexts = new t_2();
        }
        return clueTexts;
    }

    public t_2 getClueGrid() {
        if(clueGrid == null) {
            clueGrid = new t_2();
        }
        return clueGrid;
    }

    public t_2 getScore() {
        if(score == null) {
            score = new t_2();
            score.q(0.f);
        }
        return score;
    }

    public t_2 getAnswers() {
        if(answers == null) {
            answers = new t_2();
        }
        return answers;
    }

    public t_2 getTagList() {
        if(tagList == null) {
            tagList = new t_2();
            // Unlike setTagList, a holder created here starts with an empty list, not no value.
            tagList.q(new ArrayList<String>());
        }
        return tagList;
    }
}
