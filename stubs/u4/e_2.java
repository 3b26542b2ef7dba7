// Stand-in for the Mobile Ads native ad options (not served here): named by ads.mediation.adapter only.
package u4;

public class e_2 {
}
