/*
 * Callbacks a native adapter uses to report its ad lifecycle. onAdLoaded hands over the loaded
 * NativeAdAssets, the template methods pass a zzbgr object instead, and onTemplateAdEvent also
 * names the asset involved.
 */
package ads.mediation.adapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.internal.ads.zzbgr;

public interface NativeAdListener {
    void onAdLoaded(MediationNativeAdapter adapter, NativeAdAssets nativeAd);

    void onAdFailedToLoad(MediationNativeAdapter adapter, AdError adError);

    void onAdOpened(MediationNativeAdapter adapter);

    void onAdClosed(MediationNativeAdapter adapter);

    void onAdClicked(MediationNativeAdapter adapter);

    void onAdImpression(MediationNativeAdapter adapter);

    void onTemplateAdLoaded(MediationNativeAdapter adapter, zzbgr templateAd);

    void onTemplateAdEvent(MediationNativeAdapter adapter, zzbgr templateAd, String assetName);
}
