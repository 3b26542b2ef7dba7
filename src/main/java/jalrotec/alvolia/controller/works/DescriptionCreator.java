/*
 * Worker that turns the grid's word list into per-cell clue texts. On the UI thread, observeData
 * keeps gridRows in step with the view model's clue texts and takes the current word list once.
 * doWork then runs buildDescriptions, which fills a flat rows × columns array by appending each
 * word's clue to the cell just before its first letter, records the word under that cell's key,
 * and posts both to the view model. Afterwards doWork flags loading, removes the observer and
 * marks the descriptions as ready.
 */
package jalrotec.alvolia.controller.works;

import model.CellKey;
import model.CrosswordWord;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.alvolia.data.GameSettingsViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.ConcurrentHashMap;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.AlvoliaApplication;

public class DescriptionCreator extends Worker {
    /**
     * Taken once from the view model's history list when observeData runs, and not updated after
     * that.
     */
    private volatile List<CrosswordWord> words;
    /**
     * Only the row count and the width of row 0 are used.
     */
    private volatile String[] gridRows;
    /**
     * Flat clue array with one entry per cell, at index row * width + column.
     */
    private String[] descriptions = null;
    private GameSettingsViewModel viewModel;
    private DescriptionHost host;
    /**
     * Kept so doWork can remove this same observer when it finishes.
     */
    private Observer<String[]> rowsObserver;

    /**
     * The host is taken from AlvoliaApplication. The grid-row observer is registered on the UI
     * thread.
     */
    public DescriptionCreator(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {

        super(appContext, workerParams);
        try {
            if (appContext instanceof AlvoliaApplication) {
                host = ((AlvoliaApplication)appContext).getHost();
                viewModel = new ViewModelProvider(host.getActivity()).get(GameSettingsViewModel.class);
                host.getActivity().runOnUiThread(()->{
                    try {
                        observeData();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    // Appends the clue text to the grid cell at column x, row y.
    private void appendDescription(int x,int y,String d, boolean horizontal) {
        if (gridRows != null && d != null && gridRows.length > 0 && gridRows[0] != null) {
            // Example: width 10, column 3, row 2 gives index 23. A cell that starts both a down
            // and an across word gets both clues joined with no separator.
            descriptions[y * gridRows[0].length() + x] += d;
        }
    }

    private void appendAcross(CrosswordWord w) {
        // The clue goes in the cell before the first letter, which in CrosswordReader's schema is
        // the 'D' cell that starts the word.
        appendDescription(w.getStart() - 1, w.getLine(), w.getClue(),true);
    }

    private void appendDown(CrosswordWord w) {
        appendDescription(w.getLine(), w.getStart() - 1, w.getClue(),false);
    }

    private void observeData() {
        viewModel.getClueTexts().observe(host.getActivity(), rowsObserver = stringObject -> {
            try {
                // Waits while buildDescriptions runs, so its rows keep one size.
                synchronized (this) {
                    gridRows = (String[]) stringObject;
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
        words = viewModel.getHistoryList().getValue();
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        try {
            buildDescriptions();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return ListenableWorker.Result.failure();
        }
        host.setLoading(true);
        host.getActivity().runOnUiThread(()->{
            try {
                // LiveData.removeObserver must run on the main thread, as the registration did.
                viewModel.getClueTexts().removeObserver(rowsObserver);
                viewModel.addScore(6.25f);
                viewModel.setDescriptionsReady(Boolean.valueOf(true));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
        return ListenableWorker.Result.success();
    }

    public synchronized void buildDescriptions() {
        // When no rows have arrived yet, nothing is built or published.
        if (gridRows == null) {return;}
        if (gridRows.length > 0 && gridRows[0] != null) {
            descriptions = new String[gridRows.length * gridRows[0].length()];
            for (int i = 0; i < gridRows.length * gridRows[0].length(); i++) {
                this.descriptions[i] = "";
            }
            // Keys are row-first CellKeys of each clue cell, matching the descriptions index.
            ConcurrentMap progressMap = new ConcurrentHashMap<CellKey,CrosswordWord>();
            for (CrosswordWord w : this.words) {
                if (w.isHorizontal()) {
                    progressMap.put(new CellKey(w.getLine(),w.getStart() - 1),w);
                    appendAcross(w);
                } else {
                    progressMap.put(new CellKey(w.getStart() - 1,w.getLine()),w);
                    appendDown(w);
                }
            }
            host.getActivity().runOnUiThread(()->{
                try {
                    viewModel.mergeProgressMap(progressMap);
                    viewModel.setAnswers(descriptions);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }
    }


    public interface DescriptionHost{
        void setLoading(boolean loading);
        MainActivity getActivity();
    }
}
