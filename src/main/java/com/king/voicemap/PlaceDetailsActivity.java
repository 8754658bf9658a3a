/*
 * Shows one place's details. onCreate builds a Places details URL from
 * VoiceMapApplication.selectedPlaceId, shows the loading indicator and queues a Volley GET. The
 * response is turned into a LocationItem that is appended to places, and then messageHandler gets
 * what 0 (bind the screen or show the no-data text) or 99 (only hide loading). bindPlaceDetails
 * takes the phone, website and reviews from the response, and takes the name, address,
 * coordinates, rating and open state from app-wide selected values. The map marker needs both the
 * bound details and the GoogleMap from onMapReady, so whichever arrives second draws it.
 */
package com.king.voicemap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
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
 * Shows one place fetched from the Google Places details service by the id in
 * VoiceMapApplication.selectedPlaceId, with a map, reviews, call, website and favourite actions.
 */
public class PlaceDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Static pointer to the most recent instance; onDestroy clears it only when it still refers to
     * the instance being destroyed.
     */
    public static Activity currentActivity;
    RequestQueue requestQueue;
    String logTag = "PlaceDetailsActivity";

    TextView toolbarTitle;
    Typeface typeface;
    ActionBar actionBar;

    AVLoadingIndicatorView loadingIndicator;

    TextView  noDataText;

    /**
     * The LocationItem built by the latest parseResponse call, which also appends it to places.
     */
    LocationItem place;
    /**
     * bindPlaceDetails reads only index 0, and saveFavourite serializes the whole list with Gson.
     */
    ArrayList<LocationItem> places = new ArrayList<LocationItem>();

    /**
     * Built and trimmed once in onCreate before fetchDetails runs.
     */
    String detailsUrl;
    /**
     * Copied from VoiceMapApplication.selectedOpenNow during binding rather than from the
     * response's open_now value.
     */
    boolean openNow;

    /**
     * Replaced by the first place's parsed reviews during binding; it is the list ReviewAdapter
     * displays.
     */
    ArrayList<Review> reviews = new ArrayList<Review>();
    SupportMapFragment mapFragment;
    /**
     * Null until onMapReady; showPlaceOnMap returns early while it is null.
     */
    GoogleMap googleMap;

    ScrollView scrollView;

    RelativeLayout mapLayout;

    RelativeLayout callLayout;

    RelativeLayout websiteLayout;

    RelativeLayout favouriteLayout;

    ImageView favouriteIcon;

    TextView detailsLabel;

    TextView reviewsLabel;

    RelativeLayout addressLayout;

    RelativeLayout distanceLayout;

    RelativeLayout callDetailLayout;

    RelativeLayout webDetailLayout;

    RatingBar ratingBar;

    TextView openNowText;

    TextView distanceLabel;

    TextView addressText;

    TextView distanceText;

    TextView durationText;

    TextView callDetailText;

    TextView webDetailText;

    RelativeLayout reviewsLayout;

    ListView reviewsList;

    ReviewAdapter reviewAdapter;

    View divider1;

    View divider2;

    View divider3;

    Dialog callDialog;
    Button callYesButton;

    Button callNoButton;

    TextView callHeader;
    TextView callMessage;

    String callTitle;
    String callMessageText;

    /**
     * Opened in onCreate and closed in onDestroy; binding and saveFavourite query it by
     * selectedPlaceId.
     */
    FavouritesStore favouriteStore;

    /**
     * Stays empty until bindPlaceDetails runs; onMapReady checks placeName's length to tell
     * whether binding has already happened.
     */
    String placeName = "";
    String placeAddress = "";
    String placeSummary = "";

    /**
     * Hold the trimmed distanceText and durationText of the first place, which parseResponse fills
     * from voiceCommand and travelMode.
     */
    String openingTimes = "";
    String closingTimes = "";
    /**
     * Both start empty; the call and website rows stay hidden, and the call click handlers do
     * nothing, while these are empty.
     */
    String phoneNumber  = "";
    String websiteUrl   = "";

    float rating = 0;

    /**
     * Parsed from the selectedLatitude and selectedLongitude strings during binding and used for
     * the marker and camera target.
     */
    double latitude  = 0d;
    double longitude = 0d;

    /**
     * Each click handler sets one of these flags to true and the other to false before it acts.
     */
    boolean mapRequested = false;
    boolean websiteRequested  = false;

    /**
     * Multiplying by 1000L makes the product a long, so seconds such as 1500000000 do not overflow
     * int. The pattern gives day-month-year and a 12-hour clock with an AM/PM marker, in the
     * device's default time zone.
     */
    private String formatTime(int timestamp)  {
        Date date = new Date(timestamp * 1000L); // *1000 is to convert seconds to milliseconds
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a"); // the format of your date
        String formattedDate = simpleDateFormat.format(date);
        Log.e("Converted Date Time :: ", String.valueOf(formattedDate));
        return formattedDate;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * handleMessage runs there. what 0 means a response was handled and 99 means failure; every
     * case except default hides the loading indicator.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    Log.e(logTag, "Static Download Succeed...");
                    // This size check guards bindPlaceDetails, which reads places.get(0).
                    if (places.size() > 0) {
                        noDataText.setVisibility(View.GONE);
                        bindPlaceDetails();
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                    }
                    hideLoading();
                    break;
                }

                case 99: {
                    hideLoading();
                    break;
                }

                default:
                    break;
            }
        };
    };

    /**
     * Reuses the confirmation layout dialog_rate with website texts. CONTINUE opens url in a
     * browser unless url is empty, and both buttons dismiss the dialog.
     */
    private void showWebsiteDialog(String website) {
        final String url = website;
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        Button yesButton   = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button noButton    = dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView headerLabel  = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView messageLabel = dialog.findViewById(R.id.dialog_conform_txt_message);

        Typeface typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);
        yesButton.setTypeface(typeface);
        noButton.setTypeface(typeface);
        headerLabel.setTypeface(typeface);
        messageLabel.setTypeface(typeface);

        headerLabel.setText("Place Location");
        messageLabel.setText("This function redirect you to browser.Are you sure you want to continue?");
        yesButton.setText("CONTINUE");
        noButton.setText("CANCEL");

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!url.equals("")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
                dialog.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * A missing or non-object "result" makes getJSONObject throw, and the outer catch sends 99.
     * Every optional key is read only when isNull is false, which covers both an absent key and a
     * JSON null, so missing fields keep the LocationItem defaults.
     */
    private void parseResponse(JSONObject response) {
        try {
            JSONObject jsonObject = response.getJSONObject("result");
            if (jsonObject != null) {
                try {
                    place = new LocationItem();
                    if (!jsonObject.isNull("place_id")) {
                        place.placeId = jsonObject.getString("place_id");
                    }

                    if (!jsonObject.isNull("name")) {
                        place.name = jsonObject.getString("name");
                    }

                    if (!jsonObject.isNull("formatted_address")) {
                        place.address = jsonObject.getString("formatted_address");
                    }

                    if (!jsonObject.isNull("reference")) {
                        place.reference = jsonObject.getString("reference");
                    }

                    if (!jsonObject.isNull("icon")) {
                        place.icon = jsonObject.getString("icon");
                    }

                    // getString turns a numeric rating into its text form, so 4.5 is stored as
                    // "4.5".
                    if (!jsonObject.isNull("rating")) {
                        place.ratingText = jsonObject.getString("rating");
                    }

                    if (!jsonObject.isNull("formatted_phone_number")) {
                        place.phoneNumber = jsonObject.getString("formatted_phone_number");
                    }

                    if (!jsonObject.isNull("international_phone_number")) {
                        place.internationalPhoneNumber = jsonObject.getString("international_phone_number");
                    }

                    if (!jsonObject.isNull("website")) {
                        place.website = jsonObject.getString("website");
                    }

                    // geometry.location is read without isNull checks, so if either object is
                    // missing the inner catch runs.
                    JSONObject geometry = jsonObject.getJSONObject("geometry");
                    JSONObject location = geometry.getJSONObject("location");
                    if (!location.isNull("lat")) {
                        place.latitude = location.getString("lat");
                    }

                    if (!location.isNull("lng")) {
                        place.longitude = location.getString("lng");
                    }

                    if (!jsonObject.isNull("opening_hours")) {
                        JSONObject openingHours = jsonObject.getJSONObject("opening_hours");
                        if (openingHours != null) {
                            if (!openingHours.isNull("open_now")) {
                                // open_now is stored twice: as a boolean and as the text "true" or
                                // "false".
                                place.openNow = openingHours.getBoolean("open_now");
                                place.openNowText = String.valueOf(openingHours.getBoolean("open_now"));
                            }

                            if (!openingHours.isNull("weekday_text")) {
                                place.weekdayText = openingHours.getJSONArray("weekday_text");
                            }

                            if (!openingHours.isNull("periods")) {
                                // Each period becomes a LabelItem: open day goes to id, open time
                                // to name, close day to count and close time to text. For example,
                                // {"open":{"day":1,"time":"0900"},"close":{"day":1,"time":"1700"}}
                                // gives id 1, name "0900", count 1 and text "1700". A period
                                // without "close" keeps those two fields at their defaults.
                                JSONArray periods = openingHours.getJSONArray("periods");
                                if (periods != null || periods.length() != 0)  {
                                    ArrayList<LabelItem> labels = new ArrayList<LabelItem>();
                                    labels.clear();
                                    for (int j = 0; j < periods.length(); j++) {
                                        JSONObject periodJson = periods.getJSONObject(j);
                                        LabelItem labelItem = new LabelItem();
                                        if (!periodJson.isNull("open")) {
                                            JSONObject openJson = periodJson.getJSONObject("open");
                                            if (!openJson.isNull("day")) {
                                                labelItem.id = openJson.getInt("day");
                                            }

                                            if (!openJson.isNull("time")) {
                                                labelItem.name = openJson.getString("time");
                                            }
                                        }

                                        if (!periodJson.isNull("close")) {
                                            JSONObject closeJson = periodJson.getJSONObject("close");
                                            if (!closeJson.isNull("day")) {
                                                labelItem.count = closeJson.getInt("day");
                                            }

                                            if (!closeJson.isNull("time")) {
                                                labelItem.text = closeJson.getString("time");
                                            }
                                        }

                                        labels.add(labelItem);
                                    }

                                    place.setPeriods(labels);
                                }
                            }
                        }
                    }

                    if (!jsonObject.isNull("reviews")) {
                        // Each review becomes a Review. The rating is read as an int and stored as
                        // text, so 4 becomes "4", and the epoch-seconds time is formatted by
                        // formatTime.
                        JSONArray reviews = jsonObject.getJSONArray("reviews");
                        if (reviews != null || reviews.length() != 0) {
                            ArrayList<Review> reviewItems = new ArrayList<Review>();
                            reviewItems.clear();
                            for (int j = 0; j < reviews.length(); j++) {
                                JSONObject reviewObject = reviews.getJSONObject(j);
                                Review review = new Review();
                                if (!reviewObject.isNull("author_name")) {
                                    review.authorName = reviewObject.getString("author_name");
                                }

                                if (!reviewObject.isNull("rating")) {
                                    review.rating = String.valueOf(reviewObject.getInt("rating"));
                                }

                                if (!reviewObject.isNull("relative_time_description")) {
                                    review.relativeTime = reviewObject.getString("relative_time_description");
                                }

                                if (!reviewObject.isNull("text")) {
                                    review.text = reviewObject.getString("text");
                                }

                                if (!reviewObject.isNull("time")) {
                                    review.time = formatTime(reviewObject.getInt("time"));
                                }

                                if (!reviewObject.isNull("profile_photo_url")) {
                                    String imageUrl = reviewObject.getString("profile_photo_url");
                                    // protocol-relative URLs get a scheme
                                    if (!imageUrl.contains("http")) {
                                        imageUrl = "http:" + imageUrl;
                                    }

                                    review.profilePhotoUrl = imageUrl;
                                }

                                reviewItems.add(review);
                            }

                            place.setReviews(reviewItems);
                        }
                    }

                    if (!jsonObject.isNull("photos")) {
                        JSONArray photos = jsonObject.getJSONArray("photos");
                        if (photos != null || photos.length() != 0) {
                            ArrayList<SizedImage> filteredImages = new ArrayList<SizedImage>();
                            filteredImages.clear();
                            for (int j = 0; j < photos.length(); j++) {
                                JSONObject imageObject = photos.getJSONObject(j);
                                // Each photo becomes a SizedImage holding its width, its height
                                // and, in label, its photo_reference.
                                SizedImage image = new SizedImage();
                                if (!imageObject.isNull("width")) {
                                    image.width = imageObject.getInt("width");
                                }

                                if (!imageObject.isNull("height")) {
                                    image.height = imageObject.getInt("height");
                                }

                                if (!imageObject.isNull("photo_reference")) {
                                    image.label = imageObject.getString("photo_reference");

                                    String imageKey       = imageObject.getString("photo_reference");
                                    String imageWidth     = "maxwidth=" + 200;
                                    String imageHeight    = "maxheight=" + 200;
                                    String imageReference = "photoreference=" + imageKey;

                                    String imageUrl = VoiceMapApplication.mapsApiUrl + "/maps/api/place/photo?key=YOUR_API_KEY&" + imageWidth + "&" + imageHeight;
                                    if (imageKey.length() > 0) {
                                        imageUrl += "&" + imageReference;
                                    }
                                }

                                filteredImages.add(image);
                            }

                            place.setPhotos(filteredImages);
                        }
                    }

                    // The place's distanceText and durationText come from
                    // VoiceMapApplication.voiceCommand and travelMode, not from the response.
                    place.distanceText = VoiceMapApplication.voiceCommand.trim();
                    place.durationText = VoiceMapApplication.travelMode.trim();

                    // Reached only when every read above succeeded, so a JSONException leaves
                    // places unchanged.
                    places.add(place);
                } catch (JSONException e) {
                    e.printStackTrace();
                    messageHandler.sendMessage(messageHandler.obtainMessage(99));
                }

                // Sent whether or not the inner block threw. A failed parse therefore queues 99
                // and then 0, and the handler runs them in order; with places still empty, the 0
                // shows the no-data text.
                messageHandler.sendMessage(messageHandler.obtainMessage(0));
            }

            else {
                messageHandler.sendMessage(messageHandler.obtainMessage(99));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            messageHandler.sendMessage(messageHandler.obtainMessage(99));
        }
    }

    /**
     * Fills the screen from the first parsed place plus values held in VoiceMapApplication.
     * Requires places to be non-empty.
     */
    private void bindPlaceDetails() {
        // parseDouble needs the selected coordinates to be decimal text such as "51.5"; empty or
        // non-numeric text throws NumberFormatException.
        latitude = Double.parseDouble(VoiceMapApplication.selectedLatitude);
        longitude = Double.parseDouble(VoiceMapApplication.selectedLongitude);

        placeName = VoiceMapApplication.selectedPlaceName;
        placeAddress = VoiceMapApplication.selectedVicinity;

        // trim is called directly on these fields, so the first place's internationalPhoneNumber
        // and website must be non-null here.
        phoneNumber  = places.get(0).internationalPhoneNumber.trim();
        websiteUrl   = places.get(0).website.trim();

        // An empty selectedRating leaves the rating bar untouched. Otherwise it must parse as a
        // float.
        if (VoiceMapApplication.selectedRating.length() > 0) {
            rating = Float.parseFloat(VoiceMapApplication.selectedRating);
            ratingBar.setRating(rating);
        }

        openNow = VoiceMapApplication.selectedOpenNow;

        // The favourites key is selectedPlaceId, the same id sent as placeid in the details request.
        if (!favouriteStore.isFavourite(VoiceMapApplication.selectedPlaceId)) {
            favouriteIcon.setImageResource(R.drawable.icon_unfavourite_dark);
        }

        else {
            favouriteIcon.setImageResource(R.drawable.icon_favourite);
        }

        // A null or empty review list hides both the label and the list.
        if (places.get(0).getReviews() != null) {
            reviews = places.get(0).getReviews();
            if (reviews.size() > 0 && reviews != null) {
                reviewsLabel.setVisibility(View.VISIBLE);
                reviewsList.setVisibility(View.VISIBLE);

                // The list sits inside the ScrollView, so its height is set from the measured rows
                // instead of scrolling on its own.
                reviewAdapter = new ReviewAdapter(this, R.layout.user_review_row, reviews);
                reviewsList.setAdapter(reviewAdapter);
                setListViewHeight(reviewsList);
            } else {
                reviewsLabel.setVisibility(View.GONE);
                reviewsList.setVisibility(View.GONE);
            }
        } else {
            reviewsLabel.setVisibility(View.GONE);
            reviewsList.setVisibility(View.GONE);
        }

        // The open state comes from the app-wide selection, green for open and red for closed.
        if (openNow) {
            openNowText.setTextColor(getResources().getColor(R.color.material_green));
            openNowText.setText("Open Now");
        }

        else {
            openNowText.setTextColor(getResources().getColor(R.color.material_red));
            openNowText.setText("Closed");
        }

        // An empty address leaves whatever text the layout already holds.
        if (placeAddress.length() > 0) {
            addressText.setText(placeAddress);
        }

        openingTimes = places.get(0).distanceText.trim();
        closingTimes = places.get(0).durationText.trim();
        // The distance row and its divider are hidden only when both values are empty; if either
        // has text, the row shows both.
        if (openingTimes.length() <= 0 && closingTimes.length() <= 0) {
            divider1.setVisibility(View.GONE);
            distanceLayout.setVisibility(View.GONE);
        }

        else {
            divider1.setVisibility(View.VISIBLE);
            distanceLayout.setVisibility(View.VISIBLE);

            distanceText.setText(openingTimes);
            durationText.setText(closingTimes);
        }

        // A non-empty phone number shows the detail row, its divider and the call button together.
        if (phoneNumber.length() > 0) {
            divider3.setVisibility(View.VISIBLE);
            callDetailLayout.setVisibility(View.VISIBLE);
            callDetailText.setText(phoneNumber);
            callLayout.setVisibility(View.VISIBLE);
        }

        else {
            divider3.setVisibility(View.GONE);
            callDetailLayout.setVisibility(View.GONE);
            callLayout.setVisibility(View.GONE);
        }

        // Same pattern for the website: the detail row and the website button are shown or hidden
        // together.
        if (websiteUrl.length() > 0) {
            webDetailLayout.setVisibility(View.VISIBLE);
            webDetailText.setText(websiteUrl);
            websiteLayout.setVisibility(View.VISIBLE);
        }

        else {
            webDetailLayout.setVisibility(View.GONE);
            websiteLayout.setVisibility(View.GONE);
        }

        // Runs last so that latitude, longitude, placeName and placeAddress are already set; if
        // the map is not ready yet, onMapReady draws the marker later.
        showPlaceOnMap();
    }

    /**
     * Needs googleMap, which only onMapReady sets. Until then it does nothing, and onMapReady draws
     * details that arrived first.
     */
    private void showPlaceOnMap() {
        if (googleMap == null) {
            return;
        }
        MarkerOptions options = new MarkerOptions();
        // The marker title joins name and address with " - ", for example "Cafe - 1 High St".
        LatLng latLng = new LatLng(latitude, longitude);
        options.position(latLng);
        options.title(placeName + " - " + placeAddress);

        Marker marker = googleMap.addMarker(options);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(marker.getPosition());

        // VoiceMapApplication.searchRadius is passed as the camera zoom level, where larger values
        // zoom in. moveCamera jumps without animation.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(VoiceMapApplication.searchRadius).build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        googleMap.getUiSettings().a(true);
    }

    /**
     * Stores the place under selectedPlaceId, together with app-wide values and the serialized places
     * list. An id already stored is not overwritten, only reported by a toast. Any exception is
     * printed and the icon stays as it was.
     */
    private void saveFavourite() {
        try {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String currentCity = VoiceMapApplication.selectedPlaceId.trim();
            String endAddress  = VoiceMapApplication.searchTitle.trim();
            String currentName = VoiceMapApplication.selectedPlaceName.trim();
            String currentCode = VoiceMapApplication.selectedVicinity.trim();
            // Gson serializes the full places list, including any parsed periods, reviews and
            // photos.
            String placesJson  = gson.toJson(places);

            // These locals hold the selected latitude and longitude and are passed as
            // insertFavourite's fifth and sixth arguments.
            String countryCode = VoiceMapApplication.selectedLatitude.trim();
            String language    = VoiceMapApplication.selectedLongitude.trim();

            if (!favouriteStore.isFavourite(currentCity)) {
                favouriteStore.insertFavourite(currentCity, endAddress, currentName, currentCode, countryCode, language, placesJson);
                AppUtils.showLongToast(this, "Place add successfully as your favourite...");
                favouriteIcon.setImageResource(R.drawable.icon_favourite);
            }

            else {
                AppUtils.showShortToast(this, "Place is already in your favourite list...");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void dialPhone() {
        // For example, "+1 555 0100" becomes "tel:+1 555 0100". ACTION_DIAL opens the dialer with
        // the number filled in, and the user still places the call there.
        String phoneUri = "tel:" + phoneNumber;
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneUri.trim()));
        try {
            startActivity(callIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Activity is not founded...", Toast.LENGTH_SHORT).show();
        }
    }

    private void fetchDetails() {
        // Fetched as a String and parsed here, so text that is not JSON logs the error and sends
        // 99 instead of reaching parseResponse.
        com.android.volley.toolbox.StringRequest jsonRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, detailsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String jsonResponse = response.toString();
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(jsonResponse);
                } catch (Exception exception) {
                    Log.e("JSON", exception.toString());
                }

                if (jsonObject == null) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(99));
                    return;
                }

                parseResponse(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(logTag, "Error: " + error.getMessage());
                messageHandler.sendMessage(messageHandler.obtainMessage(99));
            }
        }) {
        };

        requestQueue.add(jsonRequest);
    }

    private void openMap() {
        // Starts PlaceMapActivity on top of this one with a slide-left transition; this activity
        // stays on the back stack.
        startActivity(new Intent(PlaceDetailsActivity.this, PlaceMapActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The title falls back to "Place Details" when selectedPlaceName is empty.
     */
    private void setupToolbar() {
        // Uses the typeface field, so onCreate must set typeface before calling this, and
        // setContentView must already have run.
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typeface);
        if (VoiceMapApplication.selectedPlaceName.length() > 0) {
            toolbarTitle.setText(VoiceMapApplication.selectedPlaceName);
        } else {
            toolbarTitle.setText("Place Details");
        }

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void closeActivity() {
        // Finishes with the reverse slide transition to the one openMap uses.
        PlaceDetailsActivity.this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Each call builds a new Dialog and replaces callDialog and the button fields. Call runs
     * dialPhone and dismisses the dialog even if dialPhone throws.
     */
    public void showCallDialog() {
        callDialog = new Dialog(this, R.style.TransparentBackground);
        callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        callDialog.setContentView(R.layout.dialog_rate);

        callYesButton = callDialog.findViewById(R.id.dialog_conform_btn_yes);
        callNoButton = callDialog.findViewById(R.id.dialog_conform_btn_no);
        callHeader = callDialog.findViewById(R.id.dialog_conform_txt_header);
        callMessage = callDialog.findViewById(R.id.dialog_conform_txt_message);

        callYesButton.setText("Call");
        callNoButton.setText("Cancel");

        callYesButton.setTypeface(typeface);
        callNoButton.setTypeface(typeface);
        callHeader.setTypeface(typeface);
        callMessage.setTypeface(typeface);

        callTitle = "Call";
        callMessageText = "Are you sure you want to call on this contact number?";

        callHeader.setText(callTitle);
        callMessage.setText(callMessageText);

        callYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialPhone();
                    callDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callDialog.dismiss();
                }
            }
        });

        callNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callDialog.dismiss();
            }
        });

        callDialog.show();
    }

    /**
     * Sums the rows' measured heights at the list's width plus the dividers between them. For
     * example, three rows of 120 px with a 2 px divider give 360 + 2 * 2 = 364. bindPlaceDetails
     * calls this only when there is at least one review. Afterwards the ScrollView goes back to
     * the top.
     */
    public void setListViewHeight(ListView listView) {
        if (reviewAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(
                listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < reviewAdapter.getCount(); i++) {
            // Each row is inflated fresh with no recycled view, only to be measured.
            View listItem = reviewAdapter.getView(i, null, listView);
            listItem.setLayoutParams(
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (reviewAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        scrollView.smoothScrollTo(0,0);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // setMyLocationEnabled needs a granted location permission at runtime, otherwise the Maps
        // SDK throws SecurityException.
        this.googleMap = googleMap;
        googleMap.setMyLocationEnabled(true);
        // placeName is set once the details are shown.
        if (placeName.length() > 0) {
            showPlaceOnMap();
        }
    }

    public void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Called from both handler cases, so the indicator hides on success and on failure.
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling to apply the slide-out transition.
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below.
        setContentView(R.layout.activity_place_details);
        // Points at the most recently created instance until it is destroyed.
        currentActivity = this;

        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);

        // Created before setupToolbar, which applies it to the title.
        typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);

        setupToolbar();

        favouriteStore = new FavouritesStore(this);
        // Opened before the request is queued, because binding calls isFavourite when the response
        // arrives.
        favouriteStore.open();

        loadingIndicator  = findViewById(R.id.av_loading);
        loadingIndicator.setVisibility(View.GONE);
        noDataText = findViewById(R.id.txt_nodata);
        noDataText.setVisibility(View.GONE);
        noDataText.setTypeface(typeface);

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        // A result of 0 is ConnectionResult.SUCCESS. Any other result shows Play services' error
        // dialog, and the map is never requested, so googleMap stays null and no marker is drawn.
        if (resultCode != 0) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 10);
            dialog.show();
        } else {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.placedetail_map);
            mapFragment.getMapAsync(this);
        }

        scrollView     = findViewById(R.id.placedetail_scroll_layout);
        mapLayout      = findViewById(R.id.placedetail_rel_place_map);
        callLayout     = findViewById(R.id.placedetail_rel_place_call);
        websiteLayout  = findViewById(R.id.placedetail_rel_place_website);
        favouriteLayout= findViewById(R.id.placedetail_rel_place_favourite);
        favouriteIcon  = findViewById(R.id.placedetail_img_place_favourite);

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

        reviewsList   = findViewById(R.id.placedetail_reviews_list);
        reviewsLayout = findViewById(R.id.placedetail_rel_reviews);

        divider1 = findViewById(R.id.placedetail_hr_view_1);
        divider2 = findViewById(R.id.placedetail_hr_view_2);
        divider3 = findViewById(R.id.placedetail_hr_view_3);

        // selectedPlaceId holds the place id for the details request and is also the favourites key.
        String detailsParameter = "placeid=" + VoiceMapApplication.selectedPlaceId;
        detailsUrl = VoiceMapApplication.mapsApiUrl + "/maps/api/place/details/json?" + detailsParameter + "&key=YOUR_API_KEY";

        // The trimmed URL is what Volley requests; loading stays visible until the handler gets 0
        // or 99.
        detailsUrl = detailsUrl.trim();
        showLoading();
        fetchDetails();

        // The website detail row and the website button both open the same confirmation dialog
        // with websiteUrl.
        webDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapRequested = false;
                websiteRequested = true;
                showWebsiteDialog(websiteUrl);
            }
        });

        websiteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapRequested = false;
                websiteRequested = true;
                showWebsiteDialog(websiteUrl);
            }
        });

        callDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phoneNumber.length() > 0) {
                    // The detail row asks for CALL_PHONE through TedPermission before showing the
                    // call dialog; a denial does nothing. Granting also sets
                    // VoiceMapApplication.isNavigating to false.
                    com.gun0912.tedpermission.TedPermission.with(PlaceDetailsActivity.this).setPermissions(android.Manifest.permission.CALL_PHONE).setPermissionListener(new com.gun0912.tedpermission.PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            VoiceMapApplication.isNavigating = false;
                            showCallDialog();
                        }

                        @Override
                        public void onPermissionDenied(List<String> list) {

                        }
                    }).check();
                }
            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call button shows the dialog directly, without the permission request the
                // detail row makes.
                if (phoneNumber.length() > 0) {
                    showCallDialog();
                }
            }
        });

        // The map button opens PlaceMapActivity for the user to see the place on a full map.
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapRequested     = true;
                websiteRequested = false;
                openMap();
            }
        });

        favouriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFavourite();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the store that onCreate opened.
        favouriteStore.close();
        // Another instance created earlier may still be alive, so the static is cleared only if it
        // still points here.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates blank_menu; the only item this activity handles is the toolbar's up arrow.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow, enabled in setupToolbar, follows the same path as the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
