/*
 * Lists the turn-by-turn steps of one route, chosen by routeIndex, as "Step N :" followed by that
 * step's instruction. getCount and getView read the steps from routes. The step labels are built
 * in the constructor from the same route index in the second list, so that route must have at
 * least as many steps there.
 */
package com.king.voicemap.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.king.voicemap.R;
import com.king.voicemap.VoiceMapApplication;
import com.king.voicemap.route.Region;

import java.util.ArrayList;

public class RouteStepsAdapter extends BaseAdapter {

    Context context;
    ArrayList<Region> routes;
    ArrayList<Region> steps = new ArrayList<>();
    int routeIndex;
    String stepNumbers = "1";

    public RouteStepsAdapter(Context context, ArrayList<Region> arrayList, ArrayList<Region> arrayList2, int index) {
        this.context = context;
        routes = arrayList;
        this.routeIndex = index;
        // Example: 3 steps at routeIndex give stepNumbers "1,2,3,4".
        for (int i = 0; i < arrayList2.get(routeIndex).items.size(); i++){
            stepNumbers += ","+(i+2);
        }
    }

    @Override
    public int getCount() {
        return routes.get(routeIndex).items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position. The steps are reached only through the rows.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class StepViewHolder {
        TextView stepNo;
        TextView stepName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        StepViewHolder holder = null;
        if (row == null) {
            // New rows only: the font is loaded from assets for each inflated row and applied
            // once, since a reused row keeps it.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.route_steps_row, null);
            // Hold the view objects in an object, that way the don't need to be "re-finded"
            holder = new StepViewHolder();
            holder.stepNo = row.findViewById(R.id.route_row_txt_step_no);
            holder.stepName = row.findViewById(R.id.route_row_txt_step_name);
            holder.stepNo.setTypeface(Typeface.createFromAsset(context.getAssets(), VoiceMapApplication.fontFileName));
            holder.stepName.setTypeface(Typeface.createFromAsset(context.getAssets(), VoiceMapApplication.fontFileName));
            row.setTag(holder);
        } else {
            holder = (StepViewHolder) row.getTag();
        }

        String routeName = routes.get(routeIndex).items.get(position).instruction;

        String[] arrNo = stepNumbers.split(",");

        // With labels "1,2,3,4", position 2 shows "Step 3 :".
        holder.stepNo.setText("Step "+arrNo[position]+" :");
        holder.stepName.setText(routeName);

        return row;
    }
}
