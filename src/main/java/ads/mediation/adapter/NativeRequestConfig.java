/*
 * Holds the settings for one native request, adding a zzbfl options object to the shared base
 * configuration.
 */
package ads.mediation.adapter;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.internal.ads.zzbfl;

import com.google.android.gms.ads.mediation.MediationAdConfiguration;

public class NativeRequestConfig extends MediationAdConfiguration {
    private final zzbfl nativeOptions;

    public NativeRequestConfig(Context context, String adUnitId, Bundle adUnitParameters, Bundle adNetworkSpecificParameters,
                               boolean isTesting, Location location, int gender, int childDirectedTreatment, String maxAdContentRating,
                               String appVersion, zzbfl nativeOptions) {
        // Every parameter except the final nativeOptions goes to the base constructor in the same
        // order; nativeOptions is kept only in this subclass's field.
        super(context, adUnitId, adUnitParameters, adNetworkSpecificParameters, isTesting, location, gender, childDirectedTreatment,
                maxAdContentRating, appVersion);
        this.nativeOptions = nativeOptions;
    }
}
