// Stand-in for the Mobile Ads native ad image (not served here): named by ads.mediation.adapter only.
package u4;

public class d_2 {
}
