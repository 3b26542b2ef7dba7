// Stand-in for the Mobile Ads native request options (not served here): named by ads.mediation.adapter only.
package com.google.android.gms.ads.nativead;

/**
 * Has no Builder, unlike the SDK's options class.
 */
public class NativeAdOptions {
}
