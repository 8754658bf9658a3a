/*
 * Supplies rows for a menu of BitmapItem entries, each showing the item's trimmed description in
 * the app font and its image. The constructor keeps the caller's list, loads the font and then
 * obtains a LayoutInflater. getView inflates place_menu_row_layout only for a new row, caches the
 * views in a MenuRowHolder tag, and rebinds text and image on every call. Exceptions from setup or
 * binding are printed and not rethrown.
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
import com.king.voicemap.route.BitmapItem;

import java.util.ArrayList;

public class PlaceMenuListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    BitmapItem currentItem;
    ArrayList<BitmapItem> items = new ArrayList<>();
    Typeface typeface;
    private Context context;

    /**
     * If the font asset can't be loaded, the exception is printed and inflater, assigned after it,
     * stays null.
     */
    public PlaceMenuListAdapter(Context context, int rowResourceId, ArrayList<BitmapItem> row) {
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

    public BitmapItem getMenuAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return getMenuAt(position);
    }

    @Override
    public long getItemId(int position) {

        // Every position gets the id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {
            MenuRowHolder holder = null;
            // No recycled row is available: inflate one and keep its views in the tag so reuse
            // skips the lookups.
            if (row == null) {
                holder = new MenuRowHolder();
                row = inflater.inflate(R.layout.place_menu_row_layout, null);

                holder.mainLayout = row.findViewById(R.id.placemenu_row_main_layout);
                holder.thumb = row.findViewById(R.id.placemenu_row_img_thumb);
                holder.nameText = row.findViewById(R.id.placemenu_txt_name);

                row.setTag(holder);
            } else
                holder = (MenuRowHolder) row.getTag();

            // currentItem is overwritten on each call. description must be non-null, since it is
            // trimmed.
            currentItem = getMenuAt(position);
            String name = currentItem.description.trim();

            Bitmap thumb = currentItem.image;

            holder.nameText.setTypeface(typeface);
            holder.nameText.setText(name);

            // A null image clears the view, so a recycled row doesn't keep the previous item's image.
            if (thumb != null) {
                holder.thumb.setImageBitmap(thumb);
            } else {
                holder.thumb.setImageDrawable(null);
            }

        } catch (Exception e) {
            // A binding failure is printed and the partly filled row is still returned.
            e.printStackTrace();
        }
        return row;
    }

    /**
     * View cache for one row. mainLayout is stored but getView never uses it.
     */
    public class MenuRowHolder {
        RelativeLayout mainLayout;
        ImageView thumb;
        TextView nameText;
    }

}
