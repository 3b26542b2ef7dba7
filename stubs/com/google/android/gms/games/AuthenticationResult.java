// Stand-in for the Play Games authentication result (not served here).
package com.google.android.gms.games;

public final class AuthenticationResult {
    private final boolean authenticated;

    public AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    /** Whether the player is signed in. */
    public boolean isAuthenticated() {
        return authenticated;
    }
}
