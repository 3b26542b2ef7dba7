/*
 * An Application that gives WorkManager a default configuration on demand and is the lookup point
 * for workers: the activity and its filler are fetched from MainActivity's static instance on each
 * call, while the speech manager and the word tracker live here for the process.
 */
package jalrotec.alvolia;

import android.app.Application;

import androidx.preference.PreferenceManager;
import androidx.work.Configuration;

import java.util.ArrayList;
import java.util.List;

import model.CrosswordFiller;
import tts.TtsManager;

/**
 * The application: it hands the running MainActivity, its word filler and the speech manager to the
 * workers, which get this class as their context.
 */
public class AlvoliaApplication extends Application implements Configuration.Provider {
    /**
     * Null until setTtsManager is called.
     */
    private TtsManager ttsManager;
    private final WordTracker wordTracker = new WordTracker();

    /** The words whose hints were shown as text. */
    public static class WordTracker {
        /**
         * Only touched inside the synchronized methods, so tracking and copying from different
         * threads do not overlap.
         */
        private final List<String> words = new ArrayList<>();

        public synchronized void track(String word) {
            words.add(word);
        }

        public synchronized List<String> getWords() {
            // A copy, so callers can iterate it while others keep tracking.
            return new ArrayList<>(words);
        }
    }

    /** The setting that points the picture addresses at another server, such as one on this machine. */
    public static final String PICTURE_SERVER = "picture_server";

    /** The given picture address, or the same path on the server that PICTURE_SERVER names. */
    public String pictureAddress(String address) {
        final String server = PreferenceManager.getDefaultSharedPreferences(this).getString(PICTURE_SERVER, null);
        return server == null ? address : server + address.replaceFirst("^https://[^/]+", "");
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public MainActivity getMainActivity() {
        return MainActivity.getInstance();
    }

    /** The running activity, the host of every worker. */
    public MainActivity getHost() {
        return MainActivity.getInstance();
    }

    public CrosswordFiller getCrosswordFiller() {
        MainActivity activity = MainActivity.getInstance();
        // Null while no activity instance exists.
        return activity != null ? activity.getSettings() : null;
    }

    public TtsManager getTtsManager() {
        return ttsManager;
    }

    public void setTtsManager(TtsManager ttsManager) {
        this.ttsManager = ttsManager;
    }

    public WordTracker getWordTracker() {
        return wordTracker;
    }
}
