// Stand-in for the rewarded ad load callback of Mobile Ads (not served here).
package d5;

import r4.m_2;

public abstract class b_2 {
    public abstract void onAdLoaded(a_2 ad);

    public abstract void onAdFailedToLoad(m_2 error);
}
