// Stand-in for the rewarded ad load callback of Mobile Ads (not served here).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    /**
     * Both are abstract here, whereas the SDK's load callback gives them empty default bodies.
     */
    public abstract void onAdLoaded(RewardedAd ad);

    public abstract void onAdFailedToLoad(LoadAdError error);
}
