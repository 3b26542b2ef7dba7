/*
 * Extends the targeting view with native settings, exposing both the formats and the nativead
 * NativeAdOptions types, plus template flags and a template map.
 */
package ads.mediation.adapter;

import java.util.Map;

public interface UnifiedNativeTargetingOptions extends TargetingOptions {
    com.google.android.gms.ads.formats.NativeAdOptions getNativeAdOptions();

    com.google.android.gms.ads.nativead.NativeAdOptions getNativeAdRequestOptions();

    boolean isUnifiedNativeAdRequested();

    boolean isTemplateRequested();

    Map getTemplateMap();
}
