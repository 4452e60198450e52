package com.anchorfree.partner.api.i;

/**
 * Stand-in for the VPN SDK's remaining traffic: a() the limit and b() the used bytes; c() tells an
 * unlimited plan, which has no limit (0).
 */
public class e_2 {
    private final long limit;
    private final long used;

    public e_2(long limit, long used) {
        this.limit = limit;
        this.used = used;
    }

    public long a() {
        return limit;
    }

    public long b() {
        return used;
    }

    public boolean c() {
        return limit == 0;
    }
}
