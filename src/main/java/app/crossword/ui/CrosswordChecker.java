/*
 * Checks the letters typed into a crossword grid against the expected words and marks each word's
 * cells right or wrong. Observers registered from the constructor keep the input cells and the
 * word list in step with a shared GameSettingsViewModel. updateAnswers snapshots the typed text
 * row by row. countCorrectWords then paints every across or down word from that snapshot and sends
 * the cell states and failed words back to the view model, so updateAnswers must run first.
 */
package app.crossword.ui;

import android.graphics.Color;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.ViewModelProvider;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.R;
import jalrotec.alvolia.controller.works.CrosswordReader;

import model.CrosswordWord;

import ui.CustomInputEditText;

import app.alvolia.data.GameSettingsViewModel;

public class CrosswordChecker {
  public interface ActivityProvider {
    MainActivity getActivity();
  };
  private volatile CustomInputEditText[][] cells = null;
  private volatile boolean incomplete = false;
  private GameSettingsViewModel viewModel;
  private volatile String[] answers = null;
  /**
   * Per-cell result of the last check: 0, Color.RED or Color.WHITE; each countCorrectWords call
   * rebuilds it.
   */
  private volatile int[][] cellStates = null;
  private volatile List<CrosswordWord> words = new ArrayList<>();
  private volatile List<CrosswordWord> invalidWords;
  private ActivityProvider activityProvider;

