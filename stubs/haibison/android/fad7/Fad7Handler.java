// Stand-in for the maker's dialog/activity library: receives the answers of Fad7 dialogs.
package haibison.android.fad7;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class Fad7Handler extends Handler {

    public Fad7Handler() {
        super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message msg) {
        handleMessage((Fad7) msg.obj, msg.arg1, msg);
    }

    /** {@code msg.what} is the clicked button's {@code DialogInterface} constant. */
    public void handleMessage(Fad7 fad7, int taskId, Message msg) {}
}
