// Stand-in for the consent (UMP) request parameters (not served here): carries nothing; built by its nested Builder.
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    /**
     * Lacks the UMP builder's setters, such as setTagForUnderAgeOfConsent.
     */
    public static final class Builder {
        /** Builds the parameters. */
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
