/*
 * Checks the no-ads menu item. Confirming the rewarded video stores an ending one period ahead and
 * restarts MainActivity in a cleared task without ads, while cancelling changes nothing. With
 * AdMobStandIn.noFill set the item stays enabled, and with Leadbolt.enabled false as well it is
 * disabled. An ending already past is reset to 0 and followed by a restart that brings ads back.
 */
package app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.R;
import app.utils.AppSettings;
import app.utils.DateTime;
import dlessa.android.ad_mob.AdMobStandIn;
import dlessa.android.leadbolt.Leadbolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoAdsRewardedVideoTest {

    /**
     * Together these flags make the restarted activity start in a new task after the old one is
     * cleared.
     */
    private static final int RESTART_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void fillAgain() {
        AdMobStandIn.noFill = false;
        // Restores the static fill flag and Leadbolt switch, which would otherwise carry into
        // later tests.
        Leadbolt.enabled = true;
    }

    private static MenuItem noAdsItem(MainActivity activity) {
        return shadowOf(activity).getOptionsMenu().findItem(R.id.action__no_ads_rewarded_video);
    }

    /** Clicks the item and returns the confirmation. */
    private static AlertDialog askForNoAds(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action__no_ads_rewarded_video);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest AlertDialog is taken to be the confirmation because the click and idle just
        // created it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent assertRestarted(MainActivity activity) {
        final Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Masking checks that both flags are set while allowing any others.
        assertEquals(RESTART_FLAGS, restart.getFlags() & RESTART_FLAGS);
        assertTrue(activity.isFinishing());
        return restart;
    }

    @Test
    public void watchingTheVideoRestartsWithoutAds() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(noAdsItem(activity).isVisible());
        assertTrue(noAdsItem(activity).isEnabled());

        final AlertDialog dialog = askForNoAds(activity);
        // The default period of 3,600,000 ms reads as 1 hour 0 minutes 0 seconds.
        assertEquals(activity.getString(R.string.pmsg__no_ads_rewarded_video_confirmation, "1 hour 0 minutes 0 seconds"),
                     shadowOf(dialog).getMessage().toString());

        final long before = System.currentTimeMillis();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final long ending = AppSettings.Ads.getNoAdsRewardedVideosEnding(activity);
        // The ending must lie between one hour after the moment before the click and one hour
        // after the moment following it, which means click time plus the default period.
        assertTrue(ending >= before + 3_600_000 && ending <= System.currentTimeMillis() + 3_600_000);

        // A new activity started from the restart intent loads no interstitial, hides the item and
        // has no ads view. Back finishes it without a popup.
        final MainActivity noAds = Robolectric.buildActivity(MainActivity.class, assertRestarted(activity)).setup().get();
        assertFalse(noAds.isInterstitialAdLoaded());
        assertFalse(noAdsItem(noAds).isVisible());
        assertNull(noAds.getFragmentManager().findFragmentById(R.id.fragment__ads__container).getView());
        noAds.onBackPressed();
        assertTrue(noAds.isFinishing());
    }

    @Test
    public void cancelChangesNothing() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        askForNoAds(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 0 is the getter's default, so cancel stored no ending.
        assertEquals(0, AppSettings.Ads.getNoAdsRewardedVideosEnding(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leadboltsVideoStandsInForAdMobs() {
        AdMobStandIn.noFill = true;
        assertTrue(noAdsItem(Robolectric.buildActivity(MainActivity.class).setup().get()).isEnabled());

        Leadbolt.enabled = false;
        final MenuItem item = noAdsItem(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(item.isVisible());
        // With neither video available, the item is still visible but disabled.
        assertFalse(item.isEnabled());
    }

    @Test
    public void passedEndingBringsTheAdsBack() {
        // One second in the past, so the reward has already run out when the activity starts.
        prefs.edit().putLong(AppSettings.Ads.KEY_NO_ADS_REWARDED_VIDEOS_ENDING, System.currentTimeMillis() - 1_000).commit();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The test expects the expired ending to be reset to 0 and the activity to restart itself,
        // after which interstitials load again.
        assertEquals(0, AppSettings.Ads.getNoAdsRewardedVideosEnding(activity));
        final MainActivity withAds = Robolectric.buildActivity(MainActivity.class, assertRestarted(activity)).setup().get();
        assertTrue(withAds.isInterstitialAdLoaded());
    }

    @Test
    public void periodReadsAsHoursMinutesAndSeconds() {
        assertEquals("1 hour 2 minutes 3 seconds",
                     DateTime.formatXHoursYMinutesZSeconds(RuntimeEnvironment.getApplication(), 3_723_000));
        // 7,260,000 ms is 2 hours plus 60,000 ms, giving the singular 1 minute and 0 seconds.
        assertEquals("2 hours 1 minute 0 seconds",
                     DateTime.formatXHoursYMinutesZSeconds(RuntimeEnvironment.getApplication(), 7_260_000));
    }
}
