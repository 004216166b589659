/*
 * Shows a horizontal list of places as cards, each with a thumbnail loaded through Picasso, a
 * name, an address, an open or closed label and a star rating with a review count.
 * onBindViewHolder takes one Place from the list, picks its image through getPlaceThumbImage,
 * fills the holder and stores the Place on it. A tap on the card later reads that stored Place and
 * opens ExplorePlaceActivity with it as the "PLACE" extra. The activity given to the constructor
 * is used for image loading, resources and starting that screen.
 */
package com.example.gsrtcbusschedule.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.gsrtcbusschedule.ExplorePlaceActivity;
import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.models.Place;
import com.example.gsrtcbusschedule.models.PlaceImage;
import com.example.gsrtcbusschedule.models.PlaceOpenStatus;
import com.example.gsrtcbusschedule.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlaceHorizontalRecyclerAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * Kept as given, so item count and binding follow the caller's list; a null entry is drawn as
     * a blank card rather than skipped.
     */
    private List<Place> placeList;


    public PlaceHorizontalRecyclerAdapter(Activity activity, List<Place> placeList) {
        this.activity = activity;
        this.placeList = placeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type gets the same card layout; passing false leaves attaching the view to
        // RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_place_layout_demo, parent, false);
        return new PlaceHorizontalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only this holder type is ever created, so the check only guards the cast.
        if (holder instanceof PlaceHorizontalViewHolder) {
            final PlaceHorizontalViewHolder placeViewHolder = (PlaceHorizontalViewHolder) holder;
            Place place = placeList.get(position);


            // Shown at the start of each bind because holders are reused; each image branch below
            // hides it again once the image is set or has failed.
            placeViewHolder.placeLoader.setVisibility(View.VISIBLE);
            // The rating bar's progress drawable is a LayerDrawable: layers 0 and 1 (background
            // and secondary progress) get one tint and layer 2, the filled stars, gets another;
            // this is repeated on every bind.
            LayerDrawable stars = (LayerDrawable) placeViewHolder.ratingBar.getProgressDrawable();
            stars.getDrawable(0).setColorFilter(Color.parseColor("#C1C1C1"), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(Color.parseColor("#C1C1C1"), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(2).setColorFilter(Color.parseColor("#F0C600"), PorterDuff.Mode.SRC_ATOP);


            if (place != null) {

                PlaceImage placeImg = getPlaceThumbImage(place);

                // Picasso is called only when a small image URL exists; otherwise the default
                // cover is set directly and the loader hidden here, since no Picasso callback will
                // run.
                if (placeImg != null && !Utils.isNullOrEmpty(placeImg.getImageSmall())) {
                    // The download is scaled to 120 by 80 pixels and centre-cropped; the cover
                    // drawable shows while loading and again on failure, and both callbacks hide
                    // the spinner.
                    Picasso.with(activity)
                            .load(placeImg.getImageSmall())
                            .placeholder(R.drawable.hot_hotel_cover)
                            .error(R.drawable.hot_hotel_cover)
                            .resize(120, 80)
                            .centerCrop()
                            .into(placeViewHolder.ivPlaceImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    placeViewHolder.placeLoader.setVisibility(View.GONE);

                                }

                                @Override
                                public void onError() {
                                    placeViewHolder.placeLoader.setVisibility(View.GONE);
                                }
                            });
                } else {
                    placeViewHolder.ivPlaceImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.hot_hotel_cover));
                    placeViewHolder.placeLoader.setVisibility(View.GONE);
                }

                placeViewHolder.txvPlaceName.setText(place.getPlaceName());
                placeViewHolder.txvPlaceAddress.setText(place.getAddress());


                // Status codes other than OPEN and CLOSED hide the label; each branch sets
                // visibility explicitly so a recycled card never keeps an earlier place's label.
                if (place.getOpenStatus() == PlaceOpenStatus.OPEN.getStatusCode()) {
                    placeViewHolder.txvClosingStatus.setVisibility(View.VISIBLE);
                    placeViewHolder.txvClosingStatus.setText(R.string.txt_open);
                } else if (place.getOpenStatus() == PlaceOpenStatus.CLOSED.getStatusCode()) {
                    placeViewHolder.txvClosingStatus.setVisibility(View.VISIBLE);
                    placeViewHolder.txvClosingStatus.setText(R.string.txt_closed);
                } else {
                    placeViewHolder.txvClosingStatus.setVisibility(View.GONE);
                }
                // The average is used only when there are reviews: a place with 3 reviews and
                // average 4.5 shows 4.5 stars and "3", while one with 0 reviews shows empty stars
                // and no count.
                if (place.getNoOfReviews() > 0) {
                    placeViewHolder.ratingBar.setRating((float) place.getAvgRating());
                    placeViewHolder.txvTotalReviews.setVisibility(View.VISIBLE);
                    placeViewHolder.txvTotalReviews.setText(String.valueOf(place.getNoOfReviews()));
                } else {
                    placeViewHolder.ratingBar.setRating(0);
                    placeViewHolder.txvTotalReviews.setVisibility(View.GONE);
                }


            } else {
                // A null entry resets every field so a recycled card does not show the previous
                // place's data.
                placeViewHolder.ivPlaceImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.noimage));
                placeViewHolder.placeLoader.setVisibility(View.GONE);
                placeViewHolder.txvPlaceName.setText("");
                placeViewHolder.txvPlaceAddress.setText("");
                placeViewHolder.txvClosingStatus.setVisibility(View.GONE);
                placeViewHolder.ratingBar.setRating(0);
                placeViewHolder.txvTotalReviews.setVisibility(View.GONE);

            }

            // Stored even when null; onClick sends whatever Place was last bound to this holder.
            placeViewHolder._place = place;


        }
    }

    /**
     * Returns the first image flagged as thumb, else the first image, else null when the place is
     * null or has no images; for images [A, B(thumb), C] it gives B, for [A, C] it gives A.
     */
    private PlaceImage getPlaceThumbImage(Place place) {
        PlaceImage placeImg = null;
        if (place != null && place.getImages() != null && place.getImages().size() > 0) {
            for (PlaceImage img : place.getImages()) {
                if (img.isThumb()) {
                    placeImg = img;
                    break;
                }
            }
            if (placeImg == null) {
                placeImg = place.getImages().get(0);
            }
        }
        return placeImg;
    }

    @Override
    public int getItemCount() {
        // placeList must not be null, since its size is read directly.
        return placeList.size();
    }

    /**
     * Keeps the view lookups done once per inflated card plus the Place last bound, and handles
     * taps on the whole card.
     */
    class PlaceHorizontalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Place _place;
        public ImageView ivPlaceImage;
        public TextView txvClosingStatus;
        public ProgressBar placeLoader;
        public TextView txvPlaceName;
        public TextView txvPlaceAddress;
        public RatingBar ratingBar;
        public TextView txvTotalReviews;



        PlaceHorizontalViewHolder(View itemView) {
            super(itemView);
            ivPlaceImage = (ImageView)itemView.findViewById(R.id.placeImage);
            txvClosingStatus = (TextView)itemView.findViewById(R.id.txvClosingStatus);
            placeLoader = (ProgressBar) itemView.findViewById(R.id.placeLoader);
            txvPlaceName = (TextView) itemView.findViewById(R.id.placeName);
            txvPlaceAddress = (TextView) itemView.findViewById(R.id.placeAddress);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rateBar);
            txvTotalReviews = (TextView) itemView.findViewById(R.id.totalReviews);

            itemView.setTag(_place);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            Intent placeActivity = new Intent(PlaceHorizontalRecyclerAdapter.this.activity, ExplorePlaceActivity.class);
            // The extra carries the Place from the most recent bind, which can be null when that
            // list entry was null.
            placeActivity.putExtra("PLACE", _place);
            PlaceHorizontalRecyclerAdapter.this.activity.startActivity(placeActivity);

        }
    }

}
