/*
 * Home screen that sends the user to the voice search, nearby, my-location and route screens, and
 * runs the location, ad and purchase work around them. onCreate sets up the billing client,
 * schedules two daily reminder alarms and builds a GoogleApiClient. The client's onConnected asks
 * for location permission, and granted permission starts fused location updates whose callback
 * stores coordinates and geocodes them on a worker thread. onResume decides from AppPrefs flags
 * whether to load a native ad or hide the ad views. A purchase of the remove-ads product sets
 * REMOVE_ADS, which that check reads.
 */
package com.king.voicemap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.king.voicemap.firebase.EveningReceiver;
import com.king.voicemap.firebase.MorningReceiver;
import com.shared.prefs.store.AppPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rb.exit.nativelibrary.ExitAdManager;

/**
 * The activity is its own Play Billing purchase listener and its own GoogleApiClient connection
 * and failure listener, so those callbacks arrive in the overrides below.
 */
public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    RelativeLayout staticLayout;
    RelativeLayout adLayout;
    AdRequest adRequest;
    /**
     * Set to this activity in onCreate and handed to AppUtils for the consent and exit dialogs.
     */
    public static Activity currentActivity;
    FusedLocationProviderClient fusedLocationClient;
    LocationManager locationManager;

    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    /**
     * Both intervals are applied by createLocationRequest, so updates are requested about every 5
     * seconds and accepted no faster than that.
     */
    private long updateIntervalMillis = 5000;
    private long fastestIntervalMillis = 5000;

    /**
     * Overwritten by each location the callback receives; they stay 0.0 until the first fix
     * arrives or if permission is denied.
     */
    double latitude = 0.0;
    double longitude = 0.0;

    Typeface titleTypeface;
    Typeface menuTypeface;
    Typeface headerTypeface;

    RelativeLayout voiceSearchLayout;
    RelativeLayout nearByLayout;
    RelativeLayout myLocationLayout;
    RelativeLayout routeFinderLayout;
    TextView voiceMenuText;
    TextView nearByMenuText;
    TextView locationMenuText;
    TextView routeFinderText;
    ImageView infoImage;
    ImageView removeAdsImage;
    Animation buttonPushAnimation;

    /**
     * Kept so that onPause and onDestroy can destroy the ad most recently shown.
     */
    UnifiedNativeAd nativeAd;

    private BillingClient billingClient;

    /**
     * A result can batch several locations; each one is stored and geocoded in turn, so the fields
     * end up holding the last one. The per-location try keeps one failure from skipping the rest.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            for (Location location : locationResult.getLocations()) {
                Log.i("MapsActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());
                try {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    showAddressForLocation(latitude, longitude);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Publishes the coordinates to the VoiceMapApplication static fields, then starts one new
     * thread per call to reverse-geocode them. The address is only logged, not stored or shown.
     */
    private void showAddressForLocation(final double lat, final double lng) {
        try {
            VoiceMapApplication.currentLatitude = 0.0;
            VoiceMapApplication.currentLongitude = 0.0;

            VoiceMapApplication.currentLatitude = lat;
            VoiceMapApplication.currentLongitude = lng;

            LatLng newLatLng = new LatLng(lat, lng);
            final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // The lookup can block on the network, so it runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<Address> addresses = null;
                        // At most one match is requested; a null or empty result throws on get(0)
                        // and lands in the catch below, so nothing is logged for that fix.
                        addresses = geocoder.getFromLocation(lat, lng, 1);
                        Address obj = addresses.get(0);
                        String add = "";
                        int len = obj.getMaxAddressLineIndex();
                        if (len > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i <= len; i++) {
                                String addressStr = obj.getAddressLine(i);
                                sb.append(addressStr).append("\n");
                            }
                            add = sb.toString();
                        } else {
                            add = obj.getAddressLine(0) + "\n";
                        }
                        Log.e("Current Latitude :: ", String.valueOf(lat));
                        Log.e("Current Longitude :: ", String.valueOf(lng));
                        Log.e("Current Address :: ", String.valueOf(add));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK with a purchase list passes each purchase to handlePurchase. ITEM_ALREADY_OWNED sets the
     * flag and hides ads directly. Any other code, including a cancel, changes nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Purchase canceled by the user; nothing to do.
        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            AppPrefs.getInstance().putBoolean("REMOVE_ADS", true);
            hideAds();
        }
    }

    /**
     * Only a purchase whose a() equals removeAdsProductId sets REMOVE_ADS and hides the ad views;
     * any other purchase is ignored.
     */
    private void handlePurchase(Purchase purchase) {
        String purchasedProductId = purchase.a();
        if (purchasedProductId.equals(VoiceMapApplication.removeAdsProductId)) {
            AppPrefs.getInstance().putBoolean("REMOVE_ADS", true);
            hideAds();
        }
    }

    /**
     * Binds a loaded native ad to the inflated ad view. It keeps the ad in nativeAd for later
     * destruction, registers each asset view, fills the ones the ad supplies, then attaches the
     * ad.
     */
    private void populateNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        nativeAd = unifiedNativeAd;
        VideoController videoController = unifiedNativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Set other ad assets.
        View headlineView = unifiedNativeAdView.findViewById(R.id.ad_headline);
        View bodyView = unifiedNativeAdView.findViewById(R.id.ad_body);
        View callToActionView = unifiedNativeAdView.findViewById(R.id.ad_call_to_action);
        View iconView = unifiedNativeAdView.findViewById(R.id.ad_app_icon);
        View priceView = unifiedNativeAdView.findViewById(R.id.ad_price);
        View starRatingView = unifiedNativeAdView.findViewById(R.id.ad_stars);
        View storeView = unifiedNativeAdView.findViewById(R.id.ad_store);
        View advertiserView = unifiedNativeAdView.findViewById(R.id.ad_advertiser);
        unifiedNativeAdView.setIconView(iconView);
        unifiedNativeAdView.setHeadlineView(headlineView);
        unifiedNativeAdView.setBodyView(bodyView);
        unifiedNativeAdView.setStarRatingView(starRatingView);
        unifiedNativeAdView.setPriceView(priceView);
        unifiedNativeAdView.setStoreView(storeView);
        unifiedNativeAdView.setAdvertiserView(advertiserView);
        unifiedNativeAdView.setCallToActionView(callToActionView);

        MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
        unifiedNativeAdView.setMediaView(mediaView);

        // Hide the separate image view
        ImageView mainImageView = unifiedNativeAdView.findViewById(R.id.ad_image);
        mainImageView.setVisibility(View.GONE);

        ((TextView) headlineView).setText(unifiedNativeAd.getHeadline());

        ((TextView) bodyView).setText(unifiedNativeAd.getBody());

        ((Button) callToActionView).setText(unifiedNativeAd.getCallToAction());

        // The optional assets (icon, price, store, rating, advertiser) are hidden when the ad
        // leaves them null. The icon uses GONE, which frees its space, while the others use
        // INVISIBLE, which keeps theirs.
        if (unifiedNativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ImageView imageView = (ImageView) iconView;
            imageView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            starRatingView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) starRatingView).setRating(unifiedNativeAd.getStarRating().floatValue());
            starRatingView.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            advertiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advertiserView).setText(unifiedNativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // These settings run last and override the per-asset choices above. Body, store and price
        // are always GONE, and rating and advertiser are always VISIBLE, even when the ad supplied
        // no value for them.
        bodyView.setVisibility(View.GONE);
        starRatingView.setVisibility(View.VISIBLE);
        advertiserView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);
        // Called after every asset view is registered and filled, so the ad is attached to a
        // complete view.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);
    }

    /**
     * Wires the four menu tiles found in onCreate, so it must run after those findViewById calls.
     */
    private void setClickListeners() {

        voiceSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVoiceSearch();
            }
        });

        nearByLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNearBy();
            }
        });

        myLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMyLocation();
            }
        });

        routeFinderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectLocation();
            }
        });
    }

    /**
     * Each menu action starts its screen with the same slide-in-right, slide-out-left transition.
     */
    private void openVoiceSearch() {
        Intent voiceSearchIntent = new Intent(StartActivity.this, VoiceRecognitionActivity.class);
        startActivity(voiceSearchIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void openNearBy() {
        Intent nearByIntent = new Intent(StartActivity.this, NearByHomeActivity.class);
        startActivity(nearByIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Request code for the location settings screen, matched in onActivityResult.
     */
    int gpsRequestCode = 1;

    private void openMyLocation() {
        Intent startIntent = new Intent(StartActivity.this, MyLocationActivity.class);
        startActivity(startIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected void openSelectLocation() {
        Intent intent = new Intent(StartActivity.this, SelectLocationActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * On return from location settings it checks only the GPS provider and shows the enable dialog
     * again while GPS is still off, so the user can loop until it is turned on or they cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == gpsRequestCode) {
            try {
                locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showGpsDisabledDialog();
                } else {
                    Log.e("Location:", "Resume after location on!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the client with this activity as its callbacks and connects at once. A successful
     * connection reaches onConnected, which starts the permission and update chain.
     */
    private void buildGoogleApiClient() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    /**
     * Balanced power accuracy with both intervals at 5000 ms.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(updateIntervalMillis);
        locationRequest.setFastestInterval(fastestIntervalMillis);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    /**
     * The lint check is suppressed because the only caller is the TedPermission grant callback,
     * which runs after location permission is granted.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        fusedLocationClient.requestLocationUpdates(locationRequest,
                locationCallback,
                null /* Looper */);
    }

    /**
     * Asks for fine and coarse location through TedPermission. Only the grant path builds the
     * request and starts updates, so on denial no updates arrive and the coordinates stay 0.0.
     */
    private void requestLocationUpdates() {
        TedPermission.with(this)
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        createLocationRequest();
                        startLocationUpdates();
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }
                })
                .check();
    }

    /**
     * Each successful connection re-runs the permission check and starts updates again.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        requestLocationUpdates();
    }

    /**
     * Reconnects right away after a suspension.
     */
    @Override
    public void onConnectionSuspended(int i) {
        if (googleApiClient != null) googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * The ad-based exit popup is used only while ads are not removed and a network is available;
     * otherwise AppUtils shows a plain exit dialog.
     */
    @Override
    public void onBackPressed() {

        boolean removeAdsClicked = AppPrefs.getInstance().getBoolean("REMOVE_ADS", false);
        if (!removeAdsClicked && AppUtils.isNetworkAvailable(this)) {
            showNativeExitPopup();
        } else {
            AppUtils.showExitDialog(this, currentActivity);
        }
    }

    /**
     * Passes the ad flags from AppPrefs and the app's userId to ExitAdManager, which was
     * initialised in onCreate.
     */
    private void showNativeExitPopup() {
        boolean removeAds = AppPrefs.getInstance().getBoolean("REMOVE_ADS", false);
        boolean promptEeaUser = AppPrefs.getInstance().getBoolean("EEA_USER", false);
        boolean isConsentSet = AppPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false);
        boolean showNonPersonalizeAds = AppPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        String appId = VoiceMapApplication.userId;

        ExitAdManager.showExitAd(removeAds, promptEeaUser, isConsentSet, showNonPersonalizeAds, appId);
    }

    /**
     * Location counts as enabled if either the GPS or the network provider is on. The dialog
     * appears only when both are off.
     */
    private boolean checkLocationEnabled() {
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gps_enabled) {
            showGpsDisabledDialog();
        }
        return gps_enabled;
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Enable opens the system location
     * settings with gpsRequestCode, so onActivityResult re-checks GPS when the user returns.
     */
    private void showGpsDisabledDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(myIntent, gpsRequestCode);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Targets 10:00:00.000 today and moves to tomorrow if that time has passed. Example: at 14:30
     * the first run is tomorrow at 10:00; at 08:00 it is today at 10:00. It then repeats every 24
     * hours and wakes the device.
     */
    public void scheduleMorningAlarm() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar currentCalendar = Calendar.getInstance();
        if (currentCalendar.after(calendar)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(StartActivity.this, MorningReceiver.class);
        // An equal PendingIntent (same request code and receiver) is reused under
        // FLAG_UPDATE_CURRENT, and setRepeating replaces the alarm already set for it. Calling
        // this on every onCreate therefore keeps one morning alarm rather than adding more.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(StartActivity.this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Same scheduling as the morning alarm, but at 20:00 and targeting EveningReceiver. Example:
     * at 21:15 the first run is tomorrow at 20:00.
     */
    public void scheduleEveningAlarm() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar currentCalendar = Calendar.getInstance();
        if (currentCalendar.after(calendar)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(StartActivity.this, EveningReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(StartActivity.this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Disconnects the client, stops the location callback and destroys the last native ad before
     * the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (googleApiClient != null && googleApiClient.isConnected())
            googleApiClient.disconnect();
        if (fusedLocationClient != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);

        if (nativeAd != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Custom confirmation dialog built on the dialog_rate layout with the app font. Buy starts the
     * billing flow, and both buttons dismiss the dialog.
     */
    private void showRemoveAdsDialog() {
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        final Button positiveActionButton = dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button negativeActionButton = dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txtHeader = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txtMessage = dialog.findViewById(R.id.dialog_conform_txt_message);

        Typeface typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);
        positiveActionButton.setTypeface(typeface);
        negativeActionButton.setTypeface(typeface);
        txtHeader.setTypeface(typeface);
        txtMessage.setTypeface(typeface);

        txtHeader.setText("Confirm Your In-App Purchase");
        txtMessage.setText("With purchasing this item all ads from application will be removed.");
        positiveActionButton.setText("Buy");
        negativeActionButton.setText("Cancel");

        positiveActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from starting the purchase is caught, so the dialog is still
                // dismissed.
                try {
                    launchPurchaseFlow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        negativeActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Queries the in-app details for the remove-ads product asynchronously. For each returned
     * entry whose a() matches that product id, it launches the billing flow. The outcome comes
     * back through onPurchasesUpdated.
     */
    private void launchPurchaseFlow() {

        List<String> skuList = new ArrayList<>();
        skuList.add(VoiceMapApplication.removeAdsProductId);
        SkuDetailsParams.Builder params
                = SkuDetailsParams.newBuilder();

        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    String sku = skuDetails.a();
                    if (VoiceMapApplication.removeAdsProductId.equals(sku)) {
                        BillingFlowParams billingFlowParams =
                                BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .build();
                        billingClient.launchBillingFlow(StartActivity.this, billingFlowParams).getResponseCode();
                    }
                }
            }
        });
    }

    /**
     * Reads the in-app purchases known to the billing client and sets REMOVE_ADS when one's a()
     * matches the product. It never clears the flag and does not hide views itself;
     * loadAdsIfAllowed in onResume acts on the flag.
     */
    private void restorePurchases() {
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult != null) {
            List<Purchase> purchaseList = purchasesResult.getPurchasesList();
            if (purchaseList == null) {
                return;
            }
            if (!purchaseList.isEmpty()) {
                for (Purchase purchase : purchaseList) {
                    if (purchase.a().equals(VoiceMapApplication.removeAdsProductId)) {
                        AppPrefs.getInstance().putBoolean("REMOVE_ADS", true);
                    }
                }
            }
        }
    }

    /**
     * The shown ad is destroyed on every pause, and onResume requests a fresh one through
     * loadAdsIfAllowed.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (nativeAd != null) {
            Log.e("Pause :", "Native Ad paused...");
            nativeAd.destroy();
        }
    }

    /**
     * Reconnects the location client if it exists, then re-evaluates ads. This runs after onCreate
     * on first launch, so purchases found in onCreate take effect here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (googleApiClient != null)
            googleApiClient.connect();
        loadAdsIfAllowed();
    }

    /**
     * Ads are considered only when REMOVE_ADS is false and a network is available. An EEA user
     * without stored consent goes to AppUtils.checkConsent instead of loading. In every other case
     * the ad views are hidden.
     */
    private void loadAdsIfAllowed() {

        boolean removeAdsClicked = AppPrefs.getInstance().getBoolean("REMOVE_ADS", false);
        if (!removeAdsClicked && AppUtils.isNetworkAvailable(this)) {
            boolean promptEeaUser = AppPrefs.getInstance().getBoolean("EEA_USER", false);
            boolean isConsentSet = AppPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false);
            if (promptEeaUser && !isConsentSet) {
                AppUtils.checkConsent(this, currentActivity);
            } else {
                loadAdsOrHide();
            }
        } else {
            hideAds();
        }
    }

    /**
     * The native ad loads only while GOOGLE_PLAY_STORE_USERS_ONLY is true; when it is false or
     * unset, the ad views are hidden.
     */
    private void loadAdsOrHide() {
        boolean load = AppPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        if (load) {
            loadNativeAd();
        } else {
            hideAds();
        }
    }

    /**
     * Looks the views up each time, so it works from callbacks that run before or after onCreate
     * has stored them.
     */
    private void hideAds() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);

        staticLayout = findViewById(R.id.static_layout);
        staticLayout.setVisibility(View.GONE);

        removeAdsImage = findViewById(R.id.img_remove_ads);
        removeAdsImage.setVisibility(View.GONE);
    }

    /**
     * Builds an AdLoader for unified native ads using VoiceMapApplication.userId as the ad unit.
     * Loaded ads go into native_ad_layout; a failure is only logged.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, VoiceMapApplication.userId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Each loaded ad clears native_ad_layout before adding its view, so at most one ad
                // view sits in the container.
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                populateNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(nativeAdOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // When SHOW_NON_PERSONALIZE_ADS is set, the request carries the npa extra through
        // AdMobAdapter; otherwise a plain request is built.
        Bundle extras = null;
        boolean showNonPersRequest = AppPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (showNonPersRequest) {
            extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }

        adLoader.loadAd(adRequest);
    }

    /**
     * On first start the client is still null here, because onCreate builds it and connects it
     * itself.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (googleApiClient != null)
            googleApiClient.connect();
    }

    /**
     * The client is disconnected whenever the activity leaves the screen, and onStart or onResume
     * connect it again.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (googleApiClient.isConnected())
            googleApiClient.disconnect();
    }

    /**
     * Startup order: layout, a StrictMode VM policy, the exit-ad manager, the billing client and
     * restored purchases, the token and alarms, fonts and views, the location chain, then the
     * click listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Installs a VM policy built with no detections, replacing whatever policy was active
        // before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        buttonPushAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        currentActivity = this;

        ExitAdManager.init(this);

        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Both connection callbacks are empty, so no work waits on billing setup completing.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }
        });

        restorePurchases();

        // The Firebase token is stored and both daily alarms are scheduled only when REMOVE_ADS is
        // false at this point, and only after the token request succeeds.
        boolean removeAdsClicked = AppPrefs.getInstance().getBoolean("REMOVE_ADS", false);
        if (!removeAdsClicked) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    // Get new Instance ID token
                    String newToken = instanceIdResult.getToken();
                    Log.e("newToken", newToken);
                    AppPrefs.getInstance().putString("fire_base_token", newToken);
                    scheduleMorningAlarm();
                    scheduleEveningAlarm();
                }
            });
        }

        titleTypeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);
        menuTypeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.italicFontFileName);
        headerTypeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.symbolFontFileName);

        buttonPushAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        voiceSearchLayout = findViewById(R.id.home_rel_voice_search);
        nearByLayout = findViewById(R.id.home_rel_near_by);
        myLocationLayout = findViewById(R.id.home_rel_my_location);
        routeFinderLayout = findViewById(R.id.home_rel_routefinder);

        voiceMenuText = findViewById(R.id.home_txt_menu_voice);
        nearByMenuText = findViewById(R.id.home_txt_menu_nearby);
        locationMenuText = findViewById(R.id.home_txt_menu_location);
        routeFinderText = findViewById(R.id.home_txt_routefinder);

        nearByMenuText.setTypeface(menuTypeface);
        voiceMenuText.setTypeface(menuTypeface);
        locationMenuText.setTypeface(menuTypeface);
        routeFinderText.setTypeface(menuTypeface);

        // Auto Location Update
        checkLocationEnabled();
        // On a fresh create both fields are null, so the client is built and updates start from
        // onConnected; the direct request path applies only if they already exist.
        if (googleApiClient != null && fusedLocationClient != null)
            requestLocationUpdates();
        else
            buildGoogleApiClient();

        setClickListeners();

        infoImage = findViewById(R.id.img_info);
        removeAdsImage = findViewById(R.id.img_remove_ads);

        // Plays the push animation and opens the purchase confirmation dialog.
        removeAdsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonPushAnimation);
                showRemoveAdsDialog();
            }
        });

        // Plays the same push animation, then opens InfoActivity without a custom transition.
        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonPushAnimation);
                Intent intent = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(intent);
            }
        });
    }
}
