// Stand-in for the Google Analytics service, which can't be had here: keeps and logs each event hit.
package analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class EventTracker {

    private EventTracker() {}

    /** Each hit as "category/action", oldest first. */
    public static final List<String> HITS = new ArrayList<>();

    public static void send(String category, String action) {
        Log.i("EventTracker", category + "/" + action);
        HITS.add(category + "/" + action);
    }
}
