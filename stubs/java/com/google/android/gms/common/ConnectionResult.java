// Stand-in for com.google.android.gms.common.ConnectionResult: the outcome of reaching Play
// services. This stand-in has no resolution screens.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
    }
}
