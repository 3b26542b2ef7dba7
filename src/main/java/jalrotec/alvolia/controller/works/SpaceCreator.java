/*
 * Builds a plain black View, sized to one cell, for each ' ' position in the clue rows and hands
 * the views and their grid params to the shared view model. The constructor gets the view model
 * and cell size and registers a rows observer on the UI thread. doWork loads rows, walks them in
 * row-major order with a running index, then on the UI thread adds to the score, removes the
 * observer and pushes the results.
 */
package jalrotec.alvolia.controller.works;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.gridlayout.widget.GridLayout;

import java.util.concurrent.ConcurrentHashMap;

import java.util.concurrent.ConcurrentMap;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.AlvoliaApplication;

import app.alvolia.data.GameSettingsViewModel;

/**
 * Worker that adds an empty black view for each ' ' position in the clue rows.
 */
public class SpaceCreator extends Worker {
  /**
   * Keyed by the 1-based row-major position; the same key is used in layoutParams for the matching
   * params.
   */
  private final ConcurrentMap<Integer, View> views;
  private final ConcurrentMap<Integer, GridLayout.LayoutParams> layoutParams;
  private SpaceHost host;
  private volatile String[] rows;
  private volatile int cellHeight = 64;
  private volatile int cellWidth = 64;
  private Integer index = 0;
  private GameSettingsViewModel viewModel;
  private AlvoliaApplication app;
  /**
   * Kept so doWork removes exactly this observer.
   */
  private Observer<String[]> rowsObserver;
  public interface SpaceHost {
    MainActivity getActivity();

    int getCellHeight();

    int getCellWidth();
  }
  public SpaceCreator(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
    views = new ConcurrentHashMap<>();
    layoutParams = new ConcurrentHashMap<>();
    try {
      if(context instanceof AlvoliaApplication) {
        app = (AlvoliaApplication) context;
        host = app.getHost();
        viewModel = new ViewModelProvider(host.getActivity()).get(GameSettingsViewModel.class);
        host.getActivity().runOnUiThread(() -> {
          try {
            observeRows();
          } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
          }
        });
        cellHeight = host.getCellHeight();
        cellWidth = host.getCellWidth();
      }
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }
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
   * Loops until rows are non-empty, supplying the missing view model or host between reads. It
   * stops early only when neither a host nor the application is available; synchronized so two
   * callers cannot both run it at once.
   */
  private synchronized void loadRows() {
    while (rows == null || rows.length == 0) {
      if (viewModel != null) rows = (String[]) viewModel.getClueTexts().getValue();
      else if (host != null)
        viewModel = new ViewModelProvider(host.getActivity()).get(GameSettingsViewModel.class);
      else if(app != null){
        host = app.getHost();
        viewModel = new ViewModelProvider(host.getActivity()).get(GameSettingsViewModel.class);
      } else break;
    }
  }
  private void pushToViewModel() {
    host.getActivity().runOnUiThread(() -> {
      try {
        viewModel.mergeCellViews(views);
        viewModel.mergeCellParams(layoutParams);
      } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    });
  }
  private void createSpace(int i, int j) {
    // If no host was obtained, the activity instance serves as host.
    if (host == null) host = MainActivity.getInstance();
    View space = new View(host.getActivity());
    space.setVisibility(View.VISIBLE);
    space.setBackgroundColor(Color.BLACK);
    space.setMinimumHeight(cellHeight);
    space.setMinimumWidth(cellWidth);
    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
    layoutParams.rowSpec = GridLayout.spec(i);
    layoutParams.columnSpec = GridLayout.spec(j);
    // One cell's size, as the letter cells have: a plain View would fill the width it is offered.
    layoutParams.width = cellWidth;
    layoutParams.height = cellHeight;
    layoutParams.setGravity(Gravity.NO_GRAVITY);
    // One-pixel margins on every side, matching the letter cells, so the grid gaps line up.
    layoutParams.setMargins(1, 1, 1, 1);
    views.put(index, space);
    this.layoutParams.put(index, layoutParams);
  }

  @Override
  public ListenableWorker.Result doWork() {
    try {
      loadRows();
      // The loop keeps the rows it starts with, whatever the observer stores meanwhile.
      final String[] rows = this.rows;
      if (rows != null) {
        for (int i = 0; i < rows.length; i++) {
          if(rows[0] != null) {
            for (int j = 0; j < rows[0].length(); j++) {
              // Counts every visited position, not only spaces, so keys follow the same row-major
              // numbering the letter-cell worker uses; with width 4, (1, 2) gets 7.
              index = index + 1;
              if (rows[i].charAt(j) == ' ') {
                createSpace(i, j);
              }
            }
          }
        }
      }
      host.getActivity().runOnUiThread(() -> {
        try {
          viewModel.addScore(6.25f);
          // Stops later clue changes from reaching this worker's rows field.
          viewModel.getClueTexts().removeObserver(rowsObserver);
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
        }
      });
      pushToViewModel();
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
      return ListenableWorker.Result.failure();
    }
    return ListenableWorker.Result.success();
  }
}
