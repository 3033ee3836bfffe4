/*
 * Turns a duration in milliseconds into localized plural phrases for hours, minutes and seconds,
 * joined by spaces.
 */
package app.utils;

import android.content.Context;
import android.content.res.Resources;

import app.R;

public final class DateTime {

    private DateTime() {}

    /**
     * Example: 3,723,000 ms gives "1 hour 2 minutes 3 seconds".
     */
    public static String formatXHoursYMinutesZSeconds(Context context, long millis) {
        final Resources res = context.getResources();
        // Hours do not wrap, so 90,000,000 ms gives 25 hours. Minutes and seconds keep only the
        // remainder mod 60, and sub-second parts are truncated away.
        final int hours = (int) (millis / 3_600_000);
        final int minutes = (int) (millis / 60_000 % 60);
        final int seconds = (int) (millis / 1_000 % 60);
        return res.getQuantityString(R.plurals.x_hours, hours, hours) + " "
                + res.getQuantityString(R.plurals.x_minutes, minutes, minutes) + " "
                + res.getQuantityString(R.plurals.x_seconds, seconds, seconds);
    }
}
