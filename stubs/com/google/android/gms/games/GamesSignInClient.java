// Stand-in for the Play Games sign-in client (not served here): no sign-in service; the player stays signed out unless a test signs them in, and each signIn() is counted.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesSignInClient {
    private static volatile boolean signedIn;
    private static int signInCount;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedIn));
    }

    /** Starts sign-in: there is no service to ask, so it answers with the current state. */
    public Task<AuthenticationResult> signIn() {
        synchronized (GamesSignInClient.class) {
            signInCount++;
        }
        // Play Games' signIn can prompt the player and sign them in, but this one never changes
        // the signed-in state.
        return isAuthenticated();
    }

    /** Test hook: marks the player signed in or out. */
    public static void setSignedIn(boolean value) {
        signedIn = value;
    }

    /** Test hook: how many times signIn was started. */
    public static synchronized int getSignInCount() {
        return signInCount;
    }
}
