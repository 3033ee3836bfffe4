// Stand-in for the maker's AdMob wrapper: the user's consent to personalised ads; none is asked here.
package dlessa.android.ad_mob;

public enum ConsentStatus { UNKNOWN }
