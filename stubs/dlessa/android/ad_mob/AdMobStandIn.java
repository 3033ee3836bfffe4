// Stand-in for the AdMob network behind the maker's wrapper: it has no ad to give while noFill is set.
package dlessa.android.ad_mob;

public final class AdMobStandIn {

    private AdMobStandIn() {}

    public static boolean noFill;
}
