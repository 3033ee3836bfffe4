// Stand-in for the maker's ad wrappers (AdMob, Facebook Audience Network, Leadbolt): no network.
package dlessa.android.ads;

public interface InterstitialEventListener {

    void onFailedToLoad(int reason);

    void onLoaded();

    void onOpened();

    void onClosed();
}
