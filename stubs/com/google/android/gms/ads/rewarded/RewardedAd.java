// Stand-in for the Mobile Ads rewarded ad (not served here): load always answers at once with an ad for the unit; show only counts.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {
    private static int loadCount;
    private static int showCount;

    private final String adUnitId;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Calls back onAdLoaded on the caller's thread before returning. */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        synchronized (RewardedAd.class) {
            loadCount++;
        }
        callback.onAdLoaded(new RewardedAd(adUnitId));
    }

    /**
     * The SDK's show also takes an OnUserEarnedRewardListener and displays the ad, whereas this
     * one displays nothing and grants no reward.
     */
    public void show(Activity activity) {
        synchronized (RewardedAd.class) {
            showCount++;
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Test hook: how many ads were asked for. */
    public static synchronized int getLoadCount() {
        return loadCount;
    }

    /** Test hook: how many ads were shown. */
    public static synchronized int getShowCount() {
        return showCount;
    }

    /** Test hook: sets both counts back to zero. */
    public static synchronized void reset() {
        loadCount = 0;
        showCount = 0;
    }
}
