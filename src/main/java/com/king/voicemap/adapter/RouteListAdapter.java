/*
 * Lists alternative routes in a RecyclerView. Each row is labelled "RouteData N" and shows a
 * distance and a duration, with an info button and a navigation button. The info button opens
 * RouteInfoActivity with the row's position and the texts shown. The navigation button copies the
 * tapped route's polylines from VoiceMapApplication.routeInfos into the shared
 * VoiceMapApplication.pathPoints list, then opens MapNavigationActivity. Row labels come from
 * stepNumbers, built from the size of the second list, while the row count comes from the first.
 */
package com.king.voicemap.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.king.voicemap.MapNavigationActivity;
import com.king.voicemap.R;
import com.king.voicemap.RouteInfoActivity;
import com.king.voicemap.RouteListActivity;
import com.king.voicemap.VoiceMapApplication;
import com.king.voicemap.route.Region;

import java.util.ArrayList;

public class RouteListAdapter extends RecyclerView.Adapter<RouteListAdapter.RouteViewHolder> {

    private LayoutInflater inflater;
    private Context context;

    ArrayList<Region> routes;
    ArrayList<Region> items = new ArrayList<>();
    Animation slideAnimation;
    /**
     * Comma-separated row labels starting at "1". The constructor appends one more label per entry
     * of arrayList2.
     */
    String stepNumbers = "1";

    public RouteListAdapter(Context context, ArrayList<Region> arrayList, ArrayList<Region> arrayList2) {
        try {
            inflater = LayoutInflater.from(context);
            this.routes = arrayList;
            this.context = context;
            slideAnimation = AnimationUtils.loadAnimation(
                    this.context, R.anim.button_push);

            // Example: arrayList2 with 2 entries makes stepNumbers "1,2,3", and both entries are
            // copied into items.
            for (int i = 0; i < arrayList2.size(); i++) {
                stepNumbers += "," + (i + 2);
                Region itemData = new Region();
                itemData = arrayList2.get(i);
                items.add(itemData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the source and destination held in RouteListActivity's static fields. The route's
     * points reach the new screen through VoiceMapApplication.pathPoints instead.
     */
    private void startNavigation() {
        Intent intent = new Intent(context, MapNavigationActivity.class);
        intent.putExtra("source", RouteListActivity.source);
        intent.putExtra("destination", RouteListActivity.destination);
        context.startActivity(intent);
    }

    @Override
    public RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = inflater.inflate(R.layout.route_row, parent, false);

        RouteViewHolder viewHolder = new RouteViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RouteViewHolder routeholder, int position) {

        // arrNo has arrayList2.size() + 1 labels, so position 0 reads "1" and position 1 reads
        // "2". routes must not have more rows than that, or the label lookup throws.
        Region item = routes.get(position);
        String[] arrNo = stepNumbers.split(",");
        routeholder.routeName.setText("RouteData " + arrNo[position]);
        routeholder.distanceText.setText(item.getName());
        routeholder.durationText.setText(item.getTitle());
        // Reads back the texts just set so the info intent sends exactly what the row shows.
        String currentDistance = routeholder.distanceText.getText().toString();
        String currentTime = routeholder.durationText.getText().toString();

        // Listeners are replaced on each bind, so a recycled row acts on the position it was last
        // bound to.
        routeholder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startAnimation doesn't block, so the activity is launched while the press
                // animation is still playing.
                v.startAnimation(slideAnimation);
                int index = position;
                Intent intent = new Intent(context, RouteInfoActivity.class);
                intent.putExtra("Position", index);
                intent.putExtra("Distance", currentDistance);
                intent.putExtra("Time", currentTime);
                context.startActivity(intent);
            }
        });
        routeholder.navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(slideAnimation);
                int index = position;
                // Navigation follows the route of the tapped row.
                ArrayList<ArrayList<LatLng>> pathList = VoiceMapApplication.routeInfos.get(index).polygons;
                // Clearing first leaves pathPoints holding only this route. The loops then append
                // every point of every polyline in order: polylines of 3 and 2 points give 5
                // points.
                if (VoiceMapApplication.pathPoints.size() > 0) {
                    VoiceMapApplication.pathPoints.clear();
                }
                for (int i = 0; i < pathList.size(); i++) {
                    ArrayList<LatLng> path = pathList.get(i);
                    for (int j = 0; j < path.size(); j++) {
                        VoiceMapApplication.pathPoints.add(path.get(j));
                    }
                }
                // pathPoints is filled before the activity starts, so the navigation screen finds
                // the new route.
                startNavigation();
            }
        });
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    /**
     * Finds the row's three texts and two image buttons once, when the row is created.
     */
    class RouteViewHolder extends RecyclerView.ViewHolder {
        TextView routeName;
        TextView distanceText;
        TextView durationText;
        ImageView infoButton;
        ImageView navigationButton;

        public RouteViewHolder(View itemView) {
            super(itemView);
            routeName = itemView.findViewById(R.id.route_list_row_txt_route);
            distanceText = itemView.findViewById(R.id.route_list_row_txt_distance);
            durationText = itemView.findViewById(R.id.route_list_row_txt_duration);
            infoButton = itemView.findViewById(R.id.route_list_row_img_info);
            navigationButton = itemView.findViewById(R.id.route_list_row_img_navigation);
        }
    }
}
