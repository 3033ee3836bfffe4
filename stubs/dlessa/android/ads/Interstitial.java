// Stand-in for the maker's ad wrappers (AdMob, Facebook Audience Network, Leadbolt): no network.
package dlessa.android.ads;

public interface Interstitial {

    boolean isLoaded();

    void show();

    void destroy();

    void setEventListener(InterstitialEventListener listener);

    void load();
}
