// Stand-in for com.google.android.gms.ads.AdListener. Every callback does nothing unless
// overridden; the stand-in ads only ever call onAdFailedToLoad.
// a(): ad loaded, b(): ad opened, c(): ad closed, d(): user left the app.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
