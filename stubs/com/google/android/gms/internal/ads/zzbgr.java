// Stand-in for the Mobile Ads template ad type (not served here): named by ads.mediation.adapter only.
package com.google.android.gms.internal.ads;

public interface zzbgr {
}
