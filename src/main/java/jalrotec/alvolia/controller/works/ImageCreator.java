/*
 * Builds the clue-image cells for each 'D' position: a LinearLayout wrapping a black
 * ShapeableImageView that carries a hint touch listener. A 2x2 block of 'D' cells becomes one view
 * spanning two rows and two columns. The constructor gets the view model and the current rows. On
 * the UI thread it then observes rows and the progress map and fills the word map from the history
 * list. doWork loads rows, walks the grid in row-major order with a running index, places cells,
 * adds to the score and pushes views and params to the view model.
 */
package jalrotec.alvolia.controller.works;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.gridlayout.widget.GridLayout;

import java.util.concurrent.ConcurrentHashMap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.alvolia.ui.HintTouchListener;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.AlvoliaApplication;

import model.CellKey;
import model.CrosswordWord;

import app.alvolia.data.GameSettingsViewModel;

public class ImageCreator extends Worker {
  private final ConcurrentMap<Integer, View> views;
  private final ConcurrentMap<Integer, GridLayout.LayoutParams> layoutParams;
  private ImageHost host;
  /**
   * History words keyed by their hashCode.
   */
  private final ConcurrentMap<Integer, CrosswordWord> images;
  /**
   * Both counters start at 1 and move only in updateCounters.
   */
  private int horizontalCounter;
  private int verticalCounter;
  /**
   * Positions covered by a 2x2 block placed at their top-left neighbour; placeCell skips them. The
   * skip-list set orders elements without a comparator, so CellKey must be Comparable.
   */
  private final ConcurrentSkipListSet<CellKey> linkedCells;
  private volatile String[] rows;
  /**
   * Filled from the progress-map observer; cells with an owner leave the counters alone. Entries
   * are only added, never removed, here.
   */
  private final ConcurrentMap<CellKey, CrosswordWord> owners;
  private GameSettingsViewModel viewModel;
  private volatile int cellHeight = 64;
  private volatile int cellWidth = 64;
  private Integer index = 0;
  private AlvoliaApplication app;

  public interface ImageHost {
    MainActivity getActivity();

    int getCellHeight();

    int getCellWidth();
  }

