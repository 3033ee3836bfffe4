// Stand-in for the maker's AdMob wrapper: a native ad from AdMobStandIn, shown in the given layout.
package dlessa.android.ad_mob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import dlessa.android.ads.StandInAdView;

public class NativeAdView extends StandInAdView {

    private final Context context;
    private final int layoutResId;

    public NativeAdView(Context context, ConsentStatus consentStatus, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    protected boolean isNoFill() {
        return AdMobStandIn.noFill;
    }

    @Override
    protected View makeView() {
        return LayoutInflater.from(context).inflate(layoutResId, null);
    }
}
