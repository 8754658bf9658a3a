/*
 * Records the search, shows a progress dialog and sends one Volley GET to the directions path
 * under VoiceMapApplication.mapsApiUrl for the static source and destination. The JSON reply is
 * parsed into one Region per route, stored in VoiceMapApplication.routeInfos and handed to
 * RouteListAdapter. Parse errors and network errors both reach the same empty-list path, which
 * only shows a warning.
 */
package com.king.voicemap;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.king.voicemap.adapter.RouteListAdapter;
import com.king.voicemap.route.Region;
import com.zalneren.SearchHistoryStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the routes, with alternatives, between the points chosen on SelectLocationActivity.
 */
public class RouteListActivity extends ToolbarActivity {

    /**
     * The route ends as "lat,lng", set by SelectLocationActivity and read by RouteListAdapter.
     */
    public static String source = "";
    public static String destination = "";

    RecyclerView routeList;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_list);
        setUpToolbar("Routes");

        routeList = findViewById(R.id.route_list_recycler);
        routeList.setLayoutManager(new LinearLayoutManager(this));

        // The names are the texts SelectLocationActivity put in its extras. The entry is written
        // before any fetch, so a search that finds no route is still recorded.
        new SearchHistoryStore(this).open().addRouteSearch(getIntent().getStringExtra("SourceName"),
                getIntent().getStringExtra("DestinationName"), 1);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait, Loading routes.");
        // The dialog cannot be cancelled, so it closes only through dismiss in one of the two
        // Volley callbacks below.
        progressDialog.setCancelable(false);
        progressDialog.show();
        requestQueue = Volley.newRequestQueue(this);
        fetchRoutes();
    }

    private void fetchRoutes() {
        // The static fields are read when the request is built; a source of "12.5,77.6" gives
        // origin=12.5,77.6. With alternatives=true the reply's routes array can hold several
        // entries.
        String url = VoiceMapApplication.mapsApiUrl + "/maps/api/directions/json?" +
                "origin=" + source +
                "&destination=" + destination +
                "&alternatives=true" +
                "&key=" + "YOUR_API_KEY" +
                "&sensor=true";

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers both callbacks on the main thread, so the dialog and the views
                // can be touched directly.
                progressDialog.dismiss();
                try {
                    showRoutes(parseRoutes(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is handled like an empty result, so the user sees the same
                    // warning as on a network error.
                    showRoutes(new ArrayList<Region>());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                showRoutes(new ArrayList<Region>());
            }
        });
        requestQueue.add(request);
    }

    /**
     * One Region per route, as SingleRouteNavigationActivity stores them: the distance text as
     * the name, the duration text as the title, and per step its instruction and decoded points.
     */
    private ArrayList<Region> parseRoutes(String response) throws JSONException {
        ArrayList<Region> routes = new ArrayList<>();
        JSONArray routesArray = new JSONObject(response).getJSONArray("routes");
        for (int routeIndex = 0; routeIndex < routesArray.length(); routeIndex++) {
            JSONArray legsArray = routesArray.getJSONObject(routeIndex).getJSONArray("legs");
            Region route = new Region();
            // Name and title come from the first leg only, but the steps of every leg are appended
            // in order. Two legs of 3 and 4 steps give 7 addItem and 7 addPolygon calls, made in
            // pairs.
            route.setName(legsArray.getJSONObject(0).getJSONObject("distance").getString("text"));
            route.setTitle(legsArray.getJSONObject(0).getJSONObject("duration").getString("text"));
            for (int legIndex = 0; legIndex < legsArray.length(); legIndex++) {
                JSONArray stepsArray = legsArray.getJSONObject(legIndex).getJSONArray("steps");
                for (int stepIndex = 0; stepIndex < stepsArray.length(); stepIndex++) {
                    JSONObject step = stepsArray.getJSONObject(stepIndex);
                    // html_instructions holds markup; Html.fromHtml strips it to plain text, and
                    // trim removes the surrounding whitespace.
                    route.addItem(Html.fromHtml(step.getString("html_instructions")).toString().trim());
                    route.addPolygon(SingleRouteNavigationActivity.decodePolyline(step.getJSONObject("polyline").getString("points")));
                }
            }
            routes.add(route);
        }
        return routes;
    }

    private void showRoutes(ArrayList<Region> routes) {
        // On an empty list the earlier routeInfos and adapter stay as they were.
        if (routes.isEmpty()) {
            AppUtils.showWarningToast(this, "No route found!");
            return;
        }
        // Stored globally because RouteInfoActivity later reads the chosen route's steps from
        // routeInfos by position.
        VoiceMapApplication.routeInfos = routes;
        routeList.setAdapter(new RouteListAdapter(this, routes, routes));
    }
}
