// Stand-in for the Mobile Ads load error (not served here): the stand-in loads never fail, so none is made.
package com.google.android.gms.ads;

/**
 * Carries none of the error code, message or response info of the Mobile Ads SDK's LoadAdError.
 */
public class LoadAdError extends AdError {
}
