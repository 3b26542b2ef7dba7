// Stand-in for the Mobile Ads SDK entry point (not served here): no ad network; initialize marks it ready and calls back at once on the caller's thread.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public final class MobileAds {
    /** Called once initialisation is done, with the state of each mediation adapter (none here). */
    public interface OnInitialized {
        void onInitialized(Map<String, String> adapterStates);
    }

    private static volatile boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitialized listener) {
        initialized = true;
        if (listener != null) {
            // The Mobile Ads SDK passes an InitializationStatus to its completion listener,
            // whereas this passes an empty map.
            listener.onInitialized(Collections.emptyMap());
        }
    }

    /** Test hook: whether initialize was called. */
    public static boolean isInitialized() {
        return initialized;
    }
}
