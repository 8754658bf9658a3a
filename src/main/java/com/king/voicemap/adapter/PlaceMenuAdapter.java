/*
 * Supplies rows for a menu of icon items, each showing the item's trimmed subtitle in the app font
 * beside its icon bitmap. The constructor keeps the caller's list, loads the font and obtains a
 * LayoutInflater. getView inflates place_custom_menu_row_layout only when no row is offered for
 * reuse; otherwise it takes the PlaceMenuHolder cached in the row's tag. Failures in the
 * constructor or while binding are printed rather than thrown.
 */
package com.king.voicemap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.voicemap.R;
import com.king.voicemap.VoiceMapApplication;
import com.king.voicemap.route.IconItem;

import java.util.ArrayList;

public class PlaceMenuAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    IconItem currentItem;
    ArrayList<IconItem> items = new ArrayList<>();
    Typeface typeface;
    private Context context;

    /**
     * The font is loaded before the inflater is fetched. If loading the font throws, the exception
     * is printed and inflater stays null.
     */
    public PlaceMenuAdapter(Context context, int rowResourceId, ArrayList<IconItem> row) {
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

    public IconItem getPlaceAt(int position) {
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

        // The same id, 0, for every position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {
            PlaceMenuHolder holder = null;
            // First use of this row: inflate it and cache its three views in a holder set as the
            // tag.
            if (row == null) {
                holder = new PlaceMenuHolder();
                row = inflater.inflate(R.layout.place_custom_menu_row_layout, null);

                holder.mainLayout = row.findViewById(R.id.placemenu_row_main_layout);
                holder.thumb = row.findViewById(R.id.placemenu_row_img_thumb);
                holder.nameText = row.findViewById(R.id.placemenu_txt_name);

                row.setTag(holder);
            } else
                holder = (PlaceMenuHolder) row.getTag();

            // currentItem keeps the item bound last. subtitle must be non-null because it is
            // trimmed.
            currentItem = getPlaceAt(position);
            String name = currentItem.subtitle.trim();
            Bitmap image = currentItem.icon;

            holder.nameText.setTypeface(typeface);
            holder.nameText.setText(name);

            // When the icon is null the view is cleared, so a recycled row drops the old image.
            if (image != null) {
                holder.thumb.setImageBitmap(image);
            } else {
                holder.thumb.setImageDrawable(null);
            }

        } catch (Exception e) {
            // A failure while binding is printed and the row is returned anyway, possibly still
            // showing the earlier item's text.
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Cached views of one menu row. mainLayout is looked up but never written.
     */
    public class PlaceMenuHolder {
        RelativeLayout mainLayout;
        ImageView thumb;
        TextView nameText;
    }

}
