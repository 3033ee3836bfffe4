/*
 * Checks what back does on MainActivity. With ads filled, it shows a native-ad popup whose buttons
 * shut down the radio, minimize or stay. The exit variant asks for confirmation instead. Back
 * simply finishes when the popup is switched off or no ad can be had. The @After hook resets the
 * static fill flags so they do not leak into later tests.
 */
package app.activities;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.R;
import app.services.RadioChannelPlayerService;
import app.utils.AppSettings;
import dlessa.android.ad_mob.AdMobStandIn;
import dlessa.android.facebook_ads.Fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackPressTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void fillAgain() {
        AdMobStandIn.noFill = false;
        Fa.noFill = false;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Presses back and returns the popup that it shows, or null when none shows. */
    private static Dialog back(MainActivity activity) {
        // The dialog seen before the press is noted so that an older dialog is not taken for the
        // new one. The new dialog must also still be showing.
        final Dialog before = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        // Runs the work the press posted, so the popup exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != before && dialog.isShowing() ? dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theNativeAdsDialogStyleLeavesTheScreensThemeAlone() {
        final TypedValue floating = new TypedValue();
        start().getTheme().resolveAttribute(android.R.attr.windowIsFloating, floating, true);
        // A value of 0 means windowIsFloating is false in the screen's theme, so the popup's
        // dialog style has not leaked into it.
        assertEquals(0, floating.data);
    }

    @Test
    public void backShowsTheNativeAdPopupAndShutsDownTheRadio() {
        final MainActivity activity = start();
        final Dialog popup = back(activity);

        final ViewGroup body = popup.findViewById(R.id.body);
        // The text Ad in the first child of the body shows that the native ad was placed. The
        // message line is hidden in this variant.
        assertEquals("Ad", ((TextView) body.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, popup.findViewById(R.id.text__message).getVisibility());
        assertEquals(activity.getString(R.string.text__shutdown_radio), text(popup, R.id.text__negative));
        assertEquals(activity.getString(R.string.msg__minimize_app), text(popup, R.id.text__neutral));
        assertEquals(activity.getString(R.string.msg__stay_in_app), text(popup, R.id.text__positive));

        // The negative button finishes the activity and starts the service with the pause action.
        // The test then feeds that intent to a real service and expects it to stop itself.
        popup.findViewById(R.id.cmd__negative).performClick();
        assertTrue(activity.isFinishing());
        final Intent pause = shadowOf(app).getNextStartedService();
        assertEquals(RadioChannelPlayerService.ACTION_PAUSE, pause.getAction());
        final RadioChannelPlayerService service = Robolectric
                .buildService(RadioChannelPlayerService.class, pause).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void minimizeFinishesWithoutPausingAndStayKeepsTheActivity() {
        final MainActivity minimized = start();
        // Minimize also finishes, but unlike the negative button it starts no service.
        back(minimized).findViewById(R.id.cmd__neutral).performClick();
        assertTrue(minimized.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        final MainActivity stays = start();
        final Dialog popup = back(stays);
        // Stay dismisses the popup and keeps the activity running. A later back press shows a
        // popup again, so the choice is not remembered.
        popup.findViewById(R.id.cmd__positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertFalse(stays.isFinishing());
        assertTrue(back(stays) != null);
    }

    @Test
    public void exitVariantAsksToConfirm() {
        final MainActivity activity = start();
        // Passing true gives the exit variant: a confirmation message, yes on the negative button,
        // no on the positive one, and no neutral button.
        assertTrue(activity.showNativeAdFragmentForLeaving(true));
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog popup = ShadowDialog.getLatestDialog();

        assertEquals(activity.getString(R.string.s__confirm_exiting_app), text(popup, R.id.text__message));
        assertEquals(activity.getString(android.R.string.yes), text(popup, R.id.text__negative));
        assertEquals(activity.getString(android.R.string.no), text(popup, R.id.text__positive));
        assertEquals(View.GONE, popup.findViewById(R.id.cmd__neutral).getVisibility());

        popup.findViewById(R.id.cmd__negative).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(RadioChannelPlayerService.ACTION_PAUSE, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void backFinishesWhenThePopupIsOff() {
        // commit() writes synchronously, so the switch is in place before the activity starts and
        // reads it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(AppSettings.Ads.KEY_POPUP_ENABLED_FOR_BACK_BUTTON_EXIT, false).commit();
        final MainActivity popupOff = start();
        assertNull(back(popupOff));
        assertTrue(popupOff.isFinishing());
    }

    @Test
    public void facebookFillsThePopupWhenAdMobCannot() {
        // With AdMobStandIn.noFill set, the popup still appears. With Fa.noFill set as well, no
        // popup shows and back finishes.
        AdMobStandIn.noFill = true;
        assertTrue(back(start()) != null);

        Fa.noFill = true;
        final MainActivity noAd = start();
        assertNull(back(noAd));
        assertTrue(noAd.isFinishing());
    }
}
