// Stand-in for the Mobile Ads native ad image (not served here): named by ads.mediation.adapter only.
package com.google.android.gms.ads.formats;

/**
 * Its Image has none of the SDK's getters, such as getDrawable or getUri.
 */
public class NativeAd {
    /** An image of a native ad. */
    public static class Image {
    }
}
