/*
 * Describes one rewarded request and carries nothing beyond the base configuration, so any setting
 * it needs must already be a base constructor parameter. A setting specific to rewarded requests
 * would need its own field here, as in BannerRequestConfig and NativeRequestConfig.
 */
package ads.mediation.adapter;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdConfiguration;

/**
 * Same shape as InterstitialRequestConfig: all ten arguments go to MediationAdConfiguration in the same order.
 */
public class RewardedRequestConfig extends MediationAdConfiguration {
    public RewardedRequestConfig(Context context, String adUnitId, Bundle adUnitParameters, Bundle adNetworkSpecificParameters,
                                 boolean isTesting, Location location, int gender, int childDirectedTreatment, String maxAdContentRating,
                                 String appVersion) {
        super(context, adUnitId, adUnitParameters, adNetworkSpecificParameters, isTesting, location, gender, childDirectedTreatment,
                maxAdContentRating, appVersion);
    }
}
