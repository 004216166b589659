/*
 * Shows either recently viewed stations or recently viewed places, chosen once by the type string
 * given to the constructor: "STATIONS" selects the station list and row layout, and any other
 * value selects the place list. getItemViewType returns the same code for every row (1 for
 * stations, 2 for places), onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it with a title, an image and, for stations, a tinted rating. Taps are forwarded with the
 * row's adapter position to the IRecyclerViewClickListener passed in. The two update methods swap
 * in a new list and redraw everything.
 */
package com.example.gsrtcbusschedule.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.models.Place;
import com.example.gsrtcbusschedule.models.Station;
import com.example.gsrtcbusschedule.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecentlyViewedItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<Station> stationList;
    private List<Place> placeList;
    private Context context;
    /**
     * Compared with equals in getItemCount and getItemViewType, so it must not be null.
     */
    private String itemType;
    private IRecyclerViewClickListener mListener;

    public RecentlyViewedItemListAdapter(Context context, IRecyclerViewClickListener rvlistener, String type, List<Station> stationList, List<Place> placeList) {
        this.context = context;
        this.mListener = rvlistener;
        this.itemType = type;
        this.stationList = stationList;
        this.placeList = placeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // View type 1 gets the station row; any other value gets the place row.
        if(viewType == 1)
            holder = new RecentlyViewedItemListAdapter.StationItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.row_recently_viewed_station_item, parent, false),this.mListener);
        else
            holder = new RecentlyViewedItemListAdapter.PlaceItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.row_recently_viewed_place_item, parent, false),this.mListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof StationItemViewHolder) {
            StationItemViewHolder staItemViewHolder = (StationItemViewHolder) holder;
            // Read only when the type is "STATIONS"; entries must be non-null because their fields
            // are read directly.
            Station station = stationList.get(holder.getAdapterPosition());

            // The title is passed through Utils.getTextWordsInCaps before display.
            staItemViewHolder.txvStationName.setText(Utils.getTextWordsInCaps(station.getBusStopTitle()));
            // Picasso shows the cover drawable while loading and on failure; no resize is
            // requested, so the full image is decoded into the view.
            Picasso.with(this.context)
                    .load(station.getSmallImageUrl())
                    .placeholder(R.drawable.hot_hotel_cover)
                    .error(R.drawable.hot_hotel_cover)
                    .into(staItemViewHolder.imgStation);

            // Same tint scheme as elsewhere: layers 0 and 1 get one colour and layer 2, the filled
            // stars, another.
            LayerDrawable stars = (LayerDrawable) staItemViewHolder.stationRatingBar.getProgressDrawable();
            stars.getDrawable(0).setColorFilter(Color.parseColor("#C1C1C1"), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(Color.parseColor("#C1C1C1"), PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(2).setColorFilter(Color.parseColor("#F0C600"), PorterDuff.Mode.SRC_ATOP);

            // A station with no reviews shows empty stars whatever its stored average.
            if(station.getNoOfReviews() > 0) {
                staItemViewHolder.stationRatingBar.setRating((float) station.getAvgRating());
            } else {
                staItemViewHolder.stationRatingBar.setRating(0);
            }
            // The bound Station is kept as the row's tag, so the listener receiving this view can
            // read it.
            staItemViewHolder.itemView.setTag(station);
        } else if(holder instanceof PlaceItemViewHolder) {
            PlaceItemViewHolder placeItemViewHolder = (PlaceItemViewHolder) holder;
            Place place = placeList.get(holder.getAdapterPosition());

            placeItemViewHolder.txvPlaceName.setText(Utils.getTextWordsInCaps(place.getPlaceName()));
            placeItemViewHolder.txvPlaceAddress.setText(Utils.getTextWordsInCaps(place.getAddress()));
            Picasso.with(this.context)
                    .load(place.getSmallImageUrl())
                    .placeholder(R.drawable.hot_hotel_cover)
                    .error(R.drawable.hot_hotel_cover)
                    .into(placeItemViewHolder.imgPlace);

            // The bound Place is kept as the tag, as with stations.
            placeItemViewHolder.itemView.setTag(place);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes only from the list the type selects, so the other list may be null.
        if(this.itemType.equals("STATIONS")) {
            return stationList.size();
        } else {
            return placeList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same code, so one adapter never mixes station and place rows.
        if(this.itemType.equals("STATIONS")) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Has a visible effect only when the type is "STATIONS"; updatePlaceList likewise only matters
     * for places.
     */
    public void updateStationList(List<Station> station_list) {
        this.stationList = station_list;
        notifyDataSetChanged();
    }

    public void updatePlaceList(List<Place> place_list) {
        this.placeList = place_list;
        notifyDataSetChanged();
    }

    class StationItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imgStation;
        public TextView txvStationName;
        private IRecyclerViewClickListener mListener;
        public RatingBar stationRatingBar;

        StationItemViewHolder(View itemView,IRecyclerViewClickListener rvlistener) {
            super(itemView);
            imgStation = (ImageView) itemView.findViewById(R.id.stationImage);
            txvStationName = (TextView) itemView.findViewById(R.id.stationName);
            stationRatingBar = (RatingBar) itemView.findViewById(R.id.stationRating);
            this.mListener = rvlistener;
            itemView.setOnClickListener(this);
        }

        /**
         * getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being removed,
         * and that value is passed to the listener unchanged.
         */
        public void onClick(View view) {
            this.mListener.onClick(view,getAdapterPosition());
        }

    }

    class PlaceItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imgPlace;
        public TextView txvPlaceName;
        public TextView txvPlaceAddress;
        private IRecyclerViewClickListener mListener;

        PlaceItemViewHolder(View itemView,IRecyclerViewClickListener rvlistener) {
            super(itemView);
            imgPlace = (ImageView) itemView.findViewById(R.id.placeImage);
            txvPlaceName = (TextView) itemView.findViewById(R.id.placeName);
            txvPlaceAddress = (TextView) itemView.findViewById(R.id.placeAddress);
            this.mListener = rvlistener;

            itemView.setOnClickListener(this);
        }

        /**
         * Same forwarding as the station row: the tapped view and its adapter position.
         */
        public void onClick(View view) {
            this.mListener.onClick(view,getAdapterPosition());
        }

    }

}
