/*
 * Stand-in for the AppBrain ad SDK, which no registry here serves. Ad services are not rebuilt: it
 * lets the app's code run and shows no ad.
 */
package com.appbrain;

import android.content.Context;
import android.util.Log;

public final class AppBrain {

    private static final AdService ADS = new AdService();

    private AppBrain() {
    }

    public static void init(Context context) {
    }

    public static AdService getAds() {
        return ADS;
    }

    /** The ads that the app asks for; an interstitial request is only logged. */
    public static final class AdService {
        public void showInterstitial(Context context) {
            Log.i("AppBrain", "showInterstitial: stand-in, no ad shown");
        }
    }
}
