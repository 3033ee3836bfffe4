/*
 * Abstract base activity that adds ad handling on top of BaseActivity: it preloads an interstitial
 * and a native ad for an in-app popup, and for MainActivity only it also preloads a rewarded
 * video. Each ad tries AdMob first and falls back to another network when a load fails. The nested
 * NativeAdFragment shows the preloaded native ad view with up to three command buttons, and
 * showNativeAdFragmentForLeaving fills in their texts and actions. The lifecycle callbacks keep a
 * visible flag that gates interstitial display. A rewarded video writes a no-ads ending time to
 * AppSettings and restarts the activity, and onResume restarts it again once that time has passed.
 * A screen-off receiver registered in onCreate and unregistered in onDestroy stores when the
 * screen was last turned off.
 */
package app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import app.App;
import app.R;
import app.ads.AdMob;
import app.ads.Ads;
import app.ads.FacebookAn;
import app.fragments.AdsFragment;
import app.services.RadioChannelPlayerService;
import app.utils.AppSettings;
import app.utils.DateTime;
import app.utils.GoogleAnalytics;

import dlessa.android.ad_mob.InterstitialAd;
import dlessa.android.ad_mob.NativeAdView;
import dlessa.android.ads.AdView;
import dlessa.android.ads.AdViewEventListener;
import dlessa.android.ads.Interstitial;
import dlessa.android.ads.InterstitialEventListener;
import dlessa.android.ads.RewardedVideo;
import dlessa.android.ads.RewardedVideoEventListener;
import dlessa.android.facebook_ads.Fa;
import dlessa.android.leadbolt.InAppAd;
import dlessa.android.leadbolt.Leadbolt;
import dlessa.android.leadbolt.RewardedAd;

import haibison.android.fad7.ActivityWithFragments;
import haibison.android.fad7.Fad7;
import haibison.android.fad7.Fad7Handler;
import haibison.android.fad7.utils.Views;
import haibison.android.underdogs.CallSuper;
import haibison.android.underdogs.Internal;
import haibison.android.underdogs.NonNull;
import haibison.android.underdogs.Param;

/**
 * This activity has monetization features like: Native Ads, Interstitial Ads,
 * Rewarded Video Ads, etc.
 */
public abstract class BaseAdsActivity extends BaseActivity {

    public static final int FIRST_TASK_ID = 198;

    /**
     * Prefix for the log messages this activity writes.
     */
    private static final String UUID = "aeb3dc6f-85fd-4d91-9620-e5ef05a089dc.BaseAdsActivity";

    /**
     * Tag used by every Log call in this class, including those in the nested fragment and the
     * listeners.
     */
    private static final String LOG_TAG = "RUY_B3044330_153";

    /**
     * Task id given to the no-ads confirmation dialog in handleCommonMenuItemClicks; fad7Messenger
     * matches it to tell that dialog's answers from other Fad7 results.
     */
    private static final int TASK__NO_ADS_REWARDED_VIDEO = 99;

    /**
     * Dialog-style Fad7 that shows the activity's loaded native ad view, an optional message and
     * up to three command buttons. A button is visible only when its text extra is present, and
     * clicking it runs the action extra stored for that button.
     */
    @Internal
    public static final class NativeAdFragment extends Fad7 {

        private static final String UUID = "7c479561-7d09-4be8-ac0d-68b37a851b1e.NativeAdFragment";

        /**
         * The message would be displayed in a {@link TextView}.
         * <p>
         * Extra type: {@link CharSequence} or {@code int}. For {@code int}, it
         * would be treated as string resource.
         * </p>
         */
        @Param(type = Param.Type.INPUT, dataTypes = { int.class, CharSequence.class })
        public static final String EXTRA_MESSAGE = UUID + ".MESSAGE";

        /**
         * The text that will be displayed in negative {@link TextView}.
         * <p>
         * Extra type: {@link CharSequence} or {@code int}. For {@code int}, it
         * would be treated as string resource.
         * </p>
         */
        @Param(type = Param.Type.INPUT, dataTypes = { int.class, CharSequence.class })
        public static final String EXTRA_NEGATIVE_TEXT = UUID + ".NEGATIVE_TEXT";

        /**
         * The text that will be displayed in neutral {@link TextView}.
         * <p>
         * Extra type: {@link CharSequence} or {@code int}. For {@code int}, it
         * would be treated as string resource.
         * </p>
         */
        @Param(type = Param.Type.INPUT, dataTypes = { int.class, CharSequence.class })
        public static final String EXTRA_NEUTRAL_TEXT = UUID + ".NEUTRAL_TEXT";

        /**
         * The text that will be displayed in positive {@link TextView}.
         * <p>
         * Extra type: {@link CharSequence} or {@code int}. For {@code int}, it
         * would be treated as string resource.
         * </p>
         */
        @Param(type = Param.Type.INPUT, dataTypes = { int.class, CharSequence.class })
        public static final String EXTRA_POSITIVE_TEXT = UUID + ".POSITIVE_TEXT";

