// Stand-in for the Mobile Ads load error (not served here): the stand-in loads never fail, so none is made.
package r4;

public class m_2 extends b_2 {
}
