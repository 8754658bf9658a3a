/*
 * Shows a route between two places on a Google map and lets the user change either end or hand the
 * trip off to navigation. The start is the app's stored current location and the end comes from
 * the launching intent. fetchDirections sends a Directions API request through Volley, and
 * parseRoutes turns each returned route into a Region holding step instructions and decoded step
 * points. The handler then flattens the first route's points, shows its duration and distance, and
 * draws the line and markers. The map and the response can arrive in either order, and whichever
 * comes second does the drawing. Tapping either place label opens Places autocomplete, and the
 * picked place replaces that end and triggers a new fetch.
 */
package com.king.voicemap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.king.voicemap.route.Region;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a Activity class for Single place navigation. We are using place autocompletion for selecting
 * source and destination locations and loading directions if locations found. We are not using any waypoint here.
 */
public class SingleRouteNavigationActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Both strings hold "latitude,longitude" built by concatenation and feed the Directions URL,
     * the navigation extras and the external maps link, so onCreate and onActivityResult update
     * them together with sourceLatLng and destinationLatLng.
     */
    String sourceCoordinates, destinationCoordinates;
    SupportMapFragment mapFragment;
    GoogleMap googleMap;
    TextView descriptionView, sourceView, timeDistanceView;
    ImageView navigationButton, routeNavigateButton;
    //Current and destination Marker
    Marker currentMarker, destinationMarker;

    //Source Latitude and Longitude Co-ordinates
    LatLng sourceLatLng;
    //Destination Latitude and Longitude Co-ordinates
    LatLng destinationLatLng;
    //Place Description
    String placeDescription;
    //0 when the source view opened the place picker, 1 for the destination view
    int pickerTarget;

    //Field for place picker from google place autocompletion
    List<Place.Field> placeFields;
    /**
     * Set in onCreate to the most recently created instance of this activity.
     */
    public static Activity current;

    //Request queue for route API
    RequestQueue requestQueue;

    //Loading dialog
    ProgressDialog progressDialog;
    /**
     * One request code serves both autocomplete launches, so onActivityResult relies on
     * pickerTarget, not the code, to know which end was picked.
     */
    public static int AUTOCOMPLETE_REQUEST_CODE = 101;
    /**
     * Filled by parseRoutes with one Region per returned route and cleared at the start of each
     * parse.
     */
    ArrayList<Region> routes=new ArrayList<>();
    /**
     * Stays null until the handler first handles a route, then refers to the step point lists of
     * route 0.
     */
    ArrayList<ArrayList<LatLng>> routePointGroups=null;
    /**
     * The flattened points of route 0, shared by drawRoutePolyline and onMapReady; its size tells
     * onMapReady whether a route is waiting to be drawn.
     */
    ArrayList<LatLng> routePoints =new ArrayList<>();
    /**
     * Kept so each redraw can remove the previous line instead of stacking lines on the map.
     */
    private Polyline routePolyline;


    /**
     * Internal handler helps to update UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Built with the no-argument constructor, so messages run on the Looper of the thread that
        // created the activity, which lets this code touch views and the map.
        @Override
        public void handleMessage(Message msg) {
            // Code 99 reports any failure and code 0 reports parsed routes; both fall through to
            // hideLoading below.
            switch (msg.what) {
                case 99://Error
                    break;
                case 0:
                    // With no routes this returns before hideLoading, so the loading dialog stays
                    // up.
                    if (routes.size() <= 0){
                        return;
                    }
                    // The list is copied, but the Region objects are shared. Only route 0 is ever
                    // shown, even when parseRoutes added several.
                    VoiceMapApplication.routeInfos = new ArrayList<>(routes);
                    routePointGroups = VoiceMapApplication.routeInfos.get(0).polygons;

                    // routePoints is reused across fetches, so without this clear a new route's
                    // points would be appended after the old ones and drawn as one joined line.
                    if (routePoints.size()>0){
                        routePoints.clear();
                    }
                    // Joins the per-step groups in order; for example, groups [[A,B],[C]] give
                    // [A,B,C], one list that can be drawn in a single polyline.
                    for (int i = 0; i < routePointGroups.size(); i++) {
                        ArrayList<LatLng> subPointGroup = routePointGroups.get(i); //将分组点点添加到总数组，接下来一次性绘制折线
                        for (int j = 0; j < subPointGroup.size(); j++) {
                            routePoints.add(subPointGroup.get(j));
                        }
                    }
                    // The same list object is stored, not a copy, so the clear on the next fetch
                    // also empties the application-wide path.
                    VoiceMapApplication.pathPoints = routePoints;

                    // parseRoutes stores the duration text as the title and the distance text as
                    // the name. With "25 mins" and "10.2 km" the label is "25 mins(10.2 km)":
                    // characters 0 to 7 are green and 7 to 16, the parenthesised distance, are
                    // red.
                    String timeDistance = VoiceMapApplication.routeInfos.get(0).getTitle();
                    String locationsName = timeDistance+"("+ VoiceMapApplication.routeInfos.get(0).getName()+")";
                    ForegroundColorSpan point1Color = new ForegroundColorSpan(Color.RED);
                    ForegroundColorSpan point2Color = new ForegroundColorSpan(Color.GREEN);
                    Spannable locationsSpan = new SpannableString(locationsName);
                    locationsSpan.setSpan(point2Color, 0, timeDistance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    locationsSpan.setSpan(point1Color,timeDistance.length(),locationsName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    timeDistanceView.setText(locationsSpan);

                    // googleMap is set only in onMapReady, so a route that arrives before the map
                    // is ready is drawn from there instead.
                    if (googleMap == null) {
                        // This skips drawing but still reaches hideLoading, so the dialog closes
                        // while the points wait for onMapReady.
                        break;
                    }
                    drawRoutePolyline();
                    moveCamera(sourceLatLng);
                    updateMarkers(sourceLatLng, destinationLatLng);
                    break;
                // Any other code returns without dismissing the dialog.
                default:
                    return;
            }
            hideLoading();
        }
    };

    /**
     * This method help you to draw route polygon on map for provided polygon item using google map instance
     */
    private void drawRoutePolyline() {

        // Removing first keeps a single route line on the map when a new fetch completes.
        if (routePolyline!=null)
            routePolyline.remove();
        ArrayList<LatLng> LatLngList = new ArrayList<>();
        PolylineOptions realtimePolyline = new PolylineOptions();
        // The points are copied into a fresh list before being handed to PolylineOptions.
        for (int i = 0; i <  routePoints.size(); i++) {
            LatLng item =  routePoints.get(i);
            LatLngList.add(item);
        }
        realtimePolyline.addAll(LatLngList);
        realtimePolyline.width(8.0f);
        realtimePolyline.color(Color.RED);
        // googleMap must already be set; the handler checks for null first, and onMapReady assigns
        // it before calling here.
        routePolyline = this.googleMap.addPolyline(realtimePolyline);
    }

    /**
     * This method helps to decode encoded polyline string for provided Latitude and LongItude
     *
     * @param encodedPolyline
     * @return ArrayList<LatLng>
     */
    static ArrayList<LatLng> decodePolyline(final String encodedPolyline) {
        // Decodes the Google encoded polyline format, in which each point is stored as a latitude
        // delta and then a longitude delta.
        ArrayList<LatLng> latlongList = new ArrayList();
        int index = 0;
        int len = encodedPolyline.length();
        int lat = 0;
        int lng = 0;
        // Each loop turn reads exactly one latitude value and one longitude value; a string that
        // ends partway through a value makes charAt throw, and an empty string gives an empty
        // list.
        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                // Each character carries 5 data bits after subtracting 63. A value of 0x20 or more
                // marks that another chunk follows, and chunks are joined least significant first.
                b = encodedPolyline.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit is the sign. For "A@", 'A' gives 2, which is even, so dlat is 1; '@'
            // gives 1, which is odd, so dlng is ~0 = -1.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // The deltas accumulate from the previous point, so the first point is absolute and
            // each later one is relative to the one before.
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encodedPolyline.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            double lati = lat, lngi = lng;
            // Values are in units of 1e-5 degrees, so the "A@" example becomes LatLng(0.00001,
            // -0.00001).
            latlongList.add(new LatLng(lati / 100000, lngi / 100000));
        }

        return latlongList;
    }

    /**
     * Method helps to draw image drawables as a marker using provided drawable file.
     *
     * @param drawable
     * @return
     */
    private BitmapDescriptor drawableToMarkerIcon(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size. Bitmap.createBitmap throws if either
        // dimension is not positive, so the drawable must have a real intrinsic width and height.
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        // Bounds must be set before draw, or the drawable would paint into an empty rectangle.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * This method helps to move google map camera to provided location.
     *
     * @param coordinate
     */
    private void moveCamera(LatLng coordinate) {
        // The move is instant, not animated, and the zoom is reset to the fixed level each time.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(buildCameraPosition(coordinate)));
    }

    /**
     * Builds the camera position centred on the provided location.
     *
     * @param latLng
     * @return
     */
    private CameraPosition buildCameraPosition(LatLng latLng) {
        // A zoom of 12 shows roughly city scale; only the target changes between calls.
        return new CameraPosition.Builder()
                .target(latLng)
                .zoom(12f)
                .build();
    }

    /**
     * Adds the current and destination markers, or animates the existing markers to the provided
     * Location Co-ordinates
     *
     * @param sourceLatLng
     * @param destinationCoordiantes
     */
    private void updateMarkers(LatLng sourceLatLng, LatLng destinationCoordiantes) {

        // The first call after the map is ready creates each marker, and later calls move the
        // existing one, so there is never more than one marker for each end.
        if (currentMarker == null) {
            Drawable currentMarkerDrawable = getResources().getDrawable(R.drawable.current_marker);
            BitmapDescriptor currentMarkerIcon = drawableToMarkerIcon(currentMarkerDrawable);
            // The anchor of 0.5, 0.5 centres the current-location icon on the point, while the
            // destination pin keeps the default bottom-centre anchor so its tip marks the place.
            currentMarker = googleMap
                    .addMarker(new MarkerOptions()
                            .icon(currentMarkerIcon)
                            .position(sourceLatLng)
                            .anchor(0.5f, 0.5f));
        } else {
            // Moves the marker to the new source with the named interpolator instead of replacing
            // it, so repeat picks slide the marker.
            MarkerAnimator.animateMarker(currentMarker, sourceLatLng, new SphericalInterpolator.SphericalInterpolatorImpl());
        }

        if (destinationMarker == null) {
            Drawable destinationMarkerDrawable = getResources().getDrawable(R.drawable.marker_pin);
            BitmapDescriptor destinationMarkerIcon = drawableToMarkerIcon(destinationMarkerDrawable);
            destinationMarker = googleMap
                    .addMarker(new MarkerOptions()
                            .icon(destinationMarkerIcon)
                            .position(destinationCoordiantes));
        } else {
            MarkerAnimator.animateMarker(destinationMarker, destinationCoordiantes, new SphericalInterpolator.SphericalInterpolatorImpl());
        }
    }

    private void openMapNavigation() {
        // Passes the two "latitude,longitude" strings as extras; the picked places reach the next
        // screen only through these strings.
        Intent intent = new Intent(SingleRouteNavigationActivity.this, MapNavigationActivity.class);
        intent.putExtra("source",sourceCoordinates);
        intent.putExtra("destination",destinationCoordinates);
        startActivity(intent);
    }

    /**
     * This method helps to fetch direction between two location from the google direction API. All
     * direction will be used as a steps to draw polyline on map.
     */
    private void fetchDirections() {

        // Origin and destination go in as raw "lat,lng" text with no URL encoding, which works
        // because they contain only digits, signs, dots and a comma.
        String url = VoiceMapApplication.mapsApiUrl + "/maps/api/directions/json?" +
                "origin=" + sourceCoordinates +
                "&destination=" + destinationCoordinates +
                "&key=" + "YOUR_API_KEY" +
                "&sensor=true";

        // Volley delivers both callbacks on the main thread, so parsing and the handler messages
        // happen there.
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            void parseRoutes(String response)
            {
                // Clearing first makes the list hold only the current response's routes.
                if (routes.size()>0){
                    routes.clear();
                }
                String j = response.toString();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(j);
                    JSONArray jsonArray = jsonObject.getJSONArray("routes");
                    // A valid reply with an empty routes array is reported as failure code 99.
                    if (jsonArray.length() == 0) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                            }
                        });
                        handler.sendMessage(handler.obtainMessage(99));
                    } else if (jsonArray.length() >= 1) {

                        // Every route becomes a Region. Its distance and duration come from the
                        // first leg only, while its steps come from every leg.
                        for (int routesIndex = 0; routesIndex < jsonArray.length(); routesIndex++) {
                            JSONArray legsArray = jsonArray.getJSONObject(routesIndex).getJSONArray("legs");
                            JSONObject legObject = legsArray.getJSONObject(0);

                            JSONObject distanceObject = legObject.getJSONObject("distance");
                            JSONObject durationObject = legObject.getJSONObject("duration");

                            String distance = distanceObject.getString("text");
                            String duration = durationObject.getString("text");

                            Region oneRegion = new Region();
                            oneRegion.setName(distance);
                            oneRegion.setTitle(duration);

                            for (int legIndex = 0; legIndex < legsArray.length(); legIndex++) {
                                // Each step adds one instruction and one decoded point group, so a
                                // Region's items and polygons stay aligned by step index.
                                JSONArray stepJSONArray = ((JSONObject) legsArray.get(legIndex)).getJSONArray("steps");
                                for (int stepIndex = 0; stepIndex < stepJSONArray.length(); stepIndex++) {

                                    JSONObject polyLineObject = (JSONObject) ((JSONObject) stepJSONArray.get(stepIndex)).get("polyline");
                                    String polyLine = (String) polyLineObject.get("points");

                                    ArrayList<LatLng> stepPoints = decodePolyline(polyLine);
                                    // Strips bold tags and the closing div, turns the styled div
                                    // opening and non-breaking spaces into spaces, and leaves any
                                    // other markup in place.
                                    String text = ((String) ((JSONObject) stepJSONArray.get(stepIndex)).get("html_instructions")).replace("<b>", "").replace("</b>", "").replace("<div style=\"font-size:0.9em\">", " ").replace("</div>", "").replace("&nbsp;", " ");
                                    oneRegion.addItem(text);
                                    oneRegion.addPolygon(stepPoints);
                                }
                            }

                            routes.add(oneRegion);
                            // One message is sent for each route added, so the handler can run
                            // several times for a single response, and each run redraws route 0.
                            handler.sendMessage(handler.obtainMessage(0));
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or wrong type anywhere aborts the whole parse; routes already
                    // added stay in the list, but failure code 99 is sent as well.
                    handler.sendMessage(handler.obtainMessage(99));
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response) {
                parseRoutes(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors take the same path as a parse failure.
                handler.sendMessage(handler.obtainMessage(99));
            }
        }) {

        };

        // Tagging with the activity and cancelling that tag before adding means a newer pick drops
        // any earlier request still queued or in flight.
        request.setTag(this);
        requestQueue.cancelAll(this);
        requestQueue.add(request);
    }

    /**
     * Method to show progress dialog
     */
    public void showLoading() {
        // The dialog cannot be cancelled by the user, so it stays up until the handler calls
        // hideLoading.
        progressDialog.setMessage("Please wait, Loading routes.");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Method to hide progress dialog
     */
    public void hideLoading() {
        // Called from the handler for both success and failure codes.
        progressDialog.dismiss();
    }


    /**
     * Both the source and destination labels use this path, told apart by pickerTarget.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check that the result was from the autocomplete widget.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            // A cancelled or failed pick leaves both ends and the drawn route unchanged.
            if (resultCode == RESULT_OK && data != null) {
                // Get the user's selected place from the Intent.
                Place place = Autocomplete.getPlaceFromIntent(data);

                //Set address text into requested textview view
                if (pickerTarget == 0) {
                    // The place fields requested in onCreate include LAT_LNG and NAME, which these
                    // lines read.
                    sourceLatLng = place.getLatLng();
                    sourceCoordinates = sourceLatLng.latitude + "," + sourceLatLng.longitude;
                    sourceView.setText(place.getName());
                } else if (pickerTarget==1){
                    destinationLatLng = place.getLatLng();
                    destinationCoordinates = destinationLatLng.latitude + "," + destinationLatLng.longitude;
                    descriptionView.setText(place.getName());
                }

                //Fetch direction and draw polyline on map
                showLoading();
                // Each new pick sends a new request; fetchDirections cancels an earlier one still
                // in flight, so only the route for the current points is drawn.
                fetchDirections();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every listener and field is set up before the first fetch, since the fetch's callbacks
        // use the views and the handler.
        super.onCreate(savedInstanceState);

        //Inflate activity
        setContentView(R.layout.activity_single_route);
        // Written on every creation, so it always holds the latest instance.
        current = this;

        //Find all field views here
        descriptionView = findViewById(R.id.textview_desc);
        sourceView = findViewById(R.id.textview_source);
        timeDistanceView = findViewById(R.id.textview_time_distance);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        navigationButton = findViewById(R.id.ic_navigation);
        routeNavigateButton = findViewById(R.id.ic_route_navigate);

        //Get source and destination location from extras
        //By default this activity only receive one destination location which we are getting here
        destinationLatLng = getIntent().getParcelableExtra("DescLatlng");
        // The "DescLatlng" extra is required, because the destinationCoordinates line dereferences
        // it right away.
        placeDescription = getIntent().getStringExtra("Descplace");
        // The start is the location stored on the application when this screen opens, shown under
        // the label "Current Location".
        sourceLatLng = new LatLng(VoiceMapApplication.currentLatitude, VoiceMapApplication.currentLongitude);
        sourceCoordinates = VoiceMapApplication.currentLatitude + "," + VoiceMapApplication.currentLongitude;
        destinationCoordinates = destinationLatLng.latitude + "," + destinationLatLng.longitude;

        //Initialize progressbar dialog
        progressDialog = new ProgressDialog(this);
        // The same field list is reused for both autocomplete launches.
        placeFields = Arrays.asList(
                com.google.android.libraries.places.api.model.Place.Field.ID,
                com.google.android.libraries.places.api.model.Place.Field.NAME,
                com.google.android.libraries.places.api.model.Place.Field.LAT_LNG,
                com.google.android.libraries.places.api.model.Place.Field.ADDRESS,
                com.google.android.libraries.places.api.model.Place.Field.OPENING_HOURS,
                com.google.android.libraries.places.api.model.Place.Field.PHONE_NUMBER,
                com.google.android.libraries.places.api.model.Place.Field.PHOTO_METADATAS,
                com.google.android.libraries.places.api.model.Place.Field.PLUS_CODE,
                com.google.android.libraries.places.api.model.Place.Field.PRICE_LEVEL,
                com.google.android.libraries.places.api.model.Place.Field.RATING,
                com.google.android.libraries.places.api.model.Place.Field.TYPES,
                com.google.android.libraries.places.api.model.Place.Field.USER_RATINGS_TOTAL,
                com.google.android.libraries.places.api.model.Place.Field.VIEWPORT,
                com.google.android.libraries.places.api.model.Place.Field.WEBSITE_URI);

        //Initialize text view with default name or address
        sourceView.setText("Current Location");
        // Shows the destination description passed in the intent until the user picks another
        // place.
        descriptionView.setText(placeDescription);

        //Get google map asynchronously using google map fragment
        mapFragment.getMapAsync(this);

        // Marks the source as the target before launching, since the result comes back through the
        // shared request code.
        sourceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerTarget = 0;
                Intent intent = new Autocomplete.IntentBuilder(
                        AutocompleteActivityMode.OVERLAY, placeFields)
                        .build(SingleRouteNavigationActivity.this);
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
            }
        });

        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Marks the destination as the target for onActivityResult.
                pickerTarget = 1;
                // Start the autocomplete intent.
                Intent intent = new Autocomplete.IntentBuilder(
                        AutocompleteActivityMode.OVERLAY, placeFields)
                        .build(SingleRouteNavigationActivity.this);
                // Uses overlay mode, so the picker opens over this screen and returns its result
                // here.
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
            }
        });
        // The navigation icon asks for confirmation before leaving the app, while the route icon
        // opens the in-app navigation screen directly.
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRedirectDialog();
            }
        });
        routeNavigateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMapNavigation();
            }
        });

        //Initialize Volley request queue
        requestQueue = Volley.newRequestQueue(this);
        // The first request is sent before the map may be ready; onMapReady then draws a route
        // that came first.
        showLoading();

        //Fetch latest directions
        fetchDirections();
    }

    /**
     * Builds a confirmation dialog from a custom layout; nothing happens unless the user taps
     * Continue.
     */
    private void showRedirectDialog(){
        final Dialog dialog =new Dialog(SingleRouteNavigationActivity.this,R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        Button yesButton = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button cancelButton = dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView headerTextView = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView  messageTextView = dialog.findViewById(R.id.dialog_conform_txt_message);
        // The typeface is loaded from assets each time the dialog opens and applied to all four
        // text views.
        Typeface typeface = Typeface.createFromAsset(getAssets(),VoiceMapApplication.fontFileName);
        yesButton.setTypeface(typeface);
        cancelButton.setTypeface(typeface);
        headerTextView.setTypeface(typeface);
        messageTextView.setTypeface(typeface);
        headerTextView.setText("Place Location");
        messageTextView.setText("This function redirect you to Google Map application.Are you sure you want to continue?");
        yesButton.setText("Continue");
        cancelButton.setText("Cancel");
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from launching the maps app is logged, and the dialog is still
                // dismissed afterwards.
                try {
                    openGoogleMapsApp();
                }catch (Exception e){
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * This method opens the direction between the two selected coordinates in the Google Maps app,
     * falling back to any other maps application.
     */
    private void openGoogleMapsApp(){
        // The saddr and daddr parameters carry the same "lat,lng" strings used for the Directions
        // request.
        String geoUri = "http://maps.google.com/maps?saddr=" + sourceCoordinates + "&daddr=" + destinationCoordinates;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
        // Naming the component targets the Google Maps app first; if it is absent, startActivity
        // throws ActivityNotFoundException.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            try {
                // Without a component set, any app that handles this http link can open it.
                Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
                startActivity(unrestrictedIntent);
            } catch (ActivityNotFoundException innerEx) {
                // A toast is shown only when no app at all can handle the link.
                AppUtils.showShortToast(SingleRouteNavigationActivity.this,"Please install a maps application!");
            }
        }
    }

    /**
     * This is a callback method from OnMapReadyCallback which tells you map is ready to use and you can
     * perform any custom operation using google map instance
     *
     * @param googleMap
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map arrives asynchronously. If the directions response came first, its points are
        // already in routePoints and are drawn here.
        this.googleMap = googleMap;

        this.googleMap.getUiSettings().b(false);
        // With an empty list nothing is drawn, and the handler draws once a route arrives.
        if (routePoints.size() > 0) {
            drawRoutePolyline();
            moveCamera(sourceLatLng);
            updateMarkers(sourceLatLng, destinationLatLng);
        }
    }
}
