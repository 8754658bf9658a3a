/*
 * Supplies review rows, each showing the author name, time, review text and star rating from a
 * Review, in the app font. getView inflates user_review_row once per new row, caches its views in
 * a ReviewViewHolder tag, and rebinds every field whenever a row is reused. An empty review text
 * hides its view instead of leaving a blank gap. Failures are printed rather than thrown.
 */
package com.king.voicemap.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.voicemap.R;
import com.king.voicemap.VoiceMapApplication;
import com.king.voicemap.route.Review;

import java.util.ArrayList;

public class ReviewAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    Review currentItem;
    ArrayList<Review> items = new ArrayList<>();
    Typeface typeface;
    private Context context;

    /**
     * The font is loaded before the inflater. If the font fails to load, the exception is printed
     * and inflater remains null.
     */
    public ReviewAdapter(Context context, int rowResourceId, ArrayList<Review> row) {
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

    public Review getReviewAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return getReviewAt(position);
    }

    @Override
    public long getItemId(int position) {

        // Every review reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {
            ReviewViewHolder holder = null;
            // Inflate and cache views only when no recycled row is passed in.
            if (row == null) {
                holder = new ReviewViewHolder();
                row = inflater.inflate(R.layout.user_review_row, null);

                holder.mainLayout = row.findViewById(R.id.review_row_main_layout);
                holder.userName = row.findViewById(R.id.review_row_txt_user_name);
                holder.reviewText = row.findViewById(R.id.review_row_txt_user_review);
                holder.timeText = row.findViewById(R.id.review_row_txt_review_time);
                holder.ratingBar = row.findViewById(R.id.review_row_user_rating);

                row.setTag(holder);
            } else
                holder = (ReviewViewHolder) row.getTag();

            // currentItem is the review bound last. All four fields must be non-null because each
            // is trimmed.
            currentItem = getReviewAt(position);
            String userName = currentItem.authorName.trim();
            String userReview = currentItem.text.trim();
            String reviewTime = currentItem.time.trim();
            String userRating = currentItem.rating.trim();

            holder.userName.setTypeface(typeface);
            holder.reviewText.setTypeface(typeface);
            holder.timeText.setTypeface(typeface);

            holder.userName.setText(userName);
            holder.timeText.setText(reviewTime);

            // Visibility is set in both branches because a reused row may have been hidden for an
            // earlier review that had no text.
            if (userReview.length() > 0) {
                holder.reviewText.setVisibility(View.VISIBLE);
                holder.reviewText.setText(userReview);
            } else {
                holder.reviewText.setVisibility(View.GONE);
            }

            // An empty rating (a review without one) shows no stars, as a new row does. Example:
            // "4.5" gives 4.5 stars.
            holder.ratingBar.setRating(userRating.length() > 0 ? Float.parseFloat(userRating) : 0);

        } catch (Exception e) {
            // A failure is printed. For example, a rating of "abc" makes parseFloat throw
            // NumberFormatException after the name, time and text are already set, so the stars
            // keep their previous value.
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Cached views for one review row. mainLayout is looked up but not written.
     */
    public class ReviewViewHolder {
        RelativeLayout mainLayout;
        TextView userName;
        TextView reviewText;
        TextView timeText;
        RatingBar ratingBar;
    }

}
