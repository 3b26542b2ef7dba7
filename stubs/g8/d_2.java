// Stand-in for the consent (UMP) request parameters (not served here): carries nothing; built by its nested builder a_2.
package g8;

public final class d_2 {
    private d_2() {
    }

    public static final class a_2 {
        /** Builds the parameters. */
        public d_2 a() {
            return new d_2();
        }
    }
}
