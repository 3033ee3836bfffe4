/*
 * Reads and writes settings in the default SharedPreferences of the given context: the device
 * screen-off time and, in the nested Ads class, ad switches, timestamps and counters. Each getter
 * supplies its own default when the key is absent. Each setter writes with apply(), so the new
 * value is readable in memory at once and reaches disk later.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dlessa.android.ad_mob.ConsentStatus;

/**
 * The app's settings, in the default shared preferences.
 */
public final class AppSettings {

    private AppSettings() {}

    /**
     * Public, because tests read and remove the stored value directly by this key.
     */
    public static final String KEY_DEVICE_LAST_SCREEN_OFF = "device_last_screen_off";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setDeviceLastScreenOff(Context context, long time) {
        prefs(context).edit().putLong(KEY_DEVICE_LAST_SCREEN_OFF, time).apply();
    }

    public static final class Ads {

        private Ads() {}

        /**
         * The public keys are the ones tests read or write directly; the private ones are reached
         * only through this class's methods.
         */
        private static final String KEY_NO_ADS_REWARDED_VIDEOS_ENABLED = "ads__no_ads_rewarded_videos_enabled";
        public static final String KEY_POPUP_ENABLED_FOR_BACK_BUTTON_EXIT = "ads__popup_enabled_for_back_button_exit";
        private static final String KEY_POPUP_NATIVE_ENABLED = "ads__popup_native_enabled";
        private static final String KEY_NO_ADS_REWARDED_VIDEOS_REWARDED_PERIOD = "ads__no_ads_rewarded_videos_rewarded_period";
        public static final String KEY_NO_ADS_REWARDED_VIDEOS_ENDING = "ads__no_ads_rewarded_videos_ending";
        public static final String KEY_INTERSTITIAL_SHOWN_COUNT = "ads__interstitial_shown_count";
        public static final String KEY_INTERSTITIAL_LAST_SHOWN = "ads__interstitial_last_shown";
        private static final String KEY_AD_MOB_CONSENT_STATUS = "ads__ad_mob_consent_status";

        /**
         * All three switches default to true, so each stays on until a stored false turns it off.
         */
        public static boolean areNoAdsRewardedVideosEnabled(Context context) {
            return prefs(context).getBoolean(KEY_NO_ADS_REWARDED_VIDEOS_ENABLED, true);
        }

        public static boolean isPopupEnabledForBackButtonExit(Context context) {
            return prefs(context).getBoolean(KEY_POPUP_ENABLED_FOR_BACK_BUTTON_EXIT, true);
        }

        public static boolean isPopupNativeEnabled(Context context) {
            return prefs(context).getBoolean(KEY_POPUP_NATIVE_ENABLED, true);
        }

        /** How long, in milliseconds, a watched video keeps ads away. */
        public static long getNoAdsRewardedVideosRewardedPeriod(Context context) {
            // 3,600,000 ms is one hour, which DateTime shows as 1 hour 0 minutes 0 seconds.
            return prefs(context).getLong(KEY_NO_ADS_REWARDED_VIDEOS_REWARDED_PERIOD, 3_600_000);
        }

        /** When the "no ads" reward ends, in milliseconds since the epoch; 0 for none. */
        public static long getNoAdsRewardedVideosEnding(Context context) {
            // The default of 0 lies in the past, so Ads.isSupported treats a missing value as no
            // reward running.
            return prefs(context).getLong(KEY_NO_ADS_REWARDED_VIDEOS_ENDING, 0);
        }

        public static void setNoAdsRewardedVideosEnding(Context context, long time) {
            prefs(context).edit().putLong(KEY_NO_ADS_REWARDED_VIDEOS_ENDING, time).apply();
        }

        /** @return the new count. */
        public static int incrementInterstitialShownCount(Context context) {
            // Starts from 0 when the key is absent, so the first call stores and returns 1.
            // Because apply() updates the in-memory value at once, the next read sees the new
            // count.
            final int count = prefs(context).getInt(KEY_INTERSTITIAL_SHOWN_COUNT, 0) + 1;
            prefs(context).edit().putInt(KEY_INTERSTITIAL_SHOWN_COUNT, count).apply();
            return count;
        }

        public static void setInterstitialLastShown(Context context, long time) {
            prefs(context).edit().putLong(KEY_INTERSTITIAL_LAST_SHOWN, time).apply();
        }

        public static ConsentStatus getAdMobConsentStatus(Context context) {
            // The stored string has to be the exact name of a ConsentStatus constant. An absent
            // key gives UNKNOWN, and any other string makes valueOf throw
            // IllegalArgumentException.
            return ConsentStatus.valueOf(prefs(context).getString(KEY_AD_MOB_CONSENT_STATUS,
                                                                  ConsentStatus.UNKNOWN.name()));
        }
    }
}
