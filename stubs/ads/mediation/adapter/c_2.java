// Stand-in for the Mobile Ads mediation request config base (not served here): holds what the request configs pass it.
package ads.mediation.adapter;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

public class c_2 {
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

    public c_2(Context context, String adUnitId, Bundle adUnitParameters, Bundle adNetworkSpecificParameters,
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
