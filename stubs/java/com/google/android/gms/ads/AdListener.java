// Stand-in for com.google.android.gms.ads.AdListener. Every callback does nothing unless
// overridden; the stand-in ads only ever call onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
