package ads.mediation.adapter;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdConfiguration;

/**
 * Adds no fields and passes every argument unchanged to MediationAdConfiguration's constructor, so the argument order
 * must match it.
 */
public class InterstitialRequestConfig extends MediationAdConfiguration {
    public InterstitialRequestConfig(Context context, String adUnitId, Bundle adUnitParameters, Bundle adNetworkSpecificParameters,
                                     boolean isTesting, Location location, int gender, int childDirectedTreatment, String maxAdContentRating,
                                     String appVersion) {
        super(context, adUnitId, adUnitParameters, adNetworkSpecificParameters, isTesting, location, gender, childDirectedTreatment,
                maxAdContentRating, appVersion);
    }
}
