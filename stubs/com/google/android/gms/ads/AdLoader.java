package com.google.android.gms.ads;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for the ad SDK's native ad loader (see MobileAds).
 */
public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * loadAd answers at once from MobileAds.testFill instead of requesting an ad over the network
     * asynchronously as the Google loader does.
     */
    public void loadAd(AdRequest request) {
        if (MobileAds.testFill == null) {
            builder.adListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
        } else {
            builder.nativeAdListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(MobileAds.testFill));
        }
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener = new AdListener();

        public Builder(android.content.Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