  public CrosswordChecker(MainActivity host) {
    try {
      viewModel =
          new ViewModelProvider(host).get(GameSettingsViewModel.class);
      activityProvider = host;
      // LiveData.observe must be called on the main thread, so the registration is posted there.
      host.getActivity().runOnUiThread(() -> {
        try {
          observeLiveData();
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
        }
      });
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  /**
   * Checks one across word at row getLine(), columns getStart() to getEnd() inclusive. An unfilled
   * cell sets incomplete and returns false before any painting. The text must equal getWord()
   * exactly, and answers are lowercased, so only a lowercase stored word can match. A null stored
   * word counts as wrong, and its cells' backgrounds are set to resource 0.
   */
  private synchronized boolean paintAcross(CrosswordWord cw) {
    boolean correct = false;
    if (cw != null) {
      StringBuilder sb = new StringBuilder();
      for (int i = cw.getStart(); i <= cw.getEnd(); i++) {
        if (answers[cw.getLine()] != null) {
          sb.append(answers[cw.getLine()].charAt(i));
        }
      }
      String userAnswer = sb.toString();
      // A space marks a cell that has not been filled in yet
      int position = userAnswer.indexOf(32);
      if (position > -1) {
        incomplete = true;
        return false;
      }
      int ic = 0;
      int color = 0;
      if (cw.getWord() != null) {
        if (!cw.getWord().equals(sb.toString())) {
          correct = false;
          ic = R.drawable.ic_drawable_shape;
          color = Color.RED;
        } else {
          correct = true;
          ic = R.drawable.ic_drawable_shape_right;
          color = Color.WHITE;
        }
      }
      for (int i = cw.getStart(); i <= cw.getEnd(); i++) {
        if (cells.length > cw.getLine() && cells[cw.getLine()].length > i) {
          // Color.WHITE is 0xFFFFFFFF, which is -1, so a cell already marked by a correct crossing
          // word keeps its right-answer shape. Its state below still takes this word's colour: a
          // correct across word followed by a wrong down word leaves the right shape with a RED
          // state.
          if (cellStates[cw.getLine()][i] != -1)
            cells[cw.getLine()][i].setBackgroundResource(ic);
          cells[cw.getLine()][i].setPadding(0, 0, 0, 0);
          cells[cw.getLine()][i].requestLayout();
          cells[cw.getLine()][i].forceLayout();
          cellStates[cw.getLine()][i] = color;
        }
      }
    }
    return correct;
  }

  /**
   * Same as paintAcross for a down word: getLine() is the column, and each row from getStart() to
   * getEnd() gives one character.
   */
  private synchronized boolean paintDown(CrosswordWord cw) {
    boolean correct = false;
    if (cw != null) {
      StringBuilder sb = new StringBuilder();
      for (int i = cw.getStart(); i <= cw.getEnd(); i++) {
        if (answers != null && answers[i] != null) {
          sb.append(answers[i].charAt(cw.getLine()));
        }
      }
      String userAnswer = sb.toString();
      // A space marks a cell that has not been filled in yet
      int position = userAnswer.indexOf(32);
      if (position > -1) {
        incomplete = true;
        return false;
      }
      int ic = 0;
      int color = 0;
      if (cw.getWord() != null) {
        if (!cw.getWord().equals(sb.toString())) {
          correct = false;
          ic = R.drawable.ic_drawable_shape;
          color = Color.RED;
        } else {
          correct = true;
          ic = R.drawable.ic_drawable_shape_right;
          color = Color.WHITE;
        }
      }
      if (cells != null) {
        for (int i = cw.getStart(); i <= cw.getEnd(); i++) {
          if (cells[i].length > cw.getLine() && cells.length > i) {
            if (cellStates != null &&
                cellStates.length > 0 && cellStates[i].length > cw.getLine()) {
              if (cellStates[i][cw.getLine()] != -1) {
                if (cells[i] != null && cells[i][cw.getLine()] != null
                   )
                  cells[i][cw.getLine()].setBackgroundResource(ic);
              }
            }

            cells[i][cw.getLine()].setPadding(0, 0, 0, 0);
            cells[i][cw.getLine()].requestLayout();
            cells[i][cw.getLine()].forceLayout();

            cellStates[i][cw.getLine()] = color;
          }
        }
      }
    }
    return correct;
  }

  /**
   * The activity is the lifecycle owner, so both observers stop when it is destroyed.
   */
  private void observeLiveData() {
    viewModel.getClueGrid().observe(activityProvider.getActivity(), data -> {
      try {
        cells = data;
      } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    });
    viewModel.getHistoryList().observe(activityProvider.getActivity(), data -> {
      try {
        words = data;
      } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    });
  }

  // Returns the number of correctly answered words, or -1 if the grid is not completely filled in.
  public synchronized int countCorrectWords() {
    try {
      incomplete = false;
      if (cells != null && cells[0] != null) {
        // The width comes from row 0, so all rows are assumed to be as wide as the first.
        cellStates = new int[cells.length][cells[0].length];
        for (int i = 0; i < cellStates.length; i++) {
          for (int j = 0; j < cellStates[0].length; j++) {
            cellStates[i][j] = 0;
          }
        }
        List<CrosswordWord> wordList = this.words;
        invalidWords = new ArrayList<>();
        if (wordList != null && answers != null) {
          for (CrosswordWord cw : wordList) {
            if (cw.isHorizontal()) {
              if (!paintAcross(cw)) {
                invalidWords.add(cw);
              }
            } else {
              if (!paintDown(cw)) {
                invalidWords.add(cw);
              }
            }
          }
        }
        viewModel.setCellColors(cellStates);
        viewModel.setWrongWords(invalidWords);
        // Example: 12 words with 3 failing and none unfilled gives 9. One word with a blank cell
        // makes the result -1, though the other words are still painted.
        return incomplete ? -1 : wordList.size() - invalidWords.size();
      }
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
    return -1;
  }

  /**
   * Builds one string per row. Each cell adds its lowercased text at column j through
   * CrosswordReader.insertChar, or a space when the cell or its text is null or empty. The result
   * is published with setWordList.
   */
  public synchronized void updateAnswers() {
    try {
      if (cells == null)
        cells = viewModel.getClueGrid().getValue();
      if (cells != null && cells.length > 0 && cells[0] != null &&
          cells[0].length > 0) {
        answers = new String[cells.length];
        String answer;
        for (int i = 0; i < cells.length; i++) {
          answer = "";
          if (cells[i].length > 0) {
            for (int j = 0; j < cells[0].length; j++) {
              if (cells[i][j] == null ||
                  cells[i][j]
                      .getText() == null)
                answer = CrosswordReader.insertChar(answer, j, " ");
              else if (cells[i][j].getText()
                      .length() ==
                  0) {
                answer = CrosswordReader.insertChar(answer, j, " ");
              } else {
                answer = CrosswordReader.insertChar(
                    answer, j,
                    cells[i][j].getText()
                        .toString()
                        .toLowerCase());
              }
            }
            // A row that produced nothing gets one space inserted per grid row.
            if (answer.isEmpty())
              for (CustomInputEditText[] ignored : cells) {
                answer = CrosswordReader.insertChar(answer, 0, " ");
              }
          }
          answers[i] = answer;
        }
        viewModel.setWordList(answers);
      }
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }
}
