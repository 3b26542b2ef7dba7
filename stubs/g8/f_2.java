// Stand-in for the consent (UMP) entry points (not served here): there are no forms to show; each form call counts and calls back at once with a null error.
package g8;

import android.app.Activity;
import android.content.Context;

public final class f_2 {
    public interface OnFormDismissed {
        void onFormDismissed(c_2.Error error);
    }

    private static int consentFormCount;
    private static int privacyFormCount;

    private f_2() {
    }

    public static c_2 a(Context context) {
        return c_2.INSTANCE;
    }

    /** Loads and shows the consent form if one is required; none is, so it only calls back. */
    public static void b(Activity activity, OnFormDismissed listener) {
        synchronized (f_2.class) {
            consentFormCount++;
        }
        listener.onFormDismissed(null);
    }

    /** Shows the privacy options form. */
    public static void c(Activity activity, OnFormDismissed listener) {
        synchronized (f_2.class) {
            privacyFormCount++;
        }
        listener.onFormDismissed(null);
    }

    /** Test hook: how many times b (consent form if required) was called. */
    public static synchronized int getConsentFormRequestCount() {
        return consentFormCount;
    }

    /** Test hook: how many times the privacy options form (c) was opened. */
    public static synchronized int getPrivacyFormCount() {
        return privacyFormCount;
    }
}
