package com.welvavel.vpn2020;

public class AppConfig {
    /**
     * When true no ad starts, whatever R.bool.ads_flag says.
     */
    public static boolean adsDisabled = false;
}
