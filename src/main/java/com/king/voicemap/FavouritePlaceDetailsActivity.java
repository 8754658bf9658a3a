/*
 * Shows the details of one favourite place and lets the user call it, open its website, open it on
 * a map or remove it from favourites. onCreate builds a Places details URL from
 * VoiceMapApplication.selectedPlaceId and queues a Volley GET; parsePlaceDetails turns the JSON
 * into a LocationItem, publishes it as VoiceMapApplication.locations and posts message 0 on
 * success or 99 on any failure to the handler, which fills the views through showPlaceDetails and
 * hides the spinner. The map arrives separately through getMapAsync, so updateMap runs from
 * whichever of showPlaceDetails and onMapReady comes second. Back and map-button presses record a
 * target in nextAction, may show an interstitial loaded in onResume, and navigate from
 * navigateAfterAd either at once or when the ad closes.
 */
package com.king.voicemap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.shared.prefs.store.AppPrefs;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.king.voicemap.adapter.ReviewAdapter;
import com.king.voicemap.route.LabelItem;
import com.king.voicemap.route.LocationItem;
import com.king.voicemap.route.Review;
import com.king.voicemap.route.SizedImage;
import com.zalneren.FavouritesStore;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for the place whose id is in VoiceMapApplication.selectedPlaceId. It fetches
 * Places details once per onCreate, shows them with a map, reviews and call/website actions, and
 * lets the user remove the place from favourites. The onMapReady(...) override near the end receives
 * the map.
 */
