package com.welvavel.vpn2020.utils;

import java.util.Locale;

public class SpeedFormatter {
    private static final String[] PREFIXES = {"", "K", "M", "G"};

    public static long toMegabytes(long bytes) {
        return bytes / (1024 * 1024);
    }

    /**
     * Formats bytes per second in steps of 1024, e.g. 512 as "512 B/s" and 2048 as "2.0 KB/s";
     * with inBits the value is shown in bits, e.g. 2048 as "16.0 Kbit/s".
     */
    public static String formatSpeed(long bytesPerSecond, boolean inBits) {
        double value = inBits ? bytesPerSecond * 8.0 : bytesPerSecond;
        int step = 0;
        while (value >= 1024 && step < PREFIXES.length - 1) {
            value /= 1024;
            step++;
        }
        String unit = PREFIXES[step] + (inBits ? "bit/s" : "B/s");
        return step == 0 ? String.format(Locale.US, "%.0f %s", value, unit)
                : String.format(Locale.US, "%.1f %s", value, unit);
    }
}
