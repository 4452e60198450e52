package com.anchorfree.sdk;

import android.os.Handler;
import android.os.Looper;

import com.anchorfree.partner.api.i.e_2;
import com.anchorfree.vpnsdk.vpnservice.r2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import e.a.i.j.b;
import e.a.i.m.o;

/**
 * Stand-in for the VPN SDK, a client of remote VPN servers: it holds the connection state, the
 * login and the traffic that the SDK would get from a server, and builds no tunnel.
 */
public class p5 {
    private static final p5 SDK = new p5();
    private static r2 state = r2.IDLE;
    private String location;
    private final Backend backend = new Backend();
    private final List<TrafficListener> trafficListeners = new ArrayList<>();

    public static void a(b<r2> callback) {
        callback.a(state);
    }

    public static p5 a() {
        return SDK;
    }

    public Backend b() {
        return backend;
    }

    /**
     * Goes to CONNECTING_VPN at once and to CONNECTED on the main thread's next turn.
     */
    public void startVpn(String location, final b<Void> callback) {
        if (!backend.loggedIn) {
            callback.a(new o("Not logged in"));
        } else if (!backend.locations().contains(location)) {
            callback.a(new o("Unknown location: " + location));
        } else {
            state = r2.CONNECTING_VPN;
            this.location = location;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    state = r2.CONNECTED;
                    callback.a((Void) null);
                }
            });
        }
    }

    public String location() {
        return location;
    }

    public void stopVpn(b<Void> callback) {
        state = r2.IDLE;
        callback.a((Void) null);
    }

    public void addTrafficListener(TrafficListener listener) {
        trafficListeners.add(listener);
    }

    /**
     * One second of traffic as the tunnel would report it: counted as used and handed to the listeners.
     */
    public void reportTraffic(long downloadBytes, long uploadBytes) {
        backend.used += downloadBytes + uploadBytes;
        for (TrafficListener listener : trafficListeners) {
            listener.onTraffic(downloadBytes, uploadBytes);
        }
    }

    public interface TrafficListener {
        void onTraffic(long downloadBytesPerSecond, long uploadBytesPerSecond);
    }

    public static class Backend {
        private static final long LIMIT = 500L * 1024 * 1024;
        private boolean loggedIn;
        private long used;

        public void b(b<Boolean> callback) {
            callback.a(loggedIn);
        }

        public void login() {
            loggedIn = true;
        }

        public List<String> locations() {
            return Arrays.asList("us", "de", "jp");
        }

        public void remainingTraffic(b<e_2> callback) {
            callback.a(new e_2(LIMIT, used));
        }
    }
}
