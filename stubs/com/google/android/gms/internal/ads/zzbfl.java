// Stand-in for the Mobile Ads native options holder (not served here): named by ads.mediation.adapter only.
package com.google.android.gms.internal.ads;

public class zzbfl {
}
