// Stand-in for the maker's Facebook Audience Network wrapper: the device's test id, the test
// devices, and the network's fill (it has no ad to give while noFill is set).
package dlessa.android.facebook_ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class Fa {

    private Fa() {}

    public static boolean noFill;

    private static final Set<String> TEST_DEVICE_IDS = new HashSet<>();

    /** This device's id, made once and kept. */
    public static String getTestDeviceId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("fa", Context.MODE_PRIVATE);
        String id = prefs.getString("test_device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("test_device_id", id).apply();
        }
        return id;
    }

    public static void addTestDeviceIds(Context context, String... ids) {
        Collections.addAll(TEST_DEVICE_IDS, ids);
    }
}
