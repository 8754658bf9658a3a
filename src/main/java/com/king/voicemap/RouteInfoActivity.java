package com.king.voicemap;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.king.voicemap.adapter.RouteStepsAdapter;

/**
 * Distance, time and steps of the route tapped in RouteListAdapter (extras Distance, Time,
 * Position).
 */
public class RouteInfoActivity extends AppCompatActivity {

    Typeface typeface;
    TextView titleView, distanceView, timeView;
    ListView stepsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_info);
        typeface = Typeface.createFromAsset(getAssets(), VoiceMapApplication.fontFileName);
        setUpToolbar();

        distanceView = (TextView) findViewById(R.id.route_info_txt_distance);
        timeView = (TextView) findViewById(R.id.route_info_txt_time);
        stepsList = (ListView) findViewById(R.id.route_info_list_steps);
        distanceView.setTypeface(typeface);
        timeView.setTypeface(typeface);
        distanceView.setText("Distance : " + getIntent().getStringExtra("Distance"));
        timeView.setText("Time : " + getIntent().getStringExtra("Time"));

        int position = getIntent().getIntExtra("Position", 0);
        stepsList.setAdapter(new RouteStepsAdapter(this, VoiceMapApplication.routeInfos, VoiceMapApplication.routeInfos, position));
    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setTypeface(typeface);
        titleView.setText("Route Info");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