public class FavouritePlaceDetailsActivity extends androidx.appcompat.app.AppCompatActivity implements
        com.google.android.gms.maps.OnMapReadyCallback {

    /**
     * Points at the most recently created instance and is handed to AppUtils.checkConsent. It is
     * overwritten by each new onCreate and cleared when that instance is destroyed.
     */
    public static Activity current;

    /**
     * Used as the Volley log tag when the details request fails.
     */
    String logTag = "FavouritePlaceDetailsActivity";
    /**
     * Decides where navigateAfterAd goes; it is compared case-insensitively with backAction and
     * placeMapAction. It starts as back, so an ad that closes before any button set a target
     * closes the screen.
     */
    String nextAction = "back";
    String backAction = "back";
    String placeMapAction = "place_map";

    // Favourites
    FavouritesStore favouriteStore;
    /**
     * parsePlaceDetails appends the parsed place here and then assigns this same list to
     * VoiceMapApplication.locations, so the app-wide list and this field are one object;
     * showPlaceDetails only reads index 0.
     */
    ArrayList<LocationItem> places = new ArrayList<LocationItem>();
    /**
     * Replaced in showPlaceDetails by the place's own review list, which backs reviewAdapter.
     */
    ArrayList<Review> reviews = new ArrayList<Review>();

    /**
     * These strings are trimmed copies of the first location's fields and stay empty until
     * showPlaceDetails runs; onMapReady treats an empty placeName as details not yet shown.
     */
    String placeId = "";
    String placeName = "";
    String placeAddress = "";
    String reference = "";
    /**
     * Filled from the location's distanceText and durationText, which parsePlaceDetails takes from
     * the voice command and travel mode rather than from the response.
     */
    String distanceValue = "";
    String durationValue = "";
    /**
     * Holds the international number; an empty value hides the call row and call button, and both
     * click listeners do nothing.
     */
    String phoneNumber = "";
    String websiteUrl = "";
    /**
     * Built once in onCreate from mapsApiUrl and the selected place id.
     */
    String detailsUrl;
    /**
     * Stays 0 when the response has no rating, since the rating bar is only set for a non-empty
     * rating string.
     */
    float rating = 0.0f;

    boolean isOpenNow;
    /**
     * Both stay 0.0 until showPlaceDetails parses them; updateMap reads them.
     */
    double latitude = 0.0;
    double longitude = 0.0;

    boolean removed = false;

    // Rest Client
    RequestQueue requestQueue;

    // Ad View
    InterstitialAd interstitialAd;
    /**
     * Rebuilt on each loadInterstitialAd call.
     */
    com.google.android.gms.ads.AdRequest adRequest;

    //Font Style
    Typeface typeface;

    // Tool Bar
    TextView titleText;
    /**
     * Kept after setupToolbar, which hides its built-in title and shows the up arrow.
     */
    androidx.appcompat.app.ActionBar actionBar;

    // No data
    TextView noDataText;

    // Loading
    AVLoadingIndicatorView loadingIndicator;

    // Place Details
    LocationItem place;

    // Google Map
    SupportMapFragment mapFragment;
    /**
     * Null until onMapReady; updateMap returns early while it is null.
     */
    com.google.android.gms.maps.GoogleMap googleMap;

    // Header View
    ScrollView scrollLayout;
    /**
     * Header buttons; each gets its click listener in onCreate.
     */
    RelativeLayout mapButton;
    RelativeLayout callButton;
    RelativeLayout websiteButton;
    RelativeLayout favouriteButton;

    ImageView favouriteImage;

    TextView detailsLabel;
    TextView reviewsLabel;

    /**
     * Set from the place rating only when the response carries one.
     */
    RatingBar ratingBar;
    TextView openNowText;

    RelativeLayout addressLayout;
    RelativeLayout distanceLayout;
    RelativeLayout callDetailLayout;
    RelativeLayout webDetailLayout;

    TextView distanceLabel;
    TextView addressText;
    TextView distanceText;
    TextView durationText;
    TextView callDetailText;
    TextView webDetailText;

    /**
     * Review list that is placed inside the scroll view; setListViewHeight stretches it to show
     * every row.
     */
    RelativeLayout reviewsLayout;
    ListView reviewsList;
    ReviewAdapter reviewAdapter;

    View divider1;
    View divider2;
    View divider3;

    // Call Dialog
    Dialog callDialog;
    Button callYesButton;
    Button callNoButton;

    TextView callHeaderText;
    TextView callMessageText;

    String callTitle;
    String callMessage;

    /**
     * Created during construction, so it runs on the main thread. Message 0 means parsing finished
     * and the views can be filled; 99 means the request, JSON or parse failed and only the spinner
     * is hidden. Other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // After a successful parse the list holds at least the new place; the no-data
                    // text covers the case where it is still empty.
                    if (VoiceMapApplication.locations.size() > 0) {
                        noDataText.setVisibility(View.GONE);
                        showPlaceDetails();

                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                    }

                    // Runs for both outcomes, so the spinner shown in onCreate always disappears
                    // once a message arrives.
                    hideLoading();
                    break;

                case 99:
                    hideLoading();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Turns a Unix time in seconds into text such as "05-03-2021 02:30 PM" style: dd-MM-yyyy, then
     * a 12-hour hh:mm with an AM or PM marker, in the device's default time zone and locale.
     */
    private String formatTimestamp(int timeStamp) {
        // The 1000L forces long arithmetic; in int, any current timestamp times 1000 would
        // overflow before Date saw it.
        Date d = new Date(timeStamp * 1000L);

        SimpleDateFormat sdfConverted = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        String convertedDateTime = sdfConverted.format(d);

        // Logs each converted value at error level, once per review with a time.
        Log.e("Converted Date Time :: ", String.valueOf(convertedDateTime));

        return convertedDateTime;
    }

    /**
     * Reuses the shared dialog_rate layout and rewrites its header, message and button texts for
     * the website prompt. The dialog opens even when url is empty, in which case Continue only
     * dismisses it.
     */
    private void showWebsiteDialog(final String url) {

        // Website Dialog
        final Dialog dialog = new Dialog(FavouritePlaceDetailsActivity.this,
                R.style.TransparentBackground);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        Button yesButton = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button noButton = dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView headerText = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView messageText = dialog.findViewById(R.id.dialog_conform_txt_message);

        // Loads a fresh typeface from assets on each call instead of using the typeface field set
        // in onCreate.
        Typeface typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);

        yesButton.setTypeface(typeface);
        noButton.setTypeface(typeface);

        headerText.setTypeface(typeface);
        messageText.setTypeface(typeface);

        headerText.setText("Place Location");
        messageText.setText("This function redirect you to browser.Are you sure you want to continue?");

        yesButton.setText("Continue");
        noButton.setText("Cancel");

        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Open Website Url
                if (!url.equals("")) {

                    // ACTION_VIEW with the parsed URI lets the system pick a browser or other
                    // handler for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }

                dialog.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads the "result" object of a Places details response into a new LocationItem.
     * getJSONObject throws when "result" is missing, which reaches the outer catch and posts 99.
     * Any JSONException inside the inner block posts 99 and returns before the place is added, so
     * a partly read place is never published.
     */
    private void parsePlaceDetails(JSONObject jsonObject) {

        try {

            JSONObject resultObject = jsonObject.getJSONObject("result");

            if (resultObject != null) {

                try {

                    // Place Details Object
                    place = new LocationItem();

                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // either case leaves the field untouched.
                    if (!resultObject.isNull("place_id")) {

                        place.placeId = resultObject
                                .getString("place_id");
                    }

                    if (!resultObject.isNull("name")) {

                        place.name = resultObject.getString("name");
                    }

                    if (!resultObject.isNull("formatted_address")) {

                        place.address = resultObject
                                .getString("formatted_address");
                    }

                    if (!resultObject.isNull("reference")) {

                        place.reference = resultObject
                                .getString("reference");
                    }

                    if (!resultObject.isNull("icon")) {

                        place.icon = resultObject.getString("icon");
                    }

                    // Kept as text; showPlaceDetails parses it with Float.parseFloat, so "4.5"
                    // becomes 4.5f.
                    if (!resultObject.isNull("rating")) {

                        place.ratingText = resultObject
                                .getString("rating");
                    }

                    if (!resultObject.isNull("formatted_phone_number")) {

                        place.phoneNumber = resultObject
                                .getString("formatted_phone_number");
                    }

                    // This is the number shown and dialled; formatted_phone_number is stored but
                    // not used by this screen.
                    if (!resultObject.isNull("international_phone_number")) {

                        place.internationalPhoneNumber = resultObject
                                .getString("international_phone_number");
                    }

                    if (!resultObject.isNull("website")) {

                        place.website = resultObject
                                .getString("website");
                    }

                    // Unlike the other fields, geometry and location are required: getJSONObject
                    // throws when either is absent, so such a place is dropped and 99 is sent.
                    JSONObject geometryObject = resultObject.getJSONObject("geometry");
                    JSONObject locationObject = geometryObject.getJSONObject("location");

                    // Coordinates are kept as strings here and parsed with Double.parseDouble in
                    // showPlaceDetails.
                    if (!locationObject.isNull("lat")) {

                        place.latitude = locationObject
                                .getString("lat");
                    }

                    if (!locationObject.isNull("lng")) {

                        place.longitude = locationObject
                                .getString("lng");
                    }

                    if (!resultObject.isNull("opening_hours")) {

                        JSONObject openingObject = resultObject.getJSONObject("opening_hours");

                        if (openingObject != null) {

                            if (!openingObject.isNull("open_now")) {

                                // getBoolean also accepts the strings "true" and "false";
                                // openNowText holds the same value as "true" or "false".
                                place.openNow = openingObject.getBoolean("open_now");
                                place.openNowText = String.valueOf(openingObject.getBoolean("open_now"));
                            }

                            if (!openingObject.isNull("weekday_text")) {

                                place.weekdayText = openingObject
                                        .getJSONArray("weekday_text");
                            }

                            // Each period becomes one LabelItem: id is the opening day, name the
                            // opening time, count the closing day and text the closing time.
                            if (!openingObject.isNull("periods")) {

                                JSONArray periodsArray = openingObject
                                        .getJSONArray("periods");

                                // Check Items
                                if (periodsArray != null || periodsArray.length() != 0) {

                                    ArrayList<LabelItem> labelItems = new ArrayList<LabelItem>();
                                    labelItems.clear();

                                    for (int i = 0; i < periodsArray.length(); i++) {

                                        JSONObject itemObject = periodsArray.getJSONObject(i);
                                        LabelItem periodItem = new LabelItem();

                                        if (!itemObject.isNull("open")) {

                                            JSONObject timeObject = itemObject.getJSONObject("open");

                                            if (!timeObject.isNull("day")) {

                                                periodItem.id = timeObject
                                                        .getInt("day");
                                            }

                                            if (!timeObject.isNull("time")) {

                                                // Times are read as strings so a value such as
                                                // "0900" keeps its leading zero.
                                                periodItem.name = timeObject
                                                        .getString("time");
                                            }
                                        }

                                        if (!itemObject.isNull("close")) {

                                            JSONObject timeObject = itemObject.getJSONObject("close");

                                            if (!timeObject.isNull("day")) {

                                                periodItem.count = timeObject
                                                        .getInt("day");
                                            }

                                            if (!timeObject.isNull("time")) {

                                                periodItem.text = timeObject
                                                        .getString("time");
                                            }
                                        }

                                        // A period with neither open nor close still yields an
                                        // item with its default fields.
                                        labelItems.add(periodItem);
                                    }

                                    // Update Array List
                                    place.setPeriods(labelItems);
                                }
                            }
                        }
                    }

                    // Each review is copied into a Review; all of its fields are optional.
                    if (!resultObject.isNull("reviews")) {

                        JSONArray reviewsArray = resultObject.getJSONArray("reviews");

                        // Check Items
                        if (reviewsArray != null || reviewsArray.length() != 0) {

                            ArrayList<Review> alReviews = new ArrayList<Review>();
                            alReviews.clear();

                            for (int i = 0; i < reviewsArray.length(); i++) {

                                JSONObject itemObject = reviewsArray.getJSONObject(i);
                                Review reviewItem = new Review();

                                if (!itemObject.isNull("author_name")) {

                                    reviewItem.authorName = itemObject.getString("author_name");
                                }

                                if (!itemObject.isNull("rating")) {

                                    // getInt truncates a fractional rating, so 4.0 becomes "4" and
                                    // 3.7 would become "3".
                                    reviewItem.rating = String.valueOf(itemObject.getInt("rating"));
                                }

                                if (!itemObject.isNull("relative_time_description")) {

                                    reviewItem.relativeTime = itemObject.getString("relative_time_description");
                                }

                                if (!itemObject.isNull("text")) {

                                    reviewItem.text = itemObject.getString("text");
                                }

                                if (!itemObject.isNull("time")) {

                                    // The epoch-seconds time is stored already formatted by
                                    // formatTimestamp.
                                    reviewItem.time = formatTimestamp(itemObject.getInt("time"));
                                }

                                if (!itemObject.isNull("profile_photo_url")) {

                                    String profileUrl = itemObject.getString("profile_photo_url");

                                    if (!profileUrl.contains("http")) {

                                        profileUrl = "http:" + profileUrl;
                                    }

                                    reviewItem.profilePhotoUrl = profileUrl;
                                }

                                alReviews.add(reviewItem);
                            }

                            // Update Array List
                            place.setReviews(alReviews);
                        }
                    }

                    // Each photo becomes a SizedImage with its pixel width and height and the
                    // photo reference in label.
                    if (!resultObject.isNull("photos")) {

                        JSONArray photosArray = resultObject.getJSONArray("photos");

                        // Check Items
                        if (photosArray != null || photosArray.length() != 0) {

                            ArrayList<SizedImage> alPhotos = new ArrayList<SizedImage>();
                            alPhotos.clear();

                            for (int i = 0; i < photosArray.length(); i++) {

                                JSONObject itemObject = photosArray.getJSONObject(i);
                                SizedImage placePhoto = new SizedImage();

                                if (!itemObject.isNull("width")) {

                                    placePhoto.width = itemObject.getInt("width");
                                }

                                if (!itemObject.isNull("height")) {

                                    placePhoto.height = itemObject.getInt("height");
                                }

                                // Getting Photo Url
                                if (!itemObject.isNull("photo_reference")) {

                                    // The reference is what the Places photo endpoint needs to
                                    // fetch this image.
                                    placePhoto.label = itemObject.getString("photo_reference");

                                    int photoWidth = 200;
                                    int photoHeight = 200;

                                    String currentPhotoRef = itemObject.getString("photo_reference");

                                    String photoMaxWidth = "maxwidth=" + photoWidth;
                                    String photoMaxHeight = "maxheight=" + photoHeight;
                                    String photoReference = "photoreference=" + currentPhotoRef;

                                    String photoUrl = VoiceMapApplication.mapsApiUrl + "/maps/api/place/photo?key=YOUR_GOOGLE_PLACES_API_KEY&" + photoMaxWidth + "&" + photoMaxHeight;

                                    if (currentPhotoRef.length() > 0) {

                                        photoUrl += "&" + photoReference;
                                    }
                                }

                                alPhotos.add(placePhoto);
                            }

                            // Updating Array List
                            place.setPhotos(alPhotos);
                        }
                    }

                    // Distance and duration come from the app-wide voice command and travel mode,
                    // trimmed, not from the details response.
                    place.distanceText = VoiceMapApplication.voiceCommand.trim();
                    place.durationText = VoiceMapApplication.travelMode.trim();

                    // Adding to places and then publishing it means the handler's size check sees
                    // this place on success.
                    places.add(place);

                    // Updating Directions
                    VoiceMapApplication.locations = places;

                } catch (JSONException je) {
                    // Logs the stack trace, reports failure and returns so message 0 is never sent
                    // after an error.
                    je.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(99));
                    return;
                }

                // Sending Message
                handler.sendMessage(handler.obtainMessage(0));

            } else {

                // Reached only if getJSONObject returned null, which it does not do; a missing
                // result goes to the catch below instead.
                handler.sendMessage(handler.obtainMessage(99));
            }

        } catch (JSONException je) {
            je.printStackTrace();
            // A missing or non-object "result" ends here with message 99.
            handler.sendMessage(handler.obtainMessage(99));
        }
    }

    /**
     * Copies the first published location into the fields and views, then updates the map. Every
     * field is trimmed, and any exception, such as parseDouble on an empty latitude, lands in the
     * catch at the end and leaves the remaining views and the map untouched.
     */
    private void showPlaceDetails() {

        try {

            if (VoiceMapApplication.locations.size() > 0) {

                String currentLat = VoiceMapApplication.locations.get(0).latitude.trim();
                String currentLng = VoiceMapApplication.locations.get(0).longitude.trim();

                // parseDouble turns the stored "40.7128" style strings into numbers for the marker
                // and camera.
                latitude = Double.parseDouble(currentLat);
                longitude = Double.parseDouble(currentLng);

                // The parsed coordinates are also written back to the app-wide selected place as
                // strings, which the place map reads.
                VoiceMapApplication.selectedLatitude = String.valueOf(latitude);
                VoiceMapApplication.selectedLongitude = String.valueOf(longitude);

                placeId = VoiceMapApplication.locations.get(0).placeId.trim();
                placeName = VoiceMapApplication.locations.get(0).name.trim();
                placeAddress = VoiceMapApplication.locations.get(0).address.trim();
                reference = VoiceMapApplication.locations.get(0).reference.trim();

                // The international number is used so the dial URI works regardless of the
                // device's region.
                phoneNumber = VoiceMapApplication.locations.get(0).internationalPhoneNumber.trim();
                websiteUrl = VoiceMapApplication.locations.get(0).website.trim();

                String ratingString = VoiceMapApplication.locations.get(0).ratingText.trim();

                // The place name and address are stored in the app-wide selectedPlaceName and
                // selectedVicinity. setupToolbar reads selectedPlaceName for the title, but only when
                // the screen is created.
                VoiceMapApplication.selectedPlaceName = placeName.trim();
                VoiceMapApplication.selectedVicinity = placeAddress.trim();

                // An empty rating leaves the bar at its current value and the rating field at 0.
                if (ratingString.length() > 0) {

                    rating = Float.parseFloat(ratingString);
                    ratingBar.setRating(rating);
                }

                isOpenNow = VoiceMapApplication.locations.get(0).openNow;

                // The icon reflects whether the response's place id is in the store; removal uses
                // VoiceMapApplication.selectedPlaceId instead.
                if (!favouriteStore.isFavourite(placeId)) {

                    favouriteImage.setImageResource(R.drawable.icon_unfavourite_dark);

                } else {

                    favouriteImage.setImageResource(R.drawable.icon_favourite);
                }

                if (VoiceMapApplication.locations.get(0).getReviews() != null) {

                    // The field now points at the place's own list, which the adapter below wraps.
                    reviews = VoiceMapApplication.locations.get(0).getReviews();

                    if (reviews.size() > 0 && reviews != null) {

                        reviewsLabel.setVisibility(View.VISIBLE);
                        reviewsList.setVisibility(View.VISIBLE);

                        reviewAdapter = new ReviewAdapter(FavouritePlaceDetailsActivity.this, R.layout.user_review_row, reviews);
                        reviewsList.setAdapter(reviewAdapter);

                        // Must come after the adapter is assigned, because setListViewHeight
                        // measures rows through the reviewAdapter field and returns at once while
                        // it is null.
                        setListViewHeight(reviewsList);

                    } else {

                        reviewsLabel.setVisibility(View.GONE);
                        reviewsList.setVisibility(View.GONE);
                    }

                } else {

                    reviewsLabel.setVisibility(View.GONE);
                    reviewsList.setVisibility(View.GONE);
                }

                // True gives green "Open Now"; false, including a response whose hours left
                // openNow unset, gives red "Closed".
                if (isOpenNow) {

                    openNowText.setTextColor(getResources().getColor(R.color.material_green));
                    openNowText.setText("Open Now");

                } else {

                    openNowText.setTextColor(getResources().getColor(R.color.material_red));
                    openNowText.setText("Closed");
                }

                // An empty address leaves whatever text the layout already shows.
                if (placeAddress.length() > 0) {

                    addressText.setText(placeAddress);
                }

                distanceValue = VoiceMapApplication.locations.get(0).distanceText.trim();
                durationValue = VoiceMapApplication.locations.get(0).durationText.trim();

                // The row is shown when either value is non-empty, so one of the two texts may be
                // blank.
                if (distanceValue.length() > 0 || durationValue.length() > 0) {

                    divider1.setVisibility(View.VISIBLE);
                    distanceLayout.setVisibility(View.VISIBLE);

                    distanceText.setText(distanceValue);
                    durationText.setText(durationValue);

                } else {

                    divider1.setVisibility(View.GONE);
                    distanceLayout.setVisibility(View.GONE);
                }

                // An empty number hides the row, its divider and the header call button together.
                if (phoneNumber.length() > 0) {

                    divider3.setVisibility(View.VISIBLE);
                    callDetailLayout.setVisibility(View.VISIBLE);

                    callDetailText.setText(phoneNumber);
                    callButton.setVisibility(View.VISIBLE);

                } else {

                    divider3.setVisibility(View.GONE);
                    callDetailLayout.setVisibility(View.GONE);

                    callButton.setVisibility(View.GONE);
                }

                // The website row and button are shown or hidden together; both open the same
                // confirmation dialog.
                if (websiteUrl.length() > 0) {

                    webDetailLayout.setVisibility(View.VISIBLE);
                    webDetailText.setText(websiteUrl);

                    websiteButton.setVisibility(View.VISIBLE);

                } else {

                    webDetailLayout.setVisibility(View.GONE);
                    websiteButton.setVisibility(View.GONE);
                }

                // Updating Map
                updateMap();
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Places a marker titled "name - address" at the parsed coordinates and moves the camera
     * there. The zoom is VoiceMapApplication.searchRadius used directly. Without a map yet it does
     * nothing; onMapReady draws details that arrived first.
     */
    private void updateMap() {

        if (googleMap == null) {
            return;
        }

        // Adding Marker
        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
        // Uses the coordinates parsed in showPlaceDetails; before that they are 0.0.
        LatLng currentLatLong = new LatLng(latitude, longitude);

        markerOptions.position(currentLatLong);
        markerOptions.title(placeName + " - " + placeAddress);

        // Each call adds another marker. The early return above and onMapReady's placeName check
        // mean only the later of the two paths draws, so one marker is added per screen.
        com.google.android.gms.maps.model.Marker googleMarker = googleMap.addMarker(markerOptions);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(googleMarker.getPosition());

        // Zoom Level
        float zoom = VoiceMapApplication.searchRadius;

        // Moving the camera
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(currentLatLong).zoom(zoom).build();

        // moveCamera jumps to the target at the chosen zoom; the following animateCamera to the
        // same point keeps that zoom.
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Animating Camera
        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(currentLatLong));
        googleMap.getUiSettings().a(true);
    }

    /**
     * Builds the remove-from-favourites confirmation from the shared dialog_rate layout with its
     * own texts.
     */
    private void showUnfavouriteDialog() {

        // Unfavourite Dialog
        final Dialog dialog = new Dialog(FavouritePlaceDetailsActivity.this,
                R.style.TransparentBackground);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        Button yesButton = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button noButton = dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView headerText = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView messageText = dialog.findViewById(R.id.dialog_conform_txt_message);

        Typeface typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);

        yesButton.setTypeface(typeface);
        noButton.setTypeface(typeface);

        headerText.setTypeface(typeface);
        messageText.setTypeface(typeface);

        headerText.setText("Unfavourite");
        messageText.setText("Are you sure you want to remove this place from favourite?");

        yesButton.setText("Unfavourite");
        noButton.setText("Cancel");

        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Remove Favourite Place
                try {

                    // removeFromFavourites catches every exception itself, so the dialog is
                    // dismissed here in normal flow.
                    removeFromFavourites();
                    dialog.dismiss();

                } catch (ActivityNotFoundException activityException) {

                    activityException.printStackTrace();
                    dialog.dismiss();
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Removes the place this screen was opened for (VoiceMapApplication.selectedPlaceId, the id
     * it is stored under) from the store, swaps the icon and sets removed. If the store throws,
     * the toast and icon change are skipped.
     */
    private void removeFromFavourites() {

        try {

            // The id stored when the screen opened is the key used for removal.
            String currentPlaceId = VoiceMapApplication.selectedPlaceId.trim();
            String currentVoiceCommand = VoiceMapApplication.voiceCommand.trim();
            String currentPlaceName = VoiceMapApplication.selectedPlaceName.trim();
            String currentPlaceAddress = VoiceMapApplication.selectedVicinity.trim();

            favouriteStore.isFavourite(currentPlaceId);

            // Remove Favourite Place
            favouriteStore.removeFavourite(currentPlaceId);

            // The button's dialog is always the unfavourite one, so after removal a second confirm
            // calls removeFavourite again for the same id.
            AppUtils.showLongToast(FavouritePlaceDetailsActivity.this, "Place remove from your favourite one successfully!");
            favouriteImage.setImageResource(R.drawable.icon_unfavourite_dark);

            removed = true;

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
     * call.
     */
    @SuppressLint("MissingPermission")
    private void dialPhone() {

        // Builds a URI such as "tel:+44 20 1234 5678", trimmed before parsing.
        String dialUrl = "tel:" + phoneNumber;

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(dialUrl.trim()));

        try {
            startActivity(intent);

        } catch (ActivityNotFoundException activityException) {

            // Shown when no app on the device handles ACTION_DIAL.
            AppUtils.showWarningToast(FavouritePlaceDetailsActivity.this, "Activity is not founded!");
        }
    }

    /**
     * Sends the details GET through Volley. Volley delivers both callbacks on the main thread;
     * they only post to the handler, so the views are changed in the handler's own turn.
     */
    private void requestDetails() {

        // Request a string response
        Response.Listener<String> listener = new Response.Listener<String>() {

            // Text that is not valid JSON leaves resultObject null, which posts 99 instead of
            // calling the parser.
            public void handleResponse(String jsonString) {

                JSONObject resultObject = null;

                JSONObject jsonObject;

                try {

                    jsonObject = new JSONObject(jsonString);

                    // Assigning JSON Object Locally
                    resultObject = jsonObject;

                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                }

                if (resultObject == null) {

                    handler.sendMessage(handler.obtainMessage(99));
                    return;
                }

                parsePlaceDetails(resultObject);
            }

            // Volley calls this on a successful response; the work is done in handleResponse.
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Covers network failures and error HTTP statuses; the screen just hides its
                // spinner and shows nothing else.
                VolleyLog.d(logTag, "Error: "
                        + error.getMessage());

                handler.sendMessage(handler.obtainMessage(99));
            }
        };

        // Executing Rest Request (method 0 = GET)
        com.android.volley.toolbox.StringRequest stringRequest =
                new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, detailsUrl, listener, errorListener) {
                };

        // Adding to the queue starts the request; the queue was created in onCreate.
        requestQueue.add(stringRequest);
    }

    /**
     * Uses a custom title TextView with the app font and hides the action bar's own title; the up
     * arrow is handled in onOptionsItemSelected.
     */
    private void setupToolbar() {

        final Toolbar toolbar = findViewById(R.id.toolbar_actionbar);

        titleText = findViewById(R.id.toolbar_title);
        titleText.setTypeface(typeface);

        // Set once, before the details load, so the title shows whatever selectedPlaceName held when
        // the screen opened, or "Place Details" if that was empty.
        titleText.setText(VoiceMapApplication.selectedPlaceName.length() > 0 ? VoiceMapApplication.selectedPlaceName : "Place Details");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Runs on every onResume. Ads need REMOVE_ADS false and a network; an EEA user whose consent
     * is not yet recorded goes through AppUtils.checkConsent, everyone else through
     * loadAdsIfAllowed.
     */
    private void showAdsIfAllowed() {

        if (!AppPrefs.getInstance().getBoolean("REMOVE_ADS", false) && AppUtils.isNetworkAvailable(FavouritePlaceDetailsActivity.this)) {

            if (AppPrefs.getInstance().getBoolean("EEA_USER", false) && !AppPrefs.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                AppUtils.checkConsent(FavouritePlaceDetailsActivity.this, current);

            } else {

                loadAdsIfAllowed();
            }

        } else {

            skipAds();
        }
    }

    /**
     * The interstitial is loaded only when GOOGLE_PLAY_STORE_USERS_ONLY is true; otherwise no ad
     * is prepared.
     */
    private void loadAdsIfAllowed() {

        if (AppPrefs.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {

            loadInterstitialAd();

        } else {

            skipAds();
        }
    }

    /**
     * Leaves interstitialAd as it is, so showAdThenNavigate navigates at once unless an earlier
     * load succeeded.
     */
    private void skipAds() {

        // No Ads will show
    }

    /**
     * Builds a new InterstitialAd on each call, replacing the last one. With
     * SHOW_NON_PERSONALIZE_ADS set, the request carries the AdMob extra npa=1, which asks for
     * non-personalized ads.
     */
    private void loadInterstitialAd() {

        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = AppPrefs.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false) ?
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build() : new AdRequest.Builder()
                    .build();

            // Any exception while building or loading is only logged, leaving the navigation paths
            // to fall back to immediate navigation.
            interstitialAd = new InterstitialAd(FavouritePlaceDetailsActivity.this);
            interstitialAd.setAdUnitId(VoiceMapApplication.appVersion);
            interstitialAd.loadAd(adRequest);

            // Setting Listener
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // Loading Next Screen
                    navigateAfterAd();
                }
            });

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * When an ad is ready it is shown and navigation waits for onAdClosed; otherwise navigation
     * happens now. Callers set nextAction first.
     */
    private void showAdThenNavigate() {

        // Showing Ad
        if (interstitialAd != null && interstitialAd.isLoaded()) {

            interstitialAd.show();

        } else {

            navigateAfterAd();
        }
    }

    /**
     * Values other than the two known actions do nothing.
     */
    private void navigateAfterAd() {

        if (nextAction.equalsIgnoreCase(backAction)) {

            closeActivity();
            
        } else if (nextAction.equalsIgnoreCase(placeMapAction)) {

            openPlaceMap();
        }
    }

    private void closeActivity() {

        // Closing Activity
        finish();
        // The transition slides this screen out to the right, the reverse of the forward animation
        // in openPlaceMap.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Opens the place map on top of this screen without finishing it, so back returns here and
     * onResume runs again.
     */
    private void openPlaceMap() {

        Intent intent = new Intent(FavouritePlaceDetailsActivity.this, PlaceMapActivity.class);
        startActivity(intent);

        // Animating Layout
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); 
    }

    /**
     * Creates a fresh call confirmation each time and stores its parts in the call fields. It uses
     * the typeface field from onCreate, unlike the other two dialogs.
     */
    public void showCallDialog() {

        // Call Dialog
        callDialog = new Dialog(FavouritePlaceDetailsActivity.this,
                R.style.TransparentBackground);

        callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        callDialog.setContentView(R.layout.dialog_rate);

        callYesButton = callDialog.findViewById(R.id.dialog_conform_btn_yes);
        callNoButton = callDialog.findViewById(R.id.dialog_conform_btn_no);

        callHeaderText = callDialog.findViewById(R.id.dialog_conform_txt_header);
        callMessageText = callDialog.findViewById(R.id.dialog_conform_txt_message);

        callYesButton.setText("Call");
        callNoButton.setText("Cancel");

        callYesButton.setTypeface(typeface);
        callNoButton.setTypeface(typeface);

        callHeaderText.setTypeface(typeface);
        callMessageText.setTypeface(typeface);

        callTitle = "Call";
        callMessage = "Are you sure you want to call on this contact number?";

        callHeaderText.setText(callTitle);
        callMessageText.setText(callMessage);

        callYesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    // Calling
                    dialPhone();
                    callDialog.dismiss();

                } catch (Exception exp) {
                    exp.printStackTrace();

                    callDialog.dismiss();
                }
            }
        });

        callNoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                callDialog.dismiss();
            }
        });

        callDialog.show();
    }

    /**
     * Sets the list's height to the sum of all row heights plus dividers, so a ListView inside a
     * ScrollView shows every review instead of scrolling on its own. Example: rows of 120, 80 and
     * 100 px with 2 px dividers give 300 + 2 × 2 = 304 px.
     */
    public void setListViewHeight(ListView listView) {

        if (reviewAdapter == null) {

            // No adapter attached
            return;
        }

        // Rows are measured no wider than the list's current width; the height spec 0 is
        // UNSPECIFIED, so each row takes its natural height.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;

        for (int i = 0; i < reviewAdapter.getCount(); i++) {

            // A null convertView makes the adapter build a new row for measuring; these rows are
            // not the ones displayed.
            View listItem = reviewAdapter.getView(i, null, listView);
            // Rows built outside a parent have no layout params, and measure needs them, so
            // wrap-content params are set first.
            listItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listItem.measure(widthMeasureSpec, 0);

            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams listParams = listView.getLayoutParams();
        // One divider fewer than rows; with a single review no divider height is added.
        listParams.height = totalHeight + (listView.getDividerHeight() * (reviewAdapter.getCount() - 1));

        listView.setLayoutParams(listParams);
        // Resizing the list can move the scroll position, so the page is returned to its top.
        scrollLayout.smoothScrollTo(0, 0);
    }

    /**
     * Keeps the map for updateMap. The details request runs independently, so this may arrive
     * before or after the details; details already shown are drawn here.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap map) {

        googleMap = map;

        // Enable MyLocation in the Map
        googleMap.setMyLocationEnabled(true);

        // Get Device Current Location
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        // Passing true limits the choice to providers that are currently enabled.
        String bestProvider = locationManager.getBestProvider(criteria, true);

        // With no provider enabled there is none to ask.
        if (bestProvider != null) {

            locationManager.getLastKnownLocation(bestProvider);
        }

        // placeName is set once the details are shown.
        if (placeName.length() > 0) {

            updateMap();
        }
    }

    public void showLoading() {

        // Shown in onCreate just before the request and hidden by the handler on either outcome.
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {

        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        // No super call: the screen closes through closeActivity, at once or when the ad closes.
        // The back path goes through the ad when ads are not removed, otherwise straight to
        // closeActivity.
        nextAction = backAction;

        // When ads are allowed but none has loaded (offline, consent pending or
        // GOOGLE_PLAY_STORE_USERS_ONLY false), showAdThenNavigate closes the screen at once.
        if (!AppPrefs.getInstance().getBoolean("REMOVE_ADS", false)) {

            showAdThenNavigate();

        } else {

            closeActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_details);

        // Current Activity
        current = this;

        // Rest Client
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(FavouritePlaceDetailsActivity.this);

        // Font Style
        typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);

        // Tool Bar
        setupToolbar();

        // Favourite Store
        favouriteStore = new FavouritesStore(FavouritePlaceDetailsActivity.this);
        favouriteStore.open();

        // Loading
        loadingIndicator = findViewById(R.id.av_loading);
        loadingIndicator.setVisibility(View.GONE);

        // No Data
        noDataText = findViewById(R.id.txt_nodata);

        noDataText.setVisibility(View.GONE);
        noDataText.setTypeface(typeface);

        // Connect Play Services
        int status = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

        if (status != 0) {

            // Show Error dialog to install Play services
            Dialog dialog = com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(status, this, 10);
            dialog.show();

        } else {

            // Initilizing Map
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.placedetail_map);
            // Calls back onMapReady on this activity when the map is ready, independent of the
            // details request.
            mapFragment.getMapAsync(this);
        }

        // Initializing Fields
        scrollLayout = findViewById(R.id.placedetail_scroll_layout);
        mapButton = findViewById(R.id.placedetail_rel_place_map);
        callButton = findViewById(R.id.placedetail_rel_place_call);
        websiteButton = findViewById(R.id.placedetail_rel_place_website);
        favouriteButton = findViewById(R.id.placedetail_rel_place_favourite);

        favouriteImage = findViewById(R.id.placedetail_img_place_favourite);

        detailsLabel = findViewById(R.id.placedetail_lbl_details);
        reviewsLabel = findViewById(R.id.placedetail_lbl_reviews);

        detailsLabel.setTypeface(typeface);
        reviewsLabel.setTypeface(typeface);

        ratingBar = findViewById(R.id.placedetail_place_rating);

        openNowText = findViewById(R.id.placedetail_txt_opennow);
        openNowText.setTypeface(typeface);

        addressLayout = findViewById(R.id.placedetail_rel_address);
        distanceLayout = findViewById(R.id.placedetail_rel_map_distance);
        callDetailLayout = findViewById(R.id.placedetail_rel_map_calldetail);
        webDetailLayout = findViewById(R.id.placedetail_rel_map_webdetail);

        distanceLabel = findViewById(R.id.placedetail_lbl_distance);
        distanceLabel.setTypeface(typeface);

        addressText = findViewById(R.id.placedetail_txt_address);
        distanceText = findViewById(R.id.placedetail_txt_distance);
        durationText = findViewById(R.id.placedetail_txt_duration);
        callDetailText = findViewById(R.id.placedetail_txt_calldetail);
        webDetailText = findViewById(R.id.placedetail_txt_webdetail);

        addressText.setTypeface(typeface);
        distanceText.setTypeface(typeface);
        durationText.setTypeface(typeface);
        callDetailText.setTypeface(typeface);
        webDetailText.setTypeface(typeface);

        reviewsLayout = findViewById(R.id.placedetail_rel_reviews);
        reviewsList = findViewById(R.id.placedetail_reviews_list);

        divider1 = findViewById(R.id.placedetail_hr_view_1);
        divider2 = findViewById(R.id.placedetail_hr_view_2);
        divider3 = findViewById(R.id.placedetail_hr_view_3);

        // URL
        String placeIdUrl = "placeid=" + VoiceMapApplication.selectedPlaceId;
        // VoiceMapApplication.selectedPlaceId must be set before this activity starts; it is read
        // here and again when the place is removed from favourites.
        detailsUrl = VoiceMapApplication.mapsApiUrl + "/maps/api/place/details/json?" + placeIdUrl + "&key=YOUR_GOOGLE_PLACES_API_KEY";
        detailsUrl = detailsUrl.trim();

        // Requesting Details
        showLoading();
        requestDetails();

        // Listeners
        webDetailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                showWebsiteDialog(websiteUrl);
            }
        });

        callDetailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The row asks for CALL_PHONE first; on grant it clears isNavigating and opens the
                // call dialog, and a denial does nothing.
                if (phoneNumber.length() > 0) {

                    // Check Calling Permission
                    com.gun0912.tedpermission.TedPermission.with(FavouritePlaceDetailsActivity.this)
                            .setPermissions(Manifest.permission.CALL_PHONE)
                            .setPermissionListener(new com.gun0912.tedpermission.PermissionListener() {
                                @Override
                                public void onPermissionGranted() {

                                    VoiceMapApplication.isNavigating = false;
                                    showCallDialog();
                                }

                                @Override
                                public void onPermissionDenied(List<String> deniedPermissions) {

                                }

                            })
                            .check();
                }
            }
        });

        // The header call button opens the call dialog without the permission request the call row
        // makes.
        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (phoneNumber.length() > 0) {

                    showCallDialog();
                }
            }
        });

        mapButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Recording the target first lets onAdClosed open the place map once an ad shown
                // here is dismissed.
                nextAction = placeMapAction;

                if (!AppPrefs.getInstance().getBoolean("REMOVE_ADS", false)) {

                    showAdThenNavigate();

                } else {

                    openPlaceMap();
                }
            }
        });

        websiteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                showWebsiteDialog(websiteUrl);
            }
        });

        // Always offers removal, whatever the icon shows.
        favouriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                showUnfavouriteDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the store opened in onCreate; showPlaceDetails and removal must not run on it
        // afterwards.
        super.onDestroy();

        // Favourite Store
        favouriteStore.close();

        // Cleared only if no newer instance has taken over, so a late destroy of an older screen
        // does not wipe the newer reference.
        if (current == this) {

            current = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        // blank_menu supplies the menu; the only item handled is the up arrow.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow follows the same ad-aware back path as the back key.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs on first start and on every return, for example from the place map or the dialer,
        // so each return may prepare a new interstitial.
        super.onResume();

        // Showing Ads if allowed
        showAdsIfAllowed();
    }
}
