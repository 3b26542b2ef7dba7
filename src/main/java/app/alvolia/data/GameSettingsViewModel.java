/*
 * Holds the crossword screen's shared state in LiveData holders, kept as ViewModel state so it
 * survives configuration changes. Each holder field starts null and is created by whichever getter
 * or setter touches it first, so an observer can subscribe before any value exists. Setters that
 * use setValue must run on the main thread and update at once. Those that use postValue may run on
 * any thread but deliver later, so a getValue right after can still return the old value. The
 * merge and reset methods always store a fresh ConcurrentHashMap, and the getters for boardShown,
 * descriptionsReady and score seed new holders with false, false and 0.
 */
package app.alvolia.data;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import model.CellKey;
import model.CrosswordWord;

import ui.CustomInputEditText;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

public class GameSettingsViewModel extends ViewModel {
    private MutableLiveData<int[][]> cellColors;
    private MutableLiveData<String[]> wordList;
    private MutableLiveData<String[]> clueTexts;
    private MutableLiveData<String[]> answers;
    private MutableLiveData<String> crosswordsFolder;
    private MutableLiveData<List<CrosswordWord>> historyList;
    private MutableLiveData<List<CrosswordWord>> wrongWords;
    private MutableLiveData<ConcurrentMap<Integer, View>> cellViews;
    private MutableLiveData<ConcurrentMap<Integer, ViewGroup.LayoutParams>> cellParams;
    private MutableLiveData<Map<CellKey, CrosswordWord>> progressMap;
    private MutableLiveData<CustomInputEditText[][]> clueGrid;
    private MutableLiveData<Float> score;
    private MutableLiveData<Boolean> descriptionsReady;
    private MutableLiveData<Boolean> boardShown;
    private MutableLiveData<Object> pendingValue = null;

    public void setCellColors(int[][] colors) {
        if (cellColors == null) {
            cellColors = new MutableLiveData<>();
        }
        // postValue lets this run off the main thread; if several posts arrive before the main
        // thread runs, observers receive only the last array.
        cellColors.postValue(colors);
    }

