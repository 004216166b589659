/*
 * Shows a list of stations that the host supplies through publishData, with a message panel for no
 * connection or no results. updateUI runs from onViewCreated and from publishData, and it uses the
 * connection flag from noDataAvailable, the isFirstCall flag and the current list. publishData
 * relies on views and an adapter made in onViewCreated, so it must be called after the view
 * exists. Clicking a station records its position and opens ExploreBusStopActivity. On the next
 * onResume the clicked station is moved to the front of the list.
 */
package com.example.gsrtcbusschedule.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gsrtcbusschedule.ExploreBusStopActivity;
import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.adapters.IRecyclerViewClickListener;
import com.example.gsrtcbusschedule.adapters.RecentlyViewedItemListAdapter;
import com.example.gsrtcbusschedule.models.Station;

import java.util.ArrayList;

public class StationTabFragment extends Fragment implements IRecyclerViewClickListener {
    /**
     * While true, updateUI shows the list even when it is empty. The no-result panel can therefore
     * appear only after publishData passes false.
     */
    private boolean isFirstCall = true;
    private Context context;
    private boolean isInternetAvailable = true;
    private View noInternetConnection;
    private TextView textViewErrorMessage;
    private ImageView imageView;
    private ImageView imageViewRetry;
    private RecyclerView recyclerViewStationList;
    private RecentlyViewedItemListAdapter adapter;
    private ArrayList<Station> stationList;
    /**
     * Last clicked row position; onResume consumes it and sets it back to 0.
     */
    private int currentIndex;

    public static StationTabFragment newInstance() {
        return new StationTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_station_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stationList = new ArrayList<>();
        noInternetConnection = view.findViewById(R.id.noInternetConnection);
        textViewErrorMessage = (TextView) view.findViewById(R.id.textViewErrorMessage);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        imageViewRetry = (ImageView) view.findViewById(R.id.imageViewRetry);

        recyclerViewStationList = (RecyclerView) view.findViewById(R.id.recyclerViewStationList);
        // context comes from onAttach, which runs before this method.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewStationList.setLayoutManager(layoutManager);

        // Given the fresh empty station list and no place list; publishData later replaces the
        // list.
        adapter = new RecentlyViewedItemListAdapter(context, this, "STATIONS", stationList, null);
        recyclerViewStationList.setAdapter(adapter);
        // On the first run isFirstCall is still true, so with the flag left at true the empty list
        // stays visible and the panel stays hidden.
        updateUI();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Moves the last clicked position to the top once; it is 0 before any click and after
        // this, which leaves the order unchanged.
        reArrangeList(currentIndex);
        currentIndex = 0;

        if(adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Only records the flag. It is shown at the next updateUI, which is triggered by publishData
     * or by view creation.
     */
    public void noDataAvailable(boolean isInternetAvailable) {
        this.isInternetAvailable = isInternetAvailable;
    }

    /**
     * The caller's list becomes the field, so clicks and reordering then work on that object.
     * Passing true keeps the list visible even when it is empty; passing false lets an empty or
     * null list bring up the no-result panel.
     */
    public void publishData(ArrayList<Station> stationList, boolean isFirstCall) {
        this.stationList = stationList;
        adapter.updateStationList(this.stationList);
        this.isFirstCall = isFirstCall;
        updateUI();
    }

    private void updateUI() {

        // The offline state wins over both other cases: the list and the retry icon are hidden,
        // and the panel keeps its current text and image.
        if (!isInternetAvailable) {
            recyclerViewStationList.setVisibility(View.GONE);
            noInternetConnection.setVisibility(View.VISIBLE);
            imageViewRetry.setVisibility(View.GONE);
        } else {
            if (isFirstCall) {
                recyclerViewStationList.setVisibility(View.VISIBLE);
                noInternetConnection.setVisibility(View.GONE);
            } else {
                if (stationList != null && !stationList.isEmpty()) {
                    recyclerViewStationList.setVisibility(View.VISIBLE);
                    noInternetConnection.setVisibility(View.GONE);
                } else {
                    recyclerViewStationList.setVisibility(View.GONE);
                    noInternetConnection.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    // Needs an attached fragment, because context is only assigned in onAttach.
                    textViewErrorMessage.setText(context.getString(R.string.no_result_found));
                    imageViewRetry.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View view, int position) {
        // Recorded first, so the station opened here is moved to the top when the fragment
        // resumes.
        this.currentIndex = position;
        // position must index into stationList; only null entries are skipped by the check below.
        Station station = stationList.get(position);
        if (station != null) {
            Intent intentExploreActivity = new Intent(context, ExploreBusStopActivity.class);
            intentExploreActivity.putExtra("STATION", station);
            context.startActivity(intentExploreActivity);
        }
    }

    // Moves the item at newIndex to the front, shifting the preceding items down by one.
    private void reArrangeList(int newIndex) {
        // An index past the end of a list replaced since the click is ignored. Example: for
        // [A,B,C,D,E] and newIndex 3, firstItem is D; the loop writes D, A and B into slots 0 to 2
        // while carrying the item it displaced, and the final set puts C at 3, giving [D,A,B,C,E].
        if(stationList != null && stationList.size() > 0 && newIndex < stationList.size()) {
            Station firstItem = stationList.get(newIndex);
            for (int i = 0; i < newIndex; i++) {
                Station tempItem = stationList.set(i, firstItem);
                firstItem = tempItem;
            }
            stationList.set(newIndex, firstItem);
        }

    }
}
