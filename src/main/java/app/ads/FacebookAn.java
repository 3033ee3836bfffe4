package app.ads;

import android.content.Context;

import dlessa.android.facebook_ads.Fa;

/**
 * Facebook Audience Network.
 */
public final class FacebookAn {

    private FacebookAn() {}

    public static boolean isSupported(Context context) {
        return Ads.isSupported(context);
    }

    /**
     * Prints this device's test id, to be added to the test devices.
     */
    public static void stealAndPrintTestDeviceIdToStdout(Context context) {
        System.out.println("Facebook Audience Network test device ID: " + Fa.getTestDeviceId(context));
    }
}
