// Stand-in for Firebase Analytics (not served here): sends nothing, keeps the last consent map it was given.
package com.google.firebase.analytics;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Lacks logEvent and the other logging calls of Firebase Analytics, so only consent can be set.
 */
public final class FirebaseAnalytics {
    public enum ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private volatile Map<ConsentType, ConsentStatus> consent = Collections.emptyMap();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent = Collections.unmodifiableMap(new HashMap<>(consentSettings));
    }

    /** Test hook: the consent map last given to setConsent (empty before the first call). */
    public static Map<ConsentType, ConsentStatus> getConsent() {
        return INSTANCE.consent;
    }
}
