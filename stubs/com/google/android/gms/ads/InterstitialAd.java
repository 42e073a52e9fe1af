/*
 * Stand-in for Google Mobile Ads, which no registry here serves. Ad services are not rebuilt: it lets
 * the app's code run and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** A load always succeeds: the listener set by then hears onAdLoaded on the main thread. */
public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        Log.i("InterstitialAd", "show: stand-in, no ad shown");
    }
}
