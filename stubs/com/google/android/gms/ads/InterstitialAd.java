package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's full-screen ad (see MobileAds): b() tells whether one is loaded, c()
 * shows it in a dialog, and closing that dialog calls the listener's a().
 */
public class InterstitialAd {
    private final Context context;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = MobileAds.testFill != null;
        if (loaded) {
            listener.d();
        } else {
            listener.onAdFailedToLoad(MobileAds.ERROR_CODE_NO_FILL);
        }
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
        loaded = false;
        TextView ad = new TextView(context);
        ad.setText(MobileAds.testFill);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.a();
            }
        });
        dialog.show();
    }
}
