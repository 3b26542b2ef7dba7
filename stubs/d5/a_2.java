// Stand-in for the Mobile Ads rewarded ad (not served here): load always answers at once with an ad for the unit; show only counts.
package d5;

import android.app.Activity;
import android.content.Context;

import r4.g_2;

public final class a_2 {
    private static int loadCount;
    private static int showCount;

    private final String adUnitId;

    private a_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Calls back onAdLoaded on the caller's thread before returning. */
    public static void load(Context context, String adUnitId, g_2 request, b_2 callback) {
        synchronized (a_2.class) {
            loadCount++;
        }
        callback.onAdLoaded(new a_2(adUnitId));
    }

    public void show(Activity activity) {
        synchronized (a_2.class) {
            showCount++;
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Test hook: how many ads were asked for. */
    public static synchronized int getLoadCount() {
        return loadCount;
    }

    /** Test hook: how many ads were shown. */
    public static synchronized int getShowCount() {
        return showCount;
    }

    /** Test hook: sets both counts back to zero. */
    public static synchronized void reset() {
        loadCount = 0;
        showCount = 0;
    }
}
