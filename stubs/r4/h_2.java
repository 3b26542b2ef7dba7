// Stand-in for the Mobile Ads banner size (not served here): keeps the width in dp it was made for.
package r4;

import android.content.Context;

public final class h_2 {
    private final int widthDp;

    private h_2(int widthDp) {
        this.widthDp = widthDp;
    }

    /** A banner size for the given width in dp. */
    public static h_2 a(Context context, int widthDp) {
        return new h_2(widthDp);
    }

    public int getWidth() {
        return widthDp;
    }
}
