// Stand-in for the Mobile Ads error type (not served here): named by the mediation listeners only.
package r4;

public class b_2 {
}
