// Stand-in for the Mobile Ads response type (not served here): named by ads.mediation.adapter only.
package r4;

public class c_2 {
}
