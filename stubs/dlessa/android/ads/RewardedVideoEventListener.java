// Stand-in for the maker's ad wrappers (AdMob, Facebook Audience Network, Leadbolt): no network.
package dlessa.android.ads;

public interface RewardedVideoEventListener {

    void onLoaded();

    void onOpened();

    void onStarted();

    void onClosed();

    void onRewarded(Object item);

    void onCompleted();

    void onFailedToLoad(int reason);
}
