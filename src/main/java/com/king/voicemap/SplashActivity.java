/*
 * Runs the launch screen that waits five seconds and then goes straight to StartActivity, shows an
 * interstitial ad first, or asks for ad consent. A billing connection looks for the remove-ads
 * in-app product and records the result in adsRemoved and the REMOVE_ADS preference. The delayed
 * check reads those values along with network availability and the ADS_CONSENT_SET preference.
 * Consent comes from the consent SDK and, for EEA users whose status is unknown, from a custom
 * dialog whose buttons store the choice, start a purchase or quit the process. adLoadPending stops
 * the timers and the ad callbacks from launching StartActivity twice.
 */
package com.king.voicemap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.shared.prefs.store.AppPrefs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements PurchasesUpdatedListener {
    String logTag = "SplashActivity :";
    AdRequest adRequest;
    private InterstitialAd interstitialAd;
    private BillingClient billingClient;
    public String consentText, privacyText, personalizedAdsText, privacyPolicyText, appName;
    Typeface typeface;
    /**
     * adLoadPending is true from the start of an ad load until the first move to StartActivity,
     * and the fifteen-second timeout, the failure delay and onAdLoaded each check it. adsRemoved
     * is written by the billing setup callback and read by the five-second splash runnable, so it
     * counts only if billing setup finishes within that window.
     */
    boolean adLoadPending = false, adsRemoved = false;

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or an
     * empty string if MD5 is unavailable; each of the 16 digest bytes becomes two hex digits,
     * giving 32 characters.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes 255 and
                // gives "ff" instead of "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single-digit values, so 0x0A gives "a" and becomes "0a", which keeps every
                // byte exactly two characters wide.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView or Android throws; the flags
        // make the splash full-screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startSplash();

    }

    private void startSplash() {
        // These texts and the typeface are read by showConsentDialog, so they must be set before
        // that dialog can appear.
        appName = getApplicationContext().getString(R.string.app_name);
        consentText = "You need to click 'yes, continue' to use this app else you can pay for ad free version.Without your consent you will not be able to use this app.";
        privacyText = "We care about your privacy & data security.We keep this app free by showing ads.";
        personalizedAdsText = "This app uses your data to serve you personalized ads.";
        privacyPolicyText = "Privacy & Policy\nHow App & our partners uses your data!";
        typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);

        // Purchase results started by buyRemoveAds come back to onPurchasesUpdated through
        // setListener(this).
        billingClient = BillingClient.newBuilder(SplashActivity.this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                try {
                    // Runs asynchronously once the connection is set up. The list's string form is
                    // searched for the product id, and any occurrence marks ads as removed; a null
                    // list leaves adsRemoved unchanged.
                    if (billingClient.queryPurchases("inapp").getPurchasesList() != null) {
                        if (billingClient.queryPurchases("inapp").getPurchasesList().toString().contains(VoiceMapApplication.removeAdsProductId)) {
                            adsRemoved = true;
                        } else {
                            adsRemoved = false;
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
        // Runs straight after startConnection returns, without waiting for onBillingSetupFinished;
        // a matching owned purchase only sets the REMOVE_ADS preference.
        checkExistingPurchases();
        // After five seconds, removed ads or no network lead to StartActivity three seconds later
        // (eight in all), a stored consent loads an ad, and otherwise consent is requested. The
        // REMOVE_ADS preference lets a purchase stored on an earlier launch skip ads even when
        // billing has not answered yet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adsRemoved) {
                    Log.e("clean12345", "yes");
                    AppPrefs.getInstance().putBoolean("REMOVE_ADS", true);
                    goToStartDelayed();
                } else {
                    Log.e("clean12345", "no");
                    if (AppPrefs.getInstance().getBoolean("REMOVE_ADS", false) || !(AppUtils.isNetworkAvailable(SplashActivity.this))) {
                        goToStartDelayed();
                    } else if (AppPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        loadAdsWithTimeout();
                    } else {
                        requestConsent();
                    }
                }
            }
        }, 5000L);
    }

    /**
     * Called for each purchase from onPurchasesUpdated; when a() equals the remove-ads product id
     * it stores REMOVE_ADS and leaves after three seconds, and any other purchase is ignored.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.a().equals(VoiceMapApplication.removeAdsProductId)) {
            AppPrefs.getInstance().putBoolean("REMOVE_ADS", true);
            goToStartDelayed();
        }
    }

    private void requestConsent() {

        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId = md5(String.valueOf(androidId)).toUpperCase();
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {VoiceMapApplication.consentPublisherId};
        // The SDK calls back asynchronously with the status, and the route is chosen there, not
        // here.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // EEA or unknown-location users with a PERSONALIZED or NON_PERSONALIZED status
                // have that choice stored and marked as set. They then load an ad when
                // GOOGLE_PLAY_STORE_USERS_ONLY is true, or fall through to goToStartDelayed below.
                if (ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown()) {
                    Log.e(logTag, "User is from EEA!");
                    AppPrefs.getInstance().putBoolean("EEA_USER", true);
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        Log.e("Consent Status :", "User approve PERSONALIZED Ads!");
                        ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                        AppPrefs.getInstance().putBoolean("REMOVE_ADS", false);
                        // loadInterstitialAd reads SHOW_NON_PERSONALIZE_ADS later to decide
                        // whether to add the npa extra.
                        AppPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                        AppPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
                        if (AppPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            loadAdsWithTimeout();
                            return;
                        }

                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        Log.e(logTag, "User approve NON_PERSONALIZED Ads!");
                        ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        AppPrefs.getInstance().putBoolean("REMOVE_ADS", false);
                        AppPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                        AppPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
                        if (AppPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            loadAdsWithTimeout();
                            return;
                        }

                    } else {
                        // UNKNOWN shows the consent dialog, which then owns navigation; any other
                        // status returns here without scheduling navigation.
                        if (consentStatus == ConsentStatus.UNKNOWN) {
                            Log.e(logTag, "User has neither granted nor declined consent!");
                            showConsentDialog(false);
                        }
                        return;
                    }
                } else {
                    // Outside the EEA no consent choice is stored, and an ad loads only when
                    // GOOGLE_PLAY_STORE_USERS_ONLY is true.
                    Log.e(logTag, "User is not from EEA!");
                    AppPrefs.getInstance().putBoolean("EEA_USER", false);
                    if (AppPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        loadAdsWithTimeout();
                        return;
                    }

                }
                // Reached by EEA users with a stored status and by non-EEA users when
                // GOOGLE_PLAY_STORE_USERS_ONLY is false.
                goToStartDelayed();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                Log.e("Consent Status :", "Status Failed :" + s);
                // On failure an ad loads only when ads are not removed and
                // GOOGLE_PLAY_STORE_USERS_ONLY is true; otherwise StartActivity follows after
                // three seconds.
                if (AppPrefs.getInstance().getBoolean("REMOVE_ADS", false) || !(AppPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false))) {
                    goToStartDelayed();
                } else {
                    loadAdsWithTimeout();
                }
            }
        });

    }


    /**
     * Looks up the single remove-ads in-app product and opens the purchase screen for it; the
     * outcome arrives in onPurchasesUpdated. The dialog is already cancelled by then, so a null
     * details list returns with nothing shown and no navigation scheduled.
     */
    private void buyRemoveAds() {
        List<String> skuList = new ArrayList<>();
        skuList.add(VoiceMapApplication.removeAdsProductId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (skuDetailsList == null) {
                    return;
                }
                for (SkuDetails skuDetails : skuDetailsList) {
                    String sku = skuDetails.a();
                    String price = skuDetails.c();
                    // Only the entry whose a() value equals the product id starts a billing flow,
                    // and the returned response code is discarded.
                    if (VoiceMapApplication.removeAdsProductId.equals(sku)) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
                        billingClient.launchBillingFlow(SplashActivity.this, flowParams).getResponseCode();
                    }
                }
            }
        });
    }

    /**
     * Reads cached in-app purchases synchronously. A null result, a null list or an empty list
     * changes nothing, and a matching purchase sets REMOVE_ADS but never clears it.
     */
    private void checkExistingPurchases() {
        Purchase.PurchasesResult p = billingClient.queryPurchases("inapp"); /*INAPP*/
        if (p != null) {
            List<Purchase> list = p.getPurchasesList();
            if (list == null) {
                return;
            }
            if (!list.isEmpty()) {
                for (Purchase purchase : list) {
                    if (purchase.a().equals(VoiceMapApplication.removeAdsProductId)) {
                        AppPrefs.getInstance().putBoolean("REMOVE_ADS", true);
                    }
                }
            }
        }
    }


    /**
     * Starts the ad load with a fifteen-second cap: if adLoadPending is still true then, the
     * splash finishes into StartActivity. The timer is posted before loading starts, so it fires
     * even if no ad callback ever arrives.
     */
    private void loadAdsWithTimeout() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adLoadPending) {
                    finishToStart();
                }
            }
        }, 15000);
        loadInterstitialAd();
    }


    /**
     * Finishes into StartActivity after three seconds, without checking adLoadPending.
     */
    private void goToStartDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishToStart();
            }
        }, 3 * 1000);
    }

    private void loadInterstitialAd() {
        Bundle extras = new Bundle();
        // npa=1 is the AdMob network extra that asks for non-personalized ads, and it is attached
        // only when SHOW_NON_PERSONALIZE_ADS is stored.
        extras.putString("npa", "1");
        if (AppPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(VoiceMapApplication.appVersion);
        interstitialAd.loadAd(adRequest);
        // Marks the load as outstanding so the timeout, the failure handler and onAdLoaded can
        // tell whether navigation has already happened.
        adLoadPending = true;
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // StartActivity is started first and the interstitial is shown over it, so closing
                // the ad reveals StartActivity. Clearing adLoadPending keeps the fifteen-second
                // timeout from launching it a second time.
                if (interstitialAd.isLoaded() && adLoadPending) {
                    openStartActivity();
                    adLoadPending = false;
                    interstitialAd.show();
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Waits three more seconds, then leaves only if no other path has already cleared
                // adLoadPending.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adLoadPending) {
                            finishToStart();
                        }
                    }
                }, 3000L);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {

                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                // The splash stays under the ad until the ad is closed and finishes only then,
                // because StartActivity was already started in onAdLoaded.
                finish();
            }
        });
    }

    /**
     * Starts StartActivity without finishing, so the splash can still host the interstitial; only
     * onAdLoaded calls this.
     */
    private void openStartActivity() {
        adLoadPending = false;
        startActivity(new Intent(this, StartActivity.class));
    }

    /**
     * Clears adLoadPending before launching, so any pending timer that checks the flag later does
     * nothing.
     */
    private void finishToStart() {
        adLoadPending = false;
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }

    /**
     * Sends the task to the back, finishes, and then kills the process; the dialog's exit option
     * and the back button use it.
     */
    private void exitApp() {
        moveTaskToBack(true);
        finish();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Code 0 with a list passes each purchase to handlePurchase, 1 is only logged, and 7 stores
     * REMOVE_ADS without starting navigation. Other codes, and a null list under code 0, are
     * ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // response codes: 0 = OK, 1 = user canceled, 7 = item already owned
        if (billingResult.getResponseCode() == 0
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == 1) {
            Log.d(logTag, "User Canceled" + billingResult.getResponseCode());
        } else if (billingResult.getResponseCode() == 7) {
            AppPrefs.getInstance().putBoolean("REMOVE_ADS", true);
        }
    }


    /**
     * outsideTouch decides whether back or an outside touch can dismiss the dialog; the only
     * caller passes false, so the user must pick a button. Each button cancels the dialog before
     * acting: two store a consent status as requestConsent does, one starts the purchase and one
     * quits.
     */
    public void showConsentDialog(boolean outsideTouch) {
        final Dialog dialog = new Dialog(SplashActivity.this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.eu_consent_custom);
        dialog.setCancelable(outsideTouch);

        TextView txtAppName = dialog.findViewById(R.id.eudialog_txt_appname);
        TextView txtCare = dialog.findViewById(R.id.eudialog_txt_care);
        TextView txtAskContinue = dialog.findViewById(R.id.eudialog_txt_askcontinue);
        TextView txtDesc = dialog.findViewById(R.id.eudialog_txt_desc);
        TextView txtLearnMore = dialog.findViewById(R.id.eudialog_lbl_learnmore);
        TextView txtContinue = dialog.findViewById(R.id.eudialog_lbl_continue);
        TextView txtIrrelevant = dialog.findViewById(R.id.eudialog_lbl_irrelevant);
        TextView txtRemoveAds = dialog.findViewById(R.id.eudialog_lbl_removeads);
        TextView txtExit = dialog.findViewById(R.id.eudialog_lbl_exit);

        // typeface is loaded in startSplash, which runs before requestConsent can reach this
        // dialog.
        txtAppName.setTypeface(typeface);
        txtCare.setTypeface(typeface);
        txtAskContinue.setTypeface(typeface);
        txtDesc.setTypeface(typeface);
        txtLearnMore.setTypeface(typeface);
        txtContinue.setTypeface(typeface);
        txtIrrelevant.setTypeface(typeface);
        txtRemoveAds.setTypeface(typeface);
        txtExit.setTypeface(typeface);

        RelativeLayout relContinue = dialog.findViewById(R.id.eudialog_rel_continue);
        RelativeLayout relIrrelevant = dialog.findViewById(R.id.eudialog_rel_irrelevant);
        RelativeLayout relRemoveAds = dialog.findViewById(R.id.eudialog_rel_removeads);
        RelativeLayout relExit = dialog.findViewById(R.id.eudialog_rel_exit);

        txtAppName.setText(appName);
        txtCare.setText(privacyText);
        txtAskContinue.setText(personalizedAdsText);
        txtDesc.setText(consentText);
        txtLearnMore.setText(privacyPolicyText);

        relContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                AppUtils.showLongToast(SplashActivity.this, "Thank you for continue to see personalize ads!");
                ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                AppPrefs.getInstance().putBoolean("REMOVE_ADS", false);
                AppPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                AppPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
                // Same routing as requestConsent: an ad only when GOOGLE_PLAY_STORE_USERS_ONLY is
                // true, otherwise StartActivity after three seconds.
                if (AppPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    loadAdsWithTimeout();
                } else {
                    goToStartDelayed();
                }
            }
        });
        relIrrelevant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                AppUtils.showLongToast(SplashActivity.this, "Thank you for continue to see non-personalize ads!");
                ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                AppPrefs.getInstance().putBoolean("REMOVE_ADS", false);
                AppPrefs.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                AppPrefs.getInstance().putBoolean("ADS_CONSENT_SET", true);
                if (AppPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                    loadAdsWithTimeout();
                } else {
                    goToStartDelayed();
                }
            }
        });
        relRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // No navigation is scheduled here, so leaving the splash depends on a successful
                // purchase reaching handlePurchase.
                buyRemoveAds();
            }
        });

        relExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                exitApp();
            }
        });
        txtLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy in a browser while the dialog stays open behind it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policies.example/app/privacy_policy.html"));
                startActivity(browserIntent);
            }
        });
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        // super finishes the activity and exitApp then ends the process, so back quits the app
        // instead of going anywhere else.
        super.onBackPressed();
        exitApp();
    }


}
