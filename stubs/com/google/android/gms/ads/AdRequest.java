/*
 * Stand-in for Google Mobile Ads, which no registry here serves. Ad services are not rebuilt: it lets
 * the app's code run and shows no ad.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