        /**
         * Negative action to handle.
         * <p>
         * Extra type: {@code int}. One of constants prefixed {@code ACTION_}
         * </p>
         */
        @Param(type = Param.Type.INPUT, dataTypes = int.class)
        public static final String EXTRA_NEGATIVE_ACTION = UUID + ".NEGATIVE_ACTION";

        /**
         * Neutral action to handle.
         * <p>
         * Extra type: {@code int}. One of constants prefixed {@code ACTION_}
         * </p>
         */
        @Param(type = Param.Type.INPUT, dataTypes = int.class)
        public static final String EXTRA_NEUTRAL_ACTION = UUID + ".NEUTRAL_ACTION";

        /**
         * Positive action to handle.
         * <p>
         * Extra type: {@code int}. One of constants prefixed {@code ACTION_}
         * </p>
         */
        @Param(type = Param.Type.INPUT, dataTypes = int.class)
        public static final String EXTRA_POSITIVE_ACTION = UUID + ".POSITIVE_ACTION";

        /** Dismiss the fragment and set up a new native ad. */
        public static final int ACTION_NOTHING = 0;

        /** Exit the app. */
        public static final int ACTION_EXIT = 1;

        /** Finish the activity. */
        public static final int ACTION_CLOSE = 2;

        /**
         * These views are looked up in onCreateView and filled in onViewCreated. bodyView holds
         * the ad view and is emptied on every click and in onDestroy, so the shared ad view can
         * later be attached to another parent.
         */
        private TextView textMessage;
        private TextView textNegative;
        private TextView textNeutral;
        private TextView textPositive;
        private ViewGroup bodyView;

        /**
         * Public no-argument constructor, so the fragment manager can re-create the fragment.
         */
        public NativeAdFragment() {}

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Made non-cancellable so that closing goes through the command buttons and the
            // actions they carry.
            setCancellable(false);
            setIcon(R.mipmap.ic_launcher);
            // No title bar; the inflated layout supplies all the content.
            setStyle(STYLE_NO_TITLE, 0);
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            // When shown as a dialog and the inflater is not the one used for the alert dialog, no
            // view is built here and null is returned.
            if (getShowsDialog() && !isUsedForAlertDialog(inflater))
                return null;

            // Inflated with attachToRoot false; the fragment machinery attaches the returned view
            // itself.
            ViewGroup v = (ViewGroup) inflater
                    .inflate(R.layout.activity__main__fragment__native_ad,
                             container,
                             false);
            bodyView = (ViewGroup) Views.findById(v, R.id.body);
            textMessage = (TextView) Views.findById(v, R.id.text__message);
            textNegative = (TextView) Views.findById(v, R.id.text__negative);
            textNeutral = (TextView) Views.findById(v, R.id.text__neutral);
            textPositive = (TextView) Views.findById(v, R.id.text__positive);
            return v;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The cast means this fragment works only inside a BaseAdsActivity; it reads the
            // activity's private ad view field directly.
            BaseAdsActivity activity = (BaseAdsActivity) getActivity();
            View adView;
            // The preloaded ad view is used only when it exists, is loaded and has a view.
            // Otherwise an empty TextView stands in, so bodyView still gets a child and the
            // buttons still work.
            if (activity.nativeAdViewForNativeAdFragment != null &&
                    activity.nativeAdViewForNativeAdFragment.isLoaded() &&
                    activity.nativeAdViewForNativeAdFragment.getView() != null)
                adView = activity.nativeAdViewForNativeAdFragment.getView();
            else
                adView = new TextView(getContext());

            // Detach the ad view from any previous parent before adding it here.
            final ViewParent viewParent = adView.getParent();
            // The same ad view object is reused by every fragment instance, for example after
            // ACTION_NOTHING dismisses one popup. addView throws IllegalStateException for a view
            // that still has a parent, so the old parent (a previous bodyView) is emptied
            // completely first.
            if (viewParent instanceof ViewGroup)
                ((ViewGroup) viewParent).removeAllViews();
            bodyView.addView(adView,
                             ViewGroup.LayoutParams.MATCH_PARENT,
                             ViewGroup.LayoutParams.WRAP_CONTENT);

            // The message extra may be a string resource id or a CharSequence; an Integer is
            // resolved with getString. For example, showNativeAdFragmentForLeaving(true) stores
            // R.string.s__confirm_exiting_app as an int. When the extra is absent the message view
            // is hidden with GONE.
            if (getArguments().containsKey(EXTRA_MESSAGE)) {
                Object message = getArguments().get(EXTRA_MESSAGE);
                if (message instanceof Integer)
                    message = getString((Integer) message);
                textMessage.setText((CharSequence) message);
                textMessage.setVisibility(View.VISIBLE);

            } else
                textMessage.setVisibility(View.GONE);

            // The clickable command views are containers; their labels are set on the separate
            // text views found in onCreateView.
            View cmdNegative = view.findViewById(R.id.cmd__negative);
            View cmdNeutral = view.findViewById(R.id.cmd__neutral);
            View cmdPositive = view.findViewById(R.id.cmd__positive);

