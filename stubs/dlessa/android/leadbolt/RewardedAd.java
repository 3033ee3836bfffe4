// Stand-in for the maker's Leadbolt wrapper: a rewarded video that fills at once.
package dlessa.android.leadbolt;

import android.content.Context;

import dlessa.android.ads.StandInRewardedVideo;

public class RewardedAd extends StandInRewardedVideo {

    public RewardedAd(Context context) {}

    @Override
    protected boolean isNoFill() {
        return false;
    }
}
