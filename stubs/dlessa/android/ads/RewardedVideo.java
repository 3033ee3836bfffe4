// Stand-in for the maker's ad wrappers (AdMob, Facebook Audience Network, Leadbolt): no network.
package dlessa.android.ads;

public interface RewardedVideo {

    void resume();

    void pause();

    void destroy();

    boolean isLoaded();

    void show();

    void setEventListener(RewardedVideoEventListener listener);

    void loadAd();
}