            // Each button follows the message's pattern: shown only when its text extra is
            // present, with int extras treated as string resources. With forExit false all three
            // buttons appear; with forExit true the neutral one stays GONE.
            if (getArguments().containsKey(EXTRA_NEGATIVE_TEXT)) {
                Object text = getArguments().get(EXTRA_NEGATIVE_TEXT);
                if (text instanceof Integer)
                    text = getString((Integer) text);
                textNegative.setText((CharSequence) text);
                cmdNegative.setVisibility(View.VISIBLE);

            } else
                cmdNegative.setVisibility(View.GONE);

            if (getArguments().containsKey(EXTRA_NEUTRAL_TEXT)) {
                Object text = getArguments().get(EXTRA_NEUTRAL_TEXT);
                if (text instanceof Integer)
                    text = getString((Integer) text);
                textNeutral.setText((CharSequence) text);
                cmdNeutral.setVisibility(View.VISIBLE);

            } else
                cmdNeutral.setVisibility(View.GONE);

            if (getArguments().containsKey(EXTRA_POSITIVE_TEXT)) {
                Object text = getArguments().get(EXTRA_POSITIVE_TEXT);
                if (text instanceof Integer)
                    text = getString((Integer) text);
                textPositive.setText((CharSequence) text);
                cmdPositive.setVisibility(View.VISIBLE);

            } else
                cmdPositive.setVisibility(View.GONE);

            // One listener serves all three buttons and tells them apart by view id.
            cmdNegative.setOnClickListener(commandViewsOnClickListener);
            cmdNeutral.setOnClickListener(commandViewsOnClickListener);
            cmdPositive.setOnClickListener(commandViewsOnClickListener);
        }

        private final View.OnClickListener commandViewsOnClickListener
                = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_NOTHING is the default, so a missing action extra or an unmatched id
                // leads to dismiss-and-reload.
                int action = ACTION_NOTHING;

                // Maps the clicked button to its action extra. For example, with forExit true the
                // negative "yes" button yields ACTION_EXIT and the positive "no" button yields
                // ACTION_NOTHING.
                switch (v.getId()) {
                    case R.id.cmd__positive:
                        action = getArguments().getInt(EXTRA_POSITIVE_ACTION,
                                                       ACTION_NOTHING);
                        break;
                    case R.id.cmd__neutral:
                        action = getArguments().getInt(EXTRA_NEUTRAL_ACTION,
                                                       ACTION_NOTHING);
                        break;
                    case R.id.cmd__negative:
                        action = getArguments().getInt(EXTRA_NEGATIVE_ACTION,
                                                       ACTION_NOTHING);
                        break;
                }

                // Detach the ad view before leaving.
                bodyView.removeAllViews();

