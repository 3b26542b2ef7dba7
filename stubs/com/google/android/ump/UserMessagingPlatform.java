// Stand-in for the consent (UMP) entry points (not served here): there are no forms to show; each form call counts and calls back at once with a null error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(ConsentInformation.FormError error);
    }

    private static int consentFormCount;
    private static int privacyFormCount;

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return ConsentInformation.INSTANCE;
    }

    /** Loads and shows the consent form if one is required; none is, so it only calls back. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        synchronized (UserMessagingPlatform.class) {
            consentFormCount++;
        }
        listener.onConsentFormDismissed(null);
    }

    /** Shows the privacy options form. */
    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        synchronized (UserMessagingPlatform.class) {
            privacyFormCount++;
        }
        // Shows nothing, unlike UMP, which displays the privacy options form before calling back.
        listener.onConsentFormDismissed(null);
    }

    /** Test hook: how many times loadAndShowConsentFormIfRequired was called. */
    public static synchronized int getConsentFormRequestCount() {
        return consentFormCount;
    }

    /** Test hook: how many times the privacy options form was opened. */
    public static synchronized int getPrivacyFormCount() {
        return privacyFormCount;
    }
}
