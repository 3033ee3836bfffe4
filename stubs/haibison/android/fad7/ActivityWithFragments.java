// Stand-in for the maker's dialog/activity library: an Activity on the framework's own fragments.
package haibison.android.fad7;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

public class ActivityWithFragments extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    /** Where {@code fad7} sends its answers; none by default. */
    public Messenger getMessenger(Fad7 fad7) {
        return null;
    }

    public static class IntentBuilder {

        private final Context context;
        private final Intent intent;

        public IntentBuilder(Context context, Class<? extends Activity> activityClass) {
            this.context = context;
            intent = new Intent(context, activityClass);
        }

        /** Starts the activity in a new task that clears the old one. */
        public IntentBuilder makeRestartTask() {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }
    }
}
