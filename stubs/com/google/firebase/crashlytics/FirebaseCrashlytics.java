// Stand-in for Firebase Crashlytics (not served here): keeps recorded exceptions in memory and prints nothing.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks log, setCustomKey and setUserId of Firebase Crashlytics, so only recordException is
 * offered.
 */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private static final List<Throwable> recorded = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        synchronized (recorded) {
            recorded.add(throwable);
        }
    }

    /** Test hook: a copy of every exception recorded so far, oldest first. */
    public static List<Throwable> getRecorded() {
        synchronized (recorded) {
            return new ArrayList<>(recorded);
        }
    }

    /** Test hook: forgets the recorded exceptions. */
    public static void clearRecorded() {
        synchronized (recorded) {
            recorded.clear();
        }
    }
}
