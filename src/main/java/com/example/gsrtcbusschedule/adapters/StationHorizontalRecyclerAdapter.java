/*
 * Binds a list of Station objects to template_station_layout_demo cards showing a picture, the bus
 * stop title, a star rating and a review count. The picture comes from getStationThumbImage, which
 * prefers an image flagged as thumb and otherwise takes the first image. Picasso loads its small
 * version while a progress bar shows until the load ends either way. Each holder remembers the
 * Station it last bound, and tapping the card opens ExploreBusStopActivity with that Station under
 * the extra key STATION.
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

import com.example.gsrtcbusschedule.ExploreBusStopActivity;
import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.models.Station;
import com.example.gsrtcbusschedule.models.StationImage;
import com.example.gsrtcbusschedule.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StationHorizontalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * Held by reference as given; getItemCount reads its size directly, so the list must not be
     * null.
     */
    private List<Station> stationList;

    public StationHorizontalRecyclerAdapter(Activity activity, List<Station> stationList) {
        this.activity = activity;
        this.stationList = stationList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StationHorizontalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.template_station_layout_demo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StationHorizontalViewHolder) {
            Station station = stationList.get(position);
            StationHorizontalViewHolder stationHorizontalViewHolder = (StationHorizontalViewHolder) holder;
            // Shown at the start of every bind because a reused holder may have hidden it; every
            // branch below hides it again, the Picasso branch through either callback.
            stationHorizontalViewHolder.stationLoader.setVisibility(View.VISIBLE);

            // The cast expects the layout's rating bar to use a LayerDrawable with at least three
            // layers; the tints are applied again on each bind.
            LayerDrawable stars = (LayerDrawable) stationHorizontalViewHolder.ratingBar.getProgressDrawable();
            stars.getDrawable(0).setColorFilter(Color.parseColor("#C1C1C1"), PorterDuff.Mode.SRC_ATOP);   // Empty star
            stars.getDrawable(1).setColorFilter(Color.parseColor("#C1C1C1"), PorterDuff.Mode.SRC_ATOP);   // Partial star
            stars.getDrawable(2).setColorFilter(Color.parseColor("#F0C600"), PorterDuff.Mode.SRC_ATOP);   // Filled star

            if (station != null) {
                final StationImage stationImage = getStationThumbImage(station);
                // A missing image, or one whose small URL fails Utils.isNullOrEmpty, falls back to
                // the bundled cover picture with no network load.
                if (stationImage != null && !Utils.isNullOrEmpty(stationImage.getImageSmall())) {
                    // The image is scaled to 120 by 80 pixels and center-cropped; the same cover
                    // picture stands in while loading and on failure.
                    Picasso.with(activity)
                            .load(stationImage.getImageSmall())
                            .placeholder(R.drawable.hot_hotel_cover)
                            .error(R.drawable.hot_hotel_cover)
                            .resize(120, 80)
                            .centerCrop()
                            .into(stationHorizontalViewHolder.ivStationImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    stationHorizontalViewHolder.stationLoader.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    stationHorizontalViewHolder.stationLoader.setVisibility(View.GONE);
                                }
                            });
                } else {
                    stationHorizontalViewHolder.ivStationImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.hot_hotel_cover));
                    stationHorizontalViewHolder.stationLoader.setVisibility(View.GONE);
                }
                stationHorizontalViewHolder.txvStationName.setText(Utils.getTextWordsInCaps(station.getBusStopTitle()));
                // With no reviews the rating is forced to 0 and the count is hidden, so a reused
                // holder never shows the previous station's stars; e.g. 3 reviews averaging 4.5
                // set 4.5 stars and the text 3.
                if (station.getNoOfReviews() > 0) {
                    stationHorizontalViewHolder.ratingBar.setRating((float) station.getAvgRating());
                    stationHorizontalViewHolder.txvTotalReviews.setVisibility(View.VISIBLE);
                    stationHorizontalViewHolder.txvTotalReviews.setText(String.valueOf(station.getNoOfReviews()));
                } else {
                    stationHorizontalViewHolder.ratingBar.setRating(0);
                    stationHorizontalViewHolder.txvTotalReviews.setVisibility(View.GONE);
                }
            } else {
                // A null entry in the list still yields a blank card with the noimage picture and
                // no rating.
                stationHorizontalViewHolder.ivStationImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.noimage));
                stationHorizontalViewHolder.stationLoader.setVisibility(View.GONE);
                stationHorizontalViewHolder.txvStationName.setText("");
                stationHorizontalViewHolder.ratingBar.setRating(0);
                stationHorizontalViewHolder.txvTotalReviews.setVisibility(View.GONE);
            }

            // Stored for onClick, which reads it at tap time; a null entry makes the extra null.
            stationHorizontalViewHolder._station = station;
        }
    }

    @Override
    public int getItemCount() {
        return stationList.size();
    }

    class StationHorizontalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivStationImage;
        public ProgressBar stationLoader;
        public TextView txvStationName, txvTotalReviews;
        public RatingBar ratingBar;
        public Station _station;

        StationHorizontalViewHolder(View view) {
            super(view);
            ivStationImage = view.findViewById(R.id.stationImage);
            stationLoader = view.findViewById(R.id.stationLoader);
            txvStationName = view.findViewById(R.id.stationName);
            ratingBar = view.findViewById(R.id.rateBar);
            txvTotalReviews = view.findViewById(R.id.totalReviews);
            view.setTag(_station);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, ExploreBusStopActivity.class);
            intent.putExtra("STATION", _station);
            activity.startActivity(intent);
        }
    }

    /**
     * Scans the images in list order and returns the first flagged isThumb; with none flagged it
     * returns the first image, and with a null station or a null or empty image list it returns
     * null. E.g. images [a, b(thumb), c] give b, while [a, c] give a.
     */
    private StationImage getStationThumbImage(Station station) {
        StationImage stationImage = null;
        if (station != null && station.getImages() != null && station.getImages().size() > 0) {
            for (StationImage stationPhoto : station.getImages()) {
                if (stationPhoto.isThumb()) {
                    stationImage = stationPhoto;
                    break;
                }
            }
            if (stationImage == null) {
                stationImage = station.getImages().get(0);
            }
        }

        return stationImage;
    }

}
