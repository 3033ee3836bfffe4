// Stand-in for the ad networks' native ads: a load fills at once unless the network is at no fill.
package dlessa.android.ads;

import android.view.View;

public abstract class StandInAdView implements AdView {

    /** The reason handed to {@code onFailedToLoad()}. */
    public static final int ERROR_NO_FILL = 3;

    private AdViewEventListener listener;
    private View view;

    /** Tells whether the network has no ad to give. */
    protected abstract boolean isNoFill();

    /** Builds the loaded ad's view. */
    protected abstract View makeView();

    @Override
    public boolean isLoaded() {
        return view != null;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void destroy() {
        view = null;
    }

    @Override
    public void setEventListener(AdViewEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        view = isNoFill() ? null : makeView();
        if (listener == null)
            return;
        if (view != null)
            listener.onLoaded();
        else
            listener.onFailedToLoad(ERROR_NO_FILL);
    }
}
