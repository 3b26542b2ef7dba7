/*
 * Keeps a response object and a Bundle of extras together, both fixed at construction.
 */
package ads.mediation.adapter;

import android.os.Bundle;

public class AdResponseHolder {
    private final r4.c_2 response;
    private final Bundle extras;

    public AdResponseHolder(r4.c_2 response, Bundle extras) {
        this.response = response;
        this.extras = extras;
    }
}
