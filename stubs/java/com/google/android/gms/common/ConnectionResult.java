// Stand-in for com.google.android.gms.common.ConnectionResult: the outcome of reaching Play
// services. As the app's callers write them: a() tells whether a resolution screen exists,
// c() gives the error code. This stand-in has no resolution screens.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean a() {
        return false;
    }

    public int c() {
        return errorCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
    }
}