    public void setCrosswordsFolder(String folder) {
        try {
            if(crosswordsFolder == null) {
                crosswordsFolder = new MutableLiveData<>();
            }
            // Any exception from creating or posting is reported to Crashlytics and swallowed, so
            // the caller never sees the failure and the folder may stay unset.
            crosswordsFolder.postValue(folder);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setWordList(String[] words) {
        if(wordList == null) {
            wordList = new MutableLiveData<>();
        }
        // setValue updates synchronously and LiveData throws IllegalStateException if it is called
        // from a background thread.
        wordList.setValue(words);
    }

    /**
     * A new holder is first given false, the same default getBoardShown gives, before the
     * requested value is stored.
     */
    public void setBoardShown(Boolean enable) {
        if(boardShown == null) {
            boardShown = new MutableLiveData<>();
            boardShown.setValue(false);
        }

        boardShown.setValue(enable);
    }

    public void setDescriptionsReady(Boolean enable) {
        if(descriptionsReady == null) {
            descriptionsReady = new MutableLiveData<>();
            descriptionsReady.setValue(false);
        }
        // The false seed is stored synchronously but the requested value is only posted, so a read
        // straight after this call still sees false until the main thread delivers it.
        descriptionsReady.postValue(enable);
    }

    public void setPendingValue(Object value) {
        if(pendingValue == null) {
            pendingValue = new MutableLiveData<>();
        }
        // The holder is typed Object, so observers must cast whatever was posted to the type they
        // expect.
        pendingValue.postValue(value);
    }

    public void setHistoryList(List<CrosswordWord> history) {
        if(historyList == null) {
            historyList = new MutableLiveData<>();
            // The empty list is replaced on the next line; an observer added later only receives
            // the latest value, not the empty seed.
            historyList.setValue(new ArrayList<CrosswordWord>());
        }
        historyList.setValue(history);
    }

    public void mergeCellParams(Map<Integer, ? extends ViewGroup.LayoutParams> puzzles) {
        if (cellParams == null) {
            cellParams = new MutableLiveData<>();
        }
        // getValue returns the stored map itself, not a copy.
        Map<Integer, ViewGroup.LayoutParams> currentMap = cellParams.getValue();
        if (currentMap == null) {
            currentMap = new ConcurrentHashMap<>();
        }
        // putAll writes into that stored map in place, so anyone still holding the old map sees
        // the new entries too. Keys already present are overwritten: {1:A} merged with {1:B, 2:C}
        // gives {1:B, 2:C}. A ConcurrentHashMap rejects null keys and values with a
        // NullPointerException.
        currentMap.putAll(puzzles);
        // Storing a new map, not the mutated one, gives observers a distinct object on every
        // merge.
        cellParams.setValue(new ConcurrentHashMap<>(currentMap));
    }

    /**
     * Same copy-and-merge steps as mergeCellParams, keyed by cell index with views as values.
     */
    public void mergeCellViews(Map<Integer, View> puzzles) {
        if (cellViews == null) {
            cellViews = new MutableLiveData<>();
        }
        Map<Integer, View> currentMap = cellViews.getValue();
        if (currentMap == null) {
            currentMap = new ConcurrentHashMap<>();
        }
        currentMap.putAll(puzzles);
        cellViews.setValue(new ConcurrentHashMap<>(currentMap));
    }

    public void setClueTexts(String[] clues) {
        if(clueTexts == null) {
            clueTexts = new MutableLiveData<>();
        }
        clueTexts.postValue(clues);
    }

    public void setClueGrid(CustomInputEditText[][] grid) {
        if(clueGrid == null) {
            clueGrid = new MutableLiveData<>();
        }
        clueGrid.setValue(grid);
    }

    public void setScore(Float value) {
        if(score == null) {
            score = new MutableLiveData<>();
        }
        score.postValue(value);
    }

    public void setAnswers(String[] cipher) {
        if(answers == null) {
            answers = new MutableLiveData<>();
        }
        answers.postValue(cipher);
    }

    public void setWrongWords(List<CrosswordWord> list) {
        if(wrongWords == null) {
            wrongWords = new MutableLiveData<>();
        }
        wrongWords.setValue(list);
    }

    public void mergeProgressMap(Map<CellKey, CrosswordWord> puzzles) {
        if (progressMap == null) {
            progressMap = new MutableLiveData<>();
        }
        Map<CellKey, CrosswordWord> currentMap = progressMap.getValue();
        if (currentMap == null) {
            currentMap = new ConcurrentHashMap<>();
        }
        // An entry whose CellKey equals an existing key replaces that key's word.
        currentMap.putAll(puzzles);
        progressMap.setValue(new ConcurrentHashMap<>(currentMap));
    }

    public void addScore(Float value) {
        if(score == null) {
            score = new MutableLiveData<>();
            // Seeding 0 lets the first addScore add onto zero: a fresh holder plus addScore(1.5f)
            // gives 1.5.
            score.setValue(0.f);
        }
        // Unboxes the current score and adds the argument, so value must be non-null. For example,
        // 2.5 plus 1.5 stores 4.0 through setValue, which requires the main thread.
        float f = score.getValue();
        score.setValue(f + value);
    }

    public void resetProgressMap() {
        if(progressMap == null) {
            progressMap = new MutableLiveData<>();
        }
        // Installs a new empty map instead of clearing the old one, so a map read earlier through
        // getValue keeps its entries.
        progressMap.setValue(new ConcurrentHashMap<>());
    }

    public void resetCellViews() {
        if(cellViews == null) {
            cellViews = new MutableLiveData<>();
        }
        cellViews.setValue(new ConcurrentHashMap<>());
    }

    public void resetCellParams() {
        if(cellParams == null) {
            cellParams = new MutableLiveData<>();
        }
        cellParams.setValue(new ConcurrentHashMap<>());
    }

    /**
     * Returns the mutable holder itself, so callers can set values directly and skip the merge
     * logic.
     */
    public MutableLiveData<int[][]> getCellColors() {
        if(cellColors == null) {
            cellColors = new MutableLiveData<>();
        }
        return cellColors;
    }

    public MutableLiveData<Map<CellKey, CrosswordWord>> getProgressMap() {
        if(progressMap == null) {
            progressMap = new MutableLiveData<>();
        }
        return progressMap;
    }

    public MutableLiveData<String> getCrosswordsFolder()  {
        if(crosswordsFolder == null) {
            crosswordsFolder = new MutableLiveData<>();
        }
        return crosswordsFolder;
    }

    public MutableLiveData<String[]> getWordList()  {
        if(wordList == null) {
            wordList = new MutableLiveData<>();
        }
        return wordList;
    }

    public MutableLiveData<Boolean> getBoardShown()  {
        if(boardShown == null) {
            boardShown = new MutableLiveData<>();
            // Seeded with false so an observer attaching first gets a definite value, matching the
            // seed setBoardShown uses.
            boardShown.setValue(false);
        }
        return boardShown;
    }

    public MutableLiveData<Boolean> getDescriptionsReady()  {
        if(descriptionsReady == null) {
            descriptionsReady = new MutableLiveData<>();
            descriptionsReady.setValue(false);
        }
        return descriptionsReady;
    }

    public MutableLiveData<Object> getPendingValue()  {
        if(pendingValue == null) {
            pendingValue = new MutableLiveData<>();
        }
        return pendingValue;
    }

    public MutableLiveData<List<CrosswordWord>> getHistoryList()  {
        if(historyList == null) {
            historyList = new MutableLiveData<>();
        }
        return historyList;
    }

    public MutableLiveData<ConcurrentMap<Integer, ViewGroup.LayoutParams>> getCellParams() {
        if(cellParams == null) {
            cellParams = new MutableLiveData<>();
        }
        return cellParams;
    }

    public MutableLiveData<ConcurrentMap<Integer, View>> getCellViews() {
        if(cellViews == null) {
            cellViews = new MutableLiveData<>();
        }
        return cellViews;
    }

    public MutableLiveData<String[]> getClueTexts() {
        if(clueTexts == null) {
            clueTexts = new MutableLiveData<>();
        }
        return clueTexts;
    }

    public MutableLiveData<CustomInputEditText[][]> getClueGrid() {
        if(clueGrid == null) {
            clueGrid = new MutableLiveData<>();
        }
        return clueGrid;
    }

    public MutableLiveData<Float> getScore() {
        if(score == null) {
            score = new MutableLiveData<>();
            // Seeded with 0 here and in addScore, but not when setScore creates the holder.
            score.setValue(0.f);
        }
        return score;
    }

    public MutableLiveData<String[]> getAnswers() {
        if(answers == null) {
            answers = new MutableLiveData<>();
        }
        return answers;
    }

    public MutableLiveData<List<CrosswordWord>> getWrongWords() {
        if(wrongWords == null) {
            wrongWords = new MutableLiveData<>();
            // Unlike setWrongWords, a holder created here starts with an empty list, not no value.
            wrongWords.setValue(new ArrayList<CrosswordWord>());
        }
        return wrongWords;
    }
}