  public ImageCreator(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
    this.views = new ConcurrentHashMap<>();
    this.layoutParams = new ConcurrentHashMap<>();
    images = new ConcurrentHashMap<>();
    linkedCells = new ConcurrentSkipListSet<>();
    owners = new ConcurrentHashMap<>();
    horizontalCounter = 1;
    verticalCounter = 1;
    if (context instanceof AlvoliaApplication) {
      app = (AlvoliaApplication) context;
      try {
        host = app.getHost();
        viewModel = new ViewModelProvider(host.getActivity()).get(GameSettingsViewModel.class);
        // Read directly so doWork has rows even before the observer fires.
        rows = (String[]) viewModel.getClueTexts().getValue();
        host.getActivity().runOnUiThread(()->{
            try {
              observeData();
            } catch (Exception e) {
              FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
        cellHeight = host.getCellHeight();
        cellWidth = host.getCellWidth();
      } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }
  }

  private void observeData() {
    try {
      if (viewModel != null) {
        viewModel.getClueTexts().observe(host.getActivity(), s -> {
          try {
            rows = (String[])s;
          } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
          }
        });
        LiveData<Map<CellKey, CrosswordWord>> progressData = viewModel.getProgressMap();
        progressData.observe(host.getActivity(), owners::putAll);
        // Words are stored under their hashCode, but getAcrossWord and getDownWord look them up by
        // imageKey. A lookup finds a word only when its hashCode equals 31*counter+direction. A
        // null history value throws here and is recorded.
        for (CrosswordWord word : (List<CrosswordWord>) viewModel.getHistoryList().getValue()) {
          images.put(word.hashCode(), word);
        }
      }
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  private ShapeableImageView createImageView(int i, int j, CellKey key, int X, int Y) {
    ShapeableImageView resultView = new ShapeableImageView(host.getActivity());
    // The id is 1_000_000 * i + j, e.g. (2, 3) gives 2000003; it is unique while j stays below a
    // million.
    resultView.setId(1_000_000 * i + j);
    resultView.setVisibility(View.VISIBLE);
    resultView.setBackgroundColor(Color.BLACK);
    resultView.setPadding(0, 0, 0, 0);
    // The hint gets the zero-based position i * width + j, with width taken from the first row;
    // with width 10, (2, 3) gives 23.
    resultView.setOnTouchListener(new HintTouchListener(key, i * rows[0].length() + j, host.getActivity()));
    resultView.setForegroundGravity(Gravity.NO_GRAVITY);
    resultView.setMinimumWidth(X);
    resultView.setVisibility(View.VISIBLE);
    resultView.setMinimumHeight(Y);
    resultView.setEnabled(true);
    resultView.setClickable(true);
    resultView.setAdjustViewBounds(true);
    resultView.setScrollBarSize(0);
    resultView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    return resultView;
  }

  private LinearLayout createLayout(int i, int j, CellKey key, int X, int Y) {
    LinearLayout layout = new LinearLayout(host.getActivity());
    layout.setOrientation(LinearLayout.HORIZONTAL);
    layout.setVisibility(View.VISIBLE);
    // The tag names the position, e.g. "2_3".
    layout.setTag(i + "_" + j);
    layout.setGravity(Gravity.NO_GRAVITY);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(X, Y);
    layoutParams.width = X;
    layoutParams.height = Y;
    layoutParams.gravity = Gravity.BOTTOM;
    layout.setForegroundGravity(Gravity.BOTTOM);
    layout.addView(createImageView(i, j, key, X, Y), layoutParams);
    return layout;
  }

  /**
   * Each pass either rereads rows or supplies the missing view model or host, then retries; the
   * loop ends only with non-empty rows or when neither a host nor the application is available.
   */
  private void loadRows() {
    rows = viewModel != null ? viewModel.getClueTexts().getValue() : null;
    while (rows == null || rows.length == 0) {
      if (viewModel != null)
        rows = (String[]) viewModel.getClueTexts().getValue();
      else if (host != null) {
        viewModel = new ViewModelProvider(host.getActivity()).get(GameSettingsViewModel.class);
      } else if (app != null) {
        host = app.getHost();
        viewModel = new ViewModelProvider(host.getActivity()).get(GameSettingsViewModel.class);
      } else break;
    }
  }

  private CrosswordWord getAcrossWord(int horizontal) {
    // With counter 3 the across key is 31 * 3 + 1 = 94 and the down key is 93.
    int key = imageKey(horizontal, true);
    return images.get(key);
  }

  // key under which a word is stored: counter and direction combined
  private int imageKey(int counter, boolean isHorizontal) {
    return 31 * counter + (isHorizontal ? 1 : 0);
  }

  private CrosswordWord getDownWord(int vertical) {
    int key = imageKey(vertical, false);
    return images.get(key);
  }

  /**
   * Only unowned cells move the counters. A counter advances when the next two cells below (down)
   * or to the right (across) are letter cells and the word stored under that counter spans more
   * than 2 by getEnd() - getStart().
   */
  private void updateCounters(int i, int j, CellKey key) {
    if (owners.get(key) == null) {
      // The i + 2 bound keeps rows[i + 2] in range; with 3 rows only i = 0 can pass.
      if (i + 2 < rows.length && rows[i + 1].charAt(j) == 'L' && rows[i + 2].charAt(j) == 'L') {
        CrosswordWord downWord = getDownWord(verticalCounter);
        if (downWord != null && downWord.getEnd() - downWord.getStart() > 2) {
          verticalCounter++;
        }
      }
      if (j + 2 < rows[i].length()
          && rows[i].charAt(j + 1) == 'L'
          && rows[i].charAt(j + 2) == 'L') {
        CrosswordWord acrossWord = getAcrossWord(horizontalCounter);
        if (acrossWord != null && acrossWord.getEnd() - acrossWord.getStart() > 2) {
          horizontalCounter++;
        }
      }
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

  private void placeCell(int i, int j) {
    CellKey key = new CellKey(i, j);
    LinearLayout layout;
    // A cell already covered by a 2x2 block gets no view of its own.
    if (!linkedCells.contains(key)) {
      // The right, lower and diagonal neighbours must all be clue cells for a 2x2 block.
      if (i + 1 < rows.length
          && j + 1 < rows[i].length()
          && rows[i].charAt(j + 1) == 'D'
          && rows[i + 1].charAt(j) == 'D'
          && rows[i + 1].charAt(j + 1) == 'D') {
        // Twice the cell size in each direction, e.g. 64 becomes 128.
        layout = createLayout(i, j, key, cellWidth * 2, cellHeight * 2);
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.rowSpec = GridLayout.spec(i, 2);
        layoutParams.columnSpec = GridLayout.spec(j, 2);
        layoutParams.width = cellWidth * 2;
        layoutParams.height = cellHeight * 2;
        layoutParams.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, 0);
        // The block is stored under its top-left position's index; the three covered positions
        // store nothing.
        views.put(index, layout);
        this.layoutParams.put(index, layoutParams);
        linkedCells.add(new CellKey(i + 1, j));
        linkedCells.add(new CellKey(i, j + 1));
        linkedCells.add(new CellKey(i + 1, j + 1));
      } else {
        // Counters are checked only for single cells, never for 2x2 blocks.
        updateCounters(i, j, key);
        layout = createLayout(i, j, key, cellWidth, cellHeight);
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.rowSpec = GridLayout.spec(i);
        layoutParams.columnSpec = GridLayout.spec(j);
        // Wrap content, so the grid cell takes its size from the inner layout's cellWidth by
        // cellHeight.
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, 0);
        views.put(index, layout);
        this.layoutParams.put(index, layoutParams);
      }
    }
  }

  @Override
  public ListenableWorker.Result doWork() {
    try {
      loadRows();
      for (int i = 0; i < rows.length; i++) {
        // The width comes from the first row, so shorter rows throw and the run returns failure.
        for (int j = 0; j < rows[0].length(); j++) {
          index = index + 1;
          if (rows[i].charAt(j) == 'D') {
            placeCell(i, j);
          }
        }
      }
      // The score update is posted before the push, so it runs first on the UI thread.
      host.getActivity().runOnUiThread(() -> {
        try {
          viewModel.addScore(6.25f);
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
