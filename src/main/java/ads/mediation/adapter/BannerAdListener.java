/*
 * Callbacks a banner adapter uses to report its ad lifecycle; each method takes the reporting
 * adapter, and onAdEvent also carries a name and a data string.
 */
package ads.mediation.adapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;

public interface BannerAdListener {
    void onAdLoaded(MediationBannerAdapter adapter);

    void onAdFailedToLoad(MediationBannerAdapter adapter, AdError adError);

    void onAdOpened(MediationBannerAdapter adapter);

    void onAdClosed(MediationBannerAdapter adapter);

    void onAdClicked(MediationBannerAdapter adapter);

    void onAdEvent(MediationBannerAdapter adapter, String name, String data);
}
