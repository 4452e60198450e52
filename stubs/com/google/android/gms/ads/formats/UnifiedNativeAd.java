package com.google.android.gms.ads.formats;

/**
 * Stand-in for the ad SDK's native ad (see MobileAds); a() destroys it.
 */
public class UnifiedNativeAd {
    private String headline;

    public UnifiedNativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public void a() {
        headline = null;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
