// Stand-in for the maker's Leadbolt wrapper: whether Leadbolt's ads are used at all.
package dlessa.android.leadbolt;

import android.content.Context;

public final class Leadbolt {

    private Leadbolt() {}

    public static boolean enabled = true;

    public static boolean isEnabled(Context context) {
        return enabled;
    }
}
