/*
 * Shows a customer's activity feed in a RecyclerView, one row per activity, each row showing the
 * reviewed place or bus station and the customer's own review. The activity type string decides
 * which of the two containers a row shows; the other is hidden, and an unrecognised type hides
 * both. The review date, text and rating are filled in the same way for every type. Tapping a
 * visible place or station opens its detail screen with that object passed in the intent.
 * updateList swaps in a new list and redraws every row.
 */
package com.example.gsrtcbusschedule.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.gsrtcbusschedule.ExploreBusStopActivity;
import com.example.gsrtcbusschedule.ExplorePlaceActivity;
import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.models.CustomerActivity;
import com.example.gsrtcbusschedule.models.Review;
import com.example.gsrtcbusschedule.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every row uses one layout, and each bind sets or hides every part of it, so a recycled row never
 * keeps content from the item it showed before.
 */
public class CustomerActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public Context context;
    private List<CustomerActivity> listActivities;

    /**
     * These are the only activity types that get a place or station section; getActivityType()
     * must not return null, because equals is called on its result.
     */
    private static final String PLACE_RATING_REVIEW_CREATED = "PLACE_RATING_REVIEW_CREATED";
    private static final String STATION_RATING_REVIEW_CREATED = "STATION_RATING_REVIEW_CREATED";

    /**
     * All rows share one view type, so onCreateViewHolder never needs to look at viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public CustomerActivityListAdapter(Context context, List<CustomerActivity> listActivities) {
        this.context = context;
        this.listActivities = listActivities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself, while the parent
        // still supplies the layout params.
        return new CustomerActivityItemHolder(LayoutInflater.from(context)
                .inflate(R.layout.row_customer_activity_item, parent, false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomerActivityItemHolder) {
            CustomerActivityItemHolder customerActivityItemHolder = (CustomerActivityItemHolder) holder;
            // The position is read from the holder rather than the parameter, so it reflects the
            // holder's current adapter position.
            final CustomerActivity customerActivity = listActivities.get(holder.getAdapterPosition());

            if (customerActivity.getActivityType().equals(PLACE_RATING_REVIEW_CREATED)) {
                customerActivityItemHolder.txvActivityType.setText(context.getString(R.string.txvReviewed));
                // With no place object, only the label is shown and it gets 10px bottom padding to
                // stand alone; with a place, the bottom padding is 0 so the place card sits
                // directly under it.
                if (customerActivity.getPlaceObj() == null) {
                    customerActivityItemHolder.placeContainer.setVisibility(View.GONE);
                    customerActivityItemHolder.txvActivityType.setPadding(0, 10, 0, 10);
                } else {
                    customerActivityItemHolder.txvActivityType.setPadding(0, 10, 0, 0);
                    customerActivityItemHolder.txvPlaceName.setText(Utils.getTextWordsInCaps(customerActivity.getPlaceObj().getPlaceName()));
                    customerActivityItemHolder.txvPlaceAddress.setText(Utils.getTextWordsInCaps(customerActivity.getPlaceObj().getAddress()));
                    // The same drawable serves as placeholder while loading and as fallback if the
                    // image URL fails.
                    Picasso.with(context).load(customerActivity.getPlaceObj().getSmallImageUrl()).placeholder(R.drawable.hot_hotel_cover).error(R.drawable.hot_hotel_cover).into(customerActivityItemHolder.imgPlace);
                    customerActivityItemHolder.placeContainer.setVisibility(View.VISIBLE);
                    customerActivityItemHolder.placeContainer.setClickable(true);
                    // The listener is set again on every bind because holders are reused; it
                    // captures this row's activity, so a tap always opens the item now shown.
                    customerActivityItemHolder.placeContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String placeDetails = customerActivity.getPlaceObj().getPlaceName() + "(" + customerActivity.getPlaceObj().getPlaceId() + ")";
                            Intent intent = new Intent(context, ExplorePlaceActivity.class);
                            intent.putExtra("PLACE", customerActivity.getPlaceObj());
                            context.startActivity(intent);
                        }
                    });
                }
                // The station container is hidden explicitly because this holder may last have
                // shown a station activity.
                customerActivityItemHolder.stationContainer.setVisibility(View.GONE);
            } else if (customerActivity.getActivityType().equals(STATION_RATING_REVIEW_CREATED)) {
                customerActivityItemHolder.txvActivityType.setText(context.getString(R.string.txvReviewed));
                if (customerActivity.getStationObj() == null) {
                    customerActivityItemHolder.stationContainer.setVisibility(View.GONE);
                    customerActivityItemHolder.txvActivityType.setPadding(0, 10, 0, 10);
                } else {
                    customerActivityItemHolder.txvActivityType.setPadding(0, 10, 0, 0);
                    customerActivityItemHolder.txvStationName.setText(Utils.getTextWordsInCaps(customerActivity.getStationObj().getBusStopTitle()));
                    Picasso.with(context).load(customerActivity.getStationObj().getSmallImageUrl()).placeholder(R.drawable.hot_hotel_cover).error(R.drawable.hot_hotel_cover).into(customerActivityItemHolder.imgStation);
                    // The progress drawable must be a LayerDrawable or this cast fails. In a
                    // RatingBar, layer 0 is the background, 1 the secondary progress and 2 the
                    // filled stars, so empty stars are grey and filled ones yellow.
                    LayerDrawable layerDrawable = (LayerDrawable) customerActivityItemHolder.stationRatingBar.getProgressDrawable();
                    layerDrawable.getDrawable(0).setColorFilter(Color.parseColor("#C1C1C1"), PorterDuff.Mode.SRC_ATOP);
                    layerDrawable.getDrawable(1).setColorFilter(Color.parseColor("#C1C1C1"), PorterDuff.Mode.SRC_ATOP);
                    layerDrawable.getDrawable(2).setColorFilter(Color.parseColor("#F0C600"), PorterDuff.Mode.SRC_ATOP);
                    // The average is shown only when the station has at least one review;
                    // otherwise 0 is set so a recycled row cannot keep another station's stars.
                    if (customerActivity.getStationObj().getNoOfReviews() > 0) {
                        customerActivityItemHolder.stationRatingBar.setRating((float) customerActivity.getStationObj().getAvgRating());
                    } else {
                        customerActivityItemHolder.stationRatingBar.setRating(0);
                    }
                    customerActivityItemHolder.stationContainer.setVisibility(View.VISIBLE);
                    customerActivityItemHolder.stationContainer.setClickable(true);
                    customerActivityItemHolder.stationContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String stationDetails = customerActivity.getStationObj().getBusStopTitle() + "(" + customerActivity.getStationObj().getBusStopId() + ")";
                            Intent intent = new Intent(context, ExploreBusStopActivity.class);
                            intent.putExtra("STATION", customerActivity.getStationObj());
                            context.startActivity(intent);
                        }
                    });
                }
                customerActivityItemHolder.placeContainer.setVisibility(View.GONE);
            } else {
                // An unknown activity type shows only the label and review, with both containers
                // hidden.
                customerActivityItemHolder.placeContainer.setVisibility(View.GONE);
                customerActivityItemHolder.stationContainer.setVisibility(View.GONE);
            }

            // The review section is filled for every activity type, whatever the branch above did.
            Review review = customerActivity.getuReviewObj();
            // With no review, each field is reset: empty date and text, rating "0.0" on the
            // rating_1 colour.
            if (review == null) {
                customerActivityItemHolder.txvReviewedOn.setText("");
                customerActivityItemHolder.reviewText.setText("");
                customerActivityItemHolder.txvUserAvgRating.setText("0.0");
                customerActivityItemHolder.txvUserAvgRating.setBackgroundColor(ContextCompat.getColor(context, R.color.rating_1));
            } else {
                if (review.getReviewDate() == null) {
                    customerActivityItemHolder.txvReviewedOn.setText("");
                } else {
                    try {
                        // The date must match this pattern exactly and is read in the device's
                        // default time zone. A review saved 3 minutes ago shows as relative text
                        // such as "3 minutes ago", and a string that does not parse leaves the
                        // date empty.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Date date = simpleDateFormat.parse(review.getReviewDate());
                        customerActivityItemHolder.txvReviewedOn.setText(DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
                    } catch (ParseException e) {
                        customerActivityItemHolder.txvReviewedOn.setText("");
                    }
                }

                // Missing review text becomes an empty string so the previous row's text is
                // cleared.
                customerActivityItemHolder.reviewText.setText(review.getReviewText() != null ? review.getReviewText() : "");
                customerActivityItemHolder.txvUserAvgRating.setText(String.valueOf(review.getOverallRating()));
                // The badge colour comes from Utils using the whole review, not just the number
                // shown.
                customerActivityItemHolder.txvUserAvgRating.setBackgroundColor(Utils.getRatingBackgroundColor(context, review));
            }


        }
    }

    /**
     * There is no footer or header row, so the count is just the list size.
     */
    @Override
    public int getItemCount() {
        return listActivities.size();
    }

    /**
     * Looks up each child view once per inflated row so binding does not repeat findViewById.
     */
    class CustomerActivityItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout placeContainer;
        RelativeLayout stationContainer;
        TextView txvActivityType;
        ImageView imgPlace;
        TextView txvPlaceName;
        TextView txvPlaceAddress;
        TextView txvReviewedOn;
        TextView txvUserAvgRating;
        TextView reviewText;
        ImageView imgStation;
        TextView txvStationName;
        RatingBar stationRatingBar;

        CustomerActivityItemHolder(View itemView) {
            super(itemView);
            placeContainer = itemView.findViewById(R.id.placeContainer);
            stationContainer = itemView.findViewById(R.id.stationContainer);
            txvActivityType = itemView.findViewById(R.id.activityTypeText);
            imgPlace = itemView.findViewById(R.id.placeImage);
            txvPlaceName = itemView.findViewById(R.id.placeName);
            txvPlaceAddress = itemView.findViewById(R.id.placeAddress);
            txvReviewedOn = itemView.findViewById(R.id.reviewDate);
            txvUserAvgRating = itemView.findViewById(R.id.userAvgRating);
            reviewText = itemView.findViewById(R.id.reviewText);
            imgStation = itemView.findViewById(R.id.stationImage);
            txvStationName = itemView.findViewById(R.id.stationName);
            stationRatingBar = itemView.findViewById(R.id.stationRating);
        }
    }

    /**
     * Keeps the given list itself rather than a copy and rebinds every row, with no item
     * animations.
     */
    public void updateList(List<CustomerActivity> listActivities) {
        this.listActivities = listActivities;
        notifyDataSetChanged();
    }
}
