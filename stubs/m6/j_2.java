// Stand-in for the Play Games clients' factory (not served here): hands out the sign-in and leaderboards stand-ins.
package m6;

import android.app.Activity;

public final class j_2 {
    private j_2() {
    }

    public static g_2 a(Activity activity) {
        return new g_2();
    }

    public static i_2 b(Activity activity) {
        return new i_2();
    }
}
