// Stand-in for the Mobile Ads error type (not served here): named by the mediation listeners only.
package com.google.android.gms.ads;

/**
 * Unlike the library's AdError, this has no code or message.
 */
public class AdError {
}
