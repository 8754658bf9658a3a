/*
 * Prepares shared services before any screen runs. attachBaseContext installs MultiDex, and
 * onCreate then initializes the Mobile Ads SDK, AppPrefs and the Places client. It records under
 * GOOGLE_PLAY_STORE_USERS_ONLY whether the app came from an accepted installer, a flag the
 * activities' ad gates read. Last, it splits a string from the native library and stores the eight
 * parts in static fields of VoiceMapApplication, two of which the screens pass as ad unit ids.
 */
package com.king.voicemap;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.libraries.places.api.Places;
import com.shared.prefs.store.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {

    private static FireBaseInitializeApp instance;


    /**
     * True only when the installer recorded for this package is one of the two listed names; a
     * null installer, meaning none was recorded, gives false.
     */
    public static boolean isInstalledFromPlayStore(Context context) {

        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        return installer != null && validInstallers.contains(installer);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;

        //Initialize the Google Mobile Ads SDK at app launch.
        MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.ad_mob_app_id));

        // Must run before the getInstance call below and before any activity reads preferences.
        AppPrefs.init(getApplicationContext());

        Places.initialize(getApplicationContext(), "YOUR_PLACES_API_KEY");

        boolean isGooglePlayStoreUser = isInstalledFromPlayStore(getApplicationContext());

        AppPrefs.getInstance().putBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", isGooglePlayStoreUser);

        // The native library returns the ad identifiers joined by "::"
        String data = StringADMobCode();

        // String.split drops trailing empty strings, so the data must still yield at least eight
        // parts; with fewer, the indexing below throws during app start.
        String[] dataParts = data.split("::");

        VoiceMapApplication.consentPublisherId = dataParts[0];

        VoiceMapApplication.privacyPolicyUrl = dataParts[1];

        VoiceMapApplication.shareText = dataParts[2];

        VoiceMapApplication.appVersion = dataParts[3];

        VoiceMapApplication.userId = dataParts[4];

        VoiceMapApplication.iconUrl = dataParts[5];

        VoiceMapApplication.adUnitId = dataParts[6];

        VoiceMapApplication.lastError= dataParts[7];


    }

    public native String StringADMobCode();

    static {
        // Runs when the class is initialized, before onCreate calls the native method.
        System.loadLibrary("native-lib");
    }

}
