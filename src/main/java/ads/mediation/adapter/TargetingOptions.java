/*
 * Read-only view of request targeting: keywords, test mode, family and child-directed flags.
 */
package ads.mediation.adapter;

import java.util.Set;

public interface TargetingOptions {
    Set getKeywords();

    boolean isDesignedForFamilies();

    boolean isTesting();

    int taggedForChildDirectedTreatment();
}
