/*
 * Shows a picture, an optional label and speech for a crossword cell when it is tapped.
 * HintTouchListener keeps a copy of the progress map from GameSettingsViewModel, which a LiveData
 * observer refreshes. On a tap release it looks up the word for its cell or a neighbouring cell,
 * falling back to the answers array at its index. It passes the chosen text to a lazily created
 * HintView, which loads a picture through Glide into the activity's snackbar image, scales it,
 * swaps the floating buttons and lays out the bottom sheet again. HintHost is the set of activity
 * services both classes call.
 */
package app.alvolia.ui;

import static android.util.TypedValue.COMPLEX_UNIT_MM;

import model.CellKey;
import model.CrosswordFiller;
import model.CrosswordWord;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import app.alvolia.data.GameSettingsViewModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.concurrent.ConcurrentHashMap;

import java.net.URLEncoder;
import java.util.concurrent.ConcurrentMap;

import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.R;
import jalrotec.alvolia.AlvoliaApplication;

public class HintTouchListener implements View.OnTouchListener {
    private CellKey position;
    private HintHost host;
    /**
     * Holds a copy of the view model's progress map, keyed by cell, and is replaced wholesale on
     * every emission.
     */
    private final ConcurrentMap<CellKey, CrosswordWord> hints = new ConcurrentHashMap<>();
    /**
     * This is the position in the answers array used when no clue is found for the cell or its
     * neighbours. It must lie within the array's bounds, or the tap only records an exception.
     */
    private Integer index;
    private GameSettingsViewModel viewModel;
    /**
     * Created on the first tap release rather than in the constructor, then reused for every later
     * tap on this cell.
     */
    private HintView hintView;