                // The ad view was detached just above, so finishing or dismissing leaves the
                // shared view without a parent.
                switch (action) {
                    // Finish the activity and pause the radio player.
                    case ACTION_EXIT:
                        // ACTION_EXIT finishes the activity and also starts the radio service with
                        // a pause intent. ACTION_CLOSE only finishes the activity and leaves
                        // playback alone.
                        finishActivity();
                        RadioChannelPlayerService.IntentBuilder
                                .newPauser(getContext()).start();
                        break;

                    case ACTION_CLOSE:
                        finishActivity();
                        break;

                    // Dismiss and let the activity prepare a new native ad.
                    default:
                        // After dismissing, a new native ad load is queued on the UI thread.
                        // setupAdMobForNativeAdFragment destroys the old, now detached, ad view
                        // before creating its replacement.
                        dismiss();
                        getActivity().runOnUiThread(() -> ((BaseAdsActivity) getActivity())
                                .checkToSetupNativeAdFragment());
                        break;
                }
            }
        };

        @Override
        public void onDestroy() {
            // bodyView is null when onCreateView returned early. Otherwise it is emptied so the
            // shared ad view is not left attached to a destroyed hierarchy.
            if (bodyView != null)
                bodyView.removeAllViews();
            super.onDestroy();
        }
    }

    /**
     * True between onStart/onResume and onPause/onStop; showInterstitialAd shows nothing while it
     * is false.
     */
    private boolean visible = false;
    /**
     * Current interstitial from whichever network was set up last; a load failure replaces it with
     * the fallback network's ad.
     */
    private Interstitial interstitialAd;
    /**
     * Set by showInterstitialAd and by each network's onOpened, cleared by onClosed.
     */
    private boolean interstitialAdBeingShown = false;
    /**
     * Current rewarded video; replaced by a fresh instance after each close and by the Leadbolt ad
     * when AdMob fails to load.
     */
    private RewardedVideo rewardedVideoAd;
    /**
     * The Leadbolt listeners are registered with App, so they are kept here to be removed in
     * onDestroy.
     */
    private InterstitialEventListener leadboltInterstitialEventListener;
    private RewardedVideoEventListener leadboltRewardedVideoEventListener;
    /**
     * Native ad preloaded for NativeAdFragment, which reads it directly. Each setup destroys and
     * replaces it, and onDestroy destroys it.
     */
    private AdView nativeAdViewForNativeAdFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookAn.stealAndPrintTestDeviceIdToStdout(this);

        Log.d(LOG_TAG, "Fa's test device ID: " + Fa.getTestDeviceId(this));

        // Test device ids are registered with Fa before any ad setup below runs.
        Fa.addTestDeviceIds(this,
                            "1b3d21b8a97e76e8a70dfc16b54994308c38da894d0563c" +
                                    "1f9b26403075ddd4c",
                            "bcd2aae24636bf904d97029c1dbb3ad058b5cb8e943e746" +
                                    "805595d65cfbb4338");

        // Interstitial and native popup ads start loading on every creation. The AdsFragment is
        // added only when there is no saved state, because after re-creation the fragment manager
        // restores it and adding it again would duplicate it. It is also skipped when the layout
        // has no container.
        setupInterstitialAds();
        checkToSetupNativeAdFragment();
        if (savedInstanceState == null &&
                findViewById(R.id.fragment__ads__container) != null) {
            Log.d(LOG_TAG,
                  UUID +
                          "#onCreate() >> Building AdsFragment for R" +
                          ".layout#fragment__ads__container...");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment__ads__container, new AdsFragment())
                    .commit();
        }

        // Loads a rewarded video only when the activity is MainActivity, is not finishing and ads
        // are supported.
        checkToLoadRewardedVideoAd();

        // Register SCREEN_OFF event
        registerReceiver(screenStateReceiver,
                         new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the activity visible, so interstitials may be shown from here on.
        visible = true;
    }

    @Override
    protected void onResume() {
        // The rewarded video is resumed and paused together with the activity.
        if (rewardedVideoAd != null)
            rewardedVideoAd.resume();

        super.onResume();
        visible = true;

        // Only MainActivity checks whether the no-ads period has ended. An ending of 0 means no
        // active period, and a future ending means the period is still running; in both cases
        // nothing happens. If ending is one second in the past, it is reset to 0 and the activity
        // restarts. Resetting first keeps the new instance from restarting again.
        if (getClass() == MainActivity.class
                && AppSettings.Ads.areNoAdsRewardedVideosEnabled(this)) {
            final long ending = AppSettings.Ads.getNoAdsRewardedVideosEnding(this);
            if (ending > 0 && ending <= System.currentTimeMillis()) {
                AppSettings.Ads.setNoAdsRewardedVideosEnding(this, 0);
                new ActivityWithFragments.IntentBuilder(this, getClass())
                        .makeRestartTask().start();
                // Finishes the old instance so it does not stay underneath the restarted one.
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        if (rewardedVideoAd != null)
            rewardedVideoAd.pause();

        super.onPause();
        visible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
    }

    @Override
    protected void onDestroy() {
        // An interstitial is attempted before teardown; showInterstitialAd shows it only if the
        // visible flag is still true at this point.
        showInterstitialAd();

        // Destroyed and nulled before the native and rewarded ads are released.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        destroyNativeAdsForNativeAdFragment();

        if (rewardedVideoAd != null)
            rewardedVideoAd.destroy();

        // App keeps the Leadbolt listeners registered; as inner classes they hold this activity,
        // so they are removed here.
        if (leadboltInterstitialEventListener != null)
            App.removeLeadboltInterstitialEventListener(leadboltInterstitialEventListener);

        if (leadboltRewardedVideoEventListener != null)
            App.removeLeadboltRewardedVideoEventListener(leadboltRewardedVideoEventListener);

        // A failed unregister is only logged, so super.onDestroy still runs.
        try {
            unregisterReceiver(screenStateReceiver);
        } catch (Throwable e) {Log.e(LOG_TAG, e.getMessage(), e);}

        super.onDestroy();
    }

    /**
     * Destroys and clears the native ad; called before each replacement and in onDestroy.
     */
    private void destroyNativeAdsForNativeAdFragment() {
        if (nativeAdViewForNativeAdFragment != null) {
            nativeAdViewForNativeAdFragment.destroy();
            nativeAdViewForNativeAdFragment = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Child fragments get the back press first.
        if (checkIfSubFragmentsHandledBackPressEvent(getSupportFragmentManager()))
            return;

        // The leaving popup is used only in MainActivity with the popup setting enabled.
        // showNativeAdFragmentForLeaving(false) returns false when no native ad is ready, and the
        // normal back behaviour runs then. It is evaluated last, so the popup is never built when
        // the earlier conditions already fall through.
        if (getClass() != MainActivity.class
                || !AppSettings.Ads.isPopupEnabledForBackButtonExit(this)
                || !showNativeAdFragmentForLeaving(false))
            super.onBackPressed();
    }

    @CallSuper
    @Override
    protected void setupCommonOptionMenu(@NonNull Menu menu) {
        super.setupCommonOptionMenu(menu);

        // The no-ads menu item is managed only in MainActivity.
        if (getClass() == MainActivity.class) {
            final MenuItem mi = menu.findItem(R.id.action__no_ads_rewarded_video);
            if (mi != null) {
                final boolean noAdsRewardedVideosEnabled
                        = AppSettings.Ads.areNoAdsRewardedVideosEnabled(this);
                Log.d(LOG_TAG,
                      UUID +
                              ": AppSettings.Ads.areNoAdsRewardedVideosEnabled() " +
                              "-> " + noAdsRewardedVideosEnabled);
                // The item is visible when ads are supported, the feature is enabled and no no-ads
                // period is running (an ending of 0 or in the past). It is enabled only while a
                // rewarded video is loaded. The supportInvalidateOptionsMenu calls after each load
                // re-run this code.
                mi.setVisible(Ads.isSupported(this)
                                      && noAdsRewardedVideosEnabled
                                      && AppSettings.Ads.getNoAdsRewardedVideosEnding(this)
                                      <= System.currentTimeMillis());
                mi.setEnabled(mi.isVisible() && isRewardedVideoAdLoaded());
            }
        }
    }

    @CallSuper
    @Override
    protected boolean handleCommonMenuItemClicks(int menuItemId) {
        if (getClass() == MainActivity.class) {
            switch (menuItemId) {
                case R.id.action__no_ads_rewarded_video:
                    // Asks for confirmation, showing the rewarded no-ads period formatted as
                    // hours, minutes and seconds. The button choice comes back through
                    // fad7Messenger under TASK__NO_ADS_REWARDED_VIDEO.
                    new Fad7(TASK__NO_ADS_REWARDED_VIDEO, this)
                            .setMessage(getString(R.string.pmsg__no_ads_rewarded_video_confirmation,
                                                  DateTime.formatXHoursYMinutesZSeconds(this,
                                                                                        AppSettings.Ads.getNoAdsRewardedVideosRewardedPeriod(this))))
                            .setPositiveButton(android.R.string.ok)
                            .setNegativeButton(android.R.string.cancel)
                            .show(getSupportFragmentManager());
                    return true;
            }
        }

        return super.handleCommonMenuItemClicks(menuItemId);
    }

    /**
     * Receives Fad7 dialog results and dispatches them by task id, then by button.
     */
    private final Messenger fad7Messenger = new Messenger(new Fad7Handler() {
        @Override
        public void handleMessage(Fad7 fad7, int taskId, Message msg) {
            super.handleMessage(fad7, taskId, msg);
            switch (taskId) {
                case TASK__NO_ADS_REWARDED_VIDEO:
                    switch (msg.what) {
                        case android.content.DialogInterface.BUTTON_POSITIVE:
                            // The load state is checked again on OK, because the video may have
                            // been replaced since the dialog opened.
                            if (isRewardedVideoAdLoaded()) {
                                showRewardedVideoAd();
                            }
                            break;
                    }
                    break;
            }
        }
    });

    /**
     * Every Fad7 shown by this activity reports to the same messenger.
     */
    @Override
    public Messenger getMessenger(Fad7 fad7) {
        return fad7Messenger;
    }

    /**
     * Records the time the device screen was turned off.
     */
    private final BroadcastReceiver screenStateReceiver
            = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent gives a null action, which fails the equals check below without
            // throwing.
            String action = (intent != null) ? intent.getAction() : null;
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.d(LOG_TAG, UUID + ": received: " + action);
                // Display.getState exists from LOLLIPOP on, so the display state is logged only
                // there, and any failure in the lookup is just logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    try {
                        Log.d(LOG_TAG,
                              UUID +
                                      ": default display's state: " +
                                      getWindow().getWindowManager()
                                              .getDefaultDisplay().getState());
                    } catch (Throwable e) {Log.e(LOG_TAG, e.getMessage(), e);}
                // Stores the screen-off time in AppSettings.
                AppSettings.setDeviceLastScreenOff(context,
                                                   System.currentTimeMillis());
            }
        }
    };


    /**************************************************************************
     * NATIVE AD FOR EXITING SHOWN INSIDE APPLICATION
     **************************************************************************
     * Keywords: popup native, native popup
     *************************************************************************/

    /**
     * Shows the native popup.
     *
     * @param forExit {@code true} if shows fragment for exiting.
     * @return {@code true} if the ad is shown. If the ad hasn't been loaded,
     * return {@code false}.
     */
    protected final boolean showNativeAdFragmentForLeaving(boolean forExit) {
        // Returns false without showing anything when no native ad is ready, so onBackPressed
        // falls back to the default behaviour.
        if (nativeAdViewForNativeAdFragment == null
                || !nativeAdViewForNativeAdFragment.isLoaded()
                || nativeAdViewForNativeAdFragment.getView() == null)
            return false;

        NativeAdFragment f = new NativeAdFragment();
        // args is written without a null check, so a new fragment must already carry an arguments
        // bundle.
        Bundle args = f.getArguments();

        // Exit variant has two buttons: "yes" in the negative slot exits and pauses the radio,
        // "no" dismisses. The other variant has three: shutdown radio (exit and pause), minimize
        // (finish only) and stay (dismiss and reload).
        if (forExit) {
            args.putInt(NativeAdFragment.EXTRA_MESSAGE,
                        R.string.s__confirm_exiting_app);
            args.putInt(NativeAdFragment.EXTRA_NEGATIVE_TEXT,
                        android.R.string.yes);
            args.putInt(NativeAdFragment.EXTRA_NEGATIVE_ACTION,
                        NativeAdFragment.ACTION_EXIT);
            args.putInt(NativeAdFragment.EXTRA_POSITIVE_TEXT,
                        android.R.string.no);
            args.putInt(NativeAdFragment.EXTRA_POSITIVE_ACTION,
                        NativeAdFragment.ACTION_NOTHING);

        } else {
            args.putInt(NativeAdFragment.EXTRA_NEGATIVE_TEXT,
                        R.string.text__shutdown_radio);
            args.putInt(NativeAdFragment.EXTRA_NEGATIVE_ACTION,
                        NativeAdFragment.ACTION_EXIT);
            args.putInt(NativeAdFragment.EXTRA_NEUTRAL_TEXT,
                        R.string.msg__minimize_app);
            args.putInt(NativeAdFragment.EXTRA_NEUTRAL_ACTION,
                        NativeAdFragment.ACTION_CLOSE);
            args.putInt(NativeAdFragment.EXTRA_POSITIVE_TEXT,
                        R.string.msg__stay_in_app);
            args.putInt(NativeAdFragment.EXTRA_POSITIVE_ACTION,
                        NativeAdFragment.ACTION_NOTHING);
        }

        // Shown through the support fragment manager; true tells the caller the popup took over.
        f.show(getSupportFragmentManager());
        return true;
    }
    /* END NATIVE AD FOR EXITING SHOWN INSIDE APPLICATION ****************************************/


    /**************************************************************************
     * INTERSTITIAL ADS
     **************************************************************************
     * Keywords: popup interstitial, interstitial popup
     *************************************************************************/

    protected boolean isInterstitialAdLoaded() {
        // False while no interstitial exists or it has not finished loading.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Tells whether the interstitial ad is currently being shown.
     */
    protected boolean isInterstitialAdBeingShown() {
        // Needs both an interstitial object and the shown flag.
        return interstitialAd != null && interstitialAdBeingShown;
    }

    /**
     * Shows the interstitial ad if the activity is visible and the ad is
     * loaded, then records the shown count and time.
     *
     * @return {@code true} if the ad has been shown; {@code false} otherwise.
     */
    protected boolean showInterstitialAd() {
        boolean result = false;

        Log.d(LOG_TAG, UUID + "#showInterstitialAd()");

        // While not visible nothing is shown or counted, and the result stays false.
        if (visible) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAdBeingShown = true;
            }

            // Counts every show in AppSettings. The analytics event fires only when the count
            // returns exactly 5, so shows 6 and later do not send it again. The last-shown time is
            // stored too.
            if (interstitialAdBeingShown) {
                result = true;
                // Count the shown ad; report when the 5th one is reached.
                int shownCount = AppSettings.Ads.incrementInterstitialShownCount(this);
                if (shownCount == 5)
                    GoogleAnalytics.Action.USER_WATCHES_5TH_INTERSTITIAL_AD.sendEvent(this);

                AppSettings.Ads.setInterstitialLastShown(this,
                                                         System.currentTimeMillis());
            }
        }

        return result;
    }

    /**
     * Hook that subclasses may override; every interstitial listener calls it after a close.
     */
    protected void onInterstitialAdClosed() {
        // We don't have anything by default. Override this.
    }
    /* END INTERSTITIAL ADS **********************************************************************/


    private void checkToSetupNativeAdFragment() {
        // The native popup ad loads only when its setting is on and AdMob is supported. FacebookAn
        // is tried only after an AdMob load failure.
        if (AppSettings.Ads.isPopupNativeEnabled(getContext()) &&
                AdMob.isSupported(getContext()))
            setupAdMobForNativeAdFragment();
    }

    private void setupAdMobForNativeAdFragment() {
        // Without a native ad unit id nothing is set up and the field keeps its previous value.
        if (!AdMob.isSupported(getContext()))
            return;
        String adUnitId = AdMob.getNativeAdAdvancedAdUnitId(getContext());
        if (adUnitId == null)
            return;

        // The previous native ad is destroyed before it is replaced.
        destroyNativeAdsForNativeAdFragment();
        // Themed context, so the ad layout inflates with the same AlertDialogTheme the popup uses.
        final Context c = new ContextThemeWrapper(getContext(), R.style.AlertDialogTheme);
        nativeAdViewForNativeAdFragment
                = new NativeAdView(c,
                                   AppSettings.Ads.getAdMobConsentStatus(this),
                                   R.layout.dl_ad_mob__025f9c20__ad_mob__native_ad__unified);
        nativeAdViewForNativeAdFragment.setEventListener(new AdViewEventListener() {
            @Override
            public void onFailedToLoad(int reason) {
                Log.d(LOG_TAG,
                      BaseAdsActivity.this.getClass() +
                              " -> AdMob NativeAdView -> onFailedToLoad() -> " +
                              reason);
                // An AdMob failure falls back to a FacebookAn native ad; if that also fails, it is
                // only logged.
                setupFacebookForNativeAdFragment();
            }

            @Override
            public void onLoaded() {
                Log.d(LOG_TAG,
                      BaseAdsActivity.this.getClass() +
                              " -> AdMob NativeAdView -> onLoaded()");
            }

            @Override
            public void onVideoEnded() {}
        });

        nativeAdViewForNativeAdFragment.loadAd();
    }

    private void setupFacebookForNativeAdFragment() {
        if (FacebookAn.isSupported(getContext())) {
            destroyNativeAdsForNativeAdFragment();
            final Context c = new ContextThemeWrapper(getContext(), R.style.AlertDialogTheme);
            nativeAdViewForNativeAdFragment
                    = new dlessa.android.facebook_ads.NativeAdView(c, dlessa.android.facebook_ads.NativeAdView.Type.BIG, null);
            nativeAdViewForNativeAdFragment.setEventListener(new AdViewEventListener() {
                @Override
                public void onFailedToLoad(int reason) {
                    Log.d(LOG_TAG,
                          BaseAdsActivity.this.getClass() +
                                  " -> Facebook NativeAdView -> " +
                                  "onFailedToLoad() -> " + reason);
                }

                @Override
                public void onLoaded() {
                    Log.d(LOG_TAG,
                          BaseAdsActivity.this.getClass() +
                                  " -> Facebook NativeAdView -> onLoaded()");
                }

                @Override
                public void onVideoEnded() {}
            });

            nativeAdViewForNativeAdFragment.loadAd();
        }
    }

    /**
     * Only the AdMob chain is started; FacebookAn is reached through its failure callback.
     */
    private void setupInterstitialAds() {
        setupAdMobInterstitialAd();
    }

    private void setupAdMobInterstitialAd() {
        if (!AdMob.isSupported(getContext()))
            return;
        // The field is cleared before the old ad is destroyed, so nothing reads a destroyed
        // instance through it.
        if (interstitialAd != null) {
            Interstitial iad = interstitialAd;
            interstitialAd = null;
            iad.destroy();
        }

        interstitialAd = new InterstitialAd(this, AppSettings.Ads.getAdMobConsentStatus(this));
        interstitialAd.setEventListener(new InterstitialEventListener() {
            @Override
            public void onFailedToLoad(int reason) {
                // An AdMob load failure switches to a FacebookAn interstitial; that one's own
                // failure does nothing.
                setupFacebookInterstitialAd();
            }

            @Override
            public void onLoaded() {}

            @Override
            public void onOpened() {
                interstitialAdBeingShown = true;
            }

            @Override
            public void onClosed() {
                interstitialAdBeingShown = false;
                // Reload for next display.
                if (!isFinishing()) interstitialAd.load();
                BaseAdsActivity.this.onInterstitialAdClosed();
            }
        });

        interstitialAd.load();
    }

    private void setupFacebookInterstitialAd() {
        if (!FacebookAn.isSupported(getContext()))
            return;
        if (interstitialAd != null) {
            Interstitial iad = interstitialAd;
            interstitialAd = null;
            iad.destroy();
        }

        // FacebookAn interstitial used as the AdMob fallback; it is reloaded after each close in
        // the same way.
        interstitialAd = new dlessa.android.facebook_ads.InterstitialAd(this);
        interstitialAd.setEventListener(new InterstitialEventListener() {
            @Override
            public void onFailedToLoad(int reason) {}

            @Override
            public void onLoaded() {}

            @Override
            public void onOpened() {
                interstitialAdBeingShown = true;
            }

            @Override
            public void onClosed() {
                interstitialAdBeingShown = false;
                // Reload for next display.
                if (!isFinishing()) interstitialAd.load();
                BaseAdsActivity.this.onInterstitialAdClosed();
            }
        });

        interstitialAd.load();
    }

    /**
     * Sets up a Leadbolt interstitial. Its listener is created and registered with App only once,
     * then reused for each new InAppAd.
     */
    private void setupLeadboltInterstitialAd() {
        if (!Leadbolt.isEnabled(this))
            return;

        if (leadboltInterstitialEventListener == null) {
            leadboltInterstitialEventListener = new InterstitialEventListener() {
                @Override
                public void onFailedToLoad(int reason) {
                    Log.d(LOG_TAG,
                          BaseAdsActivity.this.getClass() + "::" +
                                  "InterstitialEventListener::onFailedToLoad()" +
                                  reason);
                }

                @Override
                public void onLoaded() {
                    Log.d(LOG_TAG,
                          BaseAdsActivity.this.getClass() + "::" +
                                  "InterstitialEventListener::onLoaded()");
                }

                @Override
                public void onOpened() {
                    interstitialAdBeingShown = true;
                }

                @Override
                public void onClosed() {
                    interstitialAdBeingShown = false;
                    // Reload for next display.
                    if (!isFinishing()) interstitialAd.load();
                    BaseAdsActivity.this.onInterstitialAdClosed();
                }
            };
            App.addLeadboltInterstitialEventListener(leadboltInterstitialEventListener);
        }

        interstitialAd = new InAppAd(this);
        interstitialAd.setEventListener(leadboltInterstitialEventListener);

        interstitialAd.load();
    }

    /**
     * Starts the rewarded video chain, then invalidates the menu so the no-ads item reflects the
     * current load state.
     */
    private void checkToLoadRewardedVideoAd() {
        if (!isFinishing()
                && getClass() == MainActivity.class
                && Ads.isSupported(this)) {
            checkToLoadAdMobRewardedVideoAd();
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * AdMob is tried first, and a load failure moves on to Leadbolt. Without a rewarded video ad
     * unit id nothing changes.
     */
    private void checkToLoadAdMobRewardedVideoAd() {
        if (!AdMob.isSupported(this))
            return;

        String adUnitId = AdMob.getRewardedVideoAdUnitId(this);
        if (adUnitId == null)
            return;

        // The old rewarded video is destroyed, its listener removed first so its callbacks stop
        // reaching this activity.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setEventListener(null);
            rewardedVideoAd.destroy();
        }

        rewardedVideoAd = new dlessa.android.ad_mob.RewardedVideo(this, AppSettings.Ads.getAdMobConsentStatus(this));
        rewardedVideoAd.setEventListener(new RewardedVideoEventListener() {
            @Override
            public void onLoaded() {
                Log.d(LOG_TAG,
                      BaseAdsActivity.this.getClass() + "::" +
                              "RewardedVideoEventListener::onLoaded()");
                // Refreshes the menu so the no-ads item becomes enabled now that a video is
                // loaded.
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onOpened() {}

            @Override
            public void onStarted() {}

            @Override
            public void onClosed() {
                Log.d(LOG_TAG,
                      BaseAdsActivity.this.getClass() + "::" +
                              "RewardedVideoEventListener::onClosed()");
                // Replaces the closed video with a newly loaded AdMob one.
                checkToLoadAdMobRewardedVideoAd();
            }

            @Override
            public void onRewarded(Object item) {
                // Both networks call the same reward path.
                rewardUserForWatchingVideoAdAndRestart();
            }

            @Override
            public void onCompleted() {}

            @Override
            public void onFailedToLoad(int reason) {
                Log.d(LOG_TAG,
                      BaseAdsActivity.this.getClass() + "::" +
                              "RewardedVideoEventListener::onFailedToLoad() " +
                              "-> " + reason);
                // An AdMob load failure falls back to Leadbolt.
                checkToLoadLeadboltRewardedVideoAd();
            }
        });
        rewardedVideoAd.loadAd();
    }

    private void checkToLoadLeadboltRewardedVideoAd() {
        if (!Leadbolt.isEnabled(this))
            return;

        // The previous ad loses its listener before it is destroyed, as in the AdMob path.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setEventListener(null);
            rewardedVideoAd.destroy();
        }

        // Created and registered with App only once; later reloads reuse the same listener.
        if (leadboltRewardedVideoEventListener == null) {
            leadboltRewardedVideoEventListener = new RewardedVideoEventListener() {
                @Override
                public void onLoaded() {
                    Log.d(LOG_TAG,
                          BaseAdsActivity.this.getClass() + "::" +
                                  "RewardedVideoEventListener::onLoaded()");
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onOpened() {}

                @Override
                public void onStarted() {}

                @Override
                public void onClosed() {
                    Log.d(LOG_TAG,
                          BaseAdsActivity.this.getClass() + "::" +
                                  "RewardedVideoEventListener::onClosed()");
                    // Loads a new Leadbolt video after each close.
                    checkToLoadLeadboltRewardedVideoAd();
                }

                @Override
                public void onRewarded(Object item) {
                    rewardUserForWatchingVideoAdAndRestart();
                }

                @Override
                public void onCompleted() {}

                @Override
                public void onFailedToLoad(int reason) {
                    Log.d(LOG_TAG,
                          BaseAdsActivity.this.getClass() + "::" +
                                  "RewardedVideoEventListener::onFailedToLoad" +
                                  "() -> " + reason);
                }
            };
            App.addLeadboltRewardedVideoEventListener(leadboltRewardedVideoEventListener);
        }

        rewardedVideoAd = new RewardedAd(this);
        rewardedVideoAd.setEventListener(leadboltRewardedVideoEventListener);

        rewardedVideoAd.loadAd();
    }

    /**
     * Check if the rewarded video ad is loaded.
     */
    protected boolean isRewardedVideoAdLoaded() {
        // False while no video exists or it is still loading.
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    /**
     * Shows the rewarded video ad if it is loaded.
     */
    protected void showRewardedVideoAd() {
        // Does nothing when no video is loaded.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded())
            rewardedVideoAd.show();
    }

    /**
     * The no-ads ending is now plus the rewarded period. For example, a period of 3600000 ms at
     * time T stores T+3600000. The restart rebuilds the activity under that setting, and onResume
     * restarts it again once that time has passed.
     */
    private void rewardUserForWatchingVideoAdAndRestart() {
        AppSettings.Ads.setNoAdsRewardedVideosEnding(getContext(),
                                                     System.currentTimeMillis() + AppSettings.Ads.getNoAdsRewardedVideosRewardedPeriod(getContext()));
        new ActivityWithFragments.IntentBuilder(getContext(), getClass())
                .makeRestartTask().start();
        finish();
    }
}
