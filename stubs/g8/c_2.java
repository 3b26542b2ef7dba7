// Stand-in for the consent (UMP) information (not served here): no consent server; answers NOT_REQUIRED and canRequestAds() == true unless a test sets otherwise.
package g8;

import android.app.Activity;

public final class c_2 {
    /** Whether a privacy options entry point must be offered. */
    public enum c_3 { UNKNOWN, NOT_REQUIRED, REQUIRED }

    /** An error of a consent request or form. */
    public static final class Error {
        private final String message;

        public Error(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface OnUpdated {
        void onUpdated();
    }

    public interface OnUpdateFailed {
        void onUpdateFailed(Error error);
    }

    static final c_2 INSTANCE = new c_2();

    private static volatile boolean canRequestAds = true;
    private static volatile c_3 requirementStatus = c_3.NOT_REQUIRED;

    private c_2() {
    }

    /** Nothing to fetch: calls onUpdated on the caller's thread before returning. */
    public void requestConsentInfoUpdate(Activity activity, d_2 params, OnUpdated onUpdated, OnUpdateFailed onFailed) {
        onUpdated.onUpdated();
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }

    public c_3 getPrivacyOptionsRequirementStatus() {
        return requirementStatus;
    }

    /** Test hook: what canRequestAds answers from now on. */
    public static void setCanRequestAds(boolean value) {
        canRequestAds = value;
    }

    /** Test hook: what getPrivacyOptionsRequirementStatus answers from now on. */
    public static void setPrivacyOptionsRequirementStatus(c_3 status) {
        requirementStatus = status;
    }
}
