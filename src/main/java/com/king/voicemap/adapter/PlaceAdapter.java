/*
 * Binds nearby-place search results into RecyclerView rows. onCreateViewHolder inflates a row and
 * PlaceViewHolder finds its views. onBindViewHolder then fills the name, address, distance, open
 * state and star rating, and starts loading a thumbnail from the item's photo URL. A tap on a row
 * stores its position in the static selectedPosition and passes it to the static click listener.
 * Both fields are shared by every PlaceAdapter instance, and setItemClickListener must be called
 * before any row can be tapped.
 */
package com.king.voicemap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.king.voicemap.R;
import com.king.voicemap.VoiceMapApplication;
import com.king.voicemap.route.NearbyPlace;

import java.util.ArrayList;

/**
 * RecyclerView adapter for place search results. Thumbnails load through the ImageLoader and
 * use the options built in the constructor.
 */
public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder> {

    /**
     * Static, so registering a listener through one adapter replaces it for every instance.
     */
    private static OnItemClickListener clickListener;

    private Context context;
    ArrayList<NearbyPlace> items = new ArrayList<>();
    Typeface typeface;
    NearbyPlace currentItem;
    /**
     * -1 until a row is tapped. After that it holds the adapter position of the last tapped row,
     * across all instances.
     */
    static int selectedPosition = -1;

    DisplayImageOptions imageOptions;
    ImageLoader imageLoader = ImageLoader.getInstance();

    public PlaceAdapter(Context mContext, ArrayList<NearbyPlace> places) {
        context = mContext;
        items = places;
        typeface = Typeface.createFromAsset(mContext.getAssets(), VoiceMapApplication.fontFileName);
        // Initialises the shared ImageLoader singleton with default settings before
        // onBindViewHolder calls displayImage on it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // One grey drawable is shown while loading, for an empty URL and on failure.
        // resetViewBeforeLoading clears a recycled thumbnail first, so it doesn't show the
        // previous place's photo while the new one loads. Results are cached in memory and on
        // disk, and RGB_565 stores 2 bytes per pixel instead of 4, with no alpha.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.exit_loading_grey).showImageForEmptyUri(R.drawable.exit_loading_grey).showImageOnFail(R.drawable.exit_loading_grey)
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.places_row_ads, parent, false);

        PlaceViewHolder viewHolder = new PlaceViewHolder(contactView);

        // The parent's context replaces the constructor's. onBindViewHolder later uses it to
        // resolve the red and green colours.
        context = parent.getContext();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder placeholder, int position) {
        // Each text field read below must be non-null, since it is trimmed before use. Nothing in
        // this method catches the resulting exception.
        currentItem = items.get(position);
        String name = currentItem.name.trim();
        String address = currentItem.vicinity.trim();
        String hours = currentItem.openNowText.trim();
        String rating = currentItem.rating.trim();
        String ratingLabel = rating + " *";
        Bitmap image = currentItem.photo;
        String distance = currentItem.distance.trim();
        boolean isOpen = currentItem.openNow;

        placeholder.nameText.setTypeface(typeface);
        placeholder.addressText.setTypeface(typeface);
        placeholder.openText.setTypeface(typeface);
        placeholder.distanceLabel.setTypeface(typeface);
        placeholder.distanceText.setTypeface(typeface);
        placeholder.durationLabel.setTypeface(typeface);

        placeholder.nameText.setText(name);
        placeholder.addressText.setText(address);
        placeholder.openText.setText(hours);
        placeholder.distanceText.setText(distance);

        // The openNow flag decides the final text. The hours text set just above is always
        // replaced, by "Closed" in red or "Open Now" in green.
        if (!isOpen){
            placeholder.openText.setTextColor(context.getResources().getColor(R.color.material_red));
            placeholder.openText.setText("Closed");
        }else {
            placeholder.openText.setTextColor(context.getResources().getColor(R.color.material_green));
            placeholder.openText.setText("Open Now");
        }
        // An empty rating becomes "0" so that parseFloat gets a number: "" gives 0 stars and "4.2"
        // gives 4.2 stars. A non-numeric rating throws NumberFormatException.
        if (rating.equalsIgnoreCase("") && rating.length() == 0){
            rating = "0";
        }
        placeholder.ratingBar.setRating(Float.parseFloat(rating));
        String imgUrl = currentItem.photoUrl.trim();
        // Returns at once while the image loads in the background. The options from the
        // constructor supply the placeholder, the reset of a recycled view and caching.
        imageLoader.displayImage(imgUrl, placeholder.thumb, imageOptions);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Writes the static field, so every PlaceAdapter and every row uses the listener set last.
     */
    public void setItemClickListener(OnItemClickListener clickListener) {
        PlaceAdapter.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static nested holder. It looks up the row's views once per inflated row and registers itself
     * as the row's click handler.
     */
    static class PlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout mainLayout;
        ImageView thumb;
        TextView nameText;
        TextView addressText;
        TextView openText;
        TextView distanceLabel;
        TextView distanceText;
        TextView durationLabel;
        RatingBar ratingBar;

        public PlaceViewHolder(View itemView) {
            super(itemView);

            mainLayout = itemView.findViewById(R.id.place_row_main_layout);
            thumb = itemView.findViewById(R.id.place_row_img_thumb);
            nameText = itemView.findViewById(R.id.place_row_txt_place_name);
            addressText = itemView.findViewById(R.id.place_row_txt_place_address);
            openText = itemView.findViewById(R.id.place_row_txt_place_open);
            ratingBar = itemView.findViewById(R.id.place_row_place_rating);
            distanceLabel = itemView.findViewById(R.id.place_row_lbl_place_distance);
            distanceText = itemView.findViewById(R.id.place_row_txt_place_distance);
            durationLabel = itemView.findViewById(R.id.place_row_lbl_place_duration);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // update position
            selectedPosition = getAdapterPosition();
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
            // removed or laid out again. That value is passed on as it is.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
