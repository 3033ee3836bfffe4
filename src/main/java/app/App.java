/*
 * Keeps, for the whole process, the Leadbolt interstitial and rewarded video listeners that
 * activities register. The static methods only add to and remove from two sets.
 */
package app;

import android.app.Application;

import java.util.HashSet;
import java.util.Set;

import dlessa.android.ads.InterstitialEventListener;
import dlessa.android.ads.RewardedVideoEventListener;

/**
 * The application. Keeps the listeners that activities register for Leadbolt's ads.
 */
public class App extends Application {

    /**
     * Static, so an entry outlives the activity that added it until that activity removes it.
     * Being a HashSet, adding an equal listener twice keeps a single entry.
     */
    private static final Set<InterstitialEventListener> leadboltInterstitialEventListeners = new HashSet<>();
    private static final Set<RewardedVideoEventListener> leadboltRewardedVideoEventListeners = new HashSet<>();

    public static void addLeadboltInterstitialEventListener(InterstitialEventListener listener) {
        leadboltInterstitialEventListeners.add(listener);
    }

    public static void removeLeadboltInterstitialEventListener(InterstitialEventListener listener) {
        leadboltInterstitialEventListeners.remove(listener);
    }

    public static void addLeadboltRewardedVideoEventListener(RewardedVideoEventListener listener) {
        leadboltRewardedVideoEventListeners.add(listener);
    }

    public static void removeLeadboltRewardedVideoEventListener(RewardedVideoEventListener listener) {
        leadboltRewardedVideoEventListeners.remove(listener);
    }
}
