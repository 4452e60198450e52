/*
 * Wires UIActivity's hooks to the VPN SDK singleton p5.a(). Each SDK call answers through a b
 * callback: a(value) carries the result and a(o) carries a failure. Results feed UIActivity's
 * screen methods (updateVpnState, the status refresh, showDataUsage, updateSpeedText). Failures of
 * start, stop and refresh go to showToast. A start logs in when needed, then connects to the
 * location saved by ServersFragment.
 */
package com.welvavel.vpn2020.activity;

import android.os.Bundle;

import com.anchorfree.partner.api.i.e_2;
import com.anchorfree.sdk.p5;
import com.anchorfree.vpnsdk.vpnservice.r2;
import com.welvavel.vpn2020.fragments.ServersFragment;

import e.a.i.j.b;
import e.a.i.m.o;

import helper.ToastHelper;

/**
 * The launcher screen: UIActivity's main screen, run through the VPN SDK.
 */
public class MainActivity extends UIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The application context is set before super.onCreate, so ToastHelper.show(String) has
        // one from the start; without init it would hand a null context to Toast.makeText.
        ToastHelper.init(this);
        super.onCreate(savedInstanceState);
        p5.a().addTrafficListener(new p5.TrafficListener() {
            @Override
            public void onTraffic(long downloadBytesPerSecond, long uploadBytesPerSecond) {
                // Each report is in bytes per second; the tests show 2048 down and 512 up as 2.0
                // KB/s and 512 B/s.
                updateSpeedText(downloadBytesPerSecond, uploadBytesPerSecond);
            }
        });
    }

    @Override
    protected void checkVpnState(final b<Boolean> vpnstate) {
        p5.a(new b<r2>() {
            @Override
            public void a(r2 state) {
                // Only CONNECTED counts as connected; CONNECTING_VPN, PAUSED and every other state
                // report false.
                vpnstate.a(state == r2.CONNECTED);
            }

            @Override
            public void a(o failure) {
                vpnstate.a(failure);
            }
        });
    }

    @Override
    protected void startVpn() {
        final p5.Backend backend = p5.a().b();
        backend.b(new b<Boolean>() {
            @Override
            public void a(Boolean loggedIn) {
                if (!loggedIn) {
                    backend.login();
                }
                // A location saved by ServersFragment wins; with none saved, the backend's first
                // location is used, so the backend must list at least one.
                String location = getSharedPreferences(ServersFragment.PREFERENCES, MODE_PRIVATE)
                        .getString(ServersFragment.LOCATION, backend.locations().get(0));
                p5.a().startVpn(location, new b<Void>() {
                    @Override
                    public void a(Void result) {
                        updateVpnState();
                        startStatusRefresh();
                    }

                    @Override
                    public void a(o failure) {
                        showToast(failure.getMessage());
                    }
                });
                // Runs right after the start request and before its callback, so the screen
                // already shows the connecting state.
                updateVpnState();
            }

            @Override
            public void a(o failure) {
                showToast(failure.getMessage());
            }
        });
    }

    @Override
    protected void stopVpn() {
        p5.a().stopVpn(new b<Void>() {
            @Override
            public void a(Void result) {
                stopStatusRefresh();
            }

            @Override
            public void a(o failure) {
                showToast(failure.getMessage());
            }
        });
    }

    @Override
    protected void refreshStatus() {
        p5.a().b().remainingTraffic(new b<e_2>() {
            @Override
            public void a(e_2 traffic) {
                showDataUsage(traffic);
            }

            @Override
            public void a(o failure) {
                showToast(failure.getMessage());
            }
        });
    }
}
