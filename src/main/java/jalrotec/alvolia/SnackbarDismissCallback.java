/*
 * Shows a rewarded ad, or starts loading one, each time a correctness snackbar from MainActivity
 * closes, whatever the dismissal event. The work is posted to the activity's UI thread, and errors
 * are recorded.
 */
package jalrotec.alvolia;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

class SnackbarDismissCallback extends Snackbar.Callback {
    final MainActivity activity;

    SnackbarDismissCallback(final MainActivity activity) {
        super();
        this.activity = activity;
    }

        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            // start ads
            activity.runOnUiThread(() -> {
                try {
                    activity.showInterstitial();
                }catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }
    }
