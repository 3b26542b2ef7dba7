/*
 * Builds one single-letter input field for each 'L' position in the clue rows held by the shared
 * GameSettingsViewModel, then hands the fields and their grid layout params back to that view
 * model. The constructor reads the host's cell size, gets the view model and registers a rows
 * observer on the UI thread. doWork reads the current rows and walks them in row-major order with
 * a running index. On the UI thread it then adds to the score, removes the observer and pushes the
 * grid, views and params.
 */
package jalrotec.alvolia.controller.works;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.gridlayout.widget.GridLayout;

import java.util.concurrent.ConcurrentHashMap;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.alvolia.ui.KeyHandler;
import app.alvolia.ui.TextWatcherListener;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.AlvoliaApplication;

import app.alvolia.data.GameSettingsViewModel;

import ui.CustomInputEditText;

public class EditTextCreator extends Worker {
  /**
   * Views keyed by the running position index, so the entry for a view and the entry for its
   * params share a key; both maps are cleared at the start of each doWork.
   */
  private final ConcurrentMap<Integer, View> views;
  private final ConcurrentMap<Integer, GridLayout.LayoutParams> layoutParams;
  /**
   * Default size, kept when the constructor cannot reach a host.
   */
  private volatile int cellHeight = 64;
  private volatile int cellWidth = 64;
  /**
   * Jagged grid: each row array is as wide as the first row, but only 'L' positions get a field,
   * so every other slot stays null.
   */
  private volatile CustomInputEditText[][] cells;
  private final InputFilter[] inputFilters;
  private EditTextHost host;
  /**
   * Incremented once per visited position before the 'L' test and never reset, so in one run the
   * cell at (i, j) gets i * width + j + 1; with width 5, (1, 2) gets 8.
   */
  private Integer index = 0;
  private volatile String[] rows;
  private GameSettingsViewModel viewModel;
  private AlvoliaApplication app;
  /**
   * Kept so doWork can remove exactly the observer this worker registered.
   */
  private Observer<String[]> rowsObserver;
  public interface EditTextHost {
    MainActivity getActivity();

    int getCellHeight();

    int getCellWidth();

    void startNewGame(boolean previous, boolean isLastWin);
  }

