// Stand-in for the maker's Leadbolt wrapper: an interstitial that fills at once.
package dlessa.android.leadbolt;

import android.content.Context;

import dlessa.android.ads.StandInInterstitial;

public class InAppAd extends StandInInterstitial {

    public InAppAd(Context context) {}

    @Override
    protected boolean isNoFill() {
        return false;
    }
}
