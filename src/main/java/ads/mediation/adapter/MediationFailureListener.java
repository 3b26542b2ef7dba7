package ads.mediation.adapter;

/**
 * Single callback that receives the error object when a mediation request fails.
 */
public interface MediationFailureListener {
    void onFailure(r4.b_2 adError);
}
