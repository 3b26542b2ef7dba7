// Stand-in for the Mobile Ads mediation request config base (not served here): holds what the request configs pass it.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

public class MediationAdConfiguration {
    /**
     * The SDK's class keeps these private behind getters such as getContext and isTestRequest,
     * whereas this stub exposes them as public fields.
     */
    public final Context context;
    public final String adUnitId;
    public final Bundle adUnitParameters;
    public final Bundle adNetworkSpecificParameters;
    public final boolean isTesting;
    public final Location location;
    public final int gender;
    public final int childDirectedTreatment;
    public final String maxAdContentRating;
    public final String appVersion;

    public MediationAdConfiguration(Context context, String adUnitId, Bundle adUnitParameters, Bundle adNetworkSpecificParameters,
               boolean isTesting, Location location, int gender, int childDirectedTreatment, String maxAdContentRating,
               String appVersion) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adUnitParameters = adUnitParameters;
        this.adNetworkSpecificParameters = adNetworkSpecificParameters;
        this.isTesting = isTesting;
        this.location = location;
        this.gender = gender;
        this.childDirectedTreatment = childDirectedTreatment;
        this.maxAdContentRating = maxAdContentRating;
        this.appVersion = appVersion;
    }
}
