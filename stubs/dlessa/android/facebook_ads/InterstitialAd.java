// Stand-in for the maker's Facebook Audience Network wrapper: an interstitial from Fa.
package dlessa.android.facebook_ads;

import android.content.Context;

import dlessa.android.ads.StandInInterstitial;

public class InterstitialAd extends StandInInterstitial {

    public InterstitialAd(Context context) {}

    @Override
    protected boolean isNoFill() {
        return Fa.noFill;
    }
}