    /**
     * When activity is null the host comes from MainActivity.getInstance(). Any exception is
     * recorded rather than thrown, so construction always returns a listener, possibly with no
     * observer attached.
     */
    public HintTouchListener(CellKey position, Integer index, MainActivity activity) {
        try {
            this.position = position;
            this.host = activity == null ? MainActivity.getInstance() : activity;
            this.index = index;
            viewModel = new ViewModelProvider(this.host.getActivity()).get(GameSettingsViewModel.class);
            if (this.host != null && this.host.getActivity() != null && viewModel != null && viewModel.getProgressMap() != null) {
                // The observer is registered through runOnUiThread because LiveData.observe must
                // be called on the main thread. The activity is the lifecycle owner, so updates
                // stop when it is destroyed.
                this.host.getActivity().runOnUiThread(() -> {
                    try {
                        viewModel.getProgressMap().observe(this.host.getActivity(), map -> {
                            try {
                                // Clearing first drops cells that are absent from the new map, so
                                // stale words are not kept.
                                hints.clear();
                                hints.putAll(map);
                            } catch (Exception h) {
                                FirebaseCrashlytics.getInstance().recordException(h);
                            }
                        });
                    } catch (Throwable t) {
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                });
            }
        } catch (Exception h) {
            FirebaseCrashlytics.getInstance().recordException(h);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // A tap acts once, on its release.
            if (event.getAction() != MotionEvent.ACTION_UP) return false;
            if (hintView == null) hintView = new HintView(host);
            // A picture that is visible or still loading blocks a new hint, so the tap is ignored
            // until the image is hidden.
            if (hintView.isShowing()) return false;
            if (!host.isOnline()) {
                host.showMessage(R.string.internet);
                return false;
            }
            String[] answers = viewModel.getAnswers().getValue();
            boolean labelMode = host.isHintEnabled();
            // Fall back to the neighbouring cells when the touched one has no word
            CrosswordWord word = hints.get(position);
            if (word == null) {
                // The order matters: the right neighbour, then the cell below, then the cell
                // diagonally below-right, and the first hit wins. For example, a tap at (2,3)
                // checks (2,3), (2,4), (3,3) and then (3,4).
                word = hints.get(new CellKey(position.getRow(), position.getColumn() + 1));
                if (word == null) {
                    word = hints.get(new CellKey(position.getRow() + 1, position.getColumn()));
                    if (word == null) {
                        word = hints.get(new CellKey(position.getRow() + 1, position.getColumn() + 1));
                    }
                }
            }
            // A word with a null clue also falls through to the answers array. If answers is null
            // nothing is shown, though performClick still runs.
            if (word != null && word.getClue() != null) {
                hintView.showHint(labelMode, word.getClue());
            } else if (answers != null) {
                hintView.showHint(labelMode, answers[index]);
            }
            // performClick keeps accessibility click handling in step with the tap. The method
            // still returns false, so the view's own touch handling proceeds.
            v.performClick();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * These are the activity services used by the listener and by HintView; MainActivity
     * implements the interface, since the constructor assigns one to a HintHost field.
     */
    public interface HintHost {
        void showMessage(int resourceId);

        MainActivity getActivity();

        CrosswordFiller getSettings();

        boolean isTablet();

        ProgressBar getProgressBar();

        FloatingActionButton getSoundFab();

        boolean isOnline();

        boolean isHintEnabled();

        FloatingActionButton getFab();
    }

    public static class HintView {
        private final HintTouchListener.HintHost host;
        private AppCompatImageView imageView = null;
        /**
         * Set before the picture request starts and cleared at the end of a successful showImage
         * or when the load fails. isShowing counts it as showing.
         */
        private boolean loading = false;

        public HintView(HintHost host) {
            this.host = host;
            // The picture view is the activity's one, so a hint shown for any cell counts.
            imageView = host.getActivity().getSnackbarImage();
        }

        /**
         * Reuses the activity's snackbar text view rather than creating one. The text size is in
         * millimetres: 5 on tablets and 10 otherwise.
         */
        private AppCompatTextView createLabel(String title) {
            AppCompatTextView textView = host.getActivity().getSnackbarText();
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(Color.BLUE);
            textView.setTextSize(COMPLEX_UNIT_MM, host.isTablet() ? 5 : 10);
            textView.requestLayout();
            return textView;
        }

        /**
         * requestLayout schedules a layout pass and forceLayout marks the sheet dirty, so the pass
         * measures it again after the image and buttons change.
         */
        private synchronized void relayout() {
            ConstraintLayout bottomSheet = host.getActivity().getBottomSheet();
            bottomSheet.requestLayout();
            bottomSheet.forceLayout();
        }

        public synchronized void showHint(boolean label, String title) {
            try {
                // For the language code "fil" only the first character is upper-cased, so "bahay"
                // becomes "Bahay"; other languages keep the title as given.
                if (title != null && !title.isEmpty() && host.getSettings().getLanguage().equals("fil")) {
                    title = title.substring(0, 1).toUpperCase() + title.substring(1);
                }
                // A null or empty title returns before the progress bar or the loading flag are
                // touched, so isShowing is unchanged.
                if (title == null || title.isEmpty()) {
                    return;
                }
                // The URL-encoded title is placed in a path under the current language, and that
                // path passes through the application's pictureAddress before Glide loads it.
                String picture = "https://cdn.example/images/" + host.getSettings().getLanguage() + "/" + URLEncoder.encode(title) + ".jpg";
                // The scale is reset to 1 so that a shrink applied to an earlier picture does not
                // carry over to this one.
                imageView = host.getActivity().getSnackbarImage();
                imageView.setScaleX(1.0f);
                imageView.setScaleY(1.0f);
                // The flag is set before the request starts, so isShowing blocks further taps
                // during the download.
                loading = true;
                host.getProgressBar().setVisibility(View.VISIBLE);
                Glide.with(host.getActivity())
                        .load(((AlvoliaApplication) host.getActivity().getApplication()).pictureAddress(picture))
                        .into(new CustomTarget() {
                                      @Override
                                      public void onResourceReady(Object resource, Transition transition) {
                                          showImage((Drawable) resource, transition);
                                      }

                                      @Override
                                      public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                          // On failure only the spinner and the flag are reset,
                                          // and the image view keeps its previous state.
                                          host.getProgressBar().setVisibility(View.GONE);
                                          loading = false;
                                      }

                                      @Override
                                      public void onLoadCleared(@Nullable Drawable placeholder) {
                                          try {
                                              // Cancels Glide's requests for the image view when
                                              // this target is released; any error here is
                                              // swallowed.
                                              Glide.with(host.getActivity()).clear(imageView);
                                          } catch (Exception ignore) {
                                          }
                                      }

                                      // Puts the loaded drawable into the image view, scales it to
                                      // fit, swaps the floating buttons and lays out the sheet
                                      // again.
                                      public void showImage(Drawable resource, Transition transition) {
                                          try {
                                              host.getProgressBar().setVisibility(View.GONE);
                                              if (imageView.getVisibility() != View.VISIBLE) {
                                                  imageView.setVisibility(View.VISIBLE);
                                              }
                                              imageView.setImageDrawable(resource);
                                              int height = host.getActivity().getHeight();
                                              int intrinsicHeight = resource.getIntrinsicHeight();
                                              // Shrink the picture to at most 80% of the screen height
                                              if (intrinsicHeight > height * 8 / 10) {
                                                  float scale = height * 8 / 10 / (float) intrinsicHeight;
                                                  imageView.setScaleX(scale);
                                                  imageView.setScaleY(scale);
                                              }
                                              // While a picture is shown, the main fab is made
                                              // invisible and the cancel fab appears. The sound
                                              // fab is hidden only if it was visible, and
                                              // setSoundFabHidden records that this view hid it.
                                              FloatingActionButton secondaryButton = host.getFab();
                                              if (secondaryButton != null) {
                                                  secondaryButton.setVisibility(View.INVISIBLE);
                                              }
                                              FloatingActionButton soundFab = host.getSoundFab();
                                              if (soundFab != null && soundFab.getVisibility() == View.VISIBLE) {
                                                  host.getActivity().setSoundFabHidden(true);
                                                  soundFab.setVisibility(View.INVISIBLE);
                                              }
                                              FloatingActionButton cancelFab = host.getActivity().getCancelFab();
                                              if (cancelFab != null) {
                                                  cancelFab.setVisibility(View.VISIBLE);
                                              }
                                              relayout();
                                              loading = false;
                                          } catch (Exception e) {
                                              FirebaseCrashlytics.getInstance().recordException(e);
                                              // The exception is recorded, and the offline message
                                              // is shown only when the host reports no connection.
                                              if (!host.isOnline()) {
                                                  host.showMessage(R.string.internet);
                                              }
                                          }
                                      }
                                  }
                        );

                Application app = host.getActivity().getApplication();
                // Only in label mode is the title shown as text and recorded by the word tracker.
                if (label) {
                    createLabel(title).forceLayout();
                    if (app instanceof AlvoliaApplication) {
                        ((AlvoliaApplication) app).getWordTracker().track(title);
                    }
                }
                // The word is spoken as its picture shows, when the sound button allows speech.
                if (app instanceof AlvoliaApplication) {
                    ((AlvoliaApplication) app).getTtsManager().speak(title);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        public boolean isShowing() {
            // Since && binds tighter than ||, this is true when the image view exists and is
            // visible, or whenever a load is in progress.
            return imageView != null && imageView.getVisibility() == View.VISIBLE || loading;
        }
    }
}
