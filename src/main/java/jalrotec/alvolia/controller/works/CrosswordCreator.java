/*
 * Runs as a background WorkManager job that fills a crossword's words one at a time with
 * backtracking, then hands the filled word list back to the settings view model. The constructor
 * connects the job to the application's main activity, filler and view model, and registers
 * LiveData observers on the UI thread so later changes to the clue layout or word list replace the
 * shared schema and histories fields. doWork builds a character grid from the schema, orders the
 * words, and walks them by list position, snapshotting the grid before each one. A word the filler
 * cannot place sends the walk back to the latest-reached word crossing it, and a long stall jumps
 * back halfway; crossing links are found lazily as filled letters appear.
 */
package jalrotec.alvolia.controller.works;

import model.CellKey;
import model.CrosswordFiller;
import model.CrosswordWord;
import model.GameState;

import android.content.Context;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.alvolia.data.GameSettingsViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.AlvoliaApplication;

public class CrosswordCreator extends Worker {
    /**
     * Fill order built by prepareWords; its positions are the w values used as keys in grids and
     * values in words, and as bounds in restoreSnapshot.
     */
    private final List<CrosswordWord> list = new ArrayList<>();
    /**
     * Maps an across word's number to its index in histories; vert does the same for down words,
     * and the crossing searches look up the opposite direction.
     */
    private final Map<Integer,Integer> hor = new HashMap<>();
    private final Map<Integer,Integer> vert = new HashMap<>();
    /**
     * Copy of cells taken at the start of each position, before that position's word is written,
     * so restoring position k undoes k and everything after it.
     */
    private final Map<Integer, char[][]> grids = new HashMap<>();
    /**
     * First list position at which each word was reached, used by findLatestCrossing to pick a
     * backtrack target.
     */
    private final Map<CrosswordWord,Integer> words = new HashMap<>();
    /**
     * Letter cells whose crossing link has already been made; it is never cleared on backtrack, so
     * each cell links its two words at most once per run.
     */
    private final Set<CellKey> existingCells = new HashSet<>();
    private volatile char[][] cells;
    private GameSettingsViewModel vm;
    /**
     * Written by the history observer on the UI thread and read by doWork on the worker thread,
     * hence volatile; schema is shared the same way.
     */
    private volatile List<CrosswordWord> histories;
    private volatile String[] schema;
    private Observer<List<CrosswordWord>> historyObserver;
    private Observer<String[]> textsObserver;
    /**
     * Static, so it is shared by every instance and holds the activity set by the last constructor
     * that wired one.
     */
    private static CreatorHost host;
    private int stepCount;
    private volatile CrosswordFiller filler;
    private AlvoliaApplication application;
    public interface CreatorHost{
        GameState getState();
        MainActivity getActivity();
        void notifyNoSolution();
        void startNewGame(boolean save, boolean force);
    }
    /**
     * Only an AlvoliaApplication context gets wired here; with any other context vm, filler and
     * application stay null.
     */
    public CrosswordCreator(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        try {
            if (context instanceof AlvoliaApplication) {
                application = (AlvoliaApplication) context;
                MainActivity activity = application.getMainActivity();
                host = activity;
                filler = application.getCrosswordFiller();
                vm = new ViewModelProvider(activity).get(GameSettingsViewModel.class);
                this.schema = vm.getClueTexts().getValue();
                // LiveData.observe must be called on the main thread, so registration is posted
                // there; the getValue reads around it capture the current values in case the
                // observers have not fired yet.
                activity.runOnUiThread(()->{
                    try {
                        observeData();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
                this.histories = vm.getHistoryList().getValue();
            }}catch(Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Records the crossing both ways: each word lists the other's number and stores the crossing's
     * absolute index along its own axis, index for word and word's line for v.
     */
    private void linkWords(CrosswordWord word, CrosswordWord v, int index){
        word.getCrossings().add(v.getNumber());v.getCrossings().add(word.getNumber());
        word.getCrossPositions().put(v.getNumber(), index);v.getCrossPositions().put(word.getNumber(), word.getLine());
    }
    // Returns the latest list position among the words crossing this one, or -1.
    private int findLatestCrossing(CrosswordWord word){
         int index=-1;
         for (int n :
                 word.getCrossings()) {
             // An across word's crossings are down words, so its numbers are looked up in vert and
             // vice versa. Example: crossings first reached at positions 2 and 4 give 4.
             Integer crossingIndex = word.isHorizontal()?vert.get(n):hor.get(n);
             if (crossingIndex!=null) {
                 if (histories.size()>crossingIndex) {
                     Integer firstPosition = words.get(histories.get(crossingIndex));
                     if (firstPosition != null) {
                         if (firstPosition > index)
                             index = firstPosition;
                     }
                 }
             }
         }
         return index;
     }
    /**
     * Gathers letters already in this word's row as known letters keyed by offset from start,
     * links each newly seen letter cell to the down word through it, then asks the filler for an
     * answer at position n. Returns -1 once the answer is written into cells, otherwise the result
     * of findLatestCrossing.
     */
    private int fillAcross(CrosswordWord word, int n){
        word.getKnownLetters().clear();
        for (int i = word.getStart(); i <= word.getEnd(); i++) {
            // ' ' and '.' are the non-letter markers produced by loadGrid, so only letters placed
            // by earlier words become constraints.
            if (cells[word.getLine()][i] != ' ' && cells[word.getLine()][i] != '.') {
                word.getKnownLetters().put(i - word.getStart(), cells[word.getLine()][i]);
                CellKey cell = new CellKey(word.getLine(), i);
                if (!existingCells.contains(cell)) {
                    // Scans up column i from this row to the nearest row whose schema char is 'D';
                    // the down word through the cell is the one in column i starting the row after
                    // it.
                    int v = word.getLine();
                    while (schema[v].charAt(i) != 'D') v--;
                    for (Integer nn : vert.values()) {
                        if (histories.size() > nn) {
                            CrosswordWord v1 = histories.get(nn);
                            if (v1.getStart() == v + 1 && v1.getLine() == i) {
                                linkWords(word, v1, i);
                                break;
                            }
                        }
                    }
                    existingCells.add(cell);
                }
            }
        }
        // At position 0 there is nothing earlier to return to, so the host is told there is no
        // solution.
        if (!filler.fill(word, n)) {
            if(n==0) host.notifyNoSolution();
            return findLatestCrossing(word);
        } else
            for (int i = word.getStart(); i <= word.getEnd(); i++) cells[word.getLine()][i] = word.getAnswer().charAt(i - word.getStart());
        return -1;
    }
    /**
     * Mirror of fillAcross for a down word: it scans its column, and for a new letter cell scans
     * left along row i of the schema to the nearest 'D' to find the across word starting just
     * after it.
     */
    private int fillDown(CrosswordWord word, int n){
        word.getKnownLetters().clear();
        for (int i = word.getStart(); i <= word.getEnd(); i++) {
            if (cells[i][word.getLine()] != ' ' && cells[i][word.getLine()] != '.') {
                word.getKnownLetters().put(i - word.getStart(), cells[i][word.getLine()]);
                CellKey cell = new CellKey(i, word.getLine());
                if (!existingCells.contains(cell)) {
                    int v = word.getLine();
                    while (schema[i].charAt(v) != 'D') v--;
                    for (Integer nn : hor.values()) {
                        if (histories.size() > nn) {
                            CrosswordWord v1 = histories.get(nn);
                            if (v1.getStart() == v + 1 && v1.getLine() == i) {
                                linkWords(word, v1, i);
                                break;
                            }
                        }
                    }
                    existingCells.add(cell);
                }

            }
        }
        if (!filler.fill(word, n)) {
            if (n == 0) host.notifyNoSolution();
            return findLatestCrossing(word);
        } else
            for (int i = word.getStart(); i <= word.getEnd(); i++) cells[i][word.getLine()] = word.getAnswer().charAt(i - word.getStart());
        return -1;
    }

    /**
     * The observers are kept in fields so publishResult can remove them once the result is
     * published.
     */
    private void observeData(){
        try {
            vm.getHistoryList().observe(host.getActivity(), historyObserver = given -> {
                try {
                    histories = given;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
            vm.getClueTexts().observe(host.getActivity(), textsObserver = s -> {
                try {
                    schema = s;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Returns cells to its state before position from was filled, using that snapshot or
     * rebuilding from the schema if none exists, then clears answer, clue, first-position record
     * and snapshot for from through until. The old snapshot array becomes cells directly; doWork
     * stores a fresh copy for from before filling again.
     */
    private void restoreSnapshot(int from, int until){
        char[][] grid = grids.get(from);
        if(grid!=null)cells=grid;
        else loadGrid();
        for(int i=from;i<=until;i++){
            list.get(i).setAnswer(null);
            list.get(i).setClue(null);
            words.remove(list.get(i));
            grids.remove(i);
        }
    }
    /**
     * Deep-copies each row so a snapshot shares no storage with cells; the one-char placeholder
     * rows are all replaced.
     */
    public static synchronized char[][] copyGrid(char[][] original) {
        char[][] newGrid = new char[original.length][1];
        for (int i = 0; i < original.length; i++){
            newGrid[i] = Arrays.copyOf(original[i], original[i].length);
        }
        return newGrid;
    }
    /**
     * Spins until the clue-text LiveData has a non-empty value, then turns 'D' into ' ' and 'L'
     * into '.', keeping every other character.
     */
    private void loadGrid(){
        if(vm!=null) {
            while (schema==null || schema.length == 0) schema = vm.getClueTexts().getValue();
            cells = toCharGrid(schema);
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[0].length; j++) {
                    if (cells[i][j] == 'D') cells[i][j] = ' ';
                    if (cells[i][j] == 'L') cells[i][j] = '.';
                }
            }
        }
    }
    /**
     * Spins until a non-empty word list is found, falling back to the host state's words when the
     * view model has none.
     */
    private void prepareWords(){
        while (histories == null || histories.isEmpty()) {
            histories = vm.getHistoryList().getValue();
            if(histories==null || histories.isEmpty()) histories = host.getState().getWords();
        }
        for (int v = 0; v < histories.size(); v++) {
            if (histories.get(v).isHorizontal()) hor.put(histories.get(v).getNumber(), v);
            else vert.put(histories.get(v).getNumber(), v);
        }
        int highestNumber = Math.max(hor.size(), vert.size());
        // Walks numbers from the larger direction count down to 1, across before down: across 1 to
        // 3 and down 1 to 2 give A3, A2, D2, A1, D1; numbers above that count are skipped.
        for (int i = highestNumber; i >= 1; i--) {
            Integer k = hor.get(i);
            if (k != null) {
                list.add(histories.get(k));
            }
            k = vert.get(i);
            if (k != null) {
                list.add(histories.get(k));
            }
        }
    }
    private char[][] toCharGrid(String[] strings) {
        int rows = strings.length;
        // Width comes from the first string, so every later string must be at least that long.
        int cols = strings[0].length();

        char[][] charArray = new char[rows][cols];

        for (int i = 0; i < charArray.length; i++) {
            for (int j = 0; j < charArray[0].length; j++) {
                charArray[i][j] = strings[i].charAt(j);
            }
        }

        return charArray;
    }
    /**
     * Runs on the UI thread and adds 25 score points scaled by newly reached positions: with 10
     * words, the first report (current 0, previous -1) adds 2.5, and reaching the last position
     * brings the total to 25.
     */
    public class ProgressUpdater implements Runnable{
            private final int current,previous,total;
            public ProgressUpdater(int current, int previous, int total) {
                this.current = current;this.previous=previous;this.total=total;
            }

            @Override
            public void run() {
                vm.addScore(25f*(current-previous)/total);
            }
        }
    @Override
    public Result doWork() {
        try{
        loadGrid();
        prepareWords();
        // Scout step shrinks as the word count grows, floored at 3: 40 words give 7, 150 words
        // give 2, raised to 3.
        int scoutStep = 300 / list.size(); if (scoutStep < 3) scoutStep = 3;
        filler.setScoutStep(scoutStep);
        // progressReport is the furthest position already reported, max the furthest reached;
        // previousMax and stuck track stalls.
        int progressReport = -1, max = 0;int previousMax=0,stuck=0;
        for (int w = 0; w < list.size(); w++){
            max = Math.max(w, max);
            if(max>progressReport) {
                host.getActivity().runOnUiThread(new ProgressUpdater(max, progressReport, list.size()));
                progressReport = max;
            }
            // Copied so later writes to cells leave this snapshot intact.
            char[][] newGrid = copyGrid(cells); grids.put(w, newGrid);
           CrosswordWord word = list.get(w);
           // Keeps the earliest arrival; restoreSnapshot removes entries for undone positions so
           // they are recorded again.
           if (!words.containsKey(word)) words.put(word, w);
            stepCount++;
            // Every 1000 steps, jump back halfway if the furthest position has not advanced
            if(stepCount%1000==0) {
                if(previousMax==max) stuck++;
                else {stuck=0;previousMax=max;}
                if(stuck >= 5) {
                    // Example: max 40 at w 35 gives jump 20, restoring from 20 and resuming there;
                    // a jump of 0 or equal to w leaves the walk where it is.
                    int jump = Math.min((max/2),w);
                    if(jump<w && jump>0) {
                        restoreSnapshot(jump, w);w=jump-1;
                        stuck=0;
                        continue;
                    }
                    stuck=0;
                }
            }
           int restore;
           if(word.isHorizontal()) {
                restore=fillAcross(word,w);
                // w is set one before the target so the loop increment lands on it; -1 means the
                // word was placed or none of its crossings has a recorded position.
                if(restore > -1) {restoreSnapshot(restore,w);w=restore-1;}
           }else {
                restore=fillDown(word,w);
                if(restore > -1) {restoreSnapshot(restore,w);w=restore-1;}
           }
        }
        }catch(Exception e){FirebaseCrashlytics.getInstance().recordException(e);reportFailure();return Result.failure();}
        // list holds the same objects as histories, so answers set during filling are in the list
        // handed back.
        publishResult();
        return Result.success();
    }
    /**
     * Posted to the UI thread because removing LiveData observers must happen on the main thread;
     * removal also stops further updates to schema and histories.
     */
    private void publishResult(){
        try{
        host.getActivity().runOnUiThread(() -> {
         try {
             vm.setHistoryList(histories);
             vm.getHistoryList().removeObserver(historyObserver);
             vm.getClueTexts().removeObserver(textsObserver);
         } catch (Exception e) {
             FirebaseCrashlytics.getInstance().recordException(e);
         }
        });
        }catch(Exception e){FirebaseCrashlytics.getInstance().recordException(e);}
    }
    /**
     * Falls back to the application's main activity when host is unset, then starts a new game on
     * the UI thread; catching Throwable keeps anything thrown here from escaping doWork.
     */
    private void reportFailure() {
       try {
           if(host == null){
               host = application.getMainActivity();
           }
        if (host == null) return;
        host.getActivity().runOnUiThread(() -> {
            try {
                host.startNewGame(true, true);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
       }catch(Throwable e){
           FirebaseCrashlytics.getInstance().recordException(e);
       }
    }
}
