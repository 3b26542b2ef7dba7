// Stand-in for the Mobile Ads video controller (not served here): named by ads.mediation.adapter only.
package com.google.android.gms.ads;

/**
 * Has none of the SDK's playback calls, such as play, pause or mute.
 */
public class VideoController {
}
