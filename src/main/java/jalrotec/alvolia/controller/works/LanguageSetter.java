/*
 * Shuts down the app's TtsManager, waits for a delay taken from the "getInterval" input (500 ms by
 * default), then sets the TTS locale to the one the host reports.
 */
package jalrotec.alvolia.controller.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

import jalrotec.alvolia.AlvoliaApplication;

import tts.TtsManager;

public class LanguageSetter extends Worker {

    /**
     * Static, so all instances share one provider, and each constructor replaces it.
     */
    private static LocaleProvider localeProvider;
    private TtsManager localeManager;

    public interface LocaleProvider {
        Locale getLocale();
    }

    public LanguageSetter(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        if (context instanceof AlvoliaApplication) {
            try {
                AlvoliaApplication appContext = (AlvoliaApplication) context;
                localeProvider = appContext.getHost();
                localeManager = appContext.getTtsManager();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }


    /**
     * Waits on this worker's own monitor with a timeout. Nothing shown notifies it, so it returns
     * after delay ms or on interrupt; a delay of 0 waits with no timeout, and a negative one
     * throws, which doWork records.
     */
    private synchronized void pause(int delay) {
        try {
            this.wait(delay);
        } catch (InterruptedException ignored) {
        }
    }


    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        try {
            int delay = getInputData().getInt("getInterval", 500);
            localeManager.shutdown();
            this.pause(delay);
            localeManager.setLocale(localeProvider.getLocale());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Success is returned even when a step above threw and was recorded.
        return ListenableWorker.Result.success();
    }
}
