package app.ads;

import android.content.Context;

import app.utils.AppSettings;

public final class Ads {

    private Ads() {}

    /**
     * Ads run only while no "no ads" reward runs.
     */
    public static boolean isSupported(Context context) {
        return AppSettings.Ads.getNoAdsRewardedVideosEnding(context) <= System.currentTimeMillis();
    }
}
