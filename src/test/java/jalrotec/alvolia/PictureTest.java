/*
 * Robolectric tests of MainActivity's picture features: clue-cell thumbnails on the board, the
 * picture and word shown when a clue is tapped, the word list in the navigation host, and the
 * text-to-speech sound button. Each test starts the app through AppDriver, drives views directly
 * with synthetic touches or performClick, and waits with AppDriver.idleUntil for loads that finish
 * later. Requested paths are checked against AppDriver.pictures().getServed(). Connectivity is
 * faked on the shadow ConnectivityManager, so setOnline has to be called before the step whose
 * network check it should change.
 */
package jalrotec.alvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.gridlayout.widget.GridLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crossword.ui.ImageAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.CrosswordWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {
    /**
     * Takes every LinearLayout child of the board as a clue cell whose first child is its
     * ImageView; a LinearLayout with anything else first would fail the cast. The order is the
     * board's child order, so get(0) is the first clue cell laid out.
     */
    private static List<ImageView> cluePictures(MainActivity activity) {
        GridLayout board = AppDriver.board(activity);
        List<ImageView> pictures = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            if (board.getChildAt(i) instanceof LinearLayout) pictures.add((ImageView) ((LinearLayout) board.getChildAt(i)).getChildAt(0));
        }
        return pictures;
    }

    /**
     * Clues in the order of the state's word list, used to check served thumbnail paths and that a
     * shown or spoken word belongs to this puzzle.
     */
    private static List<String> clues(MainActivity activity) {
        List<String> clues = new ArrayList<>();
        for (CrosswordWord word : activity.getState().getWords()) clues.add(word.getClue());
        return clues;
    }

    /** A tap: press, a small move and release. */
    private static void touch(View view) {
        // All three events share one down time so they form one gesture. Going through
        // dispatchTouchEvent lets a touch listener on the view see them, which performClick would
        // bypass.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 2, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 2, 1, 0));
    }

    /**
     * Both conditions are needed: a snackbar image that is visible but still has no drawable does
     * not count. The result of idleUntil is returned so callers can assert it.
     */
    private static boolean pictureShown(MainActivity activity) {
        return AppDriver.idleUntil(() -> activity.getSnackbarImage().getVisibility() == View.VISIBLE
                && activity.getSnackbarImage().getDrawable() != null);
    }

    /**
     * Offline clears the active network, so ConnectivityManager reports none; online installs a
     * connected Wi-Fi NetworkInfo. Only checks made after the call see the change.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The word list: the RecyclerView that the navigation host's ImageFragment shows. */
    private static RecyclerView wordList(MainActivity activity) {
        // Walks down through first children until it reaches a RecyclerView; a first child that is
        // neither a ViewGroup nor the list would make the cast fail.
        View view = activity.findViewById(R.id.fragment);
        while (!(view instanceof RecyclerView)) view = ((ViewGroup) view).getChildAt(0);
        return (RecyclerView) view;
    }

    @Test
    public void clueCellsCarryTheirWordsThumbnails() {
        MainActivity activity = AppDriver.start().get();
        List<ImageView> pictures = cluePictures(activity);
        // Every clue image must get a drawable first; then each clue must have been requested
        // under thumbnails/eng/, so the thumbnails come from the picture server.
        assertTrue(AppDriver.idleUntil(() -> pictures.stream().allMatch(picture -> picture.getDrawable() != null)));
        for (String clue : clues(activity)) assertTrue(clue, AppDriver.pictures().getServed().contains("thumbnails/eng/" + clue));
    }

    @Test
    public void touchingAClueShowsItsPictureAndInHintModeItsWordWhichIsTracked() {
        MainActivity activity = AppDriver.start().get();
        // With hints on, the snackbar text shows the word, which the test reads back as the word
        // that was requested and tracked.
        activity.setHintEnabled(true);
        touch(cluePictures(activity).get(0));
        assertTrue(pictureShown(activity));
        String word = activity.getSnackbarText().getText().toString();
        assertTrue(word, clues(activity).contains(word));
        // The full picture is requested by word under eng/, while thumbnails are requested by clue
        // under thumbnails/eng/.
        assertTrue(AppDriver.pictures().getServed().contains("eng/" + word));
        // The tracker holds exactly this one word, so a single tap records it once.
        assertEquals(List.of(word), ((AlvoliaApplication) activity.getApplication()).getWordTracker().getWords());
        assertEquals(View.VISIBLE, activity.getCancelFab().getVisibility());

        // Cancelling hides the picture and brings back the main fab, which the cancel fab had
        // replaced.
        activity.getCancelFab().performClick();
        assertEquals(View.GONE, activity.getSnackbarImage().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());

        // Going offline before the second tap makes that tap show the internet message instead of
        // a picture.
        setOnline(false);
        touch(cluePictures(activity).get(1));
        AppDriver.assertShows(activity, activity.getString(R.string.internet));
        assertEquals(View.GONE, activity.getSnackbarImage().getVisibility());
    }

    @Test
    public void aHintPictureMissingOnTheServerEndsItsProgress() {
        MainActivity activity = AppDriver.start().get();
        // commit writes synchronously, so the tap that follows already uses the missing path under
        // the test server's address.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(AlvoliaApplication.PICTURE_SERVER, AppDriver.pictures().getAddress() + "/missing").commit();
        touch(cluePictures(activity).get(0));
        // Checked at once after the tap, before any idling; the failed load must then still hide
        // the bar.
        assertEquals(View.VISIBLE, activity.getProgressBar().getVisibility());
        assertTrue(AppDriver.idleUntil(() -> activity.getProgressBar().getVisibility() == View.GONE));
    }

    @Test
    public void choosingAWordInTheListFocusesItsFirstCellAndShowsItsPicture() {
        MainActivity activity = AppDriver.start().get();
        RecyclerView list = wordList(activity);
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() > 0));
        assertEquals(activity.getState().getWords().size(), list.getAdapter().getItemCount());
        // The word's clue picture is found as the 2x2 clue block before its first cell.
        int index = 0;
        CrosswordWord word = null;
        GridLayout board = AppDriver.board(activity);
        for (; word == null; index++) {
            CrosswordWord candidate = activity.getState().getWords().get(index);
            String block = candidate.isHorizontal() ? (candidate.getLine() - 1) + "_" + (candidate.getStart() - 2)
                    : (candidate.getStart() - 2) + "_" + (candidate.getLine() - 1);
            if (board.findViewWithTag(block) != null) word = candidate;
        }
        // The for loop increments index once more after the match, hence the minus one.
        int position = index - 1;
        // A holder exists only once its row is laid out, so the test scrolls to it and waits
        // before clicking.
        list.scrollToPosition(position);
        assertTrue(AppDriver.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click focuses the first cell of the chosen word, in AppDriver.cellsOf order.
        assertTrue(AppDriver.cellsOf(activity, word).get(0).hasFocus());
        assertTrue(pictureShown(activity));
        assertTrue(AppDriver.pictures().getServed().contains("eng/" + word.getAnswer()));
    }

    @Test
    public void offlineAtStartTheRetryDialogReloadsTheList() {
        setOnline(false);
        MainActivity activity = AppDriver.start().get();
        // Starting offline opens a dialog; getLatestDialog returns the last one shown.
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        RecyclerView list = wordList(activity);
        AppDriver.idleUntil(() -> list.getChildCount() > 0);
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.thumbnail_image);
        // While offline the first row's thumbnail stays empty.
        assertNull(thumbnail.getDrawable());
        setOnline(true);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list and its first row are looked up again on every poll rather than reusing the
        // earlier references.
        assertTrue(AppDriver.idleUntil(() -> ((ImageView) wordList(activity).getChildAt(0).findViewById(R.id.thumbnail_image)).getDrawable() != null));

        // Offline, a holder bound to another word drops the thumbnail it showed.
        setOnline(false);
        RecyclerView.ViewHolder holder = wordList(activity).findViewHolderForAdapterPosition(0);
        ((ImageAdapter) wordList(activity).getAdapter()).onBindViewHolder((ImageAdapter.ImageViewHolder) holder, 1);
        assertNull(((ImageView) holder.itemView.findViewById(R.id.thumbnail_image)).getDrawable());
    }

    @Test
    public void theSoundButtonDecidesWhetherAWordIsSpoken() {
        // US English is made available before start so the speech manager can use it for this
        // puzzle.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        MainActivity activity = AppDriver.start().get();
        TextToSpeech speech = ((AlvoliaApplication) activity.getApplication()).getTtsManager().getTts();
        // The test calls the stored init listener itself with SUCCESS so the manager finishes its
        // setup.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // With a condition that is true at once, the call serves only for the idling AppDriver
        // does before checking.
        AppDriver.idleUntil(() -> true);
        View sound = activity.findViewById(R.id.fab_sound);
        assertEquals(View.VISIBLE, sound.getVisibility());

        // Sound starts off: the picture is shown but nothing is spoken.
        touch(cluePictures(activity).get(0));
        assertTrue(pictureShown(activity));
        assertNull(shadowOf(speech).getLastSpokenText());
        activity.getCancelFab().performClick();

        // One click turns sound on, which the icon shows as volume up; the next shown word is
        // spoken as a clue of this puzzle.
        sound.performClick();
        assertEquals(R.drawable.ic_baseline_volume_up_24, shadowOf(((ImageView) sound).getDrawable()).getCreatedFromResId());
        touch(cluePictures(activity).get(1));
        assertTrue(pictureShown(activity));
        assertTrue(clues(activity).contains(shadowOf(speech).getLastSpokenText()));
    }

    @Test
    public void theSoundButtonHidesWhenTheLanguageHasNoVoice() {
        // Only French gets a voice, so after init the sound button of the English puzzle is
        // hidden.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        MainActivity activity = AppDriver.start().get();
        shadowOf(((AlvoliaApplication) activity.getApplication()).getTtsManager().getTts()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(AppDriver.idleUntil(() -> activity.findViewById(R.id.fab_sound).getVisibility() == View.GONE));
    }
}
