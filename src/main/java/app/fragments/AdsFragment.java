/*
 * Builds the ads strip. When ads are supported it creates an empty FrameLayout and starts loading
 * a native ad with the stored consent status, then adds the ad's view to the strip only once the
 * ad reports loaded. Otherwise it returns no view. The ad is destroyed and dropped when the view
 * goes away.
 */
package app.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.R;
import app.ads.AdMob;
import app.utils.AppSettings;

import dlessa.android.ad_mob.NativeAdView;
import dlessa.android.ads.AdView;
import dlessa.android.ads.AdViewEventListener;

/**
 * The ads strip: one AdMob native ad while ads are supported, otherwise nothing.
 */
public class AdsFragment extends Fragment {

    private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null return leaves the fragment without a view, which the no-ads test checks through
        // getView().
        if (!AdMob.isSupported(getActivity()))
            return null;

        final FrameLayout strip = new FrameLayout(getActivity());
        adView = new NativeAdView(getActivity(),
                                  AppSettings.Ads.getAdMobConsentStatus(getActivity()),
                                  R.layout.dl_ad_mob__025f9c20__ad_mob__native_ad__unified);
        adView.setEventListener(new AdViewEventListener() {
            // A failed load leaves the strip empty.
            @Override
            public void onFailedToLoad(int reason) {}

            @Override
            public void onLoaded() {
                strip.addView(adView.getView());
            }

            @Override
            public void onVideoEnded() {}
        });
        adView.loadAd();
        return strip;
    }

    @Override
    public void onDestroyView() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroyView();
    }
}
