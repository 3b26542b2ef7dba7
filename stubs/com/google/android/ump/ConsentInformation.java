// Stand-in for the consent (UMP) information (not served here): no consent server; answers NOT_REQUIRED and canRequestAds() == true unless a test sets otherwise.
package com.google.android.ump;

import android.app.Activity;

public final class ConsentInformation {
    /** Whether a privacy options entry point must be offered. */
    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    /** An error of a consent request or form. */
    public static final class FormError {
        private final String message;

        public FormError(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    static final ConsentInformation INSTANCE = new ConsentInformation();

    private static volatile boolean canRequestAds = true;
    private static volatile PrivacyOptionsRequirementStatus requirementStatus = PrivacyOptionsRequirementStatus.NOT_REQUIRED;

    private ConsentInformation() {
    }

    /** Nothing to fetch: calls onConsentInfoUpdateSuccess on the caller's thread before returning. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params, OnConsentInfoUpdateSuccessListener onUpdated, OnConsentInfoUpdateFailureListener onFailed) {
        // The failure listener is never called here, while UMP hands it a FormError when the
        // update fails.
        onUpdated.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return requirementStatus;
    }

    /** Test hook: what canRequestAds answers from now on. */
    public static void setCanRequestAds(boolean value) {
        canRequestAds = value;
    }

    /** Test hook: what getPrivacyOptionsRequirementStatus answers from now on. */
    public static void setPrivacyOptionsRequirementStatus(PrivacyOptionsRequirementStatus status) {
        requirementStatus = status;
    }
}
