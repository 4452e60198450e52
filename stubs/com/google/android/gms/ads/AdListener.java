package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad events (see MobileAds): a() the ad closed, d() it loaded.
 */
public class AdListener {
    public void a() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
