// Stand-in for the Mobile Ads mediation banner adapter type (not served here): named by ads.mediation.adapter only.
package com.google.android.gms.ads.mediation;

/**
 * Declares none of the SDK's methods, such as requestBannerAd or getBannerView.
 */
public interface MediationBannerAdapter {
}
