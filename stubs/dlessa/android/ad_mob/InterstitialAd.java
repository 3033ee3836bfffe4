// Stand-in for the maker's AdMob wrapper: an interstitial from AdMobStandIn.
package dlessa.android.ad_mob;

import android.content.Context;

import dlessa.android.ads.StandInInterstitial;

public class InterstitialAd extends StandInInterstitial {

    public InterstitialAd(Context context, ConsentStatus consentStatus) {}

    @Override
    protected boolean isNoFill() {
        return AdMobStandIn.noFill;
    }
}
