// Stand-in for the Mobile Ads request (not served here): carries nothing; built by its nested Builder.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    /**
     * The library's Builder also takes keywords; here only build exists.
     */
    public static final class Builder {
        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
