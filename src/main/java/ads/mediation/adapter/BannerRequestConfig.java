package ads.mediation.adapter;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import ads.mediation.adapter.c_2;

/**
 * Banner request settings: the shared fields go to c_2 and the ad size is kept here.
 */
public class BannerRequestConfig extends c_2 {
    private final r4.h_2 adSize;

    public BannerRequestConfig(Context context, String adUnitId, Bundle adUnitParameters, Bundle adNetworkSpecificParameters,
                               boolean isTesting, Location location, int gender, int childDirectedTreatment, String maxAdContentRating,
                               r4.h_2 adSize, String appVersion) {
        super(context, adUnitId, adUnitParameters, adNetworkSpecificParameters, isTesting, location, gender, childDirectedTreatment,
                maxAdContentRating, appVersion);
        // The size is stored only in this class and is never passed to the superclass constructor.
        this.adSize = adSize;
    }
}
