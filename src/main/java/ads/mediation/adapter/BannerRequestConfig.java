/*
 * Holds the settings for one banner request, with the ad size as the only value this subclass adds
 * to the base configuration.
 */
package ads.mediation.adapter;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdConfiguration;

/**
 * Banner request settings: the shared fields go to MediationAdConfiguration and the ad size is kept here.
 */
public class BannerRequestConfig extends MediationAdConfiguration {
    private final AdSize adSize;

    public BannerRequestConfig(Context context, String adUnitId, Bundle adUnitParameters, Bundle adNetworkSpecificParameters,
                               boolean isTesting, Location location, int gender, int childDirectedTreatment, String maxAdContentRating,
                               AdSize adSize, String appVersion) {
        // The ad size comes before appVersion in this constructor's parameters but is left out of
        // the super call, which takes appVersion last, so keep that order when adding parameters.
        super(context, adUnitId, adUnitParameters, adNetworkSpecificParameters, isTesting, location, gender, childDirectedTreatment,
                maxAdContentRating, appVersion);
        this.adSize = adSize;
    }
}
