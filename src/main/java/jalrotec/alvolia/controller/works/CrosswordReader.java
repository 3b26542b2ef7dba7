/*
 * A WorkManager worker that loads a crossword grid and finds its words, and later reads, checks,
 * colours and refills the letter cells for the UI. The constructor attaches the worker to the
 * application's host and, on the UI thread, mirrors the GameSettingsViewModel's LiveData into the
 * volatile fields. readInputData and doWork then fill schema, words, filledLetters and cells and
 * post them back to the view model on the UI thread. In the schema a 'D' cell starts words whose
 * letters are the 'L' cells after it. The public instance methods are synchronized on the worker,
 * and the wait in doWork releases that lock so checkAnswers, collectAnswers, fillLetters and
 * showLetters can run meanwhile.
 */
package jalrotec.alvolia.controller.works;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import model.CrosswordWord;

import app.alvolia.data.GameSettingsViewModel;

import ui.CustomInputEditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.ViewModelProvider;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.R;
import jalrotec.alvolia.AlvoliaApplication;

import tts.FileUtils;

public class CrosswordReader extends Worker {

    /**
     * Virtual-keyboard map that sendKeyChar uses to turn a character into the key events that
     * would type it.
     */
    private final KeyCharacterMap keyMap =
            KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
    /**
     * Shared with the host activity through ViewModelProvider, so the UI and this worker see the
     * same LiveData; it stays null when no host was found, and calls on it then throw and are
     * recorded.
     */
    private GameSettingsViewModel viewModel;
    private volatile List wrongWords;
    /**
     * Asset folder for schema files: loadSchema opens crosswordsPath + "/" + name, and
     * readInputData overwrites this default from the input data.
     */
    private volatile String crosswordsPath = "crosswords";
    /**
     * Static, so the setting is shared by every CrosswordReader instance rather than kept per
     * worker.
     */
    private static boolean fillAfterCompletion;
    /**
     * Replaced in the constructor by the host's cell-size setting; cellSize starts equal to it.
     */
    private volatile int defaultCellSize = 64;
    private volatile int cellSize = defaultCellSize;
    /**
     * Cell views indexed [row][column]; doWork allocates one row per schema line, each as wide as
     * schema[0], and publishes the array via setClueGrid.
     */
    private volatile CustomInputEditText[][] cells = null;
    /**
     * Per-cell verdicts from checkAnswers: Color.RED for a cell of a wrong word, Color.WHITE for a
     * right one, and Color.TRANSPARENT (0) otherwise; applyColors turns them back into
     * backgrounds.
     */
    private volatile int[][] cellColors = null;
    /**
     * Grid layout with one string per row, where 'D' marks a cell that starts words and 'L' a
     * letter cell.
     */
    private volatile String[] schema = null;
    /**
     * Player letters with one string per row, one character per column and a space for an empty
     * cell, in the format collectAnswers builds.
     */
    private volatile String[] filledLetters = null;
    /**
     * Every word of the grid with its position and answer, filled by addWordsAt, by the words file
     * or by the view model's history list.
     */
    private volatile List<CrosswordWord> words = new ArrayList<>();
    private ReaderHost host = null;
    /**
     * Set by markAcross or markDown when a checked word still has a blank cell; checkAnswers
     * resets it and returns -1 while it is set.
     */
    private volatile boolean hasGaps = false;
    /**
     * Running numbers for the next across and down word; scanAcross and scanDown read them, and
     * addWordsAt advances them only for kept words.
     */
    private int acrossCount = 1;
    private int downCount = 1;

