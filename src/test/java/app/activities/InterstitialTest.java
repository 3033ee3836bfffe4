/*
 * Checks MainActivity's interstitial flow. A shown ad is counted and timed in AppSettings, then
 * closed and reloaded once the looper runs, and only the fifth show sends the analytics event.
 * Loading still succeeds after AdMobStandIn.noFill is set and fails once Fa.noFill is set too.
 * Nothing shows after stop, and screen-off broadcasts are stored only while the activity lives.
 * Static hits and fill flags are reset around each test.
 */
package app.activities;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import analytics.EventTracker;
import app.utils.AppSettings;
import app.utils.GoogleAnalytics;
import dlessa.android.ad_mob.AdMobStandIn;
import dlessa.android.facebook_ads.Fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /** Counts the closed interstitials. */
    public static class CountingActivity extends MainActivity {

        /**
         * Lets a test see how many times the close callback ran.
         */
        int closedAds;

        @Override
        protected void onInterstitialAdClosed() {
            closedAds++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void clearHits() {
        EventTracker.HITS.clear();
    }

    @After
    public void fillAgain() {
        AdMobStandIn.noFill = false;
        Fa.noFill = false;
    }

    @Test
    public void shownInterstitialIsCountedAndReloaded() {
        final CountingActivity activity = Robolectric.buildActivity(CountingActivity.class).setup().get();
        assertTrue(activity.isInterstitialAdLoaded());

        final long before = System.currentTimeMillis();
        assertTrue(activity.showInterstitialAd());
        assertTrue(activity.isInterstitialAdBeingShown());
        // The count rises from the fresh default of 0 to 1, and the last-shown time is no earlier
        // than the moment taken just before the show.
        assertEquals(1, prefs.getInt(AppSettings.Ads.KEY_INTERSTITIAL_SHOWN_COUNT, 0));
        assertTrue(prefs.getLong(AppSettings.Ads.KEY_INTERSTITIAL_LAST_SHOWN, 0) >= before);

        // Idling lets the ad close. Afterwards it is no longer shown, a new one is loaded, and the
        // close callback has run once.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isInterstitialAdBeingShown());
        assertTrue(activity.isInterstitialAdLoaded());
        assertEquals(1, activity.closedAds);
    }

    @Test
    public void onlyTheFifthShowIsReported() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built as package name, slash, action name, the same category/action form that
        // EventTracker stores.
        final String fifth = app.getPackageName() + "/" + GoogleAnalytics.Action.USER_WATCHES_5TH_INTERSTITIAL_AD;
        for (int shows = 1; shows <= 6; shows++) {
            assertTrue(activity.showInterstitialAd());
            shadowOf(Looper.getMainLooper()).idle();
            // Counted over all hits, so shows 1 to 4 give 0, show 5 gives 1, and show 6 still
            // gives 1: only the fifth show reports.
            assertEquals(shows < 5 ? 0 : 1, Collections.frequency(EventTracker.HITS, fifth));
        }
    }

    @Test
    public void facebookStandsInForAdMob() {
        AdMobStandIn.noFill = true;
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isInterstitialAdLoaded());

        Fa.noFill = true;
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isInterstitialAdLoaded());
    }

    @Test
    public void nothingShowsOnceStopped() {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop();
        // After pause and stop, the show is refused and the stored count stays at its default of
        // 0.
        assertFalse(controller.get().showInterstitialAd());
        assertEquals(0, prefs.getInt(AppSettings.Ads.KEY_INTERSTITIAL_SHOWN_COUNT, 0));
    }

    @Test
    public void screenOffTimeIsStoredWhileTheActivityLives() {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final long before = System.currentTimeMillis();
        // While the activity is alive, a screen-off broadcast stores a time no earlier than the
        // moment just before it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getLong(AppSettings.KEY_DEVICE_LAST_SCREEN_OFF, 0) >= before);

        controller.pause().stop().destroy();
        // The key is removed after destroy, so any later write would show up as the key
        // reappearing.
        prefs.edit().remove(AppSettings.KEY_DEVICE_LAST_SCREEN_OFF).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains(AppSettings.KEY_DEVICE_LAST_SCREEN_OFF));
    }
}
