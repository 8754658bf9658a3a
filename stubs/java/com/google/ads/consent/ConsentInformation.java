// Stand-in for com.google.ads.consent.ConsentInformation. No consent server is asked: the status is
// the one last set on this device (UNKNOWN at first), kept in SharedPreferences, and the user's
// location can't be told, so it counts as EEA or unknown.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String PREFS_NAME = "ads_consent";
    private static final String KEY_STATUS = "consent_status";
    private static ConsentInformation instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private ConsentInformation(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** One object per application. */
    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new ConsentInformation(context.getApplicationContext());
        }
        return instance;
    }

    /** Answers, on the main looper, with the status last set. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }
}
