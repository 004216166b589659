/*
 * Shows a list of places that the host supplies through publishData, together with a message panel
 * for no connection or no results. Both onViewCreated and publishData end in updateUI, which reads
 * the connection flag set by noDataAvailable and the current list. publishData uses views and the
 * adapter that onViewCreated creates, so it must come after the view exists. Clicking a row
 * records its position and opens ExplorePlaceActivity for that place. On the next onResume,
 * reArrangeList moves the clicked place to the front, so the most recently opened place leads the
 * list.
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

import com.example.gsrtcbusschedule.ExplorePlaceActivity;
import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.adapters.IRecyclerViewClickListener;
import com.example.gsrtcbusschedule.adapters.RecentlyViewedItemListAdapter;
import com.example.gsrtcbusschedule.models.Place;

import java.util.ArrayList;

public class PlaceTabFragment extends Fragment implements IRecyclerViewClickListener {
    private Context context;
    private View noInternetConnection;
    private TextView textViewErrorMessage;
    private ImageView imageView;
    private ImageView imageViewRetry;

    /**
     * Position of the last clicked row; onResume uses it once and then resets it to 0.
     */
    private int currentIndex;
    /**
     * Starts true, so before any noDataAvailable call the list or the no-result panel is shown,
     * not the offline state.
     */
    private boolean isInternetAvailable = true;
    private RecyclerView recyclerViewPlaceList;
    private RecentlyViewedItemListAdapter adapter;
    private ArrayList<Place> placeList;

    public static PlaceTabFragment newInstance() {
        return new PlaceTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_place_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        placeList = new ArrayList<>();
        noInternetConnection = view.findViewById(R.id.noInternetConnection);
        textViewErrorMessage = (TextView) view.findViewById(R.id.textViewErrorMessage);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        imageViewRetry = (ImageView) view.findViewById(R.id.imageViewRetry);

        recyclerViewPlaceList = (RecyclerView) view.findViewById(R.id.recyclerViewPlaceList);

        // onAttach runs before onViewCreated, so context is already set here.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPlaceList.setLayoutManager(layoutManager);

        // Built with the fresh empty list and no station list; publishData later hands the adapter
        // the real places.
        adapter = new RecentlyViewedItemListAdapter(context, this, "PLACES", null, placeList);
        recyclerViewPlaceList.setAdapter(adapter);
        // With the empty list and the flag still true, this call shows the panel with the
        // no-result text until data arrives.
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
     * Only stores the flag. The screen changes at the next updateUI, which runs from publishData
     * or when the view is created.
     */
    public void noDataAvailable(boolean isInternetAvailable) {
        this.isInternetAvailable = isInternetAvailable;
    }


    /**
     * The list given here replaces the field, so later clicks and reordering act on the caller's
     * list. A null or empty list shows the no-result panel.
     */
    public void publishData(ArrayList<Place> placeList) {
        this.placeList = placeList;
        adapter.updatePlaceList(this.placeList);
        updateUI();
    }

    private void updateUI() {
        // Offline branch: hides the list and the retry icon, and shows the panel with whatever
        // text and image it currently holds.
        if (!isInternetAvailable) {
            recyclerViewPlaceList.setVisibility(View.GONE);
            noInternetConnection.setVisibility(View.VISIBLE);
            imageViewRetry.setVisibility(View.GONE);
        } else {
            if (placeList != null && !placeList.isEmpty()) {
                recyclerViewPlaceList.setVisibility(View.VISIBLE);
                noInternetConnection.setVisibility(View.GONE);
            } else {
                recyclerViewPlaceList.setVisibility(View.GONE);
                noInternetConnection.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                // Reads context, which is set in onAttach, so this runs only while the fragment is
                // attached.
                textViewErrorMessage.setText(context.getString(R.string.no_result_found));
                imageViewRetry.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view, int position) {
        // Stored before anything else, so that returning from the opened screen moves this row to
        // the top.
        this.currentIndex = position;
        // position must be a valid index into placeList; the null check only skips null entries.
        Place place = placeList.get(position);
        if (place != null) {
            Intent intentExploreActivity = new Intent(context, ExplorePlaceActivity.class);
            intentExploreActivity.putExtra("PLACE", place);
            context.startActivity(intentExploreActivity);
        }
    }

    // Moves the item at newIndex to the front, shifting the preceding items down by one.
    private void reArrangeList(int newIndex) {
        // The size check skips an index that is past the end of a list replaced since the click.
        // Example: for [A,B,C,D] and newIndex 2, firstItem is C; i=0 puts C and carries A; i=1
        // puts A and carries B; the last set puts B at 2, giving [C,A,B,D]. For newIndex 0 the
        // loop does not run and C... the item at 0 is written back, so nothing changes.
        if(placeList != null && placeList.size() > 0 && newIndex < placeList.size()) {
            Place firstItem = placeList.get(newIndex);
            for (int i = 0; i < newIndex; i++) {
                Place tempItem = placeList.set(i, firstItem);
                firstItem = tempItem;
            }
            placeList.set(newIndex, firstItem);
        }

    }

}
