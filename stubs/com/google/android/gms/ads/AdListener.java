// Stand-in for Google's ad service, which is not served here: the stand-in ad never closes, so
// nothing calls this.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
