package ads.mediation.adapter;

import java.util.Map;

/**
 * Adds native options and template flags to the base targeting options.
 */
public interface UnifiedNativeTargetingOptions extends TargetingOptions {
    u4.e_2 getNativeAdOptions();

    com.google.android.gms.ads.nativead.c_2 getNativeAdRequestOptions();

    boolean isUnifiedNativeAdRequested();

    boolean isTemplateRequested();

    Map getTemplateMap();
}
