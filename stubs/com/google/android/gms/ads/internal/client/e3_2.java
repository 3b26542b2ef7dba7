// Stand-in for the Mobile Ads video controller interface (not served here): named by ads.mediation.adapter only.
package com.google.android.gms.ads.internal.client;

public interface e3_2 {
}