  public EditTextCreator(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
    // One shared filter array limits every cell to a single character.
    inputFilters = new InputFilter[] {new InputFilter.LengthFilter(1)};
    views = new ConcurrentHashMap<>();
    layoutParams = new ConcurrentHashMap<>();
    try {
      // Only an application context provides a host; with any other context the host-dependent
      // fields stay null and the default sizes remain.
      if(context instanceof AlvoliaApplication){
        app = (AlvoliaApplication) context;
        host = app.getHost();
        cellHeight = host.getCellHeight();
        cellWidth = host.getCellWidth();
        viewModel = new ViewModelProvider(host.getActivity()).get(GameSettingsViewModel.class);
        // LiveData observers must be added on the main thread, so registration is posted there.
        host.getActivity().runOnUiThread(() -> {
          try {
            observeRows();
          } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
          }
        });
      }else return;
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  /**
   * Copies each new clue-rows value into the volatile field, so a later doWork can use rows that
   * arrive after construction.
   */
  private void observeRows() {
    if (viewModel != null) {
      viewModel.getClueTexts().observe(host.getActivity(), rowsObserver = s -> {
        try {
          rows = (String[])s;
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
        }
      });
    }
  }

  /**
   * Fetches the host if the constructor did not get one; synchronized so two callers cannot both
   * fetch it at once.
   */
  private synchronized void ensureHost(){
    if(host == null && app != null){
      host = app.getHost();
    }
  }

  /**
   * Passes the grid and the same map instances to the view model from the UI thread.
   */
  private void pushToViewModel() {
    try {
      host.getActivity().runOnUiThread(() -> {
        try {
          viewModel.setClueGrid(cells);
          viewModel.mergeCellViews(views);
          viewModel.mergeCellParams(layoutParams);
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
        }
      });
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  /**
   * Asks the host on the UI thread to start a new game with both flags true; catching Throwable
   * keeps this path from throwing.
   */
  private void notifyFailure(){
    try {
      ensureHost();
      host.getActivity().runOnUiThread(()->{
        try {
          host.startNewGame(true, true);
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
        }
      });
    } catch (Throwable e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  /**
   * Polls every 100 microseconds until the host exposes an activity, ignoring interrupts, because
   * the field needs an activity to be built.
   */
  private void createCell(int i, int j) {
    while(host.getActivity() == null){
      try {
        TimeUnit.MICROSECONDS.sleep(100);
      } catch (InterruptedException e) {
        //do nothing
      }
    }
    CustomInputEditText edit = null;
    try{
      edit = new CustomInputEditText(host.getActivity());
    }catch (Exception e){
      // keep retrying until the cell view can be created
      while(edit == null) {
        try {
          Thread.sleep(10);
          edit = new CustomInputEditText(host.getActivity());
        } catch (Exception ignored) {
        }
      }
    }
    // The tag is the zero-based position i * width + j; with width 5, (1, 2) has index 8 and tag
    // 7.
    edit.setTag(index - 1);
    edit.setVisibility(View.VISIBLE);
    edit.setSingleLine();
    edit.setText("", TextView.BufferType.EDITABLE);
    edit.setMinWidth(cellWidth);
    edit.setMinHeight(cellHeight);
    edit.setOnKeyListener(new KeyHandler(host.getActivity()));
    edit.setBackgroundColor(Color.WHITE);
    edit.setTextColor(Color.BLACK);
    edit.setPadding(0, 0, 0, 0);
    edit.setLineSpacing(0, 1);
    edit.setLetterSpacing(0);
    edit.setClickable(true);
    edit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    edit.setFilters(inputFilters);
    edit.addTextChangedListener(new TextWatcherListener(edit,host.getActivity()));
    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
    // A single-cell span at row i, column j, sized to one cell.
    layoutParams.rowSpec = GridLayout.spec(i);
    layoutParams.columnSpec = GridLayout.spec(j);
    layoutParams.width = cellWidth;
    layoutParams.height = cellHeight;
    layoutParams.setGravity(Gravity.NO_GRAVITY);
    layoutParams.setMargins(1, 1, 1, 1);
    // The field goes into the grid and into both maps under the same index.
    cells[i][j] = edit;
    this.views.put(index, edit);
    this.layoutParams.put(index, layoutParams);
  }

  @Override
  public ListenableWorker.Result doWork() {
    try {
      views.clear();
      layoutParams.clear();
      try {
        // If this read throws, notifyFailure asks the host for a new game, and the loop below uses
        // whatever rows the observer last stored.
        rows = (String[])viewModel.getClueTexts().getValue();
      }catch (Throwable e){
        notifyFailure();
      }
      // The loop keeps the rows it starts with, whatever the observer stores meanwhile.
      final String[] rows = this.rows;
      if (rows != null) {
        cells = new CustomInputEditText[rows.length][0];
        for (int i = 0; i < rows.length; i++) {
          // The width comes from the first row, so every row must be at least that long; a shorter
          // one throws in charAt and the run returns failure. A null first row builds no cells and
          // leaves index unchanged.
          if(rows[0] != null) {
            cells[i] = new CustomInputEditText[rows[0].length()];
            for (int j = 0; j < rows[0].length(); j++) {
              index = index + 1;
              if (rows[i].charAt(j) == 'L') {
                createCell(i, j);
              }
            }
          }
        }
      }
      ensureHost();
      host.getActivity().runOnUiThread(() -> {
        try {
          // Removing the observer here stops later clue changes from reaching this worker's rows
          // field.
          viewModel.addScore(6.25f);
          viewModel.getClueTexts().removeObserver(rowsObserver);
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
        }
      });
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
      return ListenableWorker.Result.failure();
    }
    // Reached only when the try block finished, so results are pushed only on success.
    pushToViewModel();
    return ListenableWorker.Result.success();
  }
}
