package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the ad SDK, an ad service that is not reachable here: it serves no real ads. Every
 * load fails with ERROR_CODE_NO_FILL unless a test's own call to setTestFill gave it an ad.
 */
public class MobileAds {
    public static final int ERROR_CODE_NO_FILL = 3;
    static String testFill;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }

    /**
     * Tests only: loads from now on are filled with an ad of this headline (null: no fill).
     */
    public static void setTestFill(String headline) {
        testFill = headline;
    }
}
