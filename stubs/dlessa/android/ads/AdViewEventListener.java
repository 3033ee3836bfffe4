// Stand-in for the maker's ad wrappers (AdMob, Facebook Audience Network, Leadbolt): no network.
package dlessa.android.ads;

public interface AdViewEventListener {

    void onFailedToLoad(int reason);

    void onLoaded();

    void onVideoEnded();
}
