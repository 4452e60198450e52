package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's video options (see MobileAds).
 */
public class VideoOptions {

    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
