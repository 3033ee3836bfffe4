/*
 * Starts MainActivity once and checks what setup prepares. The test device id from
 * Fa.getTestDeviceId must appear on stdout. The interstitial and rewarded video must be loaded,
 * and the AdsFragment must hold one ad view. The no-ads item must be visible and enabled, and the
 * leaving popup must be ready.
 */
package app.activities;

import android.app.Fragment;
import android.view.MenuItem;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import app.R;
import app.fragments.AdsFragment;
import dlessa.android.facebook_ads.Fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startSetsUpTheAds() {
        final PrintStream stdout = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Stdout is captured only around setup and restored in finally, so a failing setup does
        // not leave System.out redirected.
        System.setOut(new PrintStream(printed, true));
        final MainActivity activity;
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            System.setOut(stdout);
        }

        assertTrue(printed.toString().contains(Fa.getTestDeviceId(activity)));
        assertTrue(activity.isInterstitialAdLoaded());
        assertTrue(activity.isRewardedVideoAdLoaded());

        final Fragment ads = activity.getFragmentManager().findFragmentById(R.id.fragment__ads__container);
        assertTrue(ads instanceof AdsFragment);
        // One child means the native ad loaded and AdsFragment added its view to the strip.
        assertEquals(1, ((ViewGroup) ads.getView()).getChildCount());

        final MenuItem noAds = shadowOf(activity).getOptionsMenu().findItem(R.id.action__no_ads_rewarded_video);
        assertTrue(noAds.isVisible());
        assertTrue(noAds.isEnabled());

        // The native popup ad is loaded.
        assertTrue(activity.showNativeAdFragmentForLeaving(false));
    }
}
