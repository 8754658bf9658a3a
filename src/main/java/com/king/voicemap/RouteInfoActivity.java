/*
 * The header lines come from text extras. The steps come from the application-wide routeInfos
 * list, which RouteListActivity.showRoutes fills, indexed by the Position extra.
 */
package com.king.voicemap;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.king.voicemap.adapter.RouteStepsAdapter;

/**
 * Distance, time and steps of the route tapped in RouteListAdapter (extras Distance, Time,
 * Position).
 */
public class RouteInfoActivity extends ToolbarActivity {

    TextView distanceView, timeView;
    ListView stepsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_info);
        setUpToolbar("Route Info");

        distanceView = findViewById(R.id.route_info_txt_distance);
        timeView = findViewById(R.id.route_info_txt_time);
        stepsList = findViewById(R.id.route_info_list_steps);
        distanceView.setTypeface(typeface);
        timeView.setTypeface(typeface);
        // A missing extra gives null, and string concatenation prints it as "null", as in
        // "Distance : null".
        distanceView.setText("Distance : " + getIntent().getStringExtra("Distance"));
        timeView.setText("Time : " + getIntent().getStringExtra("Time"));

        // This is an index into routeInfos; it falls back to 0, the first route, when the extra is
        // absent.
        int position = getIntent().getIntExtra("Position", 0);
        stepsList.setAdapter(new RouteStepsAdapter(this, VoiceMapApplication.routeInfos, VoiceMapApplication.routeInfos, position));
    }
}
