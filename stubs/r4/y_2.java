// Stand-in for the Mobile Ads video controller (not served here): named by ads.mediation.adapter only.
package r4;

public class y_2 {
}
