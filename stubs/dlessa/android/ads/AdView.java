// Stand-in for the maker's ad wrappers (AdMob, Facebook Audience Network, Leadbolt): no network.
package dlessa.android.ads;

import android.view.View;

public interface AdView {

    boolean isLoaded();

    /** The ad's view once loaded. */
    View getView();

    void destroy();

    void setEventListener(AdViewEventListener listener);

    void loadAd();
}
