package ads.mediation.adapter;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import ads.mediation.adapter.c_2;

/**
 * Adds no fields and passes every argument unchanged to c_2's constructor, so the argument order
 * must match it.
 */
public class InterstitialRequestConfig extends c_2 {
    public InterstitialRequestConfig(Context context, String adUnitId, Bundle adUnitParameters, Bundle adNetworkSpecificParameters,
                                     boolean isTesting, Location location, int gender, int childDirectedTreatment, String maxAdContentRating,
                                     String appVersion) {
        super(context, adUnitId, adUnitParameters, adNetworkSpecificParameters, isTesting, location, gender, childDirectedTreatment,
                maxAdContentRating, appVersion);
    }
}
