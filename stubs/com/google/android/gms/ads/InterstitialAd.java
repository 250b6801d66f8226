// Stand-in for Google's ad service, which is not served here: it never loads an ad, so the
// screens always take their no-ad path.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Always false; the library returns true once loadAd succeeds.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
