package app.utils;

import android.content.Context;

import analytics.EventTracker;

public final class GoogleAnalytics {

    private GoogleAnalytics() {}

    public enum Action {

        USER_WATCHES_5TH_INTERSTITIAL_AD;

        /** Sends this action as an event of the app. */
        public void sendEvent(Context context) {
            EventTracker.send(context.getPackageName(), name());
        }
    }
}
