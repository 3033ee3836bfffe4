// Stand-in for the maker's AdMob wrapper: a rewarded video from AdMobStandIn.
package dlessa.android.ad_mob;

import android.content.Context;

import dlessa.android.ads.StandInRewardedVideo;

public class RewardedVideo extends StandInRewardedVideo {

    public RewardedVideo(Context context, ConsentStatus consentStatus) {}

    @Override
    protected boolean isNoFill() {
        return AdMobStandIn.noFill;
    }
}
