/*
 * Builds a home screen as a vertical list whose rows are chosen by the integers in viewTypeList. A
 * 1 shows a card of four shortcuts, a 2 shows a horizontal strip of top stations with a native ad
 * slot, and a 3 or any other value shows a horizontal strip of top places. The owner passes the
 * type list at construction and later fills the station and place lists through
 * setTopStationAndPlaceList, or empties them with noDataAvailable; each call redraws every row.
 * Each strip creates a fresh child adapter over the shared list on every bind and is hidden when
 * its list is null or empty.
 */
package com.example.gsrtcbusschedule.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.gsrtcbusschedule.HelplineActivity;
import com.example.gsrtcbusschedule.Network.Ads_Management_Java;
import com.example.gsrtcbusschedule.Network.AppUtils;
import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.SearchBusActivity;
import com.example.gsrtcbusschedule.SearchBusStopActivity;
import com.example.gsrtcbusschedule.models.Place;
import com.example.gsrtcbusschedule.models.Station;
import com.example.gsrtcbusschedule.models.TabbedProductsResponse;

import java.util.ArrayList;
import java.util.List;

public class StoreFrontDataRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public TabbedProductsResponse response;
    /**
     * These start as empty lists so the strips hide before any data arrives;
     * setTopStationAndPlaceList replaces them with the caller's lists, which may be null.
     */
    private List<Place> placeList = new ArrayList<>();
    private List<Station> stationList = new ArrayList<>();
    /**
     * Holds one entry per row: its size is the item count and each value is that row's view type,
     * so it must not be null.
     */
    private List<Integer> viewTypeList;
    private String basePath;

    public StoreFrontDataRecyclerViewAdapter(Activity activity, List<Integer> viewTypeList) {
        this.activity = activity;
        this.viewTypeList = viewTypeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types are matched by plain number; an unknown type gets the places layout and so binds
        // as a places row.
        if (viewType == 1) {
            return new TopCardViewItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.template_top_card_view_main, parent, false));
        } else if (viewType == 2) {
            return new TopStationsItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.template_top_stations_list, parent, false));
        } else if (viewType == 3) {
            return new TopPlacesItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.template_top_places_list, parent, false));
        }
        return new TopPlacesItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.template_top_places_list, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are told apart by class rather than by view type, so a row created through the
        // places fallback binds as places.
        if (holder instanceof StoreFrontDataRecyclerViewAdapter.TopCardViewItemViewHolder) {
            TopCardViewItemViewHolder topCardViewItemViewHolder = (TopCardViewItemViewHolder) holder;
            // All four shortcut listeners are set again on every bind; three start screens in this
            // app and the last opens AppUtils.moreapplink through moreApp.
            topCardViewItemViewHolder.txvSearchBusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity,SearchBusActivity.class));
                }
            });
            topCardViewItemViewHolder.txvBusHelplineIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity,HelplineActivity.class));
                }
            });
            topCardViewItemViewHolder.txvBusStopIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity,SearchBusStopActivity.class));
                }
            });
            topCardViewItemViewHolder.txvSupportIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreApp(AppUtils.moreapplink);
                }
            });
        }
        else if (holder instanceof TopStationsItemViewHolder) {
            TopStationsItemViewHolder topStationsItemViewHolder = (TopStationsItemViewHolder) holder;
            // Null and empty both hide the container but keep the row in place; the ad loads only
            // when there are stations and Ads_Management_Java.isConnected reports a connection.
            if (stationList == null || stationList.isEmpty()) {
                topStationsItemViewHolder.lytTopStationsContainer.setVisibility(View.GONE);
            } else {
                if (Ads_Management_Java.isConnected(activity)) {
                    Ads_Management_Java.loadGoogleNativeAds(activity,topStationsItemViewHolder.adslayout,200);
                }
                topStationsItemViewHolder.lytTopStationsContainer.setVisibility(View.VISIBLE);
                topStationsItemViewHolder.topStationsRecyclerView.setTag("Top_Stations");
                // A new horizontal layout manager and adapter are attached on every bind, so the
                // strip's scroll position starts over whenever this row is rebound.
                topStationsItemViewHolder.topStationsRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                // The child adapter shares stationList itself, so clearing it through
                // noDataAvailable also empties what the strip shows once it redraws.
                StationHorizontalRecyclerAdapter topStationHorizontalRecyclerAdapter = new StationHorizontalRecyclerAdapter(activity, stationList);
                topStationsItemViewHolder.topStationsRecyclerView.setAdapter(topStationHorizontalRecyclerAdapter);
                topStationHorizontalRecyclerAdapter.notifyDataSetChanged();
            }
        } else if (holder instanceof TopPlacesItemViewHolder) {
            TopPlacesItemViewHolder topPlacesItemViewHolder = (TopPlacesItemViewHolder) holder;
            if (placeList == null || placeList.isEmpty()) {
                topPlacesItemViewHolder.lytTopPlacesContainer.setVisibility(View.GONE);
            } else {
                // Works like the stations branch, with PlaceHorizontalRecyclerAdapter over
                // placeList, but loads no ad.
                topPlacesItemViewHolder.lytTopPlacesContainer.setVisibility(View.VISIBLE);
                topPlacesItemViewHolder.topPlacesRecyclerView.setTag("Top_Places");
                topPlacesItemViewHolder.topPlacesRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
				PlaceHorizontalRecyclerAdapter topPlacesHorizontalRecyclerAdapter = new PlaceHorizontalRecyclerAdapter(activity, placeList);
                topPlacesItemViewHolder.topPlacesRecyclerView.setAdapter(topPlacesHorizontalRecyclerAdapter);
                topPlacesHorizontalRecyclerAdapter.notifyDataSetChanged();
            }
        }else if (holder instanceof TopPlacesItemViewHolder) {
            TopPlacesItemViewHolder topPlacesItemViewHolder = (TopPlacesItemViewHolder) holder;
            if (placeList == null || placeList.isEmpty()) {
                topPlacesItemViewHolder.lytTopPlacesContainer.setVisibility(View.GONE);
            } else {
                topPlacesItemViewHolder.lytTopPlacesContainer.setVisibility(View.VISIBLE);
                topPlacesItemViewHolder.topPlacesRecyclerView.setTag("Top_Places");
                topPlacesItemViewHolder.topPlacesRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                PlaceHorizontalRecyclerAdapter topPlacesHorizontalRecyclerAdapter = new PlaceHorizontalRecyclerAdapter(activity, placeList);
                topPlacesItemViewHolder.topPlacesRecyclerView.setAdapter(topPlacesHorizontalRecyclerAdapter);
                topPlacesHorizontalRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes only from viewTypeList, not from the data lists, so a strip row
        // still exists while it is hidden.
        return viewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value returned here is the viewType onCreateViewHolder receives; e.g. a list [1, 2,
        // 3] gives the shortcut card, then the stations strip, then the places strip.
        return viewTypeList.get(position);
    }

    /**
     * clear() empties the stored lists themselves. A list handed to setTopStationAndPlaceList is
     * therefore emptied for its caller too, and it must be mutable or null. After the redraw, both
     * sections hide.
     */
    public void noDataAvailable() {
        // The null checks matter because setTopStationAndPlaceList may have stored null for either
        // list.
        if (stationList != null) stationList.clear();
        if (placeList != null) placeList.clear();
        notifyDataSetChanged();
    }

    class TopCardViewItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout txvSearchBusIcon,txvBusHelplineIcon,txvBusStopIcon,txvSupportIcon;

        TopCardViewItemViewHolder(View view) {
            super(view);
            txvSearchBusIcon = view.findViewById(R.id.search_bus_icon);
            txvBusHelplineIcon = view.findViewById(R.id.bus_helpline_icon);
            txvBusStopIcon = view.findViewById(R.id.bus_stop_icon);
            txvSupportIcon = view.findViewById(R.id.support_icon);
        }
    }

    class TopStationsItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout lytTopStationsContainer;
        public RecyclerView topStationsRecyclerView;
        /**
         * Holds the native ad that the stations branch fills when a connection is reported.
         */
        FrameLayout adslayout;
        TopStationsItemViewHolder(View view) {
            super(view);
            lytTopStationsContainer = view.findViewById(R.id.llytTopStationsContainer);
            topStationsRecyclerView = view.findViewById(R.id.topStationsRecyclerView);
            adslayout = view.findViewById(R.id.adslayout);
        }
    }

    class TopPlacesItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout lytTopPlacesContainer;
        public RecyclerView topPlacesRecyclerView;

        TopPlacesItemViewHolder(View view) {
            super(view);
            lytTopPlacesContainer = view.findViewById(R.id.llytTopPlacesContainer);
            topPlacesRecyclerView = view.findViewById(R.id.topPlacesRecyclerView);
        }
    }

    /**
     * Keeps both lists by reference and redraws all rows; passing null for either list hides its
     * strip.
     */
    public void setTopStationAndPlaceList(List<Station> stationList, List<Place> placeList) {
        this.stationList = stationList;
        this.placeList = placeList;
        notifyDataSetChanged();
    }

    public void setShoppingOffers(TabbedProductsResponse response, String basePath) {
        this.response = response;
        this.basePath = basePath;
        notifyDataSetChanged();
    }
 /**
  * Asks the system to open url with ACTION_VIEW; with no app to open it, a toast says so.
  */
 public void moreApp(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.technical_error), Toast.LENGTH_LONG).show();
        }
    }
}
