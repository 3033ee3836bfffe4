// Stand-in for the ad networks' rewarded videos: a load fills at once unless the network is at no
// fill; a shown video plays through at once and rewards.
package dlessa.android.ads;

public abstract class StandInRewardedVideo implements RewardedVideo {

    private RewardedVideoEventListener listener;
    private boolean loaded;
    private boolean paused;

    /** Tells whether the network has no ad to give. */
    protected abstract boolean isNoFill();

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void destroy() {
        loaded = false;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        final RewardedVideoEventListener l = listener;
        if (l == null)
            return;
        l.onOpened();
        l.onStarted();
        l.onCompleted();
        l.onRewarded(null);
        l.onClosed();
    }

    @Override
    public void setEventListener(RewardedVideoEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loaded = !isNoFill();
        if (listener == null)
            return;
        if (loaded)
            listener.onLoaded();
        else
            listener.onFailedToLoad(StandInAdView.ERROR_NO_FILL);
    }
}
