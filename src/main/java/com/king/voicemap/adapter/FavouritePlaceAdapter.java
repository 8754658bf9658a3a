/*
 * Supplies rows for a list of saved places. The constructor keeps the caller's list, loads the app
 * font and gets a LayoutInflater. getView inflates a row or reuses one, caches its text views in a
 * FavouritePlaceHolder kept as the row's tag, and writes the place's trimmed name, address and
 * type in that font. getCount and getItem read the very list the caller passed, so items the
 * caller adds or removes are seen by later calls.
 */
package com.king.voicemap.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.voicemap.R;
import com.king.voicemap.VoiceMapApplication;
import com.king.voicemap.route.FavouritePlace;

import java.util.ArrayList;

public class FavouritePlaceAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    FavouritePlace currentItem;
    ArrayList<FavouritePlace> items = new ArrayList<>();
    Typeface typeface;
    private Context context;

    /**
     * A failure here, such as a missing font asset, is printed and not thrown. The list is
     * assigned first, but typeface and inflater stay null if an earlier step throws.
     */
    public FavouritePlaceAdapter(Context context, int rowResourceId, ArrayList<FavouritePlace> row) {
        try {
            this.context = context;
            this.items = row;
            typeface = Typeface.createFromAsset(context.getAssets(), VoiceMapApplication.fontFileName);
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FavouritePlace getPlaceAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return getPlaceAt(position);
    }

    @Override
    public long getItemId(int position) {

        // Returns 0 for every position, so the ids don't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {
            FavouritePlaceHolder holder = null;
            // A null convertView means there is no row to reuse. Inflate one and look up its views
            // once, storing them in the tag so later reuse skips findViewById.
            if (row == null) {
                holder = new FavouritePlaceHolder();
                row = inflater.inflate(R.layout.favourite_places_row, null);

                holder.mainLayout = row.findViewById(R.id.favourite_row_main_layout);
                holder.nameText = row.findViewById(R.id.favourite_row_txt_place_name);
                holder.addressText = row.findViewById(R.id.favourite_row_txt_place_address);
                holder.typeText = row.findViewById(R.id.favourite_row_txt_place_type);

                row.setTag(holder);
            } else
                holder = (FavouritePlaceHolder) row.getTag();

            // currentItem holds the place bound last and is overwritten on every call. Each of the
            // three fields must be non-null, since it is trimmed.
            currentItem = getPlaceAt(position);
            String name = currentItem.placeName.trim();
            String address = currentItem.placeAddress.trim();
            String placeType = currentItem.placeType.trim();

            holder.nameText.setTypeface(typeface);
            holder.addressText.setTypeface(typeface);
            holder.typeText.setTypeface(typeface);

            holder.nameText.setText(name);
            holder.addressText.setText(address);
            holder.typeText.setText(placeType);
        } catch (Exception e) {
            // A failure while binding, such as a null field on the place, is printed and the row
            // is still returned, filled up to the failing step.
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Holds the looked-up views of one row. mainLayout is cached but getView never writes to it.
     */
    public class FavouritePlaceHolder {
        RelativeLayout mainLayout;
        TextView nameText;
        TextView addressText;
        TextView typeText;
    }

}
