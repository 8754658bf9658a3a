/*
 * Lets the user pick the distance unit and search radius, writing each change straight to
 * preferences through PrefsHelper, and shows a native ad on the same screen. initViews loads the
 * stored DISTANCE_UNIT flag and RADIUS_SEARCH value into a radio group and a TorroTroView picker,
 * then registers listeners that save on every change, so there is no separate save step. Ads
 * follow the activity lifecycle: onResume runs loadAdsIfAllowed, which may load a native ad into
 * native_ad_layout or hide the ad area. onPause destroys the current ad and clears its container,
 * so the next resume loads a fresh one. The static currentActivity is set on creation and cleared
 * on destroy only if it still refers to this instance.
 */
package com.king.voicemap;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torrotro.TorroTroView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.shared.prefs.store.AppPrefs;

public class AppSettingActivity extends AppCompatActivity {
    public static Activity currentActivity;

    RelativeLayout radiusLayout, adLayout;
    TextView radiusLabel, radiusValue;
    RadioGroup distanceUnitGroup;
    RadioButton mileButton, kmButton;
    /**
     * Replaced in initViews by the stored RADIUS_SEARCH value before the picker is shown.
     */
    int radius = 50;
    /**
     * true means miles, matching the DISTANCE_UNIT value the radio listener writes for the mile
     * button.
     */
    boolean milesSelected = false;
    TorroTroView radiusPicker;
    TextView titleView;
    Typeface typeface;
    ActionBar actionBar;
    AdRequest adRequest;
    /**
     * The ad currently on screen, set in populateNativeAd; onPause and onDestroy destroy it when
     * it is non-null.
     */
    UnifiedNativeAd nativeAd;
    String logTag = "AppSettingActivity:";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            nativeAd.destroy();
        }
        // The check keeps a newer instance that has already replaced the static field from being
        // cleared.
        if (currentActivity == this)
            currentActivity = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike the back key, the home button closes without calling super.onBackPressed
                // first.
                closeWithAnimation();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same call is made in `onDestroy`. Both run only when an ad has been loaded. The
        // destroyed ad is taken off the screen and dropped; `onResume` loads a new one.
        if (nativeAd != null) {
            Log.e("Pause :", "Native Ad paused...");
            nativeAd.destroy();
            nativeAd = null;
            ((FrameLayout) findViewById(R.id.native_ad_layout)).removeAllViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAdsIfAllowed();
    }

    private void initViews() {
        setContentView(R.layout.activity_app_settings);

        typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);
        currentActivity = this;
        setUpToolbar();

        radiusLayout = findViewById(R.id.setting_rel_radius);
        radiusLabel = findViewById(R.id.setting_lbl_radius);
        radiusValue = findViewById(R.id.setting_txt_radius);

        radiusLabel.setTypeface(typeface);
        radiusValue.setTypeface(typeface);

        distanceUnitGroup = findViewById(R.id.setting_rdgrp_distanceunit);
        mileButton = findViewById(R.id.setting_rb_mile);
        kmButton = findViewById(R.id.setting_rb_km);

        // A stored true checks the mile button; anything else checks the km button.
        milesSelected = PrefsHelper.getBooleanPreference("DISTANCE_UNIT", this);

        if (milesSelected) {
            mileButton.setChecked(true);
            kmButton.setChecked(false);
        } else {
            mileButton.setChecked(false);
            kmButton.setChecked(true);
        }

        radius = PrefsHelper.getIntPreference("RADIUS_SEARCH", this);

        radiusPicker = findViewById(R.id.setting_clicknopicker_radius);

        // The picker is seeded before its listener is attached below, so this initial value is not
        // written back to preferences.
        radiusPicker.setPickerValue(radius);


        // Each switch is saved at once: the mile button writes true, the km button writes false,
        // and any other id is ignored.
        distanceUnitGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup rdGroup, int checkedId) {
                        // checkedId is the RadioButton selected
                        switch (checkedId) {
                            case R.id.setting_rb_mile:
                                PrefsHelper.putBooleanPreference("DISTANCE_UNIT", true,
                                        AppSettingActivity.this);
                                break;
                            case R.id.setting_rb_km:
                                PrefsHelper.putBooleanPreference("DISTANCE_UNIT", false,
                                        AppSettingActivity.this);
                                break;
                        }
                    }
                });

        radiusPicker.setTorroTroListener(new com.torrotro.TorroTroListener() {
            @Override
            public void onValueChange(float lastValue, float currentValue,
                          com.torrotro.ClickArea clickArea) {
                // The float value is truncated toward zero when stored, so 12.7 is saved as 12.
                PrefsHelper.putIntPreference("RADIUS_SEARCH", (int) currentValue, AppSettingActivity.this);
            }
        });

    }

    /**
     * Binds the loaded ad's assets into the inflated view and keeps the ad in the nativeAd field
     * so onPause and onDestroy can destroy it later.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {


        this.nativeAd = nativeAd;
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // The media view is registered with the ad view below, while the separate ad_image view is
        // hidden.
        MediaView mediaView = adView.findViewById(R.id.ad_media);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        adView.setMediaView(mediaView);

         ImageView img = adView.findViewById(R.id.ad_image);
         img.setVisibility(View.GONE);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Hide the views for assets the ad does not include.
        if (nativeAd.getIcon() == null) {
            // A missing icon is GONE so it takes no space; missing price, store, rating and
            // advertiser become INVISIBLE and keep their space.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // These lines override the per-asset visibility chosen above: body, store and price always
        // end GONE, and star rating and advertiser always end VISIBLE, even when the ad lacks
        // them.
        adView.getBodyView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.VISIBLE);
        adView.getAdvertiserView().setVisibility(View.VISIBLE);
        adView.getStoreView().setVisibility(View.GONE);
        adView.getPriceView().setVisibility(View.GONE);



        // Called after every asset view has been registered and filled, binding the ad to this
        // view.
        adView.setNativeAd(nativeAd);

    }

    private void setUpToolbar() {
        Toolbar myToolbar = findViewById(R.id.toolbar_actionbar);
        titleView = findViewById(R.id.toolbar_title);
        titleView.setTypeface(typeface);
        titleView.setText("Places Settings");
        setSupportActionBar(myToolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Ads are considered only when REMOVE_ADS is false and a network is available; otherwise the
     * ad area is hidden. An EEA user without ADS_CONSENT_SET goes to AppUtils.checkConsent, and
     * this method then neither loads nor hides an ad; everyone else continues to
     * loadAdsForPlayStoreUsers.
     */
    private void loadAdsIfAllowed() {
        if (!AppPrefs.getInstance().getBoolean("REMOVE_ADS", false)
                && AppUtils.isNetworkAvailable(this)) {
            //If EEA user and have not set ads consent, then consent form.
            if (AppPrefs.getInstance().getBoolean("EEA_USER", false) && !AppPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false))
                AppUtils.checkConsent(this, currentActivity);
            else
                loadAdsForPlayStoreUsers();
        } else
            hideAds();
    }

    private void loadAdsForPlayStoreUsers() {
        // GOOGLE_PLAY_STORE_USERS_ONLY is written at app start by FireBaseInitializeApp from its
        // installer check, so only installs from the accepted installers get a native ad.
        if (AppPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false))
            loadNativeAd();
        else
            hideAds();
    }

    private void hideAds() {
        // adLayout is assigned only here, so it stays null until the ads are hidden.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    private void loadNativeAd() {
        // The ad unit id is VoiceMapApplication.userId, one of the parts split from the native
        // string at app start.
        AdLoader.Builder builder =
                new AdLoader.Builder(this, VoiceMapApplication.userId);
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        {
                            // The new view is inflated without a parent and replaces whatever the
                            // container held, so repeated loads never stack ads.
                            FrameLayout frameLayout =
                                    findViewById(R.id.native_ad_layout);
                            UnifiedNativeAdView adView =
                                    (UnifiedNativeAdView) getLayoutInflater()
                                            .inflate(R.layout.native_ad_unified, null);
                            populateNativeAd(ad, adView);
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }
                    }
                });


        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged; the error code is ignored and the container keeps
                // its current content, which is empty after onPause.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();


        // The npa extras are built every time but attached only when SHOW_NON_PERSONALIZE_ADS is
        // true; otherwise a plain request is sent.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (AppPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        else
            adRequest = new AdRequest.Builder()
                    .build();

        adLoader.loadAd(adRequest);

    }

    /**
     * Used by both the back key and the home button to play the slide-back transition on exit.
     */
    private void closeWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
