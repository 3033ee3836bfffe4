/*
 * Defines a pause action and a builder that sends it to this service through startService. The
 * start handler stops the service for that action, and binding is refused because onBind returns
 * null.
 */
package app.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plays radio channels.
 */
public class RadioChannelPlayerService extends Service {

    /**
     * Prefixing the class name keeps the action apart from other classes' actions. Tests compare
     * started intents against this value.
     */
    public static final String ACTION_PAUSE = RadioChannelPlayerService.class.getName() + ".PAUSE";

    public static final class IntentBuilder {

        private final Context context;
        private final Intent intent;

        private IntentBuilder(Context context, String action) {
            this.context = context;
            intent = new Intent(context, RadioChannelPlayerService.class).setAction(action);
        }

        /** Pauses playback. */
        public static IntentBuilder newPauser(Context context) {
            return new IntentBuilder(context, ACTION_PAUSE);
        }

        public void start() {
            context.startService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No channel is ever started, so a pause leaves nothing playing: the service stops.
        if (intent != null && ACTION_PAUSE.equals(intent.getAction()))
            stopSelf(startId);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // just to resume it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
