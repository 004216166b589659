/*
 * Lists a station's reviews under a summary header, with a loading row at the end while more
 * reviews remain. Position 0 is the header, built from the station totals and the user's own
 * rating. Positions 1 to n map to reviewList[position - 1]. When totalRating is greater than the
 * number of loaded reviews, one extra last position holds the loading row. updateList replaces the
 * reviews and the expected total together, so the loading row goes away once enough reviews are
 * present. Changing the header's rating bar opens CityRatingAndReviewListActivity's rating
 * fragment, and tapping a reviewer's name opens ProfileActivity.
 */
package com.example.gsrtcbusschedule.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.gsrtcbusschedule.CityRatingAndReviewListActivity;
import com.example.gsrtcbusschedule.ProfileActivity;
import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.models.Customer;
import com.example.gsrtcbusschedule.models.Review;
import com.example.gsrtcbusschedule.models.StationRatingAndReviews;
import com.example.gsrtcbusschedule.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

@SuppressWarnings("ALL")
public class CityReviewsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    private StationRatingAndReviews response;
    private List<Review> reviewList;
    /**
     * Expected number of reviews; comparing it with reviewList.size() decides whether the loading
     * row exists.
     */
    private int totalRating;

    public CityReviewsRecyclerViewAdapter(Context context,
                                          StationRatingAndReviews stationRatingAndReviews,
                                          List<Review> reviewList) {
        this.context = context;
        this.response = stationRatingAndReviews;
        this.reviewList = reviewList;
        // Requires a non-null stationRatingAndReviews with a non-null gettRating(), or
        // construction throws a NullPointerException.
        totalRating = stationRatingAndReviews.gettRating().getCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are 0 for the header and 2 for a review; any other value, in practice 1, gets
        // the loading row.
        if (viewType == 0) {
            return new ReviewsHeaderItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.layout_station_all_reviews_header, parent, false));
        } else if (viewType == 2) {
            return new ReviewItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.row_rating_review_item, parent, false));
        }
        return new ProgressBarViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_review_list_loading, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReviewsHeaderItemViewHolder) {
            ReviewsHeaderItemViewHolder reviewsHeaderItemViewHolder =
                    (ReviewsHeaderItemViewHolder) holder;

            // The bar is set only when the user has a rating of their own; otherwise it keeps
            // whatever it showed before.
            if (response != null && response.getUserRating() != null) {
                reviewsHeaderItemViewHolder.rating.
                        setRating((float) response.getUserRating().getOverallRating());
            }

            // "#.#" keeps at most one decimal, so 3.67 shows as "3.7" and 4.0 shows as "4".
            reviewsHeaderItemViewHolder.txvOverallRating
                    .setText(new DecimalFormat("#.#")
                            .format(response.gettRating().getOverallRating()));

            // A count of exactly 1 uses the singular text; every other count, including 0, goes
            // through the plural format string.
            if (response.gettRating().getCount() == 1) {
                reviewsHeaderItemViewHolder.txvTotalRatings.setText(context.getString(R.string.review_text_bus));
            } else {
                reviewsHeaderItemViewHolder.txvTotalRatings
                        .setText(String.format(context.getString(R.string.reviews_text_bus),
                                response.gettRating().getCount()));
            }

            // Each category rating is multiplied by 20 and rounded, so 3.6 becomes progress 72.
            reviewsHeaderItemViewHolder.pbCleanliness.setProgress((int)
                    Math.round(response.gettRating().getCleanlinessRating() * 20.0));
            reviewsHeaderItemViewHolder.pbFood.setProgress((int)
                    Math.round(response.gettRating().getFoodRating() * 20.0));
            reviewsHeaderItemViewHolder.pbSafety.setProgress((int)
                    Math.round(response.gettRating().getSafetyRating() * 20.0));
        } else if (holder instanceof ReviewItemViewHolder) {
            ReviewItemViewHolder reviewItemViewHolder = (ReviewItemViewHolder) holder;
            // Subtracting one skips the header at position 0, so position 1 shows the first
            // review.
            final Review review = reviewList.get(position - 1);

            reviewItemViewHolder.txvUserName.setText(review.getUserName());
            reviewItemViewHolder.txvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Customer customer = new Customer();
                    // The user id must be a decimal number, or Long.parseLong throws a
                    // NumberFormatException on tap.
                    customer.setCustomerId(Long.parseLong(review.getUserId()));
                    customer.setCustomerName(review.getUserName());
                    customer.setSessionToken(review.getUserPic());
                    customer.setGender(review.getGender());

                    Intent intentProfile = new Intent(context, ProfileActivity.class);
                    intentProfile.putExtra("CUSTOMER", customer);
                    context.startActivity(intentProfile);
                }
            });
            reviewItemViewHolder.txvReviewedOn.setText(Utils.humanReadableTime(review.getReviewDate()));
            reviewItemViewHolder.reviewText.setText(review.getReviewText());

            String userPicPath = review.getUserPicAbsolute();
            // Loading is skipped when there is no picture path; a recycled row then goes back to
            // the layout's image.
            if (!Utils.isNullOrEmpty(userPicPath)) {
                Picasso.with(context)
                        .load(userPicPath)
                        .placeholder(R.drawable.ic_nophoto)
                        .error(R.drawable.ic_nophoto)
                        .resize(32, 32)
                        .centerCrop()
                        .into(reviewItemViewHolder.imgUser);
            } else {
                // Cancelling first stops a still-running load for this reused view from replacing
                // the default picture.
                Picasso.with(context).cancelRequest(reviewItemViewHolder.imgUser);
                reviewItemViewHolder.imgUser.setImageResource(R.drawable.ic_nophoto);
            }

            reviewItemViewHolder.txvUserAvgRating
                    .setText(String.valueOf(review.getOverallRating()));
            // The background color comes from Utils based on this review, and it is set on every
            // bind so reused rows don't keep an old color.
            reviewItemViewHolder.txvUserAvgRating
                    .setBackgroundColor(Utils.getRatingBackgroundColor(context, review));
        }
    }

    @Override
    public int getItemCount() {
        // With a total of 25 and 10 loaded, there are 12 items: header, 10 reviews and the loading
        // row. With a total of 10 and 10 loaded, there are 11.
        if (isTotalRatingEquals()) {
            return reviewList.size() + 1;
        }
        return reviewList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0: header, 1: loading footer, 2: review row
        if (position == 0) {
            return 0;
        } else if (!isTotalRatingEquals() && isItemCountAtPosition(position)) {
            return 1;
        } else {
            return 2;
        }
    }

    private boolean isTotalRatingEquals() {
        // Uses "<=", so a total smaller than the loaded count also counts as complete and no
        // loading row is added.
        return totalRating <= reviewList.size();
    }

    private boolean isItemCountAtPosition(int position) {
        // Depends on getItemCount, which makes the same comparison, so both agree on whether the
        // last position is the loading row.
        return (getItemCount() - 1) == position;
    }

    public void updateList(List<Review> reviewList, int count) {
        this.reviewList = reviewList;
        // The list and the total change together before notifying, so item count and view types
        // are computed from one consistent state.
        totalRating = count;
        notifyDataSetChanged();
    }

    public void noDataAvailable() {
        // Only redraws; the list and total are unchanged, so the loading row stays while
        // totalRating exceeds the loaded count.
        notifyDataSetChanged();
    }

    class ReviewsHeaderItemViewHolder extends RecyclerView.ViewHolder {
        public TextView txvOverallRating;
        public TextView txvTotalRatings;
        public ProgressBar pbCleanliness;
        public ProgressBar pbFood;
        public ProgressBar pbSafety;
        public RatingBar rating;
        /**
         * Last rating the user picked on the bar, passed on to the activity.
         */
        public float overallRating;

        ReviewsHeaderItemViewHolder(View view) {
            super(view);

            txvOverallRating = view.findViewById(R.id.tv_overall_rating);
            txvTotalRatings = view.findViewById(R.id.tv_total_ratings);
            pbCleanliness = view.findViewById(R.id.pb_cleanliness);
            pbFood = view.findViewById(R.id.pb_food);
            pbSafety = view.findViewById(R.id.pb_safety);
            rating = view.findViewById(R.id.rb_rating);

            rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only user changes are forwarded; the setRating call made during binding
                    // reports fromUser as false and so does not open the fragment.
                    if (fromUser) {
                        overallRating = rating;

                        ((CityRatingAndReviewListActivity) context).showAddRatingFragment(overallRating);
                    }
                }
            });
        }
    }

    /**
     * Has no fields, and onBindViewHolder leaves it alone, so the loading row shows its layout as
     * inflated.
     */
    class ProgressBarViewHolder extends RecyclerView.ViewHolder {
        ProgressBarViewHolder(View view) {
            super(view);
        }
    }

    class ReviewItemViewHolder extends RecyclerView.ViewHolder {
        TextView txvUserName;
        TextView txvReviewedOn;
        TextView txvUserAvgRating;
        TextView reviewText;
        ImageView imgUser;

        ReviewItemViewHolder(View view) {
            super(view);

            imgUser = view.findViewById(R.id.userImage);
            txvUserName = view.findViewById(R.id.userName);
            txvReviewedOn = view.findViewById(R.id.reviewDate);
            txvUserAvgRating = view.findViewById(R.id.userAvgRating);
            reviewText = view.findViewById(R.id.reviewText);
        }
    }
}