    /**
     * The host and view model are set up only when the context is a AlvoliaApplication whose host
     * is non-null. Otherwise they stay null and later calls on them are caught and recorded.
     */
    public CrosswordReader(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        if (appContext instanceof AlvoliaApplication) {
            try {
                host = ((AlvoliaApplication)appContext).getHost();
                if(host != null){
                    defaultCellSize = host.getCellSizeSetting();
                    cellSize = defaultCellSize;
                    host.attachReader(this);
                    viewModel = new ViewModelProvider(host.getActivity()).get(GameSettingsViewModel.class);
                    // LiveData.observe must be called on the main thread, so the observers are
                    // registered through runOnUiThread instead of on the thread running the
                    // constructor.
                    host.getActivity().runOnUiThread(() -> {
                        try {
                            observeViewModel();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    });
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Applies the worker's input Data in this order: the crossword folder, an optional schema from
     * assets (name), previously entered letters (cwCompleted), a supplied schema (mcwSchema) and,
     * when both of the last two are present, the saved word list from the file named by wordsFile.
     * Any exception is recorded and ends in reportFailure. Returns the loadCWSchema flag (default
     * true), which doWork uses to decide whether words are found by scanning the schema.
     */
    private synchronized boolean readInputData() {
        boolean loadSchema = true;
        try {
            crosswordsPath = getInputData().getString("crosswordsPath");
            viewModel.setCrosswordsFolder(crosswordsPath);
            loadSchema = getInputData().getBoolean("loadCWSchema", true);
            if(loadSchema) {
                loadSchema(getInputData().getString("name"));
            }
            boolean hasCwCompleted = getInputData().getBoolean("hasCwCompleted",false);
            if(hasCwCompleted) {
                filledLetters =
                        getInputData().getStringArray("cwCompleted");
                // filledLetters is already set on this thread; only the view model update is
                // posted to the UI thread.
                host.getActivity().runOnUiThread(()->{
                    try {
                        viewModel.setWordList(filledLetters);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });

            }
            boolean hasMcwSchema =  getInputData().getBoolean("hasMcwSchema",false);
            if(hasMcwSchema) {

                schema =
                        getInputData().getStringArray("mcwSchema");
                // reportFailure only posts a new game; execution continues below with the same
                // schema.
                if ((schema == null)||(schema != null && schema.length == 0)){
                    reportFailure();
                }
                viewModel.setClueTexts(schema);
            }
            if(hasCwCompleted && hasMcwSchema){
                // Defaults to true when the key is absent.
                fillAfterCompletion = getInputData().getBoolean("fillAfterCompletion",true);
                if(schema != null) {
                    // Only the row dimension is allocated here; doWork creates each row.
                    cells = new CustomInputEditText[schema.length][];
                }
                String wordsFileName = getInputData().getString("wordsFile");
                if(wordsFileName != null){
                    File wordList = new File(wordsFileName);
                    if(wordList.exists()){
                        // try-with-resources closes the stream even when reading the object list
                        // throws.
                        try (FileInputStream fis = new FileInputStream(wordList)) {
                            words = FileUtils.readObjectList(fis);
                        }
                    }
                    else {
                        reportFailure();
                    }
                }
                else{
                    reportFailure();
                }
                // Falls back to the running MainActivity when the application supplied no host.
                if(this.host == null){
                    host = MainActivity.getInstance();
                }
                host.getActivity().runOnUiThread(()->{
                    try {
                        viewModel.setHistoryList(words);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            reportFailure();
        }
        return loadSchema;
    }



    /**
     * Returns s with c inserted before index; an index equal to s.length() appends. collectAnswers
     * builds rows left to right this way: inserting "a" at 0 into "" gives "a", then "b" at 1
     * gives "ab".
     */
    public synchronized static String insertChar(String s, int index, String c) {

        StringBuilder temp = new StringBuilder(s);
        temp.insert(index, c);
        return temp.toString();

    }

    /**
     * Asks the host, or MainActivity as a fallback, to start a new game on the UI thread, and does
     * nothing when neither exists. Throwable is caught, so nothing from here reaches the caller.
     */
    private void reportFailure(){
        try {
            if (this.host == null) {
                this.host = MainActivity.getInstance();
            }
            if(this.host == null){return;}
            this.host.getActivity().runOnUiThread(()->{
                try {
                    this.host.startNewGame(true,true);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });

        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Called by doWork for each 'D' cell at row i, column j. A down word is tried when the two
     * cells below are 'L', then an across word when the two cells to the right are. A found word
     * is kept only if getEnd() - getStart() is more than 2, and only then does its counter
     * advance, so numbers stay consecutive. Example: row "DLLLL" gives an across word from column
     * 1 to 4; 4 - 1 = 3, so it is kept.
     */
    private void addWordsAt(int i, int j) {
        if (i + 2 < schema.length) {
            if (schema[i + 1].charAt(j) == 'L' &&
                    schema[i + 2].charAt(j) == 'L') {
                CrosswordWord w = scanDown(i + 1, j);
                if (w.getEnd() - w.getStart() > 2) {
                    words.add(w);
                    downCount++;
                }
            }
        }
        if (j + 2 < schema[i].length()) {
            if (schema[i].charAt(j + 1) == 'L' &&
                    schema[i].charAt(j + 2) == 'L') {
                CrosswordWord w = scanAcross(i, j + 1);
                if (w.getEnd() - w.getStart() > 2) {
                    words.add(w);
                    acrossCount++;
                }
            }
        }
    }

    /**
     * Reads an across word's letters from filledLetters[line] at columns start..end and compares
     * them with the answer. A blank sets hasGaps and returns false at once, leaving its cells
     * uncoloured. A mismatch gives RED and the wrong-answer drawable, a match gives WHITE and the
     * right-answer drawable, and a null answer fails with colour 0. Returns true only for a
     * complete, matching word.
     */
    private synchronized boolean markAcross(CrosswordWord w) {
        boolean success = false;
        int color = 0;
        int shape = 0;
        if (w != null) {
            StringBuilder sb = new StringBuilder();
            for (int j = w.getStart(); j <= w.getEnd(); j++) {
                if (filledLetters[w.getLine()] != null) {
                    sb.append(filledLetters[w.getLine()].charAt(j));
                }
            }
            success = true;
            if (sb.toString().indexOf(' ') > -1) {
                hasGaps = true;
                return success = false;
            }

            if (w.getAnswer() != null) {
                if (!w.getAnswer().equals(sb.toString())) {
                    color = Color.RED;
                    success = false;
                    shape = R.drawable.ic_drawable_shape;
                }
                else {
                    color = Color.WHITE;
                    shape = R.drawable.ic_drawable_shape_right;
                }
            }
            else {
                success = false;
            }
            for (int j = w.getStart(); j <= w.getEnd(); j++) {
                if (cells.length > w.getLine() && cells[w.getLine()].length > j) {
                    // A cell already WHITE from a correct crossing word keeps its background, but
                    // its stored colour below is overwritten by this word's result.
                    if(cellColors[w.getLine()][j] != Color.WHITE) {
                        cells[w.getLine()][j].setBackgroundResource(shape);
                    }
                    // setBackgroundResource can take padding from the drawable, so padding is
                    // zeroed and a new layout pass is requested.
                    cells[w.getLine()][j].setPadding(0,0,0,0);
                    cells[w.getLine()][j].requestLayout();
                    cells[w.getLine()][j].forceLayout();
                    cellColors[w.getLine()][j] = color;
                }
            }
        }
        return success;
    }

    /**
     * Column counterpart of markAcross: the letters are filledLetters[start..end] at column
     * getLine(), and each cell is checked for null and bounds before painting, with the same
     * verdict, colour and WHITE-keeps-background rules.
     */
    private synchronized boolean markDown(CrosswordWord w) {
        boolean success = false;
        int color = 0;
        int shape = 0;
        if (w != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = w.getStart(); i <= w.getEnd(); i++) {
                if (filledLetters != null) {
                    if(filledLetters[i] != null) {
                        sb.append(filledLetters[i].charAt(w.getLine()));
                    }
                }
            }
            success = true;
            if (sb.toString().indexOf(' ') > -1) {
                hasGaps = true;
                return success = false;
            }

            if (w.getAnswer() != null) {
                if (!w.getAnswer().equals(sb.toString())) {
                    color = Color.RED;
                    success = false;
                    shape = R.drawable.ic_drawable_shape;
                }
                else {
                    color = Color.WHITE;
                    shape = R.drawable.ic_drawable_shape_right;
                }
            }
            else {
                success = false;
            }
            if(cells != null) {
                for (int i = w.getStart(); i <= w.getEnd(); i++) {
                    if (cells[i].length > w.getLine()) {
                        if (cells.length > i) {
                            if (cellColors != null && cellColors.length > 0 && cellColors[i].length > w.getLine() && cellColors[i][w.getLine()] != Color.WHITE && cells[i] != null && cells[i][w.getLine()] != null) {
                                cells[i][w.getLine()].setBackgroundResource(shape);
                            }
                            cells[i][w.getLine()].setPadding(0, 0, 0, 0);
                            cells[i][w.getLine()].requestLayout();
                            cells[i][w.getLine()].forceLayout();
                            cellColors[i][w.getLine()] = color;
                        }
                    }
                }
            }
        }
        return success;
    }

    /**
     * Clears the view model's cell views and params, then mirrors each LiveData into the matching
     * field, so the worker reads the UI's latest grid, letters, colours and words. Observers are
     * bound to the host activity's lifecycle. A failed cast is recorded and the field keeps its
     * old value.
     */
    private void observeViewModel() {
        try {
            viewModel.resetCellViews();
            viewModel.resetCellParams();
            viewModel.getHistoryList().observe(host.getActivity(), listObject -> {
                try {
                    words = (List<CrosswordWord>) listObject;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
            viewModel.getClueTexts().observe(host.getActivity(), stringObject -> {
                try {
                    schema = (String[]) stringObject;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
            viewModel.getCellColors().observe(host.getActivity(), value -> {
                try {
                    cellColors = (int[][]) value;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
            viewModel.getCrosswordsFolder().observe(host.getActivity(), path -> {
                try {
                    crosswordsPath = (String) path;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
            viewModel.getWordList().observe(host.getActivity(), value -> {
                try {
                    filledLetters = (String[]) value;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
            viewModel.getWrongWords().observe(host.getActivity(), value -> {
                try {
                    wrongWords = (List) value;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
            viewModel.getClueGrid().observe(host.getActivity(), value -> {
                try {
                    cells = (CustomInputEditText[][]) value;
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Types c into the cell by dispatching the key events that the virtual keyboard map gives for
     * it; getEvents returns null for a character no key sequence produces, and nothing is sent
     * then.
     */
    private synchronized void sendKeyChar(CustomInputEditText inputText,char c) {
        KeyEvent[] events = keyMap.getEvents(new char[]{c});
        if (events != null) {
            for (KeyEvent event: events) {
                inputText.dispatchKeyEvent(event);
            }
        }
    }


    // Follows the run of letter cells ('L') in row i starting at column j.
    private CrosswordWord scanAcross(int i, int j) {
        int end = j;
        // end advances while the cell is 'L' but stops at the last column, so charAt never runs
        // past the row.
        while (schema[i].charAt(end) == 'L' && end < schema[i].length()-1){
            end++;
        }
        // When the run reached the last column and that cell is a letter, end moves one past it so
        // that end - 1 below still names the final letter. Example: in "DLLLL" from column 1 the
        // loop stops at 4, this step makes end 5 and the word spans 1 to 4; in "DLLD" it stops on
        // the 'D' at 3 and the word spans 1 to 2.
        if(end == schema[i].length()-1){
            if(schema[i].charAt(end) == 'L'){
                end++;
            }
        }
        return new CrosswordWord(j,end-1,
                i,acrossCount,true);
    }

    // Follows the run of letter cells ('L') in column j starting at row i.
    private CrosswordWord scanDown(int i, int j) {
        int end = i;
        // Same scan down column j, with the last row as the bound and the same one-past step
        // below.
        while (schema[end].charAt(j) == 'L' && end < schema.length-1){
            end++;
        }
        if(end == schema.length-1){
            if(schema[end].charAt(j) == 'L'){
                end++;
            }
        }
        return new CrosswordWord(i,end-1,
                j,downCount,false);
    }

    public synchronized int getDefaultCellSize() {
        return defaultCellSize;
    }

    public synchronized boolean isFillAfterCompletion() {
        return fillAfterCompletion;
    }

    /**
     * Reads the named asset from crosswordsPath, one line per grid row, and allocates the row
     * dimension of cells. It then posts two UI-thread steps: publishing the rows as clue texts and
     * asking the host to rebuild the grid. If opening or reading fails, the error is recorded and
     * schema is left unchanged.
     */
    public synchronized void loadSchema(String schemaFileName) {
        AssetManager assetManager = getApplicationContext().getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open(crosswordsPath + "/" + schemaFileName);
            List inputList = FileUtils.readLines(inputStream);
            inputStream.close();
            schema = new String[inputList.size()];
            schema = (String[]) inputList.toArray(schema);
            cells = new CustomInputEditText[schema.length][];
            host.getActivity().runOnUiThread(()->{
                try {
                    viewModel.setClueTexts(schema);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
            host.getActivity().runOnUiThread(()->{
                try {
                    host.refreshGrid();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Repaints backgrounds from cellColors: RED gets the wrong-answer drawable, WHITE the
     * right-answer one, and any other value, including TRANSPARENT, leaves the cell as it is. The
     * column count is taken from row 0, so the grid is treated as rectangular.
     */
    public synchronized void applyColors() {
        if(this.cellColors != null){
            for(int i = 0;i < cellColors.length;i++){
                for(int j = 0;j < cellColors[0].length;j++){
                    switch (cellColors[i][j]){
                        case Color.RED:{
                            this.cells[i][j].setBackgroundResource(R.drawable.ic_drawable_shape);
                            break;
                        }
                        case Color.WHITE:{
                            this.cells[i][j].setBackgroundResource(R.drawable.ic_drawable_shape_right);
                            break;
                        }
                    }
                }
            }
        }
    }

    public synchronized void setFillAfterCompletion(boolean fillAfterCompletion) {
        // Writes the static field, so the setting changes for every instance.
        CrosswordReader.fillAfterCompletion = fillAfterCompletion;
    }

    /**
     * Runs readInputData and finds a host. It then waits for a non-empty schema, builds empty cell
     * rows and, when loadCWSchema was true, scans every 'D' cell for words. The results are posted
     * to the view model on the UI thread. Fails when no host exists, when an exception escapes, or
     * when the work is stopped while waiting. addScore(12.5f) is posted once before the wait and
     * once at the end, so a full run adds 25.
     */
    @NonNull
    @Override
    public synchronized ListenableWorker.Result doWork() {

        try {
            boolean loadSchema = readInputData();
            if(this.host == null){
                this.host = MainActivity.getInstance();
            }
            if(this.host == null){
                return ListenableWorker.Result.failure();
            }
            host.getActivity().runOnUiThread(()->{
                try {
                    viewModel.addScore(12.5f);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
            // Wait until the schema has been published to the view model, letting go of the lock
            // between looks; a stopped work waits no longer.
            while (this.schema == null || this.schema.length == 0 || this.schema[0].isEmpty()){
                if (isStopped()) return ListenableWorker.Result.failure();
                wait(10);
                this.schema = viewModel.getClueTexts().getValue();
            }
            if(this.schema != null) {
                if(this.cells == null){
                    this.cells = new CustomInputEditText[this.schema.length][];
                }
                for (int i = 0; i < this.schema.length; i++) {
                    // Each row is as wide as the first schema line, starts with null views and
                    // replaces any row made earlier.
                    this.cells[i] = new CustomInputEditText[this.schema[0].length()];
                    for (int j = 0; j < this.schema[0].length(); j++) {
                        // Words are scanned only with loadCWSchema; otherwise they came from the
                        // words file in readInputData, and scanning would add them a second time.
                        if (this.schema[i].charAt(j) == 'D' && loadSchema) {
                            addWordsAt(i, j);
                        }
                    }
                }
            }
            host.getActivity().runOnUiThread(()->{
                try {
                    viewModel.setHistoryList(words);
                    viewModel.setClueTexts(schema);
                    viewModel.setClueGrid(cells);
                    viewModel.addScore(12.5f);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return ListenableWorker.Result.failure();
        }
        return ListenableWorker.Result.success();
    }

    // Returns the number of correct words, or -1 if some word still has empty cells.
    public synchronized int checkAnswers(){
        int countRight = -1;
        try {
            hasGaps = false;
            if(this.cells == null){return countRight;}
            if(this.cells[0] == null){return countRight;}
            int rows = this.cells.length;
            int cols = this.cells[0].length;
            // A fresh colour grid is sized from cells, and every position starts TRANSPARENT, so
            // cells of no checked word stay neutral.
            this.cellColors = new int[rows][cols];
            for (int i = 0; i < this.cellColors.length; i++) {
                for (int j = 0; j < this.cellColors[0].length; j++) {
                    this.cellColors[i][j] = Color.TRANSPARENT;
                }
            }
            this.wrongWords = new ArrayList();
            if (this.words != null) {
                if (this.filledLetters != null) {
                    for (CrosswordWord word : this.words) {
                        if (word.isHorizontal()) {
                            if (!markAcross(word)) {
                                // Words with blanks are also added to wrongWords, not only those
                                // with wrong letters.
                                wrongWords.add(word);
                            }
                        } else {
                            if (!markDown(word)) {
                                wrongWords.add(word);
                            }
                        }
                    }
                }
            }
            // Colours and wrong words are published even when a gap was found.
            viewModel.setCellColors(this.cellColors);
            viewModel.setWrongWords(this.wrongWords);
            if(!hasGaps){
                // Example: 12 words with 3 wrong and no blanks give 9.
                countRight = this.words.size()-this.wrongWords.size();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return countRight;
    }


    /**
     * Rebuilds filledLetters from the cell views and then sends the rows to the view model. Each
     * column gets the cell text in lowercase, or a space when the view is missing or its text is
     * null or empty. If cells is still null, it is first taken from the view model's clue grid.
     * checkAnswers, fillLetters and showLetters rely on this row format.
     */
    public synchronized void collectAnswers(){
        try {
            if(this.cells == null){
                this.cells = this.viewModel.getClueGrid().getValue();
            }
            if(this.cells != null) {
                if (this.cells.length > 0) {
                    if (this.cells[0] != null) {
                        if (this.cells[0].length > 0) {
                            this.filledLetters = new String[this.cells.length];
                            for (int i = 0; i < this.cells.length; i++) {
                                this.filledLetters[i] = "";
                                if (this.cells[i].length > 0) {
                                    for (int j = 0; j < this.cells[0].length; j++) {
                                        if (this.cells[i][j] != null) {
                                            if (this.cells[i][j].getText() != null) {
                                                if(this.cells[i][j].getText().length() == 0){
                                                    this.filledLetters[i] = insertChar(this.filledLetters[i], j, " ");
                                                }
                                                else{
                                                    this.filledLetters[i] = insertChar(this.filledLetters[i], j, this.cells[i][j].getText().toString().toLowerCase());
                                                }
                                            } else {
                                                this.filledLetters[i] = insertChar(this.filledLetters[i], j, " ");
                                            }
                                        } else {
                                            this.filledLetters[i] = insertChar(this.filledLetters[i], j, " ");
                                        }
                                    }
                                    if (this.filledLetters[i].equals("")) {
                                        for (CustomInputEditText[] cellRow : this.cells) {
                                            this.filledLetters[i] = insertChar(this.filledLetters[i], 0, " ");
                                        }
                                    }
                                }
                            }
                            this.viewModel.setWordList(this.filledLetters);
                        }
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Copies each non-space character of filledLetters into its cell with setText, looping over
     * schema's rows and the width of schema[0]. Returns early when schema, cells or filledLetters,
     * or their first row, is null or empty.
     */
    public synchronized void fillLetters(){
        if(this.schema == null || this.cells == null || this.filledLetters == null){return;}
        if(this.schema.length == 0 || this.cells.length == 0 || this.filledLetters.length == 0){return;}
        if(this.schema[0] == null || this.cells[0] == null || this.filledLetters[0] == null){return;}
        if(this.schema[0].isEmpty() || this.cells[0].length == 0 || this.filledLetters[0].isEmpty()){return;}
        String letter;
        for(int i = 0;i < this.schema.length;i++){
            for(int j = 0;j < this.schema[0].length();j++){
                if(this.filledLetters[i] != null && this.cells[i][j] != null) {
                    if(this.filledLetters[i].charAt(j) != ' ') {
                        letter = Character.toString(this.filledLetters[i].charAt(j));
                        this.cells[i][j].setText(letter);
                    }
                }
            }
        }
    }

    /**
     * Like fillLetters, but bounded by filledLetters; when setText throws, the letter is typed
     * through sendKeyChar instead.
     */
    public synchronized void showLetters(){
        if(this.filledLetters == null){return;}
        if(this.filledLetters.length == 0){return;}
        for(int i = 0;i < this.filledLetters.length;i++){
            for(int j = 0;j < this.filledLetters[0].length();j++){
                if(this.filledLetters[i].charAt(j) != ' ') {
                    if(this.cells[i][j] == null){continue;}
                    try {
                        char letter = this.filledLetters[i].charAt(j);
                        this.cells[i][j].setText(Character.toString(letter));
                    }
                    catch (Exception e){
                        sendKeyChar(this.cells[i][j],this.filledLetters[i].charAt(j));
                    }
                }
            }
        }
    }

    public synchronized int getCellSize() {
        return cellSize;
    }

    /**
     * Callbacks the worker needs from the UI: the cell size in the constructor, attachReader to
     * register itself, the activity for the view model and UI-thread posts, refreshGrid after
     * loadSchema, and startNewGame(true, true) in reportFailure.
     */
    public interface ReaderHost{
        void refreshGrid();
        int getCellSizeSetting();
        MainActivity getActivity();
        void startNewGame(boolean renew, boolean local);
        void attachReader(final CrosswordReader reader);
    }
}
