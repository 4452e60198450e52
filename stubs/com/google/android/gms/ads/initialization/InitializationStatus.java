package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ad SDK's start-up status (see MobileAds).
 */
public class InitializationStatus {
}
