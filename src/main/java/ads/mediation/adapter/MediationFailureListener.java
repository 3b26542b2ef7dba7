/*
 * Callback that receives an AdError when a mediation step fails.
 */
package ads.mediation.adapter;

public interface MediationFailureListener {
    void onFailure(com.google.android.gms.ads.AdError adError);
}
