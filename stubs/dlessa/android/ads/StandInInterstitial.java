// Stand-in for the ad networks' interstitials: a load fills at once unless the network is at no
// fill; a shown ad opens at once and closes on the next main-loop turn.
package dlessa.android.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class StandInInterstitial implements Interstitial {

    private InterstitialEventListener listener;
    private boolean loaded;

    /** Tells whether the network has no ad to give. */
    protected abstract boolean isNoFill();

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        final InterstitialEventListener l = listener;
        if (l == null)
            return;
        l.onOpened();
        new Handler(Looper.getMainLooper()).post(l::onClosed);
    }

    @Override
    public void destroy() {
        loaded = false;
    }

    @Override
    public void setEventListener(InterstitialEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        loaded = !isNoFill();
        if (listener == null)
            return;
        if (loaded)
            listener.onLoaded();
        else
            listener.onFailedToLoad(StandInAdView.ERROR_NO_FILL);
    }
}
