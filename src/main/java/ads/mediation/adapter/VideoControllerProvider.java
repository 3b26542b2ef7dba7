/*
 * Single-method supplier of an e3_2 instance.
 */
package ads.mediation.adapter;

import com.google.android.gms.ads.internal.client.e3_2;

public interface VideoControllerProvider {
    e3_2 getVideoController();
}
