// Stand-in for the Mobile Ads request (not served here): carries nothing; built by its nested builder a_2.
package r4;

public final class g_2 {
    private g_2() {
    }

    public static final class a_2 {
        /** Builds the request. */
        public g_2 k() {
            return new g_2();
        }
    }
}
